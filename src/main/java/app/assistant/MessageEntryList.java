/*
 * Ordered conversation entries; addEntry appends one role and content pair.
 */
package app.assistant;

import java.util.ArrayList;

public class MessageEntryList extends ArrayList
{
    public void addEntry(final String role, final String content)
    {
        add(new MessageEntry(role, content));
    }
}
