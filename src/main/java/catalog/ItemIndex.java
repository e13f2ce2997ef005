/*
 * Maps catalog nodes to their entries; a node that has no entry gives null.
 */
package catalog;

import java.util.HashMap;
import java.util.Map;

/**
 * The entries of the catalog's nodes.
 */
public class ItemIndex {
    private final Map<Node, Entry> entries = new HashMap<>();
    public Entry getEntry(Node node) {
        return entries.get(node);
    }
    public void setEntry(Node node, Entry entry) {
        entries.put(node, entry);
    }
}
