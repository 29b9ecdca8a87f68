/*
 * Loads LockInfo rows from LockDatabase on a background thread and hands them to a listener on the
 * main thread. Passing a Boolean to execute filters the rows by lock state; passing none loads all
 * rows.
 */
package com.ak41.applock.utils;

import android.os.AsyncTask;

import com.ak41.applock.bean.LockInfo;
import com.ak41.applock.database.LockDatabase;

import java.util.Collections;
import java.util.List;

public class LockInfoLoadTask extends AsyncTask<Boolean, Void, List<LockInfo>> {
    private OnLockInfoLoadedListener listener;

    @Override
    protected List<LockInfo> doInBackground(Boolean... params) {
        // Only the first parameter is used. The Cancellation callbacks let the database query stop
        // early once this task is cancelled.
        if (params != null && params.length > 0) {
            return LockDatabase.getInstance().queryByLockState(params[0], new LockDatabase.Cancellation() {
                @Override
                public boolean isCancelled() {
                    return LockInfoLoadTask.this.isCancelled();
                }
            });
        } else {
            return LockDatabase.getInstance().getAllLockInfos(new LockDatabase.Cancellation() {
                @Override
                public boolean isCancelled() {
                    return LockInfoLoadTask.this.isCancelled();
                }
            });
        }
    }

    @Override
    protected void onPostExecute(List<LockInfo> lockInfoList) {
        if (this.listener != null) {
            // A null result is replaced by an empty list, so the listener never receives null.
            // With no listener the result is dropped, and a cancelled task never reaches this
            // method.
            if (lockInfoList == null) {
                lockInfoList = Collections.emptyList();
            }
            this.listener.onLockInfoLoaded(lockInfoList);
        }
    }

    public LockInfoLoadTask(OnLockInfoLoadedListener listener) {
        this.listener = listener;
    }

    public interface OnLockInfoLoadedListener {
        void onLockInfoLoaded(List<LockInfo> list);
    }
}
