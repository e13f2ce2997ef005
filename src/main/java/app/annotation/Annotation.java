/*
 * Holds one user annotation (type, section, title, text, colour, date, document reference and a
 * deleted flag) and converts it to and from a plain Map. toMap writes only the fields that are
 * set, and fromMap copies back only the keys present, leaving the rest as they were, so applying a
 * map to an existing object merges rather than replaces. Dates travel as text in the dateFormat
 * pattern, and the reference travels as its id. The id field is set and read separately and never
 * enters the map.
 */
package app.annotation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import bible.DocumentRef;

import util.StringUtils;

public class Annotation
{
    private Date date;
    private boolean deleted;
    private String id;
    private DocumentRef ref;
    private String section;
    private String text;
    private String title;
    private AnnotationType type;
    private String color;

    public Annotation(final AnnotationType type)
    {
        // Only the two-argument constructor sets color; here it stays null, so hasColor is false
        // and toMap omits it.
        deleted = false;
        this.type = type;
    }

    public Annotation(final AnnotationType type, final String color)
    {
        deleted = false;
        this.type = type;
        this.color = color;
    }

    /**
     * Returns null both for a null or empty string and for text that does not match the pattern,
     * so setDateString treats the two alike.
     */
    public static Date parseDate(final String dateString)
    {
        if (StringUtils.isNotEmpty(dateString))
        {
            try
            {
                return dateFormat().parse(dateString);
            } catch (ParseException exp)
            {
                // an unparseable date is treated as missing
            }
        }
        return null;
    }

    /**
     * A stored Boolean is returned as is; anything else goes through getString, so a non-string
     * value becomes the empty string before StringUtils.toBoolean applies the default.
     */
    private boolean getBoolean(final Map map, final String key, final boolean defaultValue)
    {
        final Object value = map.get(key);
        return value instanceof Boolean ? (Boolean) value : StringUtils.toBoolean(getString(map, key), defaultValue);
    }

    /**
     * Builds a new formatter on every call, because one SimpleDateFormat cannot be shared between
     * threads; the US locale is fixed rather than taken from the default.
     */
    public static SimpleDateFormat dateFormat()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    /**
     * An absent, null or non-string value comes back as the empty string, never null.
     */
    public static String getString(final Map map, final String key)
    {
        final Object value = map.get(key);
        return value instanceof String ? (String) value : "";
    }

    public void setDeleted(boolean deleted)
    {
        this.deleted = deleted;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setRef(DocumentRef ref)
    {
        this.ref = ref;
    }

    public void setSection(String section)
    {
        this.section = section;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setType(AnnotationType type)
    {
        this.type = type;
    }

    public Map toMap()
    {
        final Map map = new HashMap();
        // type is written unconditionally, so it must be set before toMap is called.
        map.put("type", type.getCode());
        if (hasText())
        {
            map.put("text", text);
        }
        if (hasTitle())
        {
            map.put("title", title);
        }
        if (hasDate())
        {
            map.put("date", getDateString());
        }
        if (hasColor())
        {
            map.put("color", getColor());
        }
        if (hasRef())
        {
            map.put("ref", getRef().getId());
        }
        if (hasSection())
        {
            map.put("section", getSection());
        }
        // deleted is stored only when true; fromMap leaves the flag unchanged when the key is
        // missing.
        if (isDeleted())
        {
            map.put("deleted", isDeleted());
        }
        return map;
    }

    public void fromMap(final Map map)
    {
        if (map.containsKey("type"))
        {
            setType(AnnotationType.fromCode(getString(map, "type")));
        }
        if (map.containsKey("title"))
        {
            setTitle(getString(map, "title"));
        }
        if (map.containsKey("text"))
        {
            setText(getString(map, "text"));
        }
        if (map.containsKey("color"))
        {
            setColor(getString(map, "color"));
        }
        if (map.containsKey("section"))
        {
            setSection(getString(map, "section"));
        }
        if (map.containsKey("date"))
        {
            // An empty or unparseable date string leaves the current date in place rather than
            // clearing it.
            setDateString(getString(map, "date"));
        }
        if (map.containsKey("ref"))
        {
            final String refId = getString(map, "ref");
            // An empty id keeps the previous reference; otherwise a new DocumentRef is built from
            // the id string that toMap writes.
            if (StringUtils.isNotEmpty(refId))
            {
                ref = new DocumentRef(refId);
            }
        }
        if (map.containsKey("deleted"))
        {
            setDeleted(getBoolean(map, "deleted", false));
        }
    }

    public String getColor()
    {
        return color;
    }

    public int getColorValue()
    {
        return StringUtils.toInt(color);
    }

    public Date getDate()
    {
        return date;
    }

    /**
     * Needs a date to be set; toMap calls it only after hasDate.
     */
    public String getDateString()
    {
        return dateFormat().format(getDate());
    }

    public String getId()
    {
        return id;
    }

    public DocumentRef getRef()
    {
        return ref;
    }

    public String getSection()
    {
        return section;
    }

    public String getText()
    {
        return text;
    }

    public String getTitle()
    {
        return title;
    }

    public AnnotationType getType()
    {
        return type;
    }

    /**
     * The string checks treat null and the empty string alike, so an empty title or colour is left
     * out of toMap.
     */
    public boolean hasColor()
    {
        return StringUtils.isNotEmpty(color);
    }

    public boolean hasDate()
    {
        return date != null;
    }

    public boolean hasId()
    {
        return StringUtils.isNotEmpty(id);
    }

    public boolean hasRef()
    {
        return ref != null;
    }

    public boolean hasSection()
    {
        return StringUtils.isNotEmpty(section);
    }

    public boolean hasText()
    {
        return StringUtils.isNotEmpty(text);
    }

    public boolean hasTitle()
    {
        return StringUtils.isNotEmpty(title);
    }

    public boolean isDeleted()
    {
        return deleted;
    }

    public void setColor(String color)
    {
        this.color = color;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    public void setDateString(final String dateString)
    {
        final Date date = parseDate(dateString);
        if (date != null)
        {
            setDate(date);
        }
    }
}
