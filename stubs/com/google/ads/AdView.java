// Stand-in for the ad SDK: there is no ad service here, so every request fails and the banner
// stays empty.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener mListener;

    /**
     * Reads no ad attributes from the layout, unlike the SDK's AdView, which takes its unit id and
     * size from them.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /**
     * Ignores the request and reports failure at once on the calling thread; the SDK fetches over
     * the network and reports later.
     */
    public void loadAd(AdRequest request) {
        if (mListener != null) {
            mListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NETWORK_ERROR);
        }
    }
}
