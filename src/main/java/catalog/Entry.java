/*
 * Tracks one catalog node as it is processed. The name and item are fixed at construction. The
 * type, the queued, done and supported flags and the text path are set later by callers.
 * ChildCollector sets done once the node's children have been added.
 */
package catalog;

import media.ItemType;
import media.MediaItem;

/**
 * The catalog's record of a node: its item, where it stands in the queue and, once resolved, its
 * text file. A new entry has no type, is not queued, not done and not supported.
 */
public class Entry {
    private final String name;
    private final MediaItem mediaItem;
    /**
     * The type stays null until setType is called.
     */
    private ItemType type;
    private boolean queued;
    private boolean done;
    private boolean supported;
    private String textPath;
    public Entry(String name, MediaItem mediaItem) {
        this.name = name;
        this.mediaItem = mediaItem;
    }
    public String getName() {
        return name;
    }
    public MediaItem getMediaItem() {
        return mediaItem;
    }
    public boolean isQueued() {
        return queued;
    }
    public void setQueued(boolean queued) {
        this.queued = queued;
    }
    public boolean isDone() {
        return done;
    }
    public void setDone(boolean done) {
        this.done = done;
    }
    public boolean isSupported() {
        return supported;
    }
    public void setSupported(boolean supported) {
        this.supported = supported;
    }
    public ItemType getType() {
        return type;
    }
    public void setType(ItemType type) {
        this.type = type;
    }
    public void setTextPath(String textPath) {
        this.textPath = textPath;
    }
}
