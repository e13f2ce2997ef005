/*
 * Holds CSS declarations; setting a name again replaces its value but keeps the name's first
 * position.
 */
package styles;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * CSS property names to values, kept in the order they were first set.
 */
public class StyleProperties
{
    protected final Map<String, String> properties = new LinkedHashMap<>();

    public void setProperty(final String name, final String value)
    {
        properties.put(name, value);
    }
}
