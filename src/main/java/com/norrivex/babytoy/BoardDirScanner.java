/*
 * Lists the sub-directories of one directory that ManifestFilter accepts, keeps at most the first
 * 150, and reports their names as a set. The constructor does the listing once. getNames rebuilds
 * its set from that stored listing on each call. isMissing tells whether the directory was null or
 * could not be listed.
 */
package com.norrivex.babytoy;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

// Collects the names of sub-directories that contain a readable
// 'manifest.txt' entry (at most 150)
public final class BoardDirScanner {
    private ArrayList<File> entries;
    private HashSet<String> names;
    private File[] dirs;
    private boolean missing;

    BoardDirScanner(final File dir) {
        super();
        this.entries = new ArrayList<File>();
        this.names = new HashSet<String>();
        this.missing = false;
        if (dir == null) {
            this.missing = true;
            return;
        }
        this.dirs = dir.listFiles(new ManifestFilter(this));
        this.missing = this.dirs == null;
        // Example: 200 matching directories are cut to the first 150 in listing order, while 150
        // or fewer are kept as they are.
        if (this.dirs != null && this.dirs.length != 0 && this.dirs.length > 150) {
            this.dirs = Arrays.copyOf(this.dirs, 150);
        }
    }

    public final boolean isMissing() {
        return this.missing;
    }

    /**
     * Returns the same set object every time, so a result obtained earlier changes on the next
     * call. The set is empty when nothing was listed.
     */
    public final HashSet<String> getNames() {
        this.names.clear();
        for (int i = 0; this.dirs != null && i < this.dirs.length; ++i) {
            final File f = this.dirs[i];
            if (f != null) {
            	this.names.add(f.getName());
            }
        }
        return this.names;
    }
}
