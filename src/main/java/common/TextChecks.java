/*
 * The blank test is simply the negation of StringUtils.hasText.
 */
package common;

import util.StringUtils;

public abstract class TextChecks
{
    /**
     * True for null, empty or only white space.
     */
    public static boolean isBlank(final String text)
    {
        return !StringUtils.hasText(text);
    }
}
