/*
 * Handles the HTTP reply to an audio-call end request. It logs the status code and, only on
 * success, clears the channel name kept in ApiConfig.
 */
package app.callbacks;

import android.util.Log;

import app.prefs.ApiConfig;
import com.example.livevideoaudiocall.avactivity.LiveAudioCallActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class AudioCallEndHandler extends AsyncHttpResponseHandler {

    public final LiveAudioCallActivity activity;

    public AudioCallEndHandler(LiveAudioCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Log.e("onSuccess: ", " " + statusCode);
        ApiConfig.channelName = "";
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // On failure ApiConfig.channelName keeps its previous value, so later readers still see
        // the old channel.
        Log.e("onFailure: ", " " + statusCode);
    }
}
