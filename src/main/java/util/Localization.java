/*
 * Looks up localized texts in the util.Localization properties bundle through the single enum
 * instance. The bundle is loaded again on each call for the requested language tag.
 */
package util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts from the util/Localization properties bundle, by key and language.
 */
public enum Localization
{
    INSTANCE;

    private static final String BUNDLE = "util.Localization";

    /**
     * A key that the bundle lacks gives the key back.
     */
    public String getText(final String key, final String language)
    {
        try
        {
            // The no-fallback control keeps the JVM default locale out of the search, so a
            // language without its own file gets the base bundle rather than the default locale's
            // texts.
            final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE, Locale.forLanguageTag(language),
                    ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
            return bundle.getString(key);
        } catch (MissingResourceException exp)
        {
            // Reached both when no bundle loads and when the key is absent, so the caller gets the
            // key itself as the text.
            return key;
        }
    }
}
