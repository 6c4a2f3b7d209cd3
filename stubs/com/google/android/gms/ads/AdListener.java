// Stand-in for the ad service's AdListener (play-services-ads is not served).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
