/*
 * Exposes attachments to other apps under a random UUID key in the uri path. create registers an
 * Attachment in a static map, and when a client calls openFile the Attachment's DataHandle
 * supplies the bytes, either from a file or through a pipe fed by a writer thread. buildIntent
 * picks a local web service uri, a content uri on this provider's authority, or a file uri,
 * depending on target. release takes the key out of the map and frees the source and any store
 * entry. The authority is read in onCreate, so content uris need the provider to have been
 * created.
 */
package com.JalnoVo.Parole.Android.Attach;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import app.util.StringUtils;
import app.util.UuidUtils;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.AppSettings2;
import com.JalnoVo.Parole.Android.LocalWebService;
import com.JalnoVo.Parole.MimeContent;
import com.JalnoVo.Parole.Node2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

/** To make the contents of a Link available to an intent
 */
public class AnhangProvider extends ContentProvider {

    /** The attachments that are available for external reading
     */
    private static HashMap<String,Attachment> attachments = new HashMap<>();
    private static String authority;

    /** Builds the Intent that hands an attachment to another app (see Attachment.buildIntent). */
    public interface IntentFactory {
        Intent buildIntent( int target, String action, boolean withMimeType );
    }

    /**
     * Registered in attachments from construction until release; find resolves it by the last path
     * segment of a uri.
     */
    public static class Attachment implements IntentFactory {
        private String key; // referenced by the URI
        private Node2.ChildLink info;
        /**
         * Without a source, getType returns null and openFile fails.
         */
        private DataHandle source;

        private File file;     // an explicit file for the content uri
        private LocalWebService store;
        private String storeId;   // id of the entry cached in the store

        private Attachment( Node2.ChildLink info ) {
            this.info = info;
            // reserveKey checks and registers the key under the map lock, so no two registered
            // attachments share a key.
            while( !reserveKey() ) {} // loop until we found a free key
        }

        private boolean reserveKey() {
            String nk = UuidUtils.toCompactHex(UUID.randomUUID());
            synchronized (attachments) {
                if (attachments.containsKey(nk)) return false;
                key = nk;
                attachments.put(key, this);
            }
            return true;
        }

        public void setSource( DataHandle provider ) {source = provider;}
        public boolean hasSource() {return source != null;}

        public ParcelFileDescriptor openDescriptor() throws IOException {
            return source == null ? null : source.openPipe();
        }


        /**
         * Caches the link content in the local web service under the keyed name; false when there
         * is no store or it returns no id. release later removes the entry by this id.
         */
        public boolean saveToStore() {
            if( store == null ) return false;
            storeId = store.cacheAttachmentUrl(info,keyedName(mimeType()));
            return storeId != null;
        }

        /** Removes all preserved files and caches connected to the attachment
         */
        public void release() {
            synchronized ( attachments ) {
                attachments.remove(key);
            }
            if( source != null ) source.release();
            // Only an entry saved by saveToStore has an id to remove.
            if( storeId != null && store != null )
                store.removeCacheEntry(storeId);
        }

        public void setStore( LocalWebService store ) {
            this.store = store;
        }

        public void setFile( File file ) {this.file = file;}

        /**
         * Example: if extensionFor returns "pdf" the name is key + ".pdf"; a null or empty
         * extension falls back to ".dat".
         */
        private String keyedName(String mimeType) {
            String ext = AttachTypes.extensionFor(mimeType);
            if( StringUtils.isEmpty(ext) ) ext = "dat";
            return key + "." + ext;
        }

        /** The URI for a global access. MimeType is only required when
         * adding a file extension to the resource
         */
        private Uri contentUri( String mimeType ) {
            // An explicit file wins; otherwise the cache file path is used. Neither is checked for
            // existence.
            if( file != null )
                return Uri.fromFile(file);
            return Uri.fromFile(cacheFile(mimeType));
        }
        private Uri storeUri( String mimeType ) {
            // Null without a store; the service is started before its resource uri is requested.
            if( store == null ) return null;
            store.ensureStarted();
            return store.getResourceUri(keyedName(mimeType));
        }

        /**
         * Lives under the cachePath setting; unlike keyedName there is no "dat" fallback, so a
         * null extension leaves the bare key as the file name.
         */
        private File cacheFile(String mimeType) {
            String ext = AttachTypes.extensionFor(mimeType);
            String path = AppSettings2.current.cachePath.get() + "/" + key;
            if( ext != null ) path += "." + ext;
            return new File(path);
        }

        /**
         * Null when the link has no content.
         */
        public String mimeType() {
            MimeContent mc = info.getContent();
            if( mc == null ) return null;
            return AttachTypes.mimeTypeOf(mc);
        }

        public File cachedFile() {
            return cacheFile(mimeType());
        }

