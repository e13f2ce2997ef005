/*
 * Abstract base declaring accessors for an item's id, name, path and active state, with only the
 * name settable.
 */
package util;

/**
 * An item with an id, a name, a path and an active state.
 */
public abstract class BaseItem
{
    public abstract String getName();

    public abstract String getPath();

    public abstract String getId();

    public abstract boolean isActive();

    public abstract void setName(String name);
}
