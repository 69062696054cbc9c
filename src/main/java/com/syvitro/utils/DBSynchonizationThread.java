/*
 * Runs queued objects one at a time on a single background thread that is created lazily, passing
 * each one to a listener callback. queueObject pushes onto a shared stack, wakes the worker, and
 * starts the worker on its first call with the configured priority. The worker waits on the
 * stack's monitor while the stack is empty. It then pops the most recently queued object and calls
 * onExcute outside the lock. onDestroy clears the running flag and interrupts the thread, which
 * ends the loop.
 */
package com.syvitro.utils;

import java.util.Stack;

public class DBSynchonizationThread {

    public static final String TAG = DBSynchonizationThread.class.getSimpleName();

    /**
     * Used as the worker's Thread priority, so it must lie between Thread.MIN_PRIORITY and
     * Thread.MAX_PRIORITY; the constructor replaces the default.
     */
    public int piority = 4;

    public DBThread mDBThread;
    public OnDBSynchonizationListener mOnDBSynchonizationListener;
    /**
     * Shared by the producer threads and the worker; its monitor guards both the waiting and the
     * notification.
     */
    public Stack mStack = new Stack();

    public class DBThread extends Thread {

        public boolean isRunning = true;

        public void run() {
            try {
                while (isRunning) {

                    // The empty check is repeated under the lock so the worker does not wait after
                    // a push lands in between; notifyAll only wakes threads that are already
                    // waiting.
                    if (mStack.size() == 0) {
                        synchronized (mStack) {
                            if (mStack.isEmpty()) {
                                mStack.wait();
                            }
                        }
                    }

                    // The stack is checked again after waking because a wakeup does not guarantee
                    // an item is there.
                    if (mStack.size() > 0) {
                        Object object = null;
                        synchronized (mStack) {
                            object = mStack.pop();
                        }
                        if (mOnDBSynchonizationListener != null && object != null) {
                            mOnDBSynchonizationListener.onExcute(object);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including the InterruptedException from onDestroy, stops this
                // worker for good.
                DBLog.d(TAG, "---------------------------->error=" + e.getMessage());
                isRunning = false;
            }
        }

        public void stopRunning() {
            isRunning = false;
        }
    }

    public DBSynchonizationThread(OnDBSynchonizationListener onDBSynchonizationListener, int piority) {
        super();
        this.mOnDBSynchonizationListener = onDBSynchonizationListener;
        this.piority = piority;
    }

    public void queueObject(Object object) {
        if (object == null) {
            return;
        }

        try {
            synchronized (mStack) {
                // Removing first moves an object that is already queued (matched by equals) to the
                // top, so it appears once and runs next.
                mStack.remove(object);
                mStack.push(object);
                mStack.notifyAll();
            }

            if (mDBThread == null) {
                mDBThread = new DBThread();
                mDBThread.setPriority(piority);
                mDBThread.start();
            }

        } catch (Exception ex) {
        }
    }

    public void onDestroy() {
        try {
            if (mDBThread != null) {
                mDBThread.stopRunning();
                // The interrupt breaks a pending wait, which a cleared flag alone would not end.
                mDBThread.interrupt();
            }
        } catch (Exception ex) {
        }
    }

    public interface OnDBSynchonizationListener {
        public void onExcute(Object object);
    }

}
