// Stand-in for the Play services Task (not the real SDK): an already finished task; listeners run on the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {
	private final T result;
	private final Exception error;

	// a success with result when error is null, else a failure
	public Task(T result, Exception error) {
		this.result = result;
		this.error = error;
	}

	public boolean isSuccessful() { return null == error; }

	public Exception getException() { return error; }

	public T getResult() {
		// IllegalStateException here; real Task throws RuntimeExecutionException on failure.
		if (null != error) throw new IllegalStateException(error);
		return result;
	}

	public <X extends Throwable> T getResult(Class<X> type) throws X {
		if (type.isInstance(error)) throw type.cast(error);
		return getResult();
	}

	public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
		return this;
	}

	public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
		if (isSuccessful()) new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
		return this;
	}
}
