/*
 * Static helpers that treat null as empty and turn text into booleans, ints, lists and file base
 * names. Each one gives a default or a fallback value for null or malformed input instead of
 * throwing. splitToList and getBaseName are the exception: splitToList needs non-null text, and
 * getBaseName gives null for a null path.
 */
package util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Null-safe string checks and conversions shared by the packages.
 */
public abstract class StringUtils
{
    public static boolean isNotEmpty(final String text)
    {
        return text != null && !text.isEmpty();
    }

    public static boolean isEmpty(final String text)
    {
        return !isNotEmpty(text);
    }

    /**
     * True when the text holds a character other than white space.
     */
    public static boolean hasText(final String text)
    {
        return text != null && !text.isBlank();
    }

    /**
     * "true" or "false" in any case gives that value; anything else, empty included, gives the
     * default.
     */
    public static boolean toBoolean(final String text, final boolean defaultValue)
    {
        if ("true".equalsIgnoreCase(text))
        {
            return true;
        }
        // Any other text, null included, falls through to the default, since equalsIgnoreCase
        // gives false for null.
        return "false".equalsIgnoreCase(text) ? false : defaultValue;
    }

    /**
     * Empty text or text that is not a number gives 0.
     */
    public static int toInt(final String text)
    {
        try
        {
            // parseInt also throws NumberFormatException for null and for values out of int range,
            // so "3000000000" gives 0 as well.
            return Integer.parseInt(text);
        } catch (NumberFormatException exp)
        {
            return 0;
        }
    }

    /**
     * The pieces between separators. With trim, each piece is trimmed and empty pieces are left
     * out.
     */
    public static List<String> splitToList(final String text, final char separator, final boolean trim)
    {
        final List<String> list = new ArrayList<>();
        // The separator is quoted so a character such as '.' or '|' splits literally. Limit -1
        // keeps trailing empty pieces, so "a,,b," gives [a, , b, ] without trim and [a, b] with
        // it.
        for (String piece : text.split(Pattern.quote(String.valueOf(separator)), -1))
        {
            if (trim)
            {
                piece = piece.trim();
            }
            if (!trim || !piece.isEmpty())
            {
                list.add(piece);
            }
        }
        return list;
    }

    /**
     * The file name without its folders and extension: "/a/b/book.mp3" gives "book".
     */
    public static String getBaseName(final String path)
    {
        if (path == null)
        {
            return null;
        }
        // Cuts after whichever of '/' or '\\' comes last. With neither, the larger index is -1 and
        // the whole path stays.
        final String name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
        final int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole, so ".profile" stays as it is, while
        // "a.tar.gz" loses only ".gz".
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
