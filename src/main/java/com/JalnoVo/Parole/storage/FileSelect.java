/*
 * Defines the property containers used to list, select and unlock safe files, plus a helper that
 * fills a FileState with the names of the safe files in its app directory. listFileNames reads
 * FileState.appDir, filters that directory with TokenText.filter, and writes the joined names back
 * into FileState.appFiles, so appDir must be set before the call.
 */
package com.JalnoVo.Parole.storage;

import android.net.Uri;

import app.plugin.Container;

import java.io.File;

public class FileSelect
{
    static public Uri FILE_SELECT_URI =  Uri.parse("parole://vendor.example/file/select");

    public static class FileResult extends Container
    {
        public final StringProperty filename = new StringProperty("filename");
        public final StringProperty error = new StringProperty("error");
        public final BooleanProperty backgroundSync = new BooleanProperty("backgroundSync",false);
    }


    /**
     * Every failure returns quietly and leaves appFiles unchanged: a null state, a path that
     * cannot be listed, or any exception on the way.
     */
    public static void listFileNames(FileState fileState)
    {
        if (fileState == null) return;

        try {

            File dir = new File(fileState.appDir.get());
            // listFiles returns null when the path is not a directory or cannot be read; the next
            // line treats that as nothing to report.
            File[] files = dir.listFiles(TokenText.filter);
            if (files == null) return;


            // A slash follows every name, so two files give e.g. "a.keypa/b.parole/" and an empty
            // directory gives an empty string; the order is whatever listFiles returns.
            StringBuilder sb = new StringBuilder();
            for (File f : files) {
                sb.append(f.getName());
                sb.append("/");
            }
            fileState.appFiles.set(sb.toString());

        } catch (Exception x) {

        }
    }

    /*
        File list request

        returns
            list of FileResults
     */
    public static class ListRequest extends Container
    {
        /**
         * The factory builds a fresh FileResult for each element the list needs to create.
         */
        public final ListProperty<FileResult> list = new ListProperty<>("list", new Factory<FileResult>()
        {
            @Override
            public FileResult create()
            {
                return new FileResult();
            }
        });
    }

    /*
        Unlock request
    */
    public static class UnlockRequest extends Container
    {
        public final StringProperty filename = new StringProperty("filename");

        public final StringProperty parole = new StringProperty("parole");
        public final IntProperty unlockFor = new IntProperty("unlockFor",0);
        public final BooleanProperty addToMaster = new BooleanProperty("addToMaster",false);
    }


    public static class FileState extends Container
    {
        public final StringProperty filename = new StringProperty("filename");

        public final StringProperty appDir = new StringProperty("appDir");
        public final StringProperty extDir = new StringProperty("extDir");
        public final StringProperty appFiles = new StringProperty("appFiles");
        public final StringProperty error = new StringProperty("error");

        public final BooleanProperty missing = new BooleanProperty("missing",false);
        public final LongProperty unlockedTill = new LongProperty("unlockedTill",Long.MIN_VALUE);
        public final BooleanProperty readOnly = new BooleanProperty("readOnly",false);

        public final BooleanProperty registerOnly = new BooleanProperty("registerOnly",false);
        public final BooleanProperty showOnly = new BooleanProperty("showOnly",false);
        public final BooleanProperty noAdd = new BooleanProperty("noAdd",false);

        /**
         * triggerLoad is the only flag in this container that defaults to true.
         */
        public final BooleanProperty triggerLoad = new BooleanProperty("triggerLoad",true);
    }

}
