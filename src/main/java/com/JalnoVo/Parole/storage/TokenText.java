/*
 * Central place for the extensions, folder name and path helpers used to store safes. Static
 * helpers strip the .keypa and .parole extensions, locate or create the Keypa folder on mounted
 * external storage, pick unused file names and copy files. Instance methods use the Context given
 * to the constructor to reach the app's internal files directory as a fallback. isDataFile ties
 * these together by matching a path against Data.keypa in either the external folder or the
 * internal files directory.
 */
package com.JalnoVo.Parole.storage;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import app.util.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

// file names and folders used for storing
public class TokenText {

    public static String paroleExt = ".parole";
    public static String keypaExt = ".keypa";
    public static String folderName = "Keypa";
    /**
     * Order matters to stripKnownExtension: .keypa is tried before .parole, and only the first
     * match is removed.
     */
    public static String[] extensions = new String[] { keypaExt, paroleExt };

    public static String baseName(String path) {

        // Takes the last path segment and strips one known extension, so "/x/Keypa/notes.parole"
        // gives "notes"; a null path or any exception yields null.
        if (path == null) return null;
        try {
            return stripKnownExtension(new File(path).getName());
        } catch (Exception e) { }
        return null;
    }


    /** The name a token (a safe's path) is shown under: {@link #baseName}. */
    public static String displayName(String token) {
        return baseName(token);
    }

    public static String stripKnownExtension(String filename)
    {
        // Null and empty names come back unchanged, and only one suffix is stripped, so
        // "a.parole.keypa" becomes "a.parole".
        if (StringUtils.isEmpty(filename)) return filename;
        for (int i = 0; i < extensions.length; ++i) {
            if (filename.endsWith(extensions[i])) {
                return filename.substring(0,filename.length()-extensions[i].length());
            }
        }
        return filename;
    }

    public static File getKeypaFolder() {

        File eRoot = getExternalRoot();
        if (eRoot == null) return null;

        File folder = new File(eRoot,folderName);

        try {
            // mkdir creates only the last level and its result is ignored; existence is checked
            // again below, so a failed creation yields null.
            if (!folder.exists()) folder.mkdir();

            if (folder.exists()) {
                return folder;
            }
        } catch (Exception x) {
        }
        return null;
    }

    /** The folder for safes on external storage: {@link #getKeypaFolder}. */
    public static File getExternalDir() {
        return getKeypaFolder();
    }

