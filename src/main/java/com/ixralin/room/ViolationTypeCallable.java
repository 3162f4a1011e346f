package com.ixralin.room;

import com.ixralin.pojos.ViolationType;
import com.ixralin.system.FiloturkApp;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Reads the selected violation types from the Room database on its own executor; the caller waits
 * on getFuture() and then shuts the executor down.
 */
public class ViolationTypeCallable implements Callable<List<ViolationType>> {

    private ExecutorService mExecutor;
    private Future<List<ViolationType>> mFuture;

    /**
     * Each call returns a new object with its own executor and future.
     */
    public static ViolationTypeCallable getViolationTypeCallable() {
        return new ViolationTypeCallable();
    }

    /**
     * Starts the query; a shut down executor is replaced, so the list can be asked for again.
     */
    public void getSelectedViolationTypeList() {
        if (mExecutor == null || mExecutor.isShutdown()) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
        // Each call replaces the future, so getFuture gives only the latest query.
        mFuture = mExecutor.submit(this);
    }

    /**
     * Null until getSelectedViolationTypeList has run.
     */
    public Future<List<ViolationType>> getFuture() {
        return mFuture;
    }

    /**
     * Only valid after getSelectedViolationTypeList; mExecutor is null before that.
     */
    public void shutdownExecutor() {
        mExecutor.shutdown();
    }

    @Override
    public List<ViolationType> call() {
        // Runs on the executor's thread; Room rejects main-thread queries by default.
        return AppRoomDatabase.getInstance(FiloturkApp.getAppContext()).violationTypeDao().getSelectedViolationTypes();
    }
}
