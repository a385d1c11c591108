// Stand-in for the AdMob SDK's AdListener (not served here): callbacks that the stand-in ads never fire.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
