/*
 * Chooses how StyleRule.toCss lays out a rule's declarations.
 */
package styles;

public enum LineMode
{
    MULTI_LINE,
    SINGLE_LINE
}
