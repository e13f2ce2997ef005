/*
 * A catalog node for a folder; it adds nothing to Node.
 */
package catalog;

public class Folder extends Node {
    public Folder(String name) {
        super(name);
    }
}
