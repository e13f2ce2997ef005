/*
 * Tests AssistantPageBuilder pages and the task rules behind them. The tasks page shows only the
 * enabled tasks that fit a reference. The response page escapes the Markdown response and sizes
 * its fonts from the display settings. The tests also cover the prompt text that AssistantSession
 * builds and how AssistantSettings matches books.
 */
package app.assistant2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;

import org.junit.jupiter.api.Test;

import bible.DocumentRef;
import bible.ReaderContext;

class AssistantPageBuilderTest {
    /**
     * The builder and the session come from one context, so settings made on the context show in
     * the rendered pages.
     */
    private final ReaderContext context = new ReaderContext();
    private final AssistantSession session = context.getAssistantSession();
    private final AssistantPageBuilder builder = new AssistantPageBuilder( context, session );

    /**
     * Adds a task whose English summary is its shown text. Its index in the session's task list
     * becomes its AT- id.
     */
    private AssistantSettings addTask( String text ) {
        AssistantSettings task = new AssistantSettings();
        task.getSummaries().setText( "en", text );
        session.getTasks().add( task );
        return task;
    }

    @Test
    void tasksPageListsTheTasksThatFitTheReference() {
        context.setCurrentCollection( "KJV" );
        addTask( "Explain" );
        // For a JHN reference, task 1 is left out as disabled and task 2 as limited to OT; task 3
        // shows only for a single verse.
        addTask( "Disabled" ).setEnabled( false );
        addTask( "Old only" ).setTestaments( "OT" );
        addTask( "Verse only" ).getScopes().retainAll( EnumSet.of( Scope.VERSE ));

        String page = builder.renderTasksPage( new DocumentRef( "JHN.3.16" ));
        assertTrue( page.contains( "<div class=\"assistant-reference\">JHN 3:16 KJV</div>" ));
        assertTrue( page.contains( "<div class=\"assistant-heading\">How can I help?</div>" ));
        // Color classes count the shown tasks, not the ids, so AT-3 gets color 2.
        assertTrue( page.contains( "<div class=\"assistant-task assistant-task-color-1\" id=\"AT-0\">Explain</div>" ));
        assertTrue( page.contains( "<div class=\"assistant-task assistant-task-color-2\" id=\"AT-3\">Verse only</div>" ));
        assertFalse( page.contains( "AT-1" ));
        assertFalse( page.contains( "AT-2" ));
        assertTrue( page.contains( "function onClickItem(e)" ));

        // A chapter reference and a verse list both drop the verse-only task.
        page = builder.renderTasksPage( new DocumentRef( "JHN.3" ));
        assertTrue( page.contains( "id=\"AT-0\"" ));
        assertFalse( page.contains( "AT-3" ));
        assertFalse( builder.renderTasksPage( new DocumentRef( "JHN.3.16,18" )).contains( "AT-3" ));
    }

    @Test
    void responsePageShowsTheEscapedResponse() {
        // The font size becomes the font-size of both body classes in the page's CSS.
        context.getDisplaySettings().setFontSize( 18 );
        addTask( "Disabled" ).setEnabled( false );
        AssistantSettings task = addTask( "Explain" );
        DocumentRef ref = new DocumentRef( "ROM.8.28-30" );

        // Bold and italic markers become b and i, < > & become entities, and the newline becomes
        // <br/>.
        String page = builder.renderResponsePage( task, ref, "**Grace** <is> & *free*\nyes" );
        assertTrue( page.contains( "<div class=\"assistant-reference\">ROM 8:28-30</div>" ));
        // The task shows with color 1, though it is second in the task list.
        assertTrue( page.contains( "<div class=\"assistant-task assistant-task-color-1\">Explain</div>" ));
        assertTrue( page.contains( "<div class=\"assistant-response\" id=\"response\"><b>Grace</b> &lt;is&gt; &amp; <i>free</i><br/>yes"
                + "<div class=\"assistant-cursor\" id=\"cursor\"></div></div>" ));
        assertTrue( page.contains( "<div class=\"assistant-buttons hidden\" id=\"buttons\">\n"
                + "<div class=\"assistant-button\" id=\"ASSISTANT-button-back\">< Back</div>\n</div>" ));
        assertTrue( page.contains( "<div class=\"assistant-footer\" id=\"footer\">This answer was generated" ));
        assertTrue( page.contains( "function addTextToResponse(text, fromEnd)" ));
        assertTrue( page.contains( "body.assistant-tasks {\n    font-size: 18px;\n}" ));
        assertTrue( page.contains( "body.assistant-response {\n    font-size: 18px;\n}" ));

        // An empty response leaves the footer hidden.
        page = builder.renderResponsePage( task, ref, "" );
        assertTrue( page.contains( "<div class=\"assistant-footer hidden\" id=\"footer\">" ));
    }

    @Test
    void promptNamesTheTranslationAndLanguage() {
        AssistantSettings task = new AssistantSettings();
        String format = "Use Markdown format in your answer. For headings, please use #s, rather than lines of equal "
                + "signs or hyphens. Do not begin with 'Sure', 'Certainly', or anything like that.";

        // A language other than English appends its name, and an unknown code like xx gives
        // Language_xx. A translation code, once set, goes first.
        assertEquals( format + " Give your answer in French.", session.buildPrompt( task, "fr" ));
        assertEquals( format, session.buildPrompt( task, "en" ));
        assertEquals( format, session.buildPrompt( task, "" ));
        assertEquals( format + " Give your answer in Language_xx.", session.buildPrompt( task, "xx" ));
        task.setTranslationCode( "KJV" );
        assertEquals( "KJV " + format + " Give your answer in Swahili.", session.buildPrompt( task, "sw" ));
    }

    @Test
    void includedBooksBeatExcludedAndTheTestamentDecidesTheRest() {
        AssistantSettings task = new AssistantSettings();
        // Included books are trimmed and win over the excluded list. Other books follow the OT
        // testament, and an empty book matches nothing.
        task.setIncludedBooks( " JHN " );
        task.setExcludedBooks( "JHN, GEN" );
        task.setTestaments( "OT" );

        assertTrue( task.matchesBook( "JHN" ));
        assertFalse( task.matchesBook( "GEN" ));
        assertTrue( task.matchesBook( "EXO" ));
        assertFalse( task.matchesBook( "ROM" ));
        assertFalse( task.matchesBook( "" ));
    }
}
