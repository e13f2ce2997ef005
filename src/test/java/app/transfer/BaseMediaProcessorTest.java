/*
 * Exercises BaseMediaProcessor against a JUnit temporary directory. An anonymous subclass maps
 * storage ids and text-file names into that directory, so files a test writes there become the
 * storage the processor lists and reads. Each test registers entries on one Node through the
 * shared ItemIndex, runs processItem or processTask, then checks which children the node gains and
 * the entry's flags. JUnit builds a new test instance per method by default, so the library, index
 * and node fields start empty in every test.
 */
package app.transfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import catalog.Entry;
import catalog.ItemIndex;
import catalog.Library;
import catalog.Node;
import catalog.Task;
import media.ItemMeta;
import media.ItemType;
import media.MediaItem;
import storage.Storage;

class BaseMediaProcessorTest {
    @TempDir
    Path dir;
    private final Library library = new Library();
    private final ItemIndex index = new ItemIndex();
    private final Node node = new Node("node");

    /**
     * Both overrides use only their last argument, so resolution depends solely on the id or
     * text-file name; for example, id "album" becomes dir/album.
     */
    private final BaseMediaProcessor processor = new BaseMediaProcessor(library, new Storage()) {
        @Override
        public String toStoragePath(String id) {
            return dir.resolve(id).toString();
        }
        @Override
        public String resolveTextPath(ItemIndex itemIndex, ItemMeta info, String textFile) {
            return dir.resolve(textFile).toString();
        }
    };

    /**
     * Every entry starts queued, because the processor is expected to pass over entries that are
     * not queued. The entry is registered under node in the shared index that the processor is
     * handed.
     */
    private Entry queue(String name, MediaItem item) {
        Entry entry = new Entry(name, item);
        entry.setQueued(true);
        index.setEntry(node, entry);
        return entry;
    }

    private List<String> childNames() {
        return node.getChildren().stream().map(Node::getName).collect(Collectors.toList());
    }

    @Test
    void queueHandsItemsBackInOrder() {
        QueuedItemList items = new QueuedItemList();
        // Items get indexes 0 to 2 with matching ids and names, so each poll can be checked
        // through a different getter while order is still proven.
        for (int i = 0; i < 3; i++) {
            items.add(new QueuedItem(null, index, i, new MediaItem("id" + i, "item" + i, "/m/" + i)));
        }
        processor.enqueueAll(items);
        assertEquals("item0", processor.poll().getName());
        assertEquals(1, processor.poll().getIndex());
        // One item is left after two polls; after the third the queue is empty and poll is
        // expected to give null rather than throw.
        assertTrue(processor.hasPending());
        assertEquals("id2", processor.poll().getId());
        assertFalse(processor.hasPending());
        assertNull(processor.poll());
    }

    @Test
    void folderEntryGetsAChildPerLineOfItsTextFile() throws Exception {
        // The blank line between "one" and "two" is expected to produce no child, so four lines
        // give three children.
        Files.writeString(dir.resolve("book.txt"), "one\n\ntwo\nthree\n");
        MediaItem item = new MediaItem("b1", "Book", "/media/books/book.mp3");
        // The meta starts as DOWNLOAD, so the FOLDER type asserted below shows that processing
        // changed the entry's type.
        library.setFolderInfo(item, new ItemMeta(ItemType.DOWNLOAD));
        Entry entry = queue("b1", item);
        entry.setSupported(true);

        processor.processItem(index, node);
        assertEquals(List.of("one", "two", "three"), childNames());
        assertEquals(ItemType.FOLDER, entry.getType());
        assertTrue(entry.isDone());
        // The second run is expected to add nothing because the entry is now done, so the count
        // stays at three.
        processor.processItem(index, node);
        assertEquals(3, node.getChildren().size());
    }

    @Test
    void plainEntryGetsItsChildrenFromTheStorageListing() throws Exception {
        Files.createDirectories(dir.resolve("album/disc2"));
        Files.writeString(dir.resolve("album/a.mp3"), "a");
        Files.writeString(dir.resolve("album/disc2/b.mp3"), "b");
        queue("album", new MediaItem("album", "Album", "/album"));

        processor.processTask(new Task(index, node));
        // Without tree lookup, only files directly inside album are expected; neither the disc2
        // directory nor the file inside it appears.
        assertEquals(List.of(dir.resolve("album/a.mp3").toString()), childNames());

        // The children are cleared and the entry queued afresh, so that tree lookup is the only
        // thing that differs in the second run.
        node.getChildren().clear();
        library.setTreeLookup(true);
        queue("album", new MediaItem("album", "Album", "/album"));
        processor.processTask(new Task(index, node));
        assertEquals(List.of(dir.resolve("album/a.mp3").toString(), dir.resolve("album/disc2/b.mp3").toString()), childNames());
    }

    @Test
    void processItemPassesOverEntriesNotQueuedOrDone() throws Exception {
        Files.writeString(dir.resolve("song.mp3"), "s");
        Entry entry = queue("song.mp3", new MediaItem("s", "Song", "/song.mp3"));
        // An entry that is unqueued, and later one that is done, are each expected to be skipped;
        // the single empty check covers both runs.
        entry.setQueued(false);
        processor.processItem(index, node);
        entry.setQueued(true);
        entry.setDone(true);
        processor.processItem(index, node);
        assertTrue(node.getChildren().isEmpty());

        entry.setDone(false);
        processor.processItem(index, node);
        assertEquals(List.of(dir.resolve("song.mp3").toString()), childNames());
    }

    @Test
    void entryWhoseTextFileIsMissingGetsNoChildren() {
        MediaItem item = new MediaItem("b1", "Book", "/media/books/book.mp3");
        library.setFolderInfo(item, new ItemMeta(ItemType.FOLDER));
        Entry entry = queue("b1", item);
        entry.setSupported(true);

        // The meta says FOLDER but no book.txt exists in dir, so no children are expected and the
        // entry must stay not done.
        processor.processItem(index, node);
        assertTrue(node.getChildren().isEmpty());
        assertFalse(entry.isDone());
    }

    @Test
    void transferItemListFindsTheFirstMatch() {
        TransferItemList list = new TransferItemList();
        TransferItem first = list.addItem("k");
        // The key is a duplicate, so findItem must return the earlier item; a blank or unknown key
        // gives null.
        list.addItem("k");
        assertSame(first, list.findItem("k"));
        assertNull(list.findItem(" "));
        assertNull(list.findItem("other"));
    }
}
