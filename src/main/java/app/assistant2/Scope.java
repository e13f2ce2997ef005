/*
 * Kinds of span that a Bible reference can cover.
 */
package app.assistant2;

/**
 * What a reference covers: one verse, several verses or a whole chapter.
 */
public enum Scope {
    VERSE,
    VERSES,
    CHAPTER
}
