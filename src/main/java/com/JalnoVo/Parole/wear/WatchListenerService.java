/*
 * Receives Wearable Data Layer callbacks and dispatches each incoming message to a process-wide
 * list of handlers. Handlers are registered statically, either as a MessengerHandler for a single
 * message on an exact path or as a SinkHandler for repeated requests under a path prefix.
 * onMessageReceived asks them in registration order and stops at the first one that takes the
 * message. Capability changes are forwarded to CapabilityWatcher, while the other callbacks mostly
 * just log. The handlers list also serves as the lock for the lazily built WearClient and the
 * once-only initialize call.
 */
package com.JalnoVo.Parole.wear;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Channel;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.ArrayList;
import java.util.List;

/*
    Main entry for the play services wearable framework

    This handles incoming messages by passing them to the
    registered handlers.
 */
public class WatchListenerService extends WearableListenerService
{
    private static String TAG = "ParoleWatchListenerService";

    private WearClient wearClient;

    /**
     * Static, so handlers registered before the service exists, or across service instances, all
     * see the same messages.
     */
    private static final ArrayList<Handler> handlers = new ArrayList<Handler>();

    public WatchListenerService()
    {
        super();
    }

    /**
     * Created lazily and reused for the replies that sinks send; the handlers lock prevents two
     * threads from building separate clients.
     */
    public WearClient getWearClient()
    {
        synchronized(handlers) {
            if (wearClient == null) {
                wearClient = new WearClient(this);
            }
            return wearClient;
        }
    }

    /**
     * Other means the message is not this handler's, so try the next one; Reuse means handled and
     * kept; Done means handled and removed; Old means not handled and removed.
     */
    private enum HandleResult
    {
        Other, Reuse, Done, Old
    }

    private static abstract class Handler
    {

        public abstract HandleResult handle(WatchListenerService service, MessageEvent messageEvent);

    }

    /**
     * Static, so initialize runs once per process even if the service is destroyed and created
     * again.
     */
    private static boolean created = false;

    @Override
    public void onCapabilityChanged(CapabilityInfo capabilityInfo)
    {
        super.onCapabilityChanged(capabilityInfo);
        Log.i(TAG,"capablity changed " + capabilityInfo.getName());
        CapabilityWatcher.onCapabilityChanged(capabilityInfo);
    }

    @Override
    public void onChannelOpened(Channel channel)
    {
        Log.i(TAG,"channel opened ");
        super.onChannelOpened(channel);
    }

    @Override
    public void onConnectedNodes(List<Node> connectedNodes)
    {
        Log.i(TAG,"nodes connected " + connectedNodes.size());
        super.onConnectedNodes(connectedNodes);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.i(TAG,"created");
        synchronized(handlers) {
            if (created) return;

            initialize();
            created = true;
        }
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents)
    {
        Log.i(TAG,"data changed ");

        // Freezing copies the events so that they stay usable after the buffer is released; here
        // they are only logged.
        final List<DataEvent> events = FreezableUtils
                .freezeIterable(dataEvents);
        for (DataEvent event : events) {
            Uri uri = event.getDataItem().getUri();
            Log.i(TAG,"data changed " + uri.toString());
        }
    }

    @Override
    public void onDestroy()
    {
        Log.i(TAG,"destroy");
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent)
    {
        ArrayList<Handler> deleted = new ArrayList<Handler>();
        Log.i(TAG,"message received");

        boolean handled = false;
        synchronized(handlers) {
            // Handlers are asked in registration order, and the first Done or Reuse ends the loop.
            for (Handler handler : handlers) {
                HandleResult result = handler.handle(this,messageEvent);

                switch (result) {
                    // Done has no break, so after recording the removal it falls into Reuse and
                    // marks the message handled.
                    case Done: {
                        deleted.add(handler);    // handler exhausted so remove
                    }
                    case Reuse: {
                        handled = true;
                        break;
                    }
                    // Old only records the removal; handled stays false and the loop moves on to
                    // the next handler.
                    case Old: {
                        deleted.add(handler);    // handler exhausted so remove
                    }
                }

                if (handled) break;
            }

            // remove from queue
            handlers.removeAll(deleted);
        }
        Log.i(TAG,"message handled + " + handled);
        if (!handled) {
            // Messages that no handler took go to the base class.
            super.onMessageReceived(messageEvent);
        }
    }

