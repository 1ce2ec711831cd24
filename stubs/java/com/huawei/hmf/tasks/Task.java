// Stand-in for Huawei's asynchronous result (com.huawei.hmf.tasks.Task), written from the app's
// callers: a task is completed once with a result or an exception, and each listener is called on
// the main looper when both the task is done and the listener added.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<OnSuccessListener<? super T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    /**
     * This stub lets callers complete the task directly, while the Huawei Task is abstract and is
     * completed through TaskCompletionSource.
     */
    public synchronized void setResult(T value) {
        result = value;
        finish();
    }

    public synchronized void setException(Exception e) {
        exception = e;
        finish();
    }

    private void finish() {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        complete = true;
        for (OnSuccessListener<? super T> l : successListeners) {
            deliverSuccess(l);
        }
        for (OnFailureListener l : failureListeners) {
            deliverFailure(l);
        }
        successListeners.clear();
        failureListeners.clear();
    }

    public synchronized Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (complete) {
            deliverSuccess(listener);
        } else {
            successListeners.add(listener);
        }
        return this;
    }

    public synchronized Task<T> addOnFailureListener(OnFailureListener listener) {
        if (complete) {
            deliverFailure(listener);
        } else {
            failureListeners.add(listener);
        }
        return this;
    }

    private void deliverSuccess(OnSuccessListener<? super T> listener) {
        if (exception == null) {
            T value = result;
            MAIN.post(() -> listener.onSuccess(value));
        }
    }

    private void deliverFailure(OnFailureListener listener) {
        if (exception != null) {
            Exception e = exception;
            MAIN.post(() -> listener.onFailure(e));
        }
    }
}
