package com.JalnoVo.Parole.Android.File;

import com.JalnoVo.Parole.storage.TokenText;

import java.io.File;

/**
 * A file (or folder) the app keeps by its path, such as the safe of a home-screen widget: its name
 * as shown (a safe's without its extension), its folder, and whether it is still there.
 */
public class FileEntry {
   private final boolean directory;
   private final String path;

   public FileEntry(boolean directory, String path) {
      this.directory = directory;
      this.path = path;
   }

   /** True while the path holds a file, or a folder for a folder entry. */
   public boolean exists() {
      File f = new File(path);
      return directory ? f.isDirectory() : f.isFile();
   }

   public String getName() {
      return TokenText.stripKnownExtension(new File(path).getName());
   }

   public String getPath() {
      return path;
   }

   /** The folder the entry lies in. */
   public String getDirectory() {
      return new File(path).getParent();
   }
}
