/*
 * Tests formatChunk, which turns each streamed text into one addTextToResponse script line for the
 * response view. Markdown headers, list items, paragraphs, bold and italic are tracked across
 * chunks. Text is escaped for a JavaScript string and HTML, and [DONE] becomes showFooter().
 */
package app.assistant;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import app.claude.ClaudeStreamingTask;

/**
 * Each streamed text becomes a line of view script.
 */
class FormatChunkTest
{
    /**
     * One handler keeps its state across calls, so each expected line depends on the chunks sent
     * before it.
     */
    private final ChatStreamHandler handler = new ClaudeStreamingTask(new AssistantConfig(Provider.ANTHROPIC));

    private static String add(String escaped, int delay)
    {
        // The expected script: the escaped text and a delay number passed to addTextToResponse.
        return "addTextToResponse(\"" + escaped + "\", " + delay + ");";
    }

    @Test
    void headerThenParagraph()
    {
        assertEquals(add("<div class=\\'assistant-response-h2\\'></div>", 0), handler.formatChunk("## "));
        // The first newline closes the header; the second opens a paragraph.
        assertEquals(add("Title</div><div class=\\'assistant-response-p\\'>", 6), handler.formatChunk("Title\n\n"));
        assertEquals(add("<div class=\\'assistant-response-p\\'>Some text</div>", 0), handler.formatChunk("Some text"));
    }

    @Test
    void listItemEndsAtItsNewline()
    {
        assertEquals(add("<ul><li></li></ul>", 0), handler.formatChunk("- "));
        // The newline ends the item, so the next plain text opens a new paragraph.
        assertEquals(add("item", 10), handler.formatChunk("item\n"));
        assertEquals(add("<div class=\\'assistant-response-p\\'>after</div>", 0), handler.formatChunk("after"));
    }

    @Test
    void boldAndItalicToggle()
    {
        handler.formatChunk("Text ");
        // An opening marker writes both tags; later chunks land inside them until the closing
        // marker.
        assertEquals(add("<b>bold</b>", 6), handler.formatChunk("**bold"));
        assertEquals(add("er", 10), handler.formatChunk("er"));
        assertEquals(add(" done ", 6), handler.formatChunk(" done** "));
        assertEquals(add("<i>it</i>", 6), handler.formatChunk("*it"));
        assertEquals(add("al", 10), handler.formatChunk("al"));
        assertEquals(add("ic", 6), handler.formatChunk("ic*"));
    }

    @Test
    void doneShowsTheFooter()
    {
        assertEquals("showFooter();", handler.formatChunk("[DONE]"));
    }

    @Test
    void quotesAngleBracketsAmpersandsAndLineBreaksAreEscaped()
    {
        assertEquals(add("<div class=\\'assistant-response-p\\'>one\\r\\ntwo</div>", 0), handler.formatChunk("one\r\ntwo"));
        // Double and single quotes get a backslash, < and & become entities, and the space before
        // ? becomes &nbsp;.
        assertEquals(add("say \\\"a&lt;b\\\" &amp; \\'c\\'&nbsp;?", 6), handler.formatChunk("say \"a<b\" & 'c' ?"));
    }
}
