/*
 * Accepts a file only if it is a directory holding a readable 'manifest.txt'. BoardDirScanner
 * passes it to listFiles. The stored scanner reference is not read by accept.
 */
package com.norrivex.babytoy;

import java.io.File;
import java.io.FileFilter;

final class ManifestFilter implements FileFilter {
	final BoardDirScanner scanner;

	ManifestFilter(BoardDirScanner scanner) {
        super();
        this.scanner = scanner;
    }
    
    public final boolean accept(File dir) {
        if (dir.isDirectory()) {
            final File f = new File(dir, "manifest.txt");
            if (f.canRead()) {
                return true;
            }
        }
        return false;
    }
}
