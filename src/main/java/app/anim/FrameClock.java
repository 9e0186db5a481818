/*
 * Wraps the Choreographer so a listener gets at most one callback per requested frame: postFrame
 * posts only when none is pending and a listener is set, onFrame clears the flag before calling
 * the listener so the listener can request the next frame, and cancelFrame removes a pending
 * callback.
 */
package app.anim;

import android.view.Choreographer;

public class FrameClock {

    public Choreographer choreographer;
    public FrameListener listener;
    public boolean scheduled;
    public Choreographer.FrameCallback frameCallback;

    public FrameClock() {
        frameCallback = (frameTimeNanos) -> onFrame(frameTimeNanos);
        scheduled = false;
        // Choreographer.getInstance() needs a thread with a Looper, and frames are delivered on
        // that thread.
        choreographer = Choreographer.getInstance();
    }

    private void onFrame(long frameTimeNanos) {
        scheduled = false;
        FrameListener handler = listener;
        if (null != handler) {
            handler.doFrame(frameTimeNanos);
        }
    }

    public void postFrame() {
        if (scheduled || listener == null) {
            return;
        }
        choreographer.postFrameCallback(frameCallback);
        scheduled = true;
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    public void cancelFrame() {
        if (scheduled) {
            choreographer.removeFrameCallback(frameCallback);
            scheduled = false;
        }
    }

    public interface FrameListener {
        void doFrame(long frameTimeNanos);
    }
}
