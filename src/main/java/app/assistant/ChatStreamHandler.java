/*
 * Base for provider-specific chat clients, which implement sendChat and onStream. enqueueRequest
 * queues a Retrofit call, and a successful response body reaches onStream on a separate reader
 * thread. formatChunk turns each streamed text piece into a JavaScript call for the response view,
 * using one ResponseState that persists between calls, so chunks must be passed in stream order.
 * Reader threads go into a list that ResponseCallback fills and cancelAll interrupts and empties.
 */
package app.assistant;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public abstract class ChatStreamHandler
{
    private final AssistantConfig config;
    /**
     * Reader threads, created on first use by getThreads.
     */
    private List threads;
    /**
     * Markdown state carried from one formatChunk call to the next.
     */
    private final ResponseState state;

    public ChatStreamHandler(final AssistantConfig config)
    {
        this.config = config;
        state = new ResponseState();
    }

    /**
     * Escapes for a double-quoted JavaScript string literal. Backslash goes first so later escapes
     * are not doubled. Line breaks become \n and \r, which a literal can't hold raw. A space before
     * ?, ! or : becomes &nbsp; so the mark stays attached.
     */
    private static String escapeText(final String text)
    {
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r").replace(" ?", "&nbsp;?").replace(" !", "&nbsp;!").replace(" :", "&nbsp;:");
    }

    /**
     * Ampersand goes first, or the &lt; and &gt; just produced would become &amp;lt; and &amp;gt;.
     */
    private static String escapeHtml(final String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * index reaches onStream unchanged.
     */
    protected void enqueueRequest(final Call call, final StreamListener listener, final int index)
    {
        call.enqueue(new ResponseCallback(this, listener, index));
    }

    /**
     * Turns a streamed chunk into a JavaScript call that appends it to the response view,
     * or returns null when nothing is to be added.
     */
    public String formatChunk(String chunk)
    {
        final ResponseState state = getState();
        // The end-of-stream marker becomes a call that shows the footer, and no text is added.
        if (chunk.equals("[DONE]"))
        {
            return "showFooter();";
        } else
        {
            // delay is the second argument of addTextToResponse: 10 by default, 6 inside a header,
            // 10 inside a list and 0 for a newly opened block, plus 4 for each of bold or italic
            // that stays open.
            int delay = 10;
            int newlines = 0;
            // Leading newlines first close an open header, then an open list; only the rest become
            // empty paragraphs. With a header open, "\n\nText" closes the header and counts one
            // newline.
            for (; chunk.startsWith("\n"); chunk = chunk.substring(1))
            {
                if (state.isInHeader())
                {
                    state.setInHeader(false);
                } else
                {
                    if (state.isInList())
                    {
                        state.setInList(false);
                    } else
                    {
                        newlines++;
                    }
                }
            }
            // Inside a header, the first newline in the chunk ends the header and is dropped, and
            // each later newline closes the paragraph and opens a new one. For Intro, newline,
            // More, newline, End this gives "IntroMore</div><div
            // class='assistant-response-p'>End".
            if (state.isInHeader())
            {
                chunk = escapeHtml(chunk);
                if (chunk.contains("\n"))
                {
                    final StringBuilder buffer = new StringBuilder();
                    for (int j = 0; j < chunk.length(); j++)
                    {
                        final char ch = chunk.charAt(j);
                        if (ch == '\n')
                        {
                            if (state.isInHeader())
                            {
                                state.setInHeader(false);
                            } else
                            {
                                buffer.append("</div><div class='assistant-response-p'>");
                            }
                        } else
                        {
                            buffer.append(ch);
                        }
                    }
                    chunk = buffer.toString();
                }
                delay = 6;
            } else
            {
                // Inside a list, every newline is dropped and the first one ends the list; the
                // text itself is only escaped.
                if (state.isInList())
                {
                    chunk = escapeHtml(chunk);
                    if (chunk.contains("\n"))
                    {
                        final StringBuilder buffer = new StringBuilder();
                        for (int j = 0; j < chunk.length(); j++)
                        {
                            final char ch = chunk.charAt(j);
                            if (ch == '\n')
                            {
                                if (state.isInList())
                                {
                                    state.setInList(false);
                                }
                            } else
                            {
                                buffer.append(ch);
                            }
                        }
                        chunk = buffer.toString();
                    }
                    delay = 10;
                } else
                {
                    // Longer markers are tested first, because a chunk starting with #### also
                    // starts with ###, ## and #.
                    if (chunk.startsWith("####"))
                    {
                        // Each marker chunk is replaced whole by an empty element and opens the
                        // header state, so the following chunks take the escaped header path until
                        // a newline.
                        state.setInHeader(true);
                        chunk = "<div class='assistant-response-h4'></div>";
                    } else
                    {
                        if (chunk.startsWith("###"))
                        {
                            state.setInHeader(true);
                            chunk = "<div class='assistant-response-h3'></div>";
                        } else
                        {
                            if (chunk.startsWith("##"))
                            {
                                state.setInHeader(true);
                                chunk = "<div class='assistant-response-h2'></div>";
                            } else
                            {
                                if (chunk.startsWith("#"))
                                {
                                    state.setInHeader(true);
                                    chunk = "<div class='assistant-response-h1'></div>";
                                } else
                                {
                                    // A quote marker uses the same header state as the headings.
                                    if (chunk.startsWith(">"))
                                    {
                                        state.setInHeader(true);
                                        chunk = "<div class='assistant-response-bq'></div>";
                                    } else
                                    {
                                        if (chunk.startsWith("==="))
                                        {
                                            // An === chunk becomes empty and, when no newlines
                                            // were counted, makes formatChunk return null.
                                            chunk = "";
                                        } else
                                        {
                                            // A leading * counts as a list marker only when the
                                            // chunk holds no **, so a chunk that opens bold text
                                            // is not taken for a list item.
                                            if (chunk.startsWith("-") || chunk.startsWith(" -") || chunk.startsWith("+") || chunk.startsWith(" +") || !chunk.contains("**") && (chunk.startsWith("*") || chunk.startsWith(" *")))
                                            {
                                                state.setInList(true);
                                                chunk = "<ul><li></li></ul>";
                                            } else
                                            {
                                                // Plain text opens a paragraph and sets the header
                                                // flag, so its continuation chunks go through the
                                                // escaped header path.
                                                chunk = "<div class='assistant-response-p'>" + escapeHtml(chunk) + "</div>";
                                                state.setInHeader(true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    delay = 0;
                }
            }
            // Any ** in the chunk toggles bold. Opening replaces every ** with <b> and appends
            // </b>, so "**Note" becomes "<b>Note</b>"; closing just removes the markers.
            if (chunk.contains("**"))
            {
                state.setBold(!state.isBold());
                if (state.isBold())
                {
                    chunk = chunk.replace("**", "<b>") + "</b>";
                } else
                {
                    chunk = chunk.replace("**", "");
                }
            } else
            {
                if (state.isBold())
                {
                    delay += 4;
                }
            }
            // Checked after bold so that ** pairs, already replaced or removed, are not read as
            // italics; a single * toggles italic the same way.
            if (chunk.contains("*"))
            {
                state.setItalic(!state.isItalic());
                if (state.isItalic())
                {
                    chunk = chunk.replace("*", "<i>") + "</i>";
                } else
                {
                    chunk = chunk.replace("*", "");
                }
            } else
            {
                if (state.isItalic())
                {
                    delay += 4;
                }
            }
            // Prepends one empty paragraph per counted newline.
            for (int i = 0; i < newlines; i++)
            {
                chunk = "<div class='assistant-response-p'></div>" + chunk;
            }
            // escapeText makes the chunk fit a double-quoted literal, so the paragraph chunk Hi
            // becomes addTextToResponse("<div class=\'assistant-response-p\'>Hi</div>", 0);
            return !chunk.isEmpty() ? "addTextToResponse(\"" + escapeText(chunk) + "\", " + delay + ");" : null;
        }
    }

    protected AssistantConfig getConfig()
    {
        return config;
    }

    public ResponseState getState()
    {
        return state;
    }

    protected String getModel()
    {
        return config.getModel();
    }

    protected List getThreads()
    {
        if (threads == null)
        {
            threads = new ArrayList();
        }
        return threads;
    }

    /**
     * Interrupts every recorded reader thread and empties the list; reportReadFailure checks the
     * interrupt flag to tell a cancelled read from a real failure.
     */
    public void cancelAll()
    {
        for (Thread thread : ((List<Thread>) getThreads()))
        {
            thread.interrupt();
        }
        getThreads().clear();
    }

    /**
     * A reader's failure goes to the listener as a transport failure, unless cancelAll interrupted
     * the reader.
     */
    protected void reportReadFailure(final IOException e, final StreamListener listener)
    {
        if (!Thread.currentThread().isInterrupted())
        {
            listener.onFailure(e.getMessage());
        }
    }

    /**
     * Called on a BodyReader thread with the successful response body.
     */
    protected abstract void onStream(final InputStream stream, final StreamListener listener, int index);

    public abstract void sendChat(final MessageEntryList list, final StreamListener listener, final float temperature, final String model);
}
