/*
 * Shows a "Call Ended Successfully" message with the two words in different colours. Back and
 * rate-us taps are handled by separate listener objects that receive this activity.
 */
package com.example.livevideoaudiocall.avactivity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import app.callbacks.CallEndedBackListener;
import app.callbacks.CallEndedRateListener;

import com.dev.emicalculator.R;

public class CallEndedActivity extends BaseActivity {

    public TextView tvTitle,tvSuggestion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_ended);


        tvTitle=findViewById(R.id.tv_title);
        tvSuggestion=findViewById(R.id.tv_suggestion);

        tvTitle.setText("Video Audio Call");

        String callEnd = "Call Ended ";
        callEnd = colorText(callEnd, "#13111D");
        String successfuly = "Successfully";
        successfuly = colorText(successfuly, "#00D80A");
        // The two coloured HTML fragments are joined with a space and turned into styled text by
        // Html.fromHtml.
        tvSuggestion.setText(Html.fromHtml(callEnd + " " + successfuly));

        findViewById(R.id.iv_back).setOnClickListener(new CallEndedBackListener(this));

        findViewById(R.id.iv_rate_us).setOnClickListener(new CallEndedRateListener(this));

    }
}
