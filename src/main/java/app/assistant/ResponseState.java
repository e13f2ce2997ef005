/*
 * Markdown flags that formatChunk reads and flips across chunks: bold and italic toggle on ** and
 * * markers, header covers headings, quotes and paragraphs until a newline, and list lasts until a
 * newline. All start false, and reset clears them.
 */
package app.assistant;

public class ResponseState
{
    private boolean bold;
    private boolean italic;
    private boolean header;
    private boolean list;

    public void reset()
    {
        bold = false;
        italic = false;
        header = false;
        list = false;
    }

    public boolean isBold()
    {
        return bold;
    }

    public boolean isInList()
    {
        return list;
    }

    public boolean isInHeader()
    {
        return header;
    }

    public boolean isItalic()
    {
        return italic;
    }

    public void setBold(boolean bold)
    {
        this.bold = bold;
    }

    public void setInList(boolean list)
    {
        this.list = list;
    }

    public void setInHeader(boolean header)
    {
        this.header = header;
    }

    public void setItalic(boolean italic)
    {
        this.italic = italic;
    }
}
