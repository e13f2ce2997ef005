/*
 * The output formats a page can be built for; HTML is the only one.
 */
package html;

public enum OutputFormat
{
    HTML
}
