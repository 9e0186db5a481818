// Stand-in of the Flutter engine (the app's Flutter screens are not in this repository),
// used to run the app under Robolectric.
package io.flutter.embedding.engine.dart;

import android.util.Log;
import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The engine's messenger. No Dart code runs here: a runner plays the Dart side instead.
 *
 * <ul>
 *   <li>Messages the app sends go to the {@link OutgoingListener}, or are printed to System.out
 *       (and never answered) when no listener is set.
 *   <li>{@link #handleIncoming} delivers a message to the handler the app registered for a
 *       channel.
 * </ul>
 *
 * Everything runs synchronously on the calling thread. Every buffer handed on (to the listener,
 * the app's handlers and both sides' reply callbacks) is a fresh little-endian copy positioned at
 * 0, holding the sender's bytes: index 0 up to the sender's position, or up to its limit when the
 * position is 0 (so both an encodeMessage result and a ByteBuffer.wrap(bytes) work). Each reply
 * may be given once; a second reply throws IllegalStateException.
 */
public class DartExecutor implements BinaryMessenger {
    private static final String TAG = "DartExecutor";

    /** Receives each message the app sends to the Dart side. */
    public interface OutgoingListener {
        /** {@code reply} is null when the app expects no answer. */
        void onOutgoing(String channel, ByteBuffer message, BinaryReply reply);
    }

    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private volatile OutgoingListener outgoingListener;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        ByteBuffer copy = copyOf(message);
        BinaryReply reply = callback == null ? null : new OnceReply(bytes -> {
            try {
                callback.reply(copyOf(bytes));
            } catch (Exception e) {
                Log.e(TAG, "Uncaught exception in reply handler for " + channel, e);
            }
        });
        OutgoingListener listener = outgoingListener;
        if (listener != null) {
            listener.onOutgoing(channel, copy, reply);
        } else {
            System.out.println("[flutter stand-in] app -> dart on " + channel + ": " + describe(copy));
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    // ---- Runner side ----

    /** Null stops forwarding; outgoing messages are then printed to System.out. */
    public void setOutgoingListener(OutgoingListener listener) {
        outgoingListener = listener;
    }

    public boolean hasMessageHandler(String channel) {
        return handlers.containsKey(channel);
    }

    /**
     * Delivers {@code message} (may be null) to the app's handler for {@code channel}. The app's
     * answer goes to {@code reply} (may be null). Without a handler, or when the handler throws
     * (the exception is logged), {@code reply} gets null, as the engine does.
     *
     * @return whether a handler was registered for the channel
     */
    public boolean handleIncoming(String channel, ByteBuffer message, BinaryReply reply) {
        OnceReply toRunner = new OnceReply(bytes -> {
            if (reply != null) {
                reply.reply(copyOf(bytes));
            }
        });
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            toRunner.reply(null);
            return false;
        }
        try {
            handler.onMessage(copyOf(message), toRunner);
        } catch (Exception e) {
            Log.e(TAG, "Uncaught exception in message handler for " + channel, e);
            toRunner.replyIfPending(null);
        }
        return true;
    }

    /** Passes on the first reply; a second one throws IllegalStateException. */
    private static final class OnceReply implements BinaryReply {
        private final AtomicBoolean done = new AtomicBoolean();
        private final BinaryReply target;

        OnceReply(BinaryReply target) {
            this.target = target;
        }

        @Override
        public void reply(ByteBuffer bytes) {
            if (done.getAndSet(true)) {
                throw new IllegalStateException("Reply already submitted");
            }
            target.reply(bytes);
        }

        void replyIfPending(ByteBuffer bytes) {
            if (!done.getAndSet(true)) {
                target.reply(bytes);
            }
        }
    }

    private static ByteBuffer copyOf(ByteBuffer source) {
        if (source == null) {
            return null;
        }
        int end = source.position() > 0 ? source.position() : source.limit();
        ByteBuffer view = source.duplicate();
        view.position(0);
        view.limit(end);
        ByteBuffer copy = ByteBuffer.allocate(end).order(ByteOrder.LITTLE_ENDIAN);
        copy.put(view);
        copy.flip();
        return copy;
    }

    private static String describe(ByteBuffer message) {
        if (message == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder().append(message.remaining()).append(" bytes");
        int shown = Math.min(message.remaining(), 64);
        for (int i = 0; i < shown; i++) {
            text.append(i == 0 ? ": " : " ").append(String.format("%02x", message.get(i)));
        }
        return shown < message.remaining() ? text.append(" ...").toString() : text.toString();
    }
}
