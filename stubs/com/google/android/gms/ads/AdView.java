// Stand-in for the ad SDK's banner view: a plain empty view that loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    /**
     * The size is dropped here, while the SDK's AdView keeps it and needs it set before loadAd.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** The stand-in loads nothing. */
    public void loadAd(AdRequest request) {
    }
}
