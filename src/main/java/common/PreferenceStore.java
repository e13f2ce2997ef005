/*
 * String settings held in memory by key; setting a key again replaces its old value.
 */
package common;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings by key, filled by the caller. A key that was never set gives null.
 */
public class PreferenceStore
{
    private final Map<String, String> values = new HashMap<>();

    public String getValue(final String key)
    {
        return values.get(key);
    }

    public void setValue(final String key, final String value)
    {
        values.put(key, value);
    }
}
