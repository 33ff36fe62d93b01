// Stand-in for the Play services Task completion listener (not the real SDK).
package com.google.android.gms.tasks;

public interface c_2<T> {
	void onComplete(g<T> task);
}
