/*
 * Attaches a selector to the inherited properties and writes them as CSS text through toCss, in
 * the order the properties were first set.
 */
package styles;

import java.util.Map;

import html.OutputFormat;

import theme.Theme;

/**
 * Style properties under a selector.
 */
public class StyleRule extends StyleProperties
{
    private final String selector;

    public StyleRule(final String selector)
    {
        this.selector = selector;
    }

    public String getSelector()
    {
        return selector;
    }

    /**
     * Gives "selector { name: value; ... }": a declaration a line for MULTI_LINE, all on one line
     * for SINGLE_LINE. The values are plain, so theme, language and context change nothing.
     */
    public String toCss(final Theme theme, final String language, final LineMode lineMode, final OutputFormat context)
    {
        final String separator = lineMode == LineMode.MULTI_LINE ? "\n    " : " ";
        final StringBuilder css = new StringBuilder(selector).append(" {");
        for (Map.Entry<String, String> property : properties.entrySet())
        {
            css.append(separator).append(property.getKey()).append(": ").append(property.getValue()).append(";");
        }
        // A rule ".a" with color red gives ".a { color: red; }" in SINGLE_LINE mode. MULTI_LINE
        // puts each declaration on its own line, indented four spaces, and the closing brace on a
        // line of its own. A rule with no properties gives ".a { }".
        return css.append(lineMode == LineMode.MULTI_LINE ? "\n}" : " }").toString();
    }
}
