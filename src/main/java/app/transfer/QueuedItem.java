/*
 * Pairs a MediaItem with the folder, item index and position it was queued from. Name, path, id
 * and active state are read from the wrapped item. setName renames that item itself, so anyone
 * holding the same MediaItem sees the change.
 */
package app.transfer;

import media.MediaItem;

import catalog.Folder;
import catalog.ItemIndex;

import util.BaseItem;

public class QueuedItem extends BaseItem {
    private Folder folder;
    private ItemIndex params;
    private int index;
    private MediaItem item;
    public QueuedItem(Folder folder, ItemIndex params, int index, MediaItem item) {
        this.folder = folder;
        this.params = params;
        this.index = index;
        this.item = item;
    }
    @Override
    public String getName() {
        return item.getName();
    }
    @Override
    public String getPath() {
        return item.getPath();
    }
    @Override
    public String getId() {
        return item.getId();
    }
    @Override
    public boolean isActive() {
        return item.isActive();
    }
    @Override
    public void setName(String name) {
        item.setName(name);
    }
    public ItemIndex getParams() {
        return params;
    }
    public Folder getFolder() {
        return folder;
    }
    public int getIndex() {
        return index;
    }
    public MediaItem getItem() {
        return item;
    }
}
