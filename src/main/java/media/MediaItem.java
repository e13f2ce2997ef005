/*
 * A catalog media item with a fixed id and path and a name that can be changed. It answers
 * BaseItem's accessors from its own fields and starts out active.
 */
package media;

import util.BaseItem;

/**
 * A media item of the catalog. It is active until setActive(false).
 */
public class MediaItem extends BaseItem {
    private final String id;
    private String name;
    private final String path;
    private boolean active = true;
    public MediaItem(String id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }
    @Override
    public String getName() {
        return name;
    }
    @Override
    public String getPath() {
        return path;
    }
    @Override
    public String getId() {
        return id;
    }
    @Override
    public boolean isActive() {
        return active;
    }
    @Override
    public void setName(String name) {
        this.name = name;
    }
    public void setActive(boolean active) {
        this.active = active;
    }
}
