/*
 * Chat messages copied in order from a MessageEntryList, one ChatMessage per entry.
 */
package app.assistant;

import java.util.ArrayList;

public class ChatMessageList extends ArrayList
{
    public ChatMessageList(final MessageEntryList list)
    {
        for (MessageEntry entry : (Iterable<MessageEntry>) list)
        {
            addMessage(entry.getRole(), entry.getContent());
        }
    }

    public void addMessage(final String role, final String content)
    {
        add(new ChatMessage(role, content));
    }

    /**
     * Returns the first message whose role is system, or null; every role must be non-null.
     */
    public ChatMessage getSystemMessage()
    {
        for (Object it : this)
        {
            final ChatMessage msg = (ChatMessage) it;
            if (msg.getRole().equals("system"))
            {
                return msg;
            }
        }
        return null;
    }
}
