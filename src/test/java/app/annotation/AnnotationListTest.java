/*
 * Tests AnnotationList adding, finding and removing bookmarks, highlights and notes by type,
 * section and date. They also test the Annotation map round trip through toMap and fromMap. Each
 * test starts from a new empty list and shares one fixed date, so lookups can compare dates to the
 * millisecond.
 */
package app.annotation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import bible.DocumentRef;
import selection.HighlightSpan;
import selection.HighlightSpanList;

class AnnotationListTest
{
    private final AnnotationList list = new AnnotationList();
    /**
     * A fixed instant, so every annotation made with it has the same exact date value.
     */
    private final Date date = new Date(1700000000000L);

    private static HighlightSpanList spans(HighlightSpan... spans)
    {
        final HighlightSpanList list = new HighlightSpanList();
        list.addAll(List.of(spans));
        return list;
    }

    @Test
    void recordsBookmarksHighlightsAndNotes()
    {
        final Annotation bookmark = list.addBookmark(new HighlightSpan("s1", "In the beginning"), "Start", date);
        assertEquals(AnnotationType.BOOKMARK, bookmark.getType());
        assertEquals("Start", bookmark.getTitle());
        assertEquals("In the beginning", bookmark.getText());

        // Adding several spans at once returns only the new annotations, one per span, each with
        // the given color value.
        final AnnotationList added = list.addHighlights(spans(new HighlightSpan("s2", "light"), new HighlightSpan("s3", "")), 3, date);
        assertEquals(2, added.size());
        final Annotation empty = (Annotation) added.get(1);
        assertEquals("s3", empty.getSection());
        assertEquals(3, empty.getColorValue());
        // An empty span text is stored as null, not as an empty string.
        assertNull(empty.getText());

        final Annotation note = list.addNote(new DocumentRef("GEN.1.1"), new HighlightSpan("s1", "x"), "My note", date);
        assertEquals("GEN.1.1", note.getRef().getId());
        assertEquals("My note", note.getText());
        // The list now holds the bookmark, both highlights and the note: four in all.
        assertEquals(4, list.size());
    }

    @Test
    void findsBySectionAndDate()
    {
        final Annotation bookmark = list.addBookmark(new HighlightSpan("s1", "a"), "t", date);
        list.addBookmark(new HighlightSpan("s2", "b"), "t", date);
        final Annotation highlight = (Annotation) list.addHighlights(spans(new HighlightSpan("s1", "a")), 1, date).get(0);
        final Annotation note = list.addNote(null, new HighlightSpan("s1", "a"), "n", date);

        // A fresh Date with the same millisecond value still matches, so matching compares date
        // values, not identity.
        assertSame(bookmark, list.findMatch(AnnotationType.BOOKMARK, "s1", new Date(date.getTime())));
        assertEquals(List.of(bookmark), list.findBookmarks("s1"));
        assertSame(highlight, list.findHighlight("s1"));
        assertEquals(List.of(note), list.findNotes("s1"));
        // Lookups that find nothing give null rather than an empty list.
        assertNull(list.findNotes("s2"));
        assertNull(list.findHighlight("s2"));
    }

    @Test
    void removesBySectionDateAndSpans()
    {
        list.addHighlights(spans(new HighlightSpan("s1", "a"), new HighlightSpan("s2", "b"), new HighlightSpan("s3", "c")), 1, date);
        final Annotation bookmark = list.addBookmark(new HighlightSpan("s1", "a"), "t", new Date(5));

        // Only the highlight in s1 goes. The bookmark in the same section has another type and
        // stays.
        assertEquals(1, list.removeBySection(AnnotationType.HIGHLIGHT, "s1").size());
        assertEquals(List.of(bookmark), list.removeByDate(AnnotationType.BOOKMARK, new Date(5)));
        // The spans match by section alone, since their texts are empty. s2 named twice still
        // removes one annotation, so three spans remove the two remaining highlights.
        assertEquals(2, list.removeAllHighlights(spans(new HighlightSpan("s2", ""), new HighlightSpan("s2", ""), new HighlightSpan("s3", ""))).size());
        assertTrue(list.isEmpty());
    }

    @Test
    void savesToAMapAndLoadsFromIt()
    {
        final Annotation note = list.addNote(new DocumentRef("JHN.3.16"), new HighlightSpan("s1", "a"), "Loved", date);
        note.setColor("2");
        note.setTitle("Title");
        // The type is written as lower-case text and the date through the shared dateFormat, which
        // parseDate must read back for the round trip to hold.
        final Map map = note.toMap();
        assertEquals("note", map.get("type"));
        assertEquals(Annotation.dateFormat().format(date), map.get("date"));
        assertEquals("JHN.3.16", map.get("ref"));

        final Annotation loaded = new Annotation(AnnotationType.BOOKMARK);
        // Loading into an annotation made as a bookmark takes its type from the map.
        loaded.fromMap(map);
        assertEquals(AnnotationType.NOTE, loaded.getType());
        assertEquals("Loved", loaded.getText());
        assertEquals("Title", loaded.getTitle());
        assertEquals("s1", loaded.getSection());
        // The color set as the string "2" comes back as the int value 2.
        assertEquals(2, loaded.getColorValue());
        assertEquals("JHN.3.16", loaded.getRef().getId());
        assertEquals(date, loaded.getDate());
        assertEquals(date, Annotation.parseDate(Annotation.getString(map, "date")));
    }

    @Test
    void loadingKeepsWhatTheMapLacksOrCannotGive()
    {
        final Annotation annotation = new Annotation(AnnotationType.NOTE, "x");
        annotation.setText("kept");
        annotation.setDate(date);
        final DocumentRef ref = new DocumentRef("JHN.1");
        annotation.setRef(ref);

        final Map map = new HashMap();
        map.put("title", "new");
        // Empty date and ref values count as absent, so the current date and the very same ref
        // object stay.
        map.put("date", "");
        map.put("ref", "");
        annotation.fromMap(map);
        // The map has no text key, so the text set earlier is kept.
        assertEquals("kept", annotation.getText());
        assertEquals("new", annotation.getTitle());
        assertEquals(date, annotation.getDate());
        assertSame(ref, annotation.getRef());

        // A date that does not parse is ignored as well. parseDate gives null for empty text
        // instead of throwing.
        map.put("date", "not a date");
        annotation.fromMap(map);
        assertEquals(date, annotation.getDate());
        assertNull(Annotation.parseDate(""));
        // No color was ever set, so the color value is 0.
        assertEquals(0, annotation.getColorValue());

        // The deleted flag is read in any case, and toMap writes it as a boolean only while it is
        // set.
        map.put("deleted", "TRUE");
        annotation.fromMap(map);
        assertTrue(annotation.isDeleted());
        assertEquals(true, annotation.toMap().get("deleted"));
        annotation.setDeleted(false);
        assertFalse(annotation.toMap().containsKey("deleted"));
    }

    @Test
    void removeBySectionWithoutSectionAndFindMatchToTheMillisecond()
    {
        list.addBookmark(new HighlightSpan("s1", "a"), "t", date);
        // An empty or null section removes nothing, although a bookmark exists.
        assertTrue(list.removeBySection(AnnotationType.BOOKMARK, "").isEmpty());
        assertTrue(list.removeBySection(AnnotationType.BOOKMARK, null).isEmpty());
        assertEquals(1, list.size());
        // One millisecond later no longer matches.
        assertNull(list.findMatch(AnnotationType.BOOKMARK, "s1", new Date(date.getTime() + 1)));
    }
}
