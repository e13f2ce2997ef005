/*
 * Keeps annotations of all types in one list and offers add, find and remove operations keyed by
 * type plus section or type plus date. The add methods build an Annotation, append it here and
 * return it. Every lookup compares a non-null stored section with equals, so a null section
 * argument never matches. Removals first collect matches into a new list and then call removeAll,
 * which avoids changing the list while iterating it and hands the caller exactly what was removed.
 */
package app.annotation;

import java.util.ArrayList;
import java.util.Date;

import selection.HighlightSpan;
import selection.HighlightSpanList;

import bible.DocumentRef;

import util.StringUtils;

/**
 * Elements are Annotation instances; each loop casts them back.
 */
public class AnnotationList extends ArrayList
{
    /**
     * Returns the first match in insertion order, or null.
     */
    private Annotation findFirst(final AnnotationType type, final String section)
    {
        for (Object it : this)
        {
            final Annotation annotation = (Annotation) it;
            if (annotation.getType() == type)
            {
                final String sec = annotation.getSection();
                if (sec != null && sec.equals(section))
                {
                    return annotation;
                }
            }
        }
        return null;
    }

    public Annotation addBookmark(final HighlightSpan span, final String title, final Date date)
    {
        final Annotation annotation = new Annotation(AnnotationType.BOOKMARK);
        annotation.setSection(span.getSection());
        annotation.setDate(date);
        annotation.setTitle(title);
        annotation.setText(span.getText());
        add(annotation);
        return annotation;
    }

    /**
     * Makes one annotation per span, each with the colour index as a decimal string, so 3 becomes
     * "3". Each goes into this list and into the returned list, which holds only the new ones.
     */
    public AnnotationList addHighlights(final HighlightSpanList list, int color_index, final Date date)
    {
        final AnnotationList result = new AnnotationList();
        for (HighlightSpan span : (Iterable<HighlightSpan>) list)
        {
            final Annotation annotation = new Annotation(AnnotationType.HIGHLIGHT, Integer.toString(color_index));
            annotation.setSection(span.getSection());
            annotation.setDate(date);
            if (span.hasText())
            {
                annotation.setText(span.getText());
            }
            add(annotation);
            result.add(annotation);
        }
        return result;
    }

    public Annotation addNote(final DocumentRef ref, final HighlightSpan span, final String text, final Date date)
    {
        final Annotation annotation = new Annotation(AnnotationType.NOTE);
        annotation.setRef(ref);
        annotation.setSection(span.getSection());
        annotation.setDate(date);
        annotation.setText(text);
        add(annotation);
        return annotation;
    }

    /**
     * date must not be null, since equals is called on it; a match needs the same type, an equal
     * date and the same section.
     */
    public Annotation findMatch(final AnnotationType type, final String section, final Date date)
    {
        for (Object it : this)
        {
            final Annotation entry = (Annotation) it;
            if (entry.getType() == type && date.equals(entry.getDate()))
            {
                final String sec = entry.getSection();
                if (sec != null && sec.equals(section))
                {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * Returns null, not an empty list, when nothing matches, so callers must check for null.
     */
    public AnnotationList findAllBySection(final String section, final AnnotationType type)
    {
        AnnotationList list = null;
        for (Object it : this)
        {
            final Annotation anno = (Annotation) it;
            if (anno.getType() == type)
            {
                final String anno_section = anno.getSection();
                if (anno_section != null && anno_section.equals(section))
                {
                    if (list == null)
                    {
                        list = new AnnotationList();
                    }
                    list.add(anno);
                }
            }
        }
        return list;
    }

    public AnnotationList findBookmarks(final String section)
    {
        return findAllBySection(section, AnnotationType.BOOKMARK);
    }

    public Annotation findHighlight(final String section)
    {
        return findFirst(AnnotationType.HIGHLIGHT, section);
    }

    public AnnotationList findNotes(final String section)
    {
        return findAllBySection(section, AnnotationType.NOTE);
    }

    public AnnotationList removeBySection(final AnnotationType type, final String section)
    {
        final AnnotationList list = new AnnotationList();
        // A null or empty section removes nothing and returns an empty list.
        if (StringUtils.isNotEmpty(section))
        {
            for (Object it : this)
            {
                final Annotation anno = (Annotation) it;
                if (anno.getType() == type)
                {
                    final String sec = anno.getSection();
                    if (sec != null && sec.equals(section))
                    {
                        list.add(anno);
                    }
                }
            }
            // removeAll compares with equals, which Annotation inherits from Object, so only these
            // exact instances are removed.
            removeAll(list);
        }
        return list;
    }

    public AnnotationList removeByDate(final AnnotationType type, final Date date)
    {
        final AnnotationList list = new AnnotationList();
        // A null date removes nothing.
        if (date != null)
        {
            for (Object it : this)
            {
                final Annotation anno = (Annotation) it;
                if (anno.getType() == type && anno.hasDate() && anno.getDate().equals(date))
                {
                    list.add(anno);
                }
            }
            removeAll(list);
        }
        return list;
    }

    /**
     * Runs removeBySection once per span; a section repeated in several spans yields its
     * annotations only once, because the first pass has already removed them.
     */
    public AnnotationList removeAllHighlights(final HighlightSpanList list)
    {
        final AnnotationList removed = new AnnotationList();
        for (HighlightSpan span : (Iterable<HighlightSpan>) list)
        {
            final AnnotationList results = removeBySection(AnnotationType.HIGHLIGHT, span.getSection());
            removed.addAll(results);
        }
        return removed;
    }
}