    public static File getExternalRoot() {

        // Returns the external root only in the MEDIA_MOUNTED state; read-only and every other
        // state give null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory();
        } else {
            return null;
        }
    }

    public static File getRecentFile() {

        File folder = getKeypaFolder();
        if (folder == null) return null;

        try {
            // Only builds the path to recent.xml inside the Keypa folder; nothing is created or
            // read here.
            return new File(folder,"recent.xml");
        } catch (Throwable t) {
            return null;
        }
    }

    public File getFolderOrFallback() {
        File folder = getKeypaFolder();
        if (folder != null) return folder;

        // Falls back to internal app storage when external storage is unmounted or the Keypa
        // folder cannot be created; this needs a non-null context.
        return context.getFilesDir();
    }

    public File getAppFilesDir() { return context.getFilesDir(); }

    // may contain a path
    public static boolean isKeypaFile(String filename) {
        if (StringUtils.isEmpty(filename)) return false;
        // Only the .keypa suffix counts here, whereas filter also accepts .parole.
        return filename.endsWith(keypaExt);
    }

    public static FileFilter filter =  new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String ext = pathname.getName();
            // Matches on the name suffix alone, so a directory with such a name is accepted too.
            return ext.endsWith(keypaExt) || ext.endsWith(paroleExt);
        }
    };

    /** Accepts safe files: {@link #filter}. */
    public static FileFilter safeFileFilter = filter;


    /**
     * Compares absolute paths and also accepts a match when one side has an extra leading "/mnt",
     * e.g. "/mnt/sdcard/Keypa" matches "/sdcard/Keypa"; a null on either side never matches.
     */
    private static boolean pathsMatch(File compareTo, String ourPath) {
        if (compareTo == null || ourPath == null) return false;

        String path = compareTo.getAbsolutePath();

        // do we match
        if (path.equals(ourPath)) return true;

        // allow negotiation for the "/mnt"
        if (path.startsWith("/mnt")) {
            if (path.substring(4).equals(ourPath)) return true;
        }
        if (ourPath.startsWith("/mnt")) {
            if (ourPath.substring(4).equals(path)) return true;
        }

        return false;
    }

    public File getDataFile()
    {
        File folder = getKeypaFolder();
        if (folder == null) return null;

        // Null when external storage is unavailable, unlike getAppDataFile, which always returns a
        // path.
        return new File(folder,TokenText.Data + keypaExt);
    }

    /** The folder a resource overlay is read from: {@link #getFolderOrFallback}. */
    public File getFile() {
        return getFolderOrFallback();
    }

    public File getAppDataFile()
    {
        return new File(getAppFilesDir(),TokenText.Data + keypaExt);
    }


    public boolean isDataFile(String target)
    {
        if (target == null) return false;

        // A relative target is resolved against the working directory before its parent is taken.
        File targetFile = new File(target).getAbsoluteFile();
        String directory = targetFile.getParent();
        if (directory == null) return false;

        final String token = Data + keypaExt;
        // The file name must be exactly Data.keypa; the parent must then match either the Keypa
        // folder or the app files directory under pathsMatch.
        if (!token.equals(targetFile.getName())) return false;

        File compareTo = getKeypaFolder();
        if (pathsMatch(compareTo,directory)) return true;

        compareTo = getAppFilesDir();
        if (pathsMatch(compareTo,directory)) return true;

        return false;

    }

    public static final String Data = "Data";

    // checks against files with ".keypa" appended, returns the name without it
    public static String nextFreeName(String folder, String name) {
        return nextFreeName(folder,name,false);
    }

    // checks against files with ".keypa" appended, returns the name without it
    public static String nextFreeName(String folder, String name, boolean keepNumber) {

        // A null name defaults to Data; a null folder gives null.
        if (folder == null) return null;
        int n = 0;
        if (name == null) {
            name = TokenText.Data;
        } else {
            // With keepNumber, a trailing " (n)" is split off and counting resumes at n: for
            // "Notes (3)" it checks "Notes (3).keypa", then "Notes (4).keypa", and so on. A suffix
            // that does not parse leaves the name whole, and an n of zero or less becomes 1.
            if (keepNumber) {
                // split off any number
                do {
                    int numberOffset = name.indexOf(" (");
                    // An offset of 0 means the name starts with " (", which is not treated as a
                    // number suffix.
                    if (numberOffset <= 0) break;
                    if (!name.endsWith(")")) break;
                    try {
                        n = Integer.parseInt(name.substring(numberOffset + 2, name.length() - 1));
                        name = name.substring(0, numberOffset);
                    } catch (Exception e) {
                        break;
                    }
                    if (n <= 0) n = 1;
                    break;
                } while (true);
            }
        }

        try {

            // start by determining which one to start checking at
            String curName = (n == 0) ? name : (name + " (" + n + ")");
            // With no number, the bare name is tried first; once that file exists, numbering
            // starts at 1, giving "Data", "Data (1)", "Data (2)".
            File target = new File(folder,curName + keypaExt);
            while (target.exists()) {
                ++n;
                curName = name + " (" + n + ")";
                target = new File(folder,curName + keypaExt);
            }

            // return what we think the name will be ...
            // recognizing that there may be a collision
            return curName;

        } catch (Exception x) {
            Log.e("file","getNew",x);
        }
        return null;
    }

    private Context context;


    public TokenText(Context context) {
        this.context = context;
    }

    /**
     * Copies src into dst in 1 KB chunks and overwrites dst; errors from opening or reading
     * propagate, while errors on close are ignored.
     */
    static public void copyFile(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = new FileOutputStream(dst);
        try {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, length);
            }
        } finally {
            try { inStream.close(); } catch (IOException iox) { }
            try { outStream.close(); } catch (IOException iox) { }
        }

    }

}
