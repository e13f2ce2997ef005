/*
 * Stores one text per language code and falls back to the "en" text.
 */
package common;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts by language code. A language without its own text gets the default language's.
 */
public class LocalizedText
{
    public static final String DEFAULT_LANGUAGE = "en";

    private final Map<String, String> texts = new HashMap<>();

    public void clear()
    {
        texts.clear();
    }

    public void setText(final String language, final String text)
    {
        texts.put(language, text);
    }

    public String getText(final String language)
    {
        final String text = texts.get(language);
        // With only "en" set, getText("de") gives the English text; with no "en" text either, it
        // gives null.
        return text != null ? text : texts.get(DEFAULT_LANGUAGE);
    }
}
