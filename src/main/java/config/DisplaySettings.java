/*
 * Builds the reader's style list once, in the constructor: two body rules with no properties, then
 * one background-color rule for each entry of TASK_COLORS. The font, body color and language code
 * are fixed values. Only the font size can change, and it starts at 0.
 */
package config;

import styles.StyleList;
import styles.StyleRule;

import theme.Theme;

/**
 * The reader's display settings. The styles start with the rules that the assistant pages look up
 * or name.
 */
public class DisplaySettings
{
    private static final String[] TASK_COLORS = { "#E3F2FD", "#E8F5E9", "#FFF8E1", "#FCE4EC" };

    private int fontSize;
    private final StyleList styles = new StyleList();
    private final Theme theme = new Theme();

    public DisplaySettings()
    {
        styles.add(new StyleRule("body.assistant-tasks"));
        styles.add(new StyleRule("body.assistant-response"));
        for (int i = 0; i < TASK_COLORS.length; i++)
        {
            // Selectors count from 1: the first color gives ".assistant-task-color-1" and the
            // fourth gives ".assistant-task-color-4".
            final StyleRule rule = new StyleRule(".assistant-task-color-" + (i + 1));
            rule.setProperty("background-color", TASK_COLORS[i]);
            styles.add(rule);
        }
    }

    public String getBodyFont()
    {
        return "sans-serif";
    }

    public String getBodyColor()
    {
        return "#222222";
    }

    /**
     * In pixels; 0 when unset.
     */
    public int getFontSize()
    {
        return fontSize;
    }

    public void setFontSize(final int fontSize)
    {
        this.fontSize = fontSize;
    }

    public StyleList getStyles()
    {
        return styles;
    }

    public Theme getTheme()
    {
        return theme;
    }

    public String getLanguageCode()
    {
        return "en";
    }
}
