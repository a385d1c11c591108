// Stand-in for the AdMob SDK's AdRequest (not served here): an empty request that ads never answer.
package com.google.android.gms.ads;

public class AdRequest {
}
