/*
 * An ordered list of style rules looked up by selector; findStyle scans in insertion order, so the
 * earliest duplicate wins.
 */
package styles;

import java.util.ArrayList;

public class StyleList extends ArrayList<StyleRule>
{
    /**
     * Returns the first rule with that selector, or null.
     */
    public StyleRule findStyle(final String selector)
    {
        for (StyleRule rule : this)
        {
            if (rule.getSelector().equals(selector))
            {
                return rule;
            }
        }
        return null;
    }
}