    @Override
    public void onPeerConnected(Node peer)
    {
        super.onPeerConnected(peer);
        Log.i(TAG,"connected");
    }

    @Override
    public void onPeerDisconnected(Node peer)
    {
        super.onPeerDisconnected(peer);
        Log.i(TAG,"disconnected");
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        Log.i(TAG,"unbind");
        return super.onUnbind(intent);
    }

    /**
     * Called once on the first creation, to be overridden by concrete implementation.
     */
    protected void initialize()
    {

    }

    /**
     * registers a handler for the message on the builder's path
     */
    static void addHandler(WearMessenger processor, WearMessage.Builder builder)
    {
        synchronized(handlers) {
            handlers.add(new MessengerHandler(processor,builder));
        }
    }


    /**
     * registers a sink that can handle messages received by the wear service
     * alternate implementation to addHandler
     */
    public static void addSink(MessageHandler sink)
    {
        synchronized(handlers) {
            handlers.add(new SinkHandler(sink));
        }
        Log.i(TAG,"registered Sink");
    }


    /**
     * Serves any message whose path starts with the sink's path and stays registered after each
     * one.
     */
    private static class SinkHandler extends Handler
    {
        private MessageHandler sink;

        public SinkHandler(MessageHandler sink)
        {
            super();
            this.sink = sink;
        }


        @Override
        public HandleResult handle(WatchListenerService service, MessageEvent messageEvent)
        {
            if (sink.isEnabled()) return HandleResult.Old;

            // A prefix match, so one sink serves every id appended to its path.
            if (!messageEvent.getPath().startsWith(sink.getPath())) {
                return HandleResult.Other;
            }

            byte[] response = null;
            // A failing process call is logged and treated like a null response: no reply is sent,
            // but the message still counts as handled.
            try {
                response = sink.process(service,messageEvent.getData());
            } catch(Exception x) {
                Log.e(TAG,"sink " + sink.getPath(),x);
            }

            if (response != null) {
                // The reply goes back to the sending node on a path rebuilt from the id taken off
                // the incoming path.
                final String id = sink.stripPrefix(messageEvent.getPath());
                final byte[] payload = response;
                final String nodeId = messageEvent.getSourceNodeId();

                Log.i(TAG,"response for id " + id);
                // Sending is queued on the shared WearClient executor, so handle returns before
                // the reply is delivered; send failures are only logged.
                service.getWearClient().execute(new ClientCallback()
                {
                    @Override
                    public void onConnected(GoogleApiClient client)
                    {
                        String path = sink.buildPath(id);
                        Log.i(TAG,"response to " + path);
                        MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(
                                client, nodeId, path, payload).await();
                        if (!result.getStatus().isSuccess()) {
                            Log.e(TAG, String.format(
                                    "Error sending data using MessageApi (error code = %d)",
                                    result.getStatus().getStatusCode()));
                        }
                    }

                    @Override
                    public void onError()
                    {
                        // nothing to do
                    }
                });
            }
            // when it handles it returns that instead of sending it to the
            // stream
            return HandleResult.Reuse;
        }
    }

    /**
     * Waits for a single message on the exact path derived from its builder, hands it to the
     * processor, and is then removed.
     */
    private static class MessengerHandler extends Handler
    {
        private String path;
        private WearMessenger processor;
        private WearMessage.Builder builder;

        public MessengerHandler(WearMessenger processor, WearMessage.Builder builder)
        {
            super();
            this.processor = processor;
            this.builder = builder;
            this.path = processor.bufferPath(builder);
        }

        @Override
        public HandleResult handle(WatchListenerService service, MessageEvent messageEvent)
        {
            // Once the processor is disconnected, the handler answers Old and is removed without
            // looking at the message.
            if (!processor.isConnected()) return HandleResult.Old;

            if (!messageEvent.getPath().equals(path)) {
                return HandleResult.Other;
            }

            if (messageEvent.getData() != null) {
                // The raw bytes are decoded into a DataMap on the builder; a message without data
                // leaves builder.data as it was.
                builder.data = DataMap.fromByteArray(messageEvent.getData());
            }

            processor.handleSent(builder);

            // we've consumed what we needed to consume
            // make it invalid => return done
            return HandleResult.Done;
        }

    }
}
