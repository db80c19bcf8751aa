/*
 * Unpacks a zip file into a destination directory. The constructor creates that directory, and
 * extract passes each entry through resolveEntry, which rejects paths outside it, then writes
 * files in chunks of 4096 bytes. Any exception stops extraction, is logged and makes extract
 * return false, leaving files already written in place.
 */
package com.norrivex.babytoy;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipExtractor {
  private String zipPath;
  private String destDir;

  public ZipExtractor(String in, String out) {
    zipPath = in;
    destDir = out;
    // destDir is joined to entry names by plain concatenation, so it needs a trailing separator;
    // out plus a.png would give outa.png.
    createDirectory("");
  }

  public final boolean extract() {
    try (BufferedInputStream fi = new BufferedInputStream(new FileInputStream(zipPath));
        ZipInputStream zis = new ZipInputStream(fi)) {
      String filename;

      ByteArrayOutputStream result = new ByteArrayOutputStream();

      ZipEntry ze;
      byte[] buffer = new byte[4096];
      int count;

      while ((ze = zis.getNextEntry()) != null) {
        filename = ze.getName();
        String tag = "Decompress";
        Log.v(tag, "Unzipping " + filename);
        // Need to create directories if not exists, or it will
        // generate an Exception...
        File target = resolveEntry(filename);
        if (ze.isDirectory()) {
          createDirectory(filename);
          continue;
        }
        // Parent directories are created for entries whose folders are not listed separately in
        // the archive.
        target.getParentFile().mkdirs();
        try (BufferedOutputStream bo = new BufferedOutputStream(new FileOutputStream(target))) {
          while ((count = zis.read(buffer)) != -1) {
            result.write(buffer, 0, count);
            bo.write(result.toByteArray());
            result.reset();
          }
        }
        zis.closeEntry();
      }

      return true;
    } catch (Exception cause) {
      Log.e("Decompress", "unzip", cause);
      return false;
    }
  }

  private File resolveEntry(String name) throws IOException {
    File base = new File(destDir.length() == 0 ? "." : destDir).getCanonicalFile();
    // Worked example: destDir /data/toys/ with entry img/a.png resolves under the base and is
    // returned, while ../a.png resolves to /data/a.png and throws, which extract turns into false.
    File target = new File(destDir + name).getCanonicalFile();
    String basePath = base.getPath();
    if (!basePath.endsWith(File.separator)) {
      basePath += File.separator;
    }
    if (!target.equals(base) && !target.getPath().startsWith(basePath)) {
      throw new IOException("Entry is outside of the target directory: " + name);
    }
    return target;
  }

  private void createDirectory(String dir) {
    File f = new File(destDir + dir);
    if (!f.isDirectory()) {
      f.mkdirs();
    }
  }
}
