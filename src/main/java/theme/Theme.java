package theme;

/**
 * The display theme that style rules are written for. The rules hold plain values, so toCss reads
 * nothing of it yet.
 */
public class Theme
{
}
