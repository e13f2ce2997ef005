/*
 * Holds one assistant task's settings: the enabled flag, localized titles and summaries, font
 * scale, translation code, the reference scopes it applies to, and book filters. A new instance is
 * enabled, covers all scopes and both "OT" and "NT", and has empty include and exclude lists. The
 * setters take comma-separated strings and split them with splitList. matchesBook combines the
 * three lists to decide whether the task applies to a book.
 */
package app.assistant2;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import common.LocalizedText;

import bible.BookInfo;

import util.StringUtils;

public class AssistantSettings {
    private boolean enabled = true;
    private final LocalizedText titles = new LocalizedText();
    private final LocalizedText summaries = new LocalizedText();
    private float fontScale = 0.7f;
    private String translationCode = "";
    private EnumSet<Scope> scopes = EnumSet.allOf(Scope.class);
    private List<String> testaments;
    private List<String> includedBooks;
    private List<String> excludedBooks;

    public AssistantSettings() {
        testaments = new ArrayList<>();
        testaments.add( "OT" );
        testaments.add( "NT" );

        includedBooks = new ArrayList<>();
        excludedBooks = new ArrayList<>();
    }

    /**
     * The whole string is trimmed before it is split at commas.
     */
    static public List<String> splitList(String bookList) {
        return StringUtils.splitToList( bookList.trim(), ',', true );
    }

    public EnumSet<Scope> getScopes() {
        return scopes;
    }

    public List<String> getExcludedBooks() {
        return excludedBooks;
    }

    public List<String> getTestaments() {
        return testaments;
    }

    public List<String> getIncludedBooks() {
        return includedBooks;
    }

    public LocalizedText getTitles() {
        return titles;
    }

    public String getTranslationCode() {
        return translationCode;
    }

    public float getFontScale() {
        return fontScale;
    }

    public LocalizedText getSummaries() {
        return summaries;
    }

    /**
     * The included list overrides everything, and the excluded list overrides the testament check.
     * Any other book matches only if its testament is listed. Example: with the defaults, any book
     * whose testament is "NT" matches unless it is excluded. An empty book name never matches.
     */
    public boolean matchesBook( String book ) {
        boolean result = false;

        if( StringUtils.isNotEmpty( book )) {
            if( getIncludedBooks().contains( book )) {
                result = true;
            }
            else if( !getExcludedBooks().contains( book )) {
                String testament = BookInfo.getTestament( book );

                if( getTestaments().contains( testament )) {
                    result = true;
                }
            }
        }

        return result;
    }

    // Operations

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setExcludedBooks(String books ) {
        excludedBooks = splitList( books );
    }

    /**
     * Replaces the default "OT" and "NT" entirely; a list without "NT" stops all New Testament
     * books unless they are included.
     */
    public void setTestaments( String testaments ) {
        this.testaments = splitList( testaments );
    }

    public void setIncludedBooks(String books ) {
        includedBooks = splitList( books );
    }

    public void setTranslationCode(String translationCode) {
        this.translationCode = translationCode;
    }
}
