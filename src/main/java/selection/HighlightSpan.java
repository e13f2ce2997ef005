/*
 * An immutable pair of a section id and selected text; hasText tells whether any text was
 * captured.
 */
package selection;

import util.StringUtils;

/**
 * A selected span of text in a section.
 */
public class HighlightSpan
{
    private final String section;
    private final String text;

    public HighlightSpan(final String section, final String text)
    {
        this.section = section;
        this.text = text;
    }

    public String getSection()
    {
        return section;
    }

    public String getText()
    {
        return text;
    }

    public boolean hasText()
    {
        return StringUtils.isNotEmpty(text);
    }
}
