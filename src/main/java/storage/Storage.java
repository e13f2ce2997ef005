/*
 * Turns a path into a sorted list of regular-file paths, or a text file into its lines. findTree
 * walks the whole tree below a path, while listFiles reads one folder's direct entries. Both drop
 * directories and sort the paths through regularFiles. A missing or unreadable path gives null
 * from the listers and an empty list from splitPath.
 */
package storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import util.StringUtils;

/**
 * Lists files on the file system. Listings give paths as text, sorted.
 */
public class Storage {
    /**
     * The paths of every file below path, or null when it doesn't exist.
     */
    public List<String> findTree(String path) {
        // Try-with-resources closes the walk's open directories even on an early return.
        try(Stream<Path> files = Files.walk(Paths.get(path))) {
            return regularFiles(files);
        }
        catch(IOException e) {
            return null;
        }
    }
    /**
     * With isDir, the files in the folder; else the file itself. Null when it doesn't exist.
     */
    public List<String> listFiles(String path, boolean isDir) {
        Path file = Paths.get(path);
        if(!isDir) {
            // A path that is not a regular file, such as a folder passed with isDir false, gives
            // null.
            return Files.isRegularFile(file) ? Collections.singletonList(path) : null;
        }
        try(Stream<Path> files = Files.list(file)) {
            return regularFiles(files);
        }
        catch(IOException e) {
            return null;
        }
    }
    private static List<String> regularFiles(Stream<Path> files) {
        // Paths sort as strings, so "b/10.txt" comes before "b/9.txt".
        return files.filter(Files::isRegularFile).map(Path::toString).sorted().collect(Collectors.toList());
    }
    /**
     * The non-blank lines of the text file at path; empty when it can't be read.
     */
    public static List<String> splitPath(String path) {
        try {
            // hasText also drops lines that hold only white space, as the blank test in TextChecks
            // shows.
            return Files.readAllLines(Paths.get(path)).stream().filter(StringUtils::hasText).collect(Collectors.toList());
        }
        catch(IOException e) {
            return Collections.emptyList();
        }
    }
}
