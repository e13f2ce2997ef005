/*
 * Records folder metadata for each media item, plus one flag. The flag chooses how an entry's
 * children are listed: either every file below its path or a single folder's listing. The map
 * starts empty, the flag starts false, and setFolderInfo replaces any earlier metadata for the
 * same item.
 */
package catalog;

import java.util.HashMap;
import java.util.Map;

import media.ItemMeta;
import media.MediaItem;

/**
 * What the library records of its items' folders, and how it lists storage.
 */
public class Library {
    private final Map<MediaItem, ItemMeta> folderInfo = new HashMap<>();
    private boolean treeLookup;
    /**
     * The ItemMeta recorded for that item, or null.
     */
    public ItemMeta getFolderInfo(MediaItem item) {
        return folderInfo.get(item);
    }
    public void setFolderInfo(MediaItem item, ItemMeta info) {
        folderInfo.put(item, info);
    }
    /**
     * True when an entry's children are every file below its path, rather than one folder's
     * listing.
     */
    public boolean usesTreeLookup() {
        return treeLookup;
    }
    public void setTreeLookup(boolean treeLookup) {
        this.treeLookup = treeLookup;
    }
}
