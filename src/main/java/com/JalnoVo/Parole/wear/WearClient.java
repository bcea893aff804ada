/*
 * Runs callbacks against a freshly connected GoogleApiClient for the Wearable API on one
 * background thread. execute queues the work, and runWithClient connects, calls onConnected and
 * always disconnects afterwards. A missing context or a failed connection calls onError instead.
 * The context is held weakly, so once it has been collected every later call ends in onError.
 */
package com.JalnoVo.Parole.wear;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class WearClient
{
    private final static String tag = "d";


    public WearClient(Context context)
    {
        this.contextRef = new WeakReference<Context>(context);
    }

    private WeakReference<Context> contextRef;

    private boolean runFallback(ClientCallback callback)
    {
        callback.onError();
        return false;
    }

    public Context getContext()
    {
        return contextRef.get();
    }

    private boolean runWithClient(ClientCallback callback)
    {
        Context context = getContext();
        if (context == null) return runFallback(callback);

        // connect to the client here
        GoogleApiClient client =
            new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .build();

        // Blocks for up to 10 seconds, which is why it runs only on the executor. If the
        // connection fails, onError is called instead of onConnected.
        ConnectionResult connectionResult =
                client.blockingConnect(10, TimeUnit.SECONDS);

        if (!connectionResult.isSuccess() || !client.isConnected()) {
            return runFallback(callback);
        }

        // Exceptions from onConnected are logged and reported as false, and disconnect runs in
        // every case.
        try {
            callback.onConnected(client);
            return true;
        } catch(Exception x) {
            Log.e(tag,"execute",x);
            return false;
        } finally {
            client.disconnect();
        }
    }

    public boolean isAvailable()
    {
        Context context = getContext();
        if (context == null) return false;

        return true;
    }

    public boolean execute(final ClientCallback callback)
    {
        // A null callback is rejected; with no context, onError runs at once on the caller's
        // thread and false is returned.
        if (callback == null) return false;

        if (!isAvailable()) {
            return runFallback(callback);
        }

        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                runWithClient(callback);
            }
        });
        // True only means the work was queued, not that the connection or the callback succeeded.
        return true;
    }

    /**
     * A single static thread shared by all WearClient instances, so callbacks never overlap and a
     * slow connect delays every queued request.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
}
