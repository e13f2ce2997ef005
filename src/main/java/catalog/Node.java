/*
 * A catalog tree node with a fixed name and a child list that callers change directly through
 * getChildren.
 */
package catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * A named node of the catalog tree.
 */
public class Node {
    private final String name;
    private final List<Node> children = new ArrayList<>();
    public Node(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
    public List<Node> getChildren() {
        return children;
    }
}
