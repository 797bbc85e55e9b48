package b.a;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Stand-in for the ad SDK's handler of its config server's answer (the SDK and its server can't
 * be had here). It does nothing with the answer.
 */
class ConfigResponseHandler extends AsyncHttpResponseHandler {
    final Context context;

    ConfigResponseHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
    }
}
