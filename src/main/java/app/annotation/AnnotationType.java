/*
 * Maps each annotation kind to its text code and back again. The static block runs once as the
 * class loads, after the constants and the map exist, and fills the map that fromCode reads. If
 * two constants shared a code, the map would keep only the later one.
 */
package app.annotation;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum AnnotationType
{
    BOOKMARK("bookmark"),
    HIGHLIGHT("highlight"),
    NOTE("note");

    /**
     * Filled once when the enum loads, from each constant's code.
     */
    private static final Map byCode = new HashMap();

    static
    {
        for (AnnotationType t : EnumSet.allOf(AnnotationType.class))
        {
            byCode.put(t.getCode(), t);
        }
    }

    private final String code;

    AnnotationType(final String code)
    {
        this.code = code;
    }

    /**
     * Returns null for a null or unknown code.
     */
    public static AnnotationType fromCode(final String code)
    {
        return code != null ? (AnnotationType) byCode.get(code) : null;
    }

    public String getCode()
    {
        return code;
    }
}
