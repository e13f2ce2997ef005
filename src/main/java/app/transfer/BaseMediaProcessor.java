/*
 * Turns catalog entries into child nodes by asking storage for their contents, and keeps a
 * first-in, first-out queue of QueuedItems for callers to drain. processItem and processTask both
 * lead to processEntry, which first settles a path for the entry. For supported items in FOLDER,
 * DOWNLOAD or FCBH folders, it swaps in a resolved companion .txt path and marks the entry FOLDER;
 * if that path is not valid, the path is blanked and nothing is collected. FOLDER entries then
 * have their path split into parts, while other entries are listed from storage, and in both cases
 * ChildCollector fills the node's child list. Subclasses supply the mapping from ids and text
 * names to storage paths.
 */
package app.transfer;

import java.util.List;

import storage.Storage;

import media.ItemMeta;
import media.ItemType;

import catalog.Entry;
import catalog.ItemIndex;
import catalog.Library;
import catalog.Node;
import catalog.Task;

import collect.ChildCollector;

import util.FileUtils;
import util.StringUtils;

public abstract class BaseMediaProcessor {
    protected Library library;
    protected Storage storage;
    /**
     * Work queue fed by enqueueAll and drained one item at a time by poll.
     */
    private final QueuedItemList pending;
    public BaseMediaProcessor(Library library, Storage storage) {
        this.library = library;
        this.storage = storage;
        pending = new QueuedItemList();
    }
    /**
     * Returns false and adds nothing when splitting the path yields no parts.
     */
    private boolean addFolderContents(String storagePath, Entry entry, List<Node> children) {
        boolean res = false;
        ChildCollector collector = new ChildCollector();
        List contents = Storage.splitPath(storagePath);
        if(!contents.isEmpty()) {
            collector.collect(contents, entry, children);
            res = true;
        }
        return res;
    }
    public void enqueueAll(QueuedItemList items) {
        pending.addAll(items);
    }
    protected Storage getStorage() {
        return storage;
    }
    public abstract String toStoragePath(String id);
    public boolean hasPending() {
        return !pending.isEmpty();
    }
    /**
     * Only entries marked queued and not yet done are processed; a null node or an unknown entry
     * is ignored.
     */
    public void processItem(ItemIndex itemIndex, Node node) {
        if(node != null) {
            Entry entry = itemIndex.getEntry(node);
            if(entry != null && entry.isQueued() && !entry.isDone()) {
                processEntry(itemIndex, node);
            }
        }
    }
    public abstract String resolveTextPath(ItemIndex index, ItemMeta info, String textFile);
    /**
     * Unlike processItem, this runs for any entry that is not done, whether queued or not.
     */
    public void processEntry(ItemIndex itemIndex, Node node) {
        Entry entry = itemIndex.getEntry(node);
        if(entry == null || entry.isDone()) return;
        // Starts from the entry's name; the switch below may replace it with a text path or blank
        // it.
        String path = entry.getName();
        if(StringUtils.hasText(path)) {
            if(entry.isSupported()) {
                ItemMeta info = library.getFolderInfo(entry.getMediaItem());
                if(info != null) {
                    switch(info.getType()) {
                        case FOLDER:
                        case DOWNLOAD:
                        case FCBH: {
                            // Stays empty when the media path has no base name, which skips
                            // collection below.
                            String textPath = "";
                            String baseName = StringUtils.getBaseName(entry.getMediaItem().getPath());
                            if(StringUtils.hasText(baseName)) {
                                // Example: a base name "intro" is looked up as "intro.txt" through
                                // the subclass's resolveTextPath.
                                textPath = resolveTextPath(itemIndex, info, baseName + ".txt");
                                if(FileUtils.isValidPath(textPath)) {
                                    entry.setTextPath(textPath);
                                    entry.setType(ItemType.FOLDER);
                                }
                                else {
                                    textPath = "";
                                }
                            }
                            path = textPath;
                        }
                        break;
                    }
                }
            }
        }
        // A blank path, from a missing name or an unresolved text file, ends processing here
        // without touching the children.
        if(StringUtils.hasText(path)) {
            // children is null when node is null, and is handed to the collector as it is.
            List<Node> children = node != null ? node.getChildren() : null;
            if(entry.getType() == ItemType.FOLDER) {
                addFolderContents(path, entry, children);
            }
            else {
                addFileItems(entry, children);
            }
        }
    }
    public void processTask(Task task) {
        processEntry(task.getIndex(), task.getNode());
    }
    /**
     * Lists storage contents for the entry's id-derived path and collects them into children; true
     * means storage returned a list, even an empty one.
     */
    protected boolean addFileItems(Entry entry, List<Node> children) {
        boolean res = false;
        ChildCollector childCollector = new ChildCollector();
        String path = toStoragePath(entry.getName());
        List files;
        if(library.usesTreeLookup()) {
            files = getStorage().findTree(path);
        }
        else {
            // Without tree lookup, the directory flag is taken from the path: "music/album" counts
            // as a directory and "music/a.mp3" as a file, with a dot anywhere in the path marking
            // a file.
            boolean isDir = !path.contains(".");
            files = getStorage().listFiles(path, isDir);
        }
        if(files != null) {
            childCollector.collect(files, entry, children);
            res = true;
        }
        return res;
    }
    /**
     * Removes and returns the oldest pending item, or returns null when the queue is empty.
     */
    public QueuedItem poll() {
        QueuedItem item = null;
        if(!pending.isEmpty()) {
            item = (QueuedItem) pending.get(0);
            pending.remove(0);
        }
        return item ;
    }
}
