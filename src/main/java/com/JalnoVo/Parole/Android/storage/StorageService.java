/*
 * A bound service that takes requests as Messages through a Messenger and stores files in the
 * app's private files directory. Message code 3 writes one block of a file. A file sent as several
 * blocks is appended piece by piece to a name.tmp file, and that file is renamed over the target
 * once the block numbered like the block count arrives. Code 1 only logs, code 2 is accepted and
 * ignored, and any other code goes to the default Handler behaviour.
 */
package com.JalnoVo.Parole.Android.storage;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageService extends Service {

    public static String action="jalnovo.intent.action.STORE";

    private MessageHandler serviceHandler;

    public StorageService() {
        // The Handler is created with no explicit looper, so it uses the looper of the thread that
        // constructs the service, and messages are handled on that thread.
        serviceHandler=new MessageHandler();
     }

    @Override
    public IBinder onBind(Intent intent) {
        return serviceHandler.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private class MessageHandler extends Handler {

        public final Messenger messenger;

        public MessageHandler() {
            messenger=new Messenger(this);
        }

        public IBinder getBinder() {
            return messenger.getBinder();
        }

        @Override
        public void handleMessage(Message msg) {
            // In msg.what, 1 only logs, 2 is accepted with no effect, and 3 stores a block. Any
            // other code falls through to the Handler default.
            switch (msg.what) {
                case 1:
                    Log.d("srv", "test");
                    break;
                case 2:
                    break;
                case 3:
                    // I/O failures are only printed. The sender gets no reply whether or not the
                    // block was stored.
                    try {
                        saveBlock(msg);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Writes one block of a file. arg1 is the block number, arg2 the block count;
     * files with several blocks are collected in a .tmp file that replaces the target
     * once the last block has been written.
     */
    private void saveBlock(Message msg) throws IOException {
        Bundle data = msg.getData();
        if (data == null) {
            return;
        }
        byte[] block = data.getByteArray("data");
        String name = data.getString("name");

        if (block == null || data == null) {
            return;
        }
        if (name == null) {
            return;
        }
        File root = getFilesDir();
        File target = new File(root, name);
        // The name is resolved against the files directory and refused if its canonical path
        // leaves that directory. For example, a name of ../x is rejected.
        if (!isInside(root, target)) {
            Log.e("srv", "invalid name");
            return;
        }

        // arg2 is the block count. More than one block sends the writes to name.tmp, so the target
        // is only replaced after the last block.
        final boolean bigFile = msg.arg2 > 1;
        File f=target;
        if(bigFile) {
            f=new File(root, name+".tmp");
        }
        // Only blocks numbered above 1 append. Block 1 truncates any leftover file, so the blocks
        // must arrive in order starting at 1 for the content to line up.
        FileOutputStream os = new FileOutputStream(f, msg.arg1 > 1);
        os.write(block);
        os.close();

        if(bigFile) {
            // Completion is detected when the block number arg1 equals the block count arg2.
            if(msg.arg1==msg.arg2) {
                // move temp file after finishing
                if ((f.length() < (msg.arg2-1) * 1024 * 256)) {
                    f.delete();
                    Log.e("migrate", "blocks missing");
                    return;
                }
                if(target.exists()) {
                    target.delete();
                }
                f.renameTo(target);
            }
        }
    }

    /**
     * Both paths are made canonical, so .. segments and symbolic links are resolved before
     * comparing. The separator appended to the base keeps a sibling directory such as files2 from
     * matching a root named files.
     */
    private static boolean isInside(File root, File file) throws IOException {
        String base = root.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

}
