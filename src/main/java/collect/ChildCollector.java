/*
 * Expands a catalog entry into child nodes, one for each listed item, and records that the entry
 * was expanded.
 */
package collect;

import java.util.List;

import catalog.Entry;
import catalog.Node;

public class ChildCollector {
    /**
     * Adds a Node named after each item to children, when there are children to add to, and marks
     * the entry done so that it is not expanded twice.
     */
    public void collect(List items, Entry entry, List<Node> children) {
        if(children != null) {
            for(Object item : items) {
                // Each child node is named by its item's toString.
                children.add(new Node(item.toString()));
            }
        }
        entry.setDone(true);
    }
}
