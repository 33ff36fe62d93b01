// Stand-in for the Play services Task success listener (not the real SDK).
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
	void onSuccess(T result);
}
