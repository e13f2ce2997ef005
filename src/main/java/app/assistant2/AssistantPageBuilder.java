/*
 * Builds the two HTML pages of the assistant panel: a task picker for a passage reference and a
 * response page that shows one task's answer. Both render methods follow the same order on the
 * inherited page buffer: startPage, then writeHeader (doctype, head and an inline style block
 * built from the display settings), then body content, then an inline script, then closing tags
 * and getPage. On the task page each task div navigates to "AT-<index>" when clicked. The response
 * page defines addTextToResponse and showFooter, which nothing in the page itself calls; they
 * append text before a blinking cursor and reveal the hidden buttons and footer. The language,
 * "en" by default, picks the localized texts.
 */
package app.assistant2;

import bible.DocumentRef;
import bible.ReaderContext;

import common.TextChecks;

import config.DisplaySettings;

import html.HtmlBuilder;
import html.OutputFormat;

import styles.LineMode;
import styles.StyleProperties;
import styles.StyleRule;

import theme.Theme;

import util.StringUtils;

public class AssistantPageBuilder extends HtmlBuilder {
    private final ReaderContext context;
    private String language = "en";
    private final AssistantSession session;

    public AssistantPageBuilder( ReaderContext context,
                                   AssistantSession session ) {
        this.context = context;
        this.session = session;
    }

    /**
     * The ampersand is replaced first. Otherwise the "&" in entities added later would be escaped
     * again, so "<" would end up as "&amp;lt;".
     */
    static private String escapeHtml( String text ) {
        return text
                .replace( "&", "&amp;" )
                .replace( "<", "&lt;" )
                .replace( ">", "&gt;" )
                .replace( "\"", "&quot;" )
                .replace( "'", "&#39;" );
    }

    /**
     * Escaping runs first, so characters like < in the response show as text and only the tags
     * added here are real. Bold is replaced before italic; in the other order the lazy italic
     * pattern would pair the first two stars of "**a**" and produce empty italic runs. Example:
     * "**Hi** *there*\n" becomes "<b>Hi</b> <i>there</i><br/>". The lazy ".*?" keeps "**a** and
     * **b**" as two separate bold runs.
     */
    static private String markdownToHtml( String response ) {
        return escapeHtml( response )
                .replaceAll( "\\*\\*(.*?)\\*\\*", "<b>$1</b>" )
                .replaceAll( "\\*(.*?)\\*", "<i>$1</i>" )
                .replace( "\n", "<br/>" );
    }

    private AssistantSession getSession() {
        return session;
    }

    private Scope resolveScope( DocumentRef ref ) {
        // A verse reference that is a range or a verse list maps to VERSES, a single verse maps to
        // VERSE, and a reference without a verse maps to CHAPTER. renderTasksPage only lists tasks
        // whose scopes contain this value.
        return ref.hasVerse() ? (ref.isRange() || ref.hasVerseList()) ? Scope.VERSES : Scope.VERSE :
                Scope.CHAPTER;
    }

    /**
     * addTextToResponse strips this exact string from the response div's HTML and adds it back
     * after the new text, which keeps the cursor at the end of the content.
     */
    private String getCursorHtml() {
        return "<div class=\"assistant-cursor\" id=\"cursor\"></div>";
    }

    private String getLanguage() {
        return language;
    }

    private ReaderContext getContext() {
        return context;
    }

