// Stand-in for the Play services Task (not the real SDK): an already finished task; listeners run on the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class g<T> {
	private final T result;
	private final Exception error;

	// a success with result when error is null, else a failure
	public g(T result, Exception error) {
		this.result = result;
		this.error = error;
	}

	public boolean o() { return null == error; }

	public Exception j() { return error; }

	public T k() {
		if (null != error) throw new IllegalStateException(error);
		return result;
	}

	public <X extends Throwable> T l(Class<X> type) throws X {
		if (type.isInstance(error)) throw type.cast(error);
		return k();
	}

	public g<T> b(Activity activity, c_2<T> listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
		return this;
	}

	public g<T> f(e<? super T> listener) {
		if (o()) new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
		return this;
	}
}
