/*
 * Hands out one shared pair of executors. Disk work runs on a single thread, one task at a time in
 * submission order. Network calls run on three threads, so up to three requests can run at once.
 */
package com.ralvatix.eventsgallery.data;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Global executor pools: one thread for the database, a small pool for the network
 */
public class AppExecutors {

    // For Singleton instantiation
    private static final Object LOCK = new Object();
    private static AppExecutors sInstance;
    private final Executor diskIO;
    private final Executor networkIO;

    private AppExecutors(Executor diskIO, Executor networkIO) {
        this.diskIO = diskIO;
        this.networkIO = networkIO;
    }

    /**
     * Creates the executors on the first call; later calls return that same instance.
     */
    public static AppExecutors getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                sInstance = new AppExecutors(Executors.newSingleThreadExecutor(),
                        Executors.newFixedThreadPool(3));
            }
        }
        return sInstance;
    }

    public Executor diskIO() {
        return diskIO;
    }

    public Executor networkIO() {
        return networkIO;
    }
}
