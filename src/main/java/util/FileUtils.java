/*
 * Path check that needs non-blank text naming an existing regular file, so a folder fails.
 */
package util;

import java.io.File;

public abstract class FileUtils
{
    /**
     * True when path names a file that exists.
     */
    public static boolean isValidPath(final String path)
    {
        return StringUtils.hasText(path) && new File(path).isFile();
    }
}
