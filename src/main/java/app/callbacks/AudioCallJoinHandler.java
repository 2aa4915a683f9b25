/*
 * Parses the JSON reply to an audio-call join request into the static ApiConfig fields that other
 * screens read. A "success" of "0" means the join was refused: the refusal message, title, button
 * title and button URL are stored and the activity finishes. Any other value stores the app id,
 * channel name and token, then starts the call. Every parse failure and any HTTP failure set
 * success to "0" and finish the activity.
 */
package app.callbacks;

import android.util.Log;

import app.prefs.ApiConfig;
import com.example.livevideoaudiocall.avactivity.LiveAudioCallActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioCallJoinHandler extends AsyncHttpResponseHandler {

    public final LiveAudioCallActivity activity;

    public AudioCallJoinHandler(LiveAudioCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // If decoding fails, resStr stays "" and the JSONObject constructor throws. That exception
        // is caught below, and the join fails as when a key is missing.
        String resStr = "";
        try {
            resStr = new String(responseBody, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(resStr);
            // success is compared as a string, so only exactly "0" takes the refusal branch; "1",
            // "" or "false" all go on to the join branch.
            ApiConfig.success = jsonObject.getString("success");
            if (ApiConfig.success.equals("0")) {
                try {
                    ApiConfig.message = jsonObject.getString("Message");
                    ApiConfig.title = jsonObject.getString("Title");
                    ApiConfig.btnTitle = jsonObject.getString("BtnTitle");
                    ApiConfig.btnUrl = jsonObject.getString("BtnUrl");
                    // The activity finishes even when a refusal field is missing, and fields
                    // assigned before the missing key keep their new values.
                    activity.finish();
                } catch (JSONException e) {
                    activity.finish();
                }
            } else {
                try {
                    ApiConfig.appId = jsonObject.getString("app_id");
                    String id = jsonObject.getString("ID");
                    ApiConfig.channelName = jsonObject.getString("channel_name");
                    String isRequested = jsonObject.getString("is_requested");
                    String isConnected = jsonObject.getString("is_connected");
                    ApiConfig.token = jsonObject.getString("token");
                    // startCall runs only after appId, channelName and token are assigned. Each of
                    // the six keys read above must be present, because a missing one throws first
                    // and the catch marks the join failed.
                    LiveAudioCallActivity.startCall(this.activity);
                } catch (JSONException e) {
                    ApiConfig.success = "0";
                    activity.finish();
                }
            }
            Log.e("onSuccess: ", ApiConfig.appId);
            Log.e("onSuccess: ", ApiConfig.channelName);
            Log.e("onSuccess: ", ApiConfig.success);
        } catch (JSONException e) {
            e.printStackTrace();
            ApiConfig.success = "0";
            activity.finish();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Log.e("onFailure", "Failurecode" + statusCode);
        // A failed request is recorded the same way as a refused join, so code that checks
        // ApiConfig.success sees "0" in both cases.
        ApiConfig.success = "0";
        activity.finish();
    }
}