    private void writeStyles() {
        DisplaySettings settings = context.getDisplaySettings();
        writeBodyStyle( settings.getBodyFont(), getPageBackground(), settings.getBodyColor(), defaultBodyStyle );

        // A font size above zero overrides font-size on both body styles. Zero or less keeps the
        // sizes the stylesheet already has. The override is set before the loop below writes the
        // rules out.
        if( settings.getFontSize() > 0 ) {
            StyleProperties style = settings.getStyles().findStyle( "body.assistant-tasks" );

            if( style != null ) {
                style.setProperty( "font-size", settings.getFontSize() + "px" );
            }

            style = settings.getStyles().findStyle( "body.assistant-response" );

            if( style != null ) {
                style.setProperty( "font-size", settings.getFontSize() + "px" );
            }
        }

        Theme theme = settings.getTheme();
        String outputLanguage = settings.getLanguageCode();

        // HTML output gets multi-line CSS; every other format gets each rule on a single line.
        LineMode lineMode = format == OutputFormat.HTML ? LineMode.MULTI_LINE : LineMode.SINGLE_LINE;

        // Each rule with a non-blank selector is rendered with the current theme, language code
        // and line mode.
        for( StyleRule rule : settings.getStyles() ) {
            if( !TextChecks.isBlank( rule.getSelector() )) {
                if( StringUtils.isNotEmpty( rule.getSelector() )) {
                    String css = rule.toCss(
                            theme, outputLanguage, lineMode, getCssContext() );
                    append( css );
                }
            }
        }

        // showFooter switches elements between these two classes. The cursor blinks over a 1.5 s
        // cycle: it is opaque at 0% and 100% and transparent at 50%.
        append( ".visible { display: block; }" );
        append( ".hidden { display: none; }" );
        append( ".assistant-cursor { display:inline-block; width:0.7em; height:0.7em; font-weight:bold; background-color:#444444; margin-left:0.2em; margin-right:0.2em; animation:blink 1.5s infinite; }" );
        append( "@keyframes blink { 0%, 100% { opacity: 1; } 50% { opacity: 0; }" );
    }

    private void writeHeader() {
        writeDocType();

        openHtml();
        openHead();
        append( "<title>Assistant</title>" );
        writeStyleBlock();
        closeHead();
        append( "" );
    }

    /**
     * A click on any element inside an assistant-button walks up to the nearest ancestor that has
     * an id and navigates to that id. For example, the back button leads to
     * "ASSISTANT-button-back". Handlers are attached only after the window has loaded.
     */
    private void writeButtonScript() {
        append( "function onClickButton(e) {" );
        append( "    var target = e.target;" );
        append( "    while (target.id == '') { target = target.parentNode; }" );
        append( "    window.location.href = target.id;" );
        append( "}" );
        append( "" );
        append( "window.onload = function () {" );
        append( "    els = document.getElementsByClassName('assistant-button');" );
        append( "" );
        append( "    for (var i = 0; i < els.length; i++) {" );
        append( "        els[i].addEventListener('click', onClickButton, false);" );
        append( "    }" );
        append( "" );
        append( "}" );
    }

    private void writeResponseScript() {
        // fromEnd counts characters back from the end of the current HTML. Example: with content
        // "abc</b>" and fromEnd 4, the result is "abc" + text + cursor + "</b>". With fromEnd 0 or
        // less, the text and cursor are simply appended.
        append( "function addTextToResponse(text, fromEnd) {" );
        append( "    var divElement = document.getElementById('response');" );
        append( "    if (divElement) {" );
        append( "        var cursor = '" + getCursorHtml() + "'" );
        append( "        var content = divElement.innerHTML;" );
        append( "        content = content.replace(cursor, '');" );
        append( "        if (fromEnd > 0) {" );
        append( "            var contentStart   = content.substring(0, content.length - fromEnd);" );
        append( "            var contentEnd     = content.substring(content.length - fromEnd);" );
        append( "            divElement.innerHTML = contentStart + text + cursor + contentEnd;" );
        append( "        }" );
        append( "        else {" );
        append( "            divElement.innerHTML = content + text + cursor;" );
        append( "        }" );
        append( "    }" );
        append( "}" );
        append( "" );
        // Reveals the button row and the footer by replacing their classes with the visible
        // variants, then hides the cursor.
        append( "function showFooter() {" );
        append( "    var divElement = document.getElementById('buttons');" );
        append( "    if (divElement) {" );
        append( "        divElement.className = 'assistant-buttons visible';" );
        append( "    }" );
        append( "    var divElement = document.getElementById('footer');" );
        append( "    if (divElement) {" );
        append( "        divElement.className = 'assistant-footer visible';" );
        append( "    }" );
        append( "    var divElement = document.getElementById('cursor');" );
        append( "    if (divElement) {" );
        append( "        divElement.className = 'hidden';" );
        append( "    }" );
        append( "}" );
    }

