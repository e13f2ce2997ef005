/*
 * Splits a reference id on its dots into book, chapter and verse text once, in the constructor.
 * The getters and the range and list tests only read those stored strings.
 */
package bible;

/**
 * One Bible reference, built from its id "BOOK.CHAPTER[.VERSES]" with a three-letter book code:
 * "JHN.3" is a chapter, "JHN.3.16" a verse, "JHN.3.16-18" a range and "JHN.3.16,18" a verse list.
 */
public class DocumentRef
{
    private final String id;
    private final String book;
    private final String chapter;
    private final String verses;

    public DocumentRef(final String id)
    {
        this.id = id;
        // The limit of 3 keeps any later dots in the verse part, so "JHN.3.16.2" gives verses
        // "16.2". An id with no dot gives an empty chapter and empty verses.
        final String[] parts = id.split("\\.", 3);
        book = parts[0];
        chapter = parts.length > 1 ? parts[1] : "";
        verses = parts.length > 2 ? parts[2] : "";
    }

    public String getId()
    {
        return id;
    }

    public String getBook()
    {
        return book;
    }

    public String getChapter()
    {
        return chapter;
    }

    /**
     * The verse part of the id, empty for a whole chapter.
     */
    public String getVerses()
    {
        return verses;
    }

    public boolean hasVerse()
    {
        return !verses.isEmpty();
    }

    public boolean isRange()
    {
        // This only looks for a dash, so "16-18,20" counts as both a range and a verse list.
        return verses.contains("-");
    }

    public boolean hasVerseList()
    {
        return verses.contains(",");
    }
}
