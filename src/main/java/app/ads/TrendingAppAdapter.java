/*
 * Shows promoted apps from a JSONArray in a RecyclerView. listType picks the row style: "splash"
 * rows add a description and a star line, and any other value gives an icon-and-title row. Each
 * bound row loads its icon with Glide, starts a pulsing fade on it, and gets a
 * TrendingAppClickListener for its entry.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dev.emicalculator.R;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrendingAppAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty. getItemCount treats null as zero rows, and each entry is cast to JSONObject
     * when it is bound.
     */
    public JSONArray apps;

    public Activity activity;
    /**
     * Must not change once rows exist: a holder made for a plain row has no description or star
     * views, so binding it as "splash" would fail on them before the click is set.
     */
    public String listType;

    public TrendingAppAdapter(Activity activity, String listType) {
        apps = new JSONArray();
        this.activity = activity;
        this.listType = listType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (listType.equals("splash")) {
            return new TrendingAppViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.av_splash_list_item, viewGroup, false));
        } else {
            return new TrendingAppViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.av_trending_app_list_item, viewGroup, false));
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final TrendingAppViewHolder holder = (TrendingAppViewHolder) viewHolder;
        JSONObject app = null;
        // Any failure below, such as an entry that is not an object, is caught and logged. The row
        // then keeps only what was bound before the failure.
        try {
            app = (JSONObject) apps.get(i);
            if (app == null) {
                return;
            }
            holder.titleView.setText(app.optString("app_name"));
            holder.titleView.setSelected(true);

            // The icon URL is the BASE_URL preference (empty by default), then the half_url string
            // resource, then the entry's "app_icon", joined with no separator.
            Glide.with(activity).load(AdsManager.getStringPref(activity, "BASE_URL", "") + activity.getResources().getString(R.string.half_url) + app.optString("app_icon")).centerCrop().into(holder.logoView);

            Animation fadeInAnimation;
            // Alpha goes from 0.2 to 1.0 over 1000 ms after a 100 ms delay, then reverses back and
            // forth forever, so the icon pulses.
            fadeInAnimation = new AlphaAnimation(0.2f, 1.0f);
            fadeInAnimation.setDuration(1000);
            fadeInAnimation.setStartOffset(100);
            fadeInAnimation.setRepeatMode(Animation.REVERSE);
            fadeInAnimation.setRepeatCount(Animation.INFINITE);
            holder.logoView.startAnimation(fadeInAnimation);

            if (listType.equals("splash")) {
                // A row without a description shows none and still binds its click below.
                holder.descriptionView.setText(app.optString("app_description"));
                holder.descriptionView.setSelected(true);

                // Random rating between 4.1 and 4.9
                Random r = new Random();
                // nextFloat() is in [0, 1), so the value is 4.1 plus up to 0.8; for example, 0.5
                // gives 4.5 and the text "4.5 | Free".
                float random = (float) (4.1 + (r.nextFloat() * (4.9 - 4.1)));
                holder.starView.setText(String.format("%.1f", random) + " | Free");
            }
            final JSONObject finalApp = app;
            holder.rootLayout.setOnClickListener(new TrendingAppClickListener(this, finalApp));
        } catch (Exception e) {
            Log.e("AV_TrendingApp", "onBindViewHolder: ", e);
        }
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.length();
    }

    public class TrendingAppViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public ImageView logoView;
        public TextView titleView, descriptionView, starView;

        public TrendingAppViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.rl_main);
            logoView = view.findViewById(R.id.iv_logo);
            titleView = view.findViewById(R.id.tv_title);

            // Only splash layouts are searched for these views. In other rows they stay null, and
            // onBindViewHolder skips them under the same check.
            if (listType.equals("splash")) {
                descriptionView = view.findViewById(R.id.tv_app_des);
                starView = view.findViewById(R.id.tv_star);
            }
        }
    }
}
