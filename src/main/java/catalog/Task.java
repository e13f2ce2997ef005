/*
 * Pairs a node to expand with its index, so that index.getEntry(node) finds the node's entry.
 */
package catalog;

/**
 * A node to expand, with the index that holds its entry.
 */
public class Task {
    private final ItemIndex index;
    private final Node node;
    public Task(ItemIndex index, Node node) {
        this.index = index;
        this.node = node;
    }
    public ItemIndex getIndex() {
        return index;
    }
    public Node getNode() {
        return node;
    }
}
