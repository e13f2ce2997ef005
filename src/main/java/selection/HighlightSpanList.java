package selection;

import java.util.ArrayList;

/**
 * Holds HighlightSpan entries in selection order.
 */
public class HighlightSpanList extends ArrayList
{
}
