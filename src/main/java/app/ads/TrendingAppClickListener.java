/*
 * Row click handler that TrendingAppAdapter binds to each item. It passes the item's "app_id" to
 * AdsManager.openPlayStore with the adapter's activity, which is read when the click happens.
 */
package app.ads;

import android.view.View;

import org.json.JSONObject;

public class TrendingAppClickListener implements View.OnClickListener {
    public final TrendingAppAdapter adapter;
    public final JSONObject app;

    public TrendingAppClickListener(TrendingAppAdapter adapter, JSONObject app) {
        this.adapter = adapter;
        this.app = app;
    }

    @Override
    public void onClick(View view) {
        AdsManager.openPlayStore(adapter.activity, app.optString("app_id"));
    }
}
