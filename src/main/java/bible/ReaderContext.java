/*
 * Holds the reader's display settings and assistant session, each made once with the context and
 * shared with every caller. It also holds the collection name, which starts empty.
 * getReferenceText builds a reference label from the DocumentRef parts and the collection it is
 * given.
 */
package bible;

import app.assistant2.AssistantSession;

import config.DisplaySettings;

import util.StringUtils;

/**
 * What the reader hands the assistant pages: its display settings, its assistant session and the
 * collection being read.
 */
public class ReaderContext
{
    private final DisplaySettings displaySettings = new DisplaySettings();
    private final AssistantSession assistantSession = new AssistantSession();
    private String currentCollection = "";

    public DisplaySettings getDisplaySettings()
    {
        return displaySettings;
    }

    public AssistantSession getAssistantSession()
    {
        return assistantSession;
    }

    public String getCurrentCollection()
    {
        return currentCollection;
    }

    public void setCurrentCollection(final String currentCollection)
    {
        this.currentCollection = currentCollection;
    }

    /**
     * "JHN.3.16-18" gives "JHN 3:16-18", followed by the collection code when one is given.
     */
    public String getReferenceText(final String collection, final DocumentRef ref)
    {
        // A chapter-only reference such as "JHN.3" gives "JHN 3", with no colon.
        String text = ref.getBook() + " " + ref.getChapter();
        if (ref.hasVerse())
        {
            text += ":" + ref.getVerses();
        }
        // An empty collection adds nothing: "JHN.3.16" with "KJV" gives "JHN 3:16 KJV", and with
        // "" gives "JHN 3:16".
        if (StringUtils.isNotEmpty(collection))
        {
            text += " " + collection;
        }
        return text;
    }
}
