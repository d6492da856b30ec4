package com.belvinor.http;

import java.util.ArrayList;

/**
 * Runs queued HttpConnection requests on background threads, at most MAX_CONNECTIONS at a time.
 * A request leaves the active list when it calls didComplete, which starts the next one queued.
 */
public class ConnectionManager {

    public static final int MAX_CONNECTIONS = 5;

    private static ConnectionManager sInstance;

    private final ArrayList<Runnable> mActive = new ArrayList<>();
    private final ArrayList<Runnable> mQueue = new ArrayList<>();

    private ConnectionManager() {
    }

    public static synchronized ConnectionManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConnectionManager();
        }
        return sInstance;
    }

    public synchronized void push(Runnable runnable) {
        mQueue.add(runnable);
        if (mActive.size() < MAX_CONNECTIONS) {
            startNext();
        }
    }

    public synchronized void didComplete(Runnable runnable) {
        mActive.remove(runnable);
        if (mActive.size() < MAX_CONNECTIONS) {
            startNext();
        }
    }

    /**
     * Drops every request still waiting and forgets the running ones; requests already running
     * finish on their own threads.
     */
    public synchronized void clearAllRequests() {
        mQueue.clear();
        mActive.clear();
    }

    private void startNext() {
        if (!mQueue.isEmpty()) {
            Runnable next = mQueue.remove(0);
            mActive.add(next);
            new Thread(next).start();
        }
    }
}
