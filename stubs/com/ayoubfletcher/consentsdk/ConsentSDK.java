// Stand-in for the ad consent library ConsentSDK (not served by Maven Central): tells from the device
// locale's country whether the user is in the EEA, asks for consent in a plain dialog, gives ad requests.
package com.ayoubfletcher.consentsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The user's answer is only logged: nothing stores it and getAdRequest never reads it, whereas the
 * library keeps the consent and adds non-personalized extras to the ad requests it builds.
 */
public class ConsentSDK {

    // EU member states plus Iceland, Liechtenstein and Norway.
    private static final Set<String> EEA = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO"));

    public interface ConsentCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    private final Context context;
    private final String logTag;
    private final String privacyUrl;
    private final String publisherId;

    private ConsentSDK(Builder b) {
        context = b.context;
        logTag = b.logTag;
        privacyUrl = b.privacyUrl;
        publisherId = b.publisherId;
    }

    public static class Builder {
        // The dialog of the latest checkConsent; the caller dismisses it after an answer.
        public static AlertDialog dialog;
        private final Context context;
        private String logTag = "ConsentSDK";
        private String privacyUrl = "";
        private String publisherId = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addCustomLogTag(String tag) {
            logTag = tag;
            return this;
        }

        public Builder addPrivacyPolicy(String url) {
            privacyUrl = url;
            return this;
        }

        public Builder addPublisherId(String id) {
            publisherId = id;
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(this);
        }
    }

    public static boolean isUserLocationWithinEea(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String country = locale.getCountry();
        if (country.isEmpty())
            country = Locale.getDefault().getCountry();
        return EEA.contains(country.toUpperCase(Locale.ROOT));
    }

    public void checkConsent(final ConsentCallback callback) {
        final boolean inEea = isUserLocationWithinEea(context);
        Log.d(logTag, "asking consent for " + publisherId);
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                Log.d(logTag, which == DialogInterface.BUTTON_POSITIVE ? "personalized ads" : "non-personalized ads");
                callback.onResult(inEea);
            }
        };
        Builder.dialog = new AlertDialog.Builder(context)
                .setTitle("Ad consent")
                .setMessage("We use your data to show ads. Privacy policy: " + privacyUrl
                        + "\nMay we show personalized ads?")
                .setPositiveButton("Yes, personalized", answer)
                .setNegativeButton("No, non-personalized", answer)
                .setCancelable(false)
                .create();
        Builder.dialog.show();
    }

    public static AdRequest getAdRequest(Context context) {
        // Returns a bare request whatever the context or the user's answer.
        return new AdRequest();
    }
}
