/*
 * Handles the reply to a video-call message request. It decodes the body, stores its "Message"
 * value in ApiConfig.message, shows it as a long toast and then ends the call through
 * activity.endCall. A reply without that key, or an HTTP failure, only logs and keeps the call
 * going.
 */
package app.callbacks;

import android.util.Log;
import android.widget.Toast;

import app.prefs.ApiConfig;
import com.example.livevideoaudiocall.avactivity.LiveVideoCallActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCallMessageHandler extends AsyncHttpResponseHandler {

    public final LiveVideoCallActivity activity;
    public VideoCallMessageHandler(LiveVideoCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String resStr = "";
        try {
            resStr = new String(responseBody, "UTF-8");
            Log.e("response", resStr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            ApiConfig.message = new JSONObject(resStr).getString("Message");
            Toast.makeText(activity, "" + ApiConfig.message, Toast.LENGTH_LONG).show();
            // endCall is reached only once "Message" was parsed, so a malformed reply leaves the
            // call running.
            activity.endCall();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Log.e("onFailure", "Failurecode" + statusCode);
    }
}
