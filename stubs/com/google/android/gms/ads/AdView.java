// Stand-in for the ads library's banner view: it sits in a layout and keeps its settings, but
// shows no ad and asks no server.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    // Nothing is shown, so there is nothing to resume.
    public void resume() {
    }

    public void destroy() {
        request = null;
    }
}
