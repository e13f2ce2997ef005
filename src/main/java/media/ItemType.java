/*
 * The kinds of media item that the catalog records.
 */
package media;

public enum ItemType {
    FOLDER,
    DOWNLOAD,
    FCBH
}