        /**
         * Target 0 gives the web service uri, 2 and 3 this provider's uri, any other value a file
         * uri. ACTION_SEND carries the uri in EXTRA_STREAM; other actions get data and type only
         * when withMimeType is set and a uri exists, otherwise just the type set below.
         */
        @Override
        public Intent buildIntent( int target, String action, boolean withMimeType ) {
            Intent in = new Intent();
            String mt = mimeType();
            String mtw = MimeContent.stripParams(mt);
            in.setType(mtw);
            Uri uri;
            switch( target ) {
                case 0:
                    uri = storeUri(mt);
                    break;
                case 2:
                case 3:
                    // find reads the key back as the last path segment of this uri.
                    uri = Uri.parse(authority + key);
                    break;
                default:
                    uri = contentUri(mt);
                    break;
            }
            in.setAction(action);
            if(Intent.ACTION_SEND.equals(action)) {
                in.putExtra(Intent.EXTRA_STREAM, uri);
            }
            else if( withMimeType && uri != null ) {
                in.setDataAndType(uri, mtw);
            }
            return in;
        }
    }

    /**
     * The attachment is registered at once and stays in the map until release is called.
     */
    public static Attachment create( Node2.ChildLink info ) {
        return new Attachment(info);
    }



    /**
     * Looks the key up under the map lock; andRemove also unregisters it. The callers here pass
     * false, so a client can open the same uri repeatedly.
     */
    private Attachment find(Uri uri, boolean andRemove ) {
        if( uri == null ) return null;
        synchronized( attachments ) {
            String k = uri.getLastPathSegment();
            Attachment a = attachments.get(k);
            if( a != null && andRemove ) attachments.remove(k);
            return a;
        }
    }


    @Override
    public boolean onCreate() {
        authority = getContext().getResources().getString(R.string.anhangProviderAuthority);
        authority = "content://" + authority + "/";
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public String getType(Uri uri) {
        Attachment att = find(uri, false);
        return att == null || !att.hasSource() ? null : att.mimeType();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    /**
     * mode is ignored; a missing attachment, a missing source, a null descriptor and an
     * IOException all become FileNotFoundException.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Attachment att = find(uri, false);
        if( att == null || !att.hasSource() ) throw new FileNotFoundException();
        try {
            ParcelFileDescriptor fd = att.openDescriptor();
            if( fd != null ) return fd;
        }
        catch( IOException ex ) {}
        throw new FileNotFoundException();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Returns an empty cursor whose only column is _id.
        return new MatrixCursor(new String[] {"_id"});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    // -----------------------------------------------------------------------------------------

    public static abstract class DataHandle {

        /** Opens a file descriptor with the data, which is usually
         * generated as a pipe in a transfer thread
         */
        abstract protected ParcelFileDescriptor openPipe() throws IOException;

        /** Removes all preserved files and caches (temporary)
         */
        public void release() {
            // nothing here
        }
    }


    /** Shares a file with the content
     */
    public static class FileDataHandle extends DataHandle {

        public final File file;

        public FileDataHandle( File file ) {
            this.file = file;
        }

        @Override
        public void release() {
            // Deletes the shared file, so it is gone for every later open.
            if( this.file != null ) this.file.delete();
        }

        @Override
        protected ParcelFileDescriptor openPipe() throws FileNotFoundException {
            // Opened read-only, whatever mode the client asked for.
            return file == null
                ? null
                : ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }


    /** Shares byte data through a pipe
     */
    public static class ByteDataHandle extends DataHandle {

        public final byte[] data;

        public ByteDataHandle( byte[] data ) {
            this.data = data;
        }

        @Override
        protected ParcelFileDescriptor openPipe() throws IOException {
            // Null data yields null, which openFile turns into FileNotFoundException.
            if( data == null ) return null;
            // Each call builds a new pipe and writer, so every open reads the data from the start;
            // the read end is returned.
            return new PipeWriter().pipe[0];
        }

        /** Writes the byte data in chunks after returning the file descriptor
         * to the initiating provider thread
         */
        private class PipeWriter {

            /**
             * Index 0 is the read end handed to the client, index 1 the write end wrapped by
             * output.
             */
            private ParcelFileDescriptor[] pipe;
            private FileOutputStream output;
            /**
             * Offset of the next byte to write.
             */
            private int written = 0;
            /**
             * Writes the remaining chunks, then closes output so the reader sees the end of the
             * data; after a write error it logs and still closes.
             */
            private Runnable writer = new Runnable() {
                @Override
                public void run() {
                    try {
                        while (writeChunk()) {}
                    } catch (IOException ex) {
                        Log.e("transfer", "write", ex);
                    }
                    try {
                        output.close();
                    } catch (IOException ignored) {
                    }
                }
            };

            /**
             * The first chunk is written on the calling thread, and a thread starts only if more
             * remains. Example: 100000 bytes write 64000 here and 36000 on the thread.
             */
            public PipeWriter() throws IOException {
                pipe = ParcelFileDescriptor.createPipe();
                output = new FileOutputStream(pipe[1].getFileDescriptor());
                if( writeChunk() ) {
                    // there are more to write
                    new Thread(writer).start();
                }
                else {
                    // all written, let the reader see the end of the data
                    output.close();
                }
            }

            /** @return true if there are more pending data to write
             */
            private boolean writeChunk() throws IOException {
                // Example: 130000 bytes go out as 64000, 64000 and 2000, and the third call
                // returns false. An empty array returns false at once, so the constructor closes
                // the pipe and the reader gets an empty stream.
                int remain = data.length - written;
                if (remain <= 0) return false;
                final int chunk = 64000;
                if (remain > chunk) remain = chunk;
                output.write(data, written, remain);
                written += remain;
                return written < data.length;
            }
        }
    }

}
