package com.solmevia.skyranger.tools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The worker thread of the framework and the main thread.
 */
public final class SkyExecutors {

    private static volatile Handler sWorkerHandler;
    private static volatile Handler sMainHandler;

    private SkyExecutors() {
    }

    public static Handler getWorkerHandler() {
        if (sWorkerHandler == null) {
            synchronized (SkyExecutors.class) {
                if (sWorkerHandler == null) {
                    HandlerThread thread = new HandlerThread("SkyRanger-worker");
                    thread.start();
                    sWorkerHandler = new Handler(thread.getLooper());
                }
            }
        }
        return sWorkerHandler;
    }

    public static Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    /**
     * Runs the task on the main thread when uiThread is set (inline if already there), else on the
     * worker thread when async is set, else on the calling thread.
     */
    public static void dispatch(boolean async, boolean uiThread, Runnable task) {
        if (uiThread) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
            } else {
                getMainHandler().post(task);
            }
        } else if (async) {
            getWorkerHandler().post(task);
        } else {
            task.run();
        }
    }
}
