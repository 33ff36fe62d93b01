package com.selnedor.game.util;

import android.os.AsyncTask;

/**
 * HttpPostJSONRequest in the background; params are the url and the JSON text. The listener hears
 * on the UI thread, with the code given here.
 */
public class AsyncHttpPostJSONRequest extends AsyncTask<String, Void, String> {

    public interface Listener {
        void onRequestSucceeded(int code, String data);

        void onRequestFailed(int code);
    }

    /**
     * Passed back unchanged to the listener in both outcomes.
     */
    private final int code;
    private final Listener listener;

    public AsyncHttpPostJSONRequest(final int code, final Listener listener) {
        this.code = code;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(final String... params) {
        // params must hold the url and the JSON; fewer than two throws in the background.
        return HttpPostJSONRequest.execute(params[0], params[1]);
    }

    @Override
    protected void onPostExecute(final String data) {
        // Null stands for a non-200 reply and an I/O failure alike.
        if (data != null) {
            listener.onRequestSucceeded(code, data);
        } else {
            listener.onRequestFailed(code);
        }
    }
}
