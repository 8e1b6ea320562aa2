/*
 * Orders file paths newest first by last-modified time. A missing file reads as 0 and so sorts
 * last.
 */
package net.quatenex.netstudy.media.utils;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator<String> {
    @Override
    public int compare(String lhs, String rhs) {
        long lhsModified = new File(lhs).lastModified();
        long rhsModified = new File(rhs).lastModified();
        // Comparing instead of subtracting avoids an int cast of a long difference.
        if (lhsModified > rhsModified)
            return -1;
        else if (lhsModified < rhsModified)
            return 1;
        else
            return 0;
    }
}