    /**
     * onClickItem walks up to the nearest element with an id, drops its first three characters
     * ("AT-") and navigates to "AT-" plus the rest, so "AT-5" leads to "AT-5". Handlers are
     * attached right away rather than on load; this works because the script is appended after the
     * task divs. Any div whose class contains "assistant-task" gets a handler.
     */
    private void writeTaskScript() {
        append( "function onClickItem(e) {" );
        append( "    var target = e.target;" );
        append( "    while (target.id == '') { target = target.parentNode; }" );
        append( "    index = target.id.substring(3);" );
        append( "    window.location.href = 'AT-' + index;" );
        append( "}" );
        append( "" );
        append( "els = document.getElementsByTagName('div');" );
        append( "" );
        append( "for (var i = 0; i < els.length; i++) {" );
        append( "    if (els[i].className.indexOf('assistant-task') >= 0) {" );
        append( "        els[i].addEventListener('click', onClickItem, false);" );
        append( "    }" );
        append( "}" );
    }

    private void writeStyleBlock() {
        append( "<style type=\"text/css\">" );
        writeStyles();
        append( "</style>" );
    }

    public String renderResponsePage( AssistantSettings task, DocumentRef ref, String response ) {
        String language = getLanguage();

        startPage();
        writeHeader();
        openBody( "assistant-response" );

        append(
                div( "assistant-reference",
                        getContext().getReferenceText( getContext().getCurrentCollection(), ref )));

        // The task's position among the enabled tasks picks a color from 1 to 4; position 5 gives
        // (5 % 4) + 1 = 2. A task missing from that list gives indexOf -1, which yields color 0.
        int color = ( getContext().getAssistantSession().getEnabledTasks().indexOf( task ) % 4 ) + 1;
        String text = task.getSummaries().getText( language );
        append( div( "assistant-task assistant-task-color-" + color, text ));
        // The id "response" is the element that addTextToResponse writes into.
        append( divWithId(
                "assistant-response", "response", markdownToHtml( response ) + getCursorHtml() ));
        // The button row always starts hidden, and only showFooter reveals it.
        append( openDivWithId(
                "assistant-buttons hidden", "buttons" ));
        append( divWithId(
                "assistant-button", "ASSISTANT-button-back", "< Back" ));
        append( closeDiv() );

        text = getSession().getFooterTexts().getText( language );
        String cssClass = "assistant-footer";

        // An empty response keeps the footer hidden until showFooter runs; otherwise the footer is
        // visible from the start.
        if( StringUtils.isEmpty( response )) {
            cssClass += " hidden";
        }

        append( divWithId( cssClass, "footer", text ));

        append( "<script>" );
        writeButtonScript();
        writeResponseScript();
        append( "</script>" );

        closeBody();
        closeHtml();

        return getPage();
    }

    public String renderTasksPage( DocumentRef ref ) {
        String language = getLanguage();
        Scope scope = resolveScope( ref );

        startPage();
        writeHeader();
        openBody( "assistant-tasks" );

        append( div(
                "assistant-reference", getContext().getReferenceText( getContext().getCurrentCollection(), ref )));
        append( div(
                "assistant-heading", getSession().getResponseTexts().getText( language )));

        // index counts every task in the session, including skipped ones, so "AT-<index>" is a
        // task's position in getTasks(). color advances only for shown tasks and cycles 1, 2, 3,
        // 4, 1. Example: if only tasks 0 and 2 qualify, the ids are AT-0 and AT-2, with colors 1
        // and 2.
        int index = 0;
        int color = 1;

        for( AssistantSettings task : getSession().getTasks() ) {
            if( task.isEnabled() &&
                    task.getScopes().contains( scope ) &&
                    task.matchesBook( ref.getBook() )) {
                String text = task.getSummaries().getText( language );
                append( divWithId(
                        "assistant-task assistant-task-color-" + color, "AT-" + index, text ));
                color = (color % 4) + 1;
            }

            index++;
        }

        append( "<script>" );
        writeTaskScript();
        append( "</script>" );

        closeBody();
        closeHtml();

        return getPage();
    }

    /**
     * Affects the localized texts chosen by later render calls.
     */
    public void setLanguage(String language) {
        this.language = language;
    }
}
