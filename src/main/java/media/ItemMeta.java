/*
 * The fixed item type that the library records for an item's folder.
 */
package media;

/**
 * What the library knows of an item's folder.
 */
public class ItemMeta {
    private final ItemType type;
    public ItemMeta(ItemType type) {
        this.type = type;
    }
    public ItemType getType() {
        return type;
    }
}
