/*
 * Builds a page as text in one buffer. The open, close and write methods append whole lines at
 * once. The div helpers only return strings, so the caller must append them. A page is made by
 * calling startPage, then these methods in document order, then getPage. Subclasses can change the
 * protected format and defaultBodyStyle.
 */
package html;

/**
 * Collects a page's text a line at a time. The div methods return their markup for append; text
 * goes in as given, so callers escape it first.
 */
public class HtmlBuilder
{
    protected OutputFormat format = OutputFormat.HTML;
    protected String defaultBodyStyle = "margin: 8px;";
    private final StringBuilder page = new StringBuilder();

    public void startPage()
    {
        // Clears the buffer so that one builder can write page after page.
        page.setLength(0);
    }

    public void append(final String line)
    {
        // Every line ends with a newline, so getPage returns the lines joined by newlines, with
        // one after the last line too.
        page.append(line).append('\n');
    }

    public String getPage()
    {
        return page.toString();
    }

    public void writeDocType()
    {
        append("<!DOCTYPE html>");
    }

    public void openHtml()
    {
        append("<html>");
    }

    public void closeHtml()
    {
        append("</html>");
    }

    public void openHead()
    {
        append("<head>");
    }

    public void closeHead()
    {
        append("</head>");
    }

    public void openBody(final String cssClass)
    {
        append("<body class=\"" + cssClass + "\">");
    }

    public void closeBody()
    {
        append("</body>");
    }

    public String div(final String cssClass, final String text)
    {
        return "<div class=\"" + cssClass + "\">" + text + closeDiv();
    }

    public String divWithId(final String cssClass, final String id, final String text)
    {
        // This gives the same markup as div plus an id: divWithId("a", "b", "x") gives <div
        // class="a" id="b">x</div>.
        return openDivWithId(cssClass, id) + text + closeDiv();
    }

    public String openDivWithId(final String cssClass, final String id)
    {
        return "<div class=\"" + cssClass + "\" id=\"" + id + "\">";
    }

    public String closeDiv()
    {
        return "</div>";
    }

    /**
     * Writes the CSS rule for body, with defaultBodyStyle's declarations after the three given.
     */
    public void writeBodyStyle(final String font, final String background, final String color, final String defaultBodyStyle)
    {
        // The defaultBodyStyle written here is the argument, not the field of the same name.
        append("body { font-family: " + font + "; background-color: " + background + "; color: " + color + "; " + defaultBodyStyle + " }");
    }

    public String getPageBackground()
    {
        return "#FFFFFF";
    }

    /**
     * The output format, handed to StyleRule.toCss.
     */
    public OutputFormat getCssContext()
    {
        return format;
    }
}
