/*
 * Opens a full-screen splash screen that may first collect ad consent, then downloads a list of
 * background categories and each category's file names from a server before opening the main
 * screen. onCreate decides whether the consent dialog is needed and ends in goToMain. goToMain
 * gets a Firebase instance token, and OkHttpAync posts it off the main thread through
 * getVideoList. The first reply fills allBaseCategory, and adddata then fetches each category in
 * turn, using count as the shared cursor. Every branch, including failures, ends in
 * aftergetListofCategory, which starts the main activity and finishes this one.
 */
package sylaza.autocut.past.SplashFol;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sylaza.autocut.past.ActivityFol.SYLAZA_MainActivity;
import sylaza.autocut.past.InterfaceFol.OnDataFetch;
import sylaza.autocut.past.ModelFol.BackGroundModel;
import sylaza.autocut.past.R;
import sylaza.autocut.past.UtilsFol.SYLAZA_MyUtils;

public class SYLAZA_SplashPage extends AppCompatActivity {
    Context cn = this;
    /**
     * True only when the installer is one of the two package names checked in isStoreVersion; set
     * once per onCreate.
     */
    public static boolean isfromplay;
    /**
     * Sent as the "package" form field by getVideoList; adddata overwrites it for each category
     * request, so it must hold the right value before each request starts.
     */
    String id = "AutoBackgroundBlur";
    String pass = "YOUR_SERVER_PASSWORD";
    String token = "";

    public ArrayList<String> allBaseCategory = new ArrayList<>();
    /**
     * Static, so the results outlive this activity; each token success clears it before a new load
     * fills it with one entry per category.
     */
    public static ArrayList<BackGroundModel> allcollection = new ArrayList<>();
    /**
     * Index of the next category to fetch; adddata increments it after each reply.
     */
    int count = 0;
    private ConsentSDK consentSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sylaza_splash_page);
        isfromplay = isStoreVersion(this);
        initConsentSDK(this);

        // The dialog is shown only if consent was never recorded, a network is up and the user is
        // placed in the EEA; otherwise the data load starts at once.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(SYLAZA_SplashPage.this))
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // Records consent first, so a later launch skips the dialog whatever the
                    // callback's flag says.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        else
            goToMain();



    }

    /**
     * Expects mdata to hold an entry at index count, so an empty category list throws here.
     */
    void getSubData(ArrayList<String> mdata) {
        adddata(mdata.get(count));
    }

    // Loads the files of each base category one after another, then opens the main screen
    void adddata(final String alldatum) {
        // Keeps the text from the last underscore (inclusive) up to the last dot, e.g.
        // "bg_nature.png" gives "_nature" and then "AutoBackgroundBlur_nature"; each name needs an
        // underscore before its last dot.
        id = alldatum.substring(alldatum.lastIndexOf("_"), alldatum.lastIndexOf("."));
        id = "AutoBackgroundBlur" + id;
        new OkHttpAync(cn, id, new OnDataFetch() {
            @Override
            public void onDataLoaded(boolean isSucess, ArrayList<String> mdata) {
                Log.e("AAA", "");
                // Stored even when the request failed, in which case mdata may be empty or only
                // partly filled.
                allcollection.add(new BackGroundModel(alldatum, mdata));
                count++;
                if (count >= allBaseCategory.size()) {
                    Log.e("AAA", "" + allcollection.size());
                    aftergetListofCategory(true);
                } else {
                    adddata(allBaseCategory.get(count));
                }

            }
        }).execute(token);
    }

    /**
     * The flag is not read: every call shows the same toast, starts the main activity and finishes
     * this one.
     */
    void aftergetListofCategory(Boolean b) {
        SYLAZA_MyUtils.Toast(cn, "Data Successfully");
        Intent intent = new Intent(cn, SYLAZA_MainActivity.class);
        startActivity(intent);
        finish();

    }

    /**
     * Runs a blocking call, so it is only called from doInBackground; it reads the outer id field,
     * not the task's own id.
     */
    String getVideoList(String token) {
        OkHttpClient client = new OkHttpClient();

        RequestBody formBody = new FormBody.Builder()
                .add("package", id)
                .add("token", token)
                .add("password", pass)
                .build();
        Request request = new Request.Builder()
                .url(System.getProperty("sylaza.api.url", "https://api.example/getvideostatus.php"))
                .post(formBody)
                .build();
        // try-with-resources closes the response; a non-2xx status is turned into an exception, so
        // it takes the same null path as a network error.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful())
                throw new Exception("Unexpected code " + response);

            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Runs one POST per execute call and reports the "file_name" values of data.posts to the
     * callback on the main thread.
     */
    private class OkHttpAync extends AsyncTask<Object, Void, String> {
        Context cn;
        OnDataFetch onDataFetch;
        String id;

        public OkHttpAync(Context cn, String pak, OnDataFetch callable) {
            this.cn = cn;
            this.id = pak;
            this.onDataFetch = callable;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... voids) {
            // The first argument is the token; concatenating with "" turns a null into the text
            // "null" instead of throwing.
            return getVideoList(voids[0] + "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Shared by every branch below, so a failure can still hand over the names parsed
            // before the error.
            ArrayList<String> readyurlList = new ArrayList<String>();
            try {

                if (result != null) {
                    try {
                        // A missing "data", "posts" or "file_name" key throws JSONException, which
                        // reports failure instead of reaching the else branch.
                        JSONObject obj = new JSONObject(result);
                        JSONObject data = obj.getJSONObject("data");
                        if (data != null) {
                            JSONArray jsonArray = data.getJSONArray("posts");
                            readyurlList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String n = jsonObject.getString("file_name");
                                Log.e("AAA", "link : " + n);
                                readyurlList.add(n);
                            }
                            onDataFetch.onDataLoaded(true, readyurlList);

                        } else {
                            onDataFetch.onDataLoaded(false, readyurlList);
                        }

                    } catch (JSONException err) {
                        onDataFetch.onDataLoaded(false, readyurlList);
                    }

                } else {
                    onDataFetch.onDataLoaded(false, readyurlList);
                }
            } catch (Exception e) {
                e.toString();
                // Catches exceptions thrown from inside the callbacks too, which then receive a
                // second call with false.
                onDataFetch.onDataLoaded(false, readyurlList);

            }

        }
    }


    /**
     * The builder returns a ConsentSDK instance, and onCreate needs it in place before
     * checkConsent.
     */
    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG") // Add custom tag message
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url
                .addPublisherId(getString(R.string.admob_publisher_id)) // Add your admob publisher id
                .build();
    }

    /**
     * With no connection it skips Firebase and opens the main screen with no data loaded.
     */
    private void goToMain() {
        if (SYLAZA_MyUtils.isNetworkConnected(cn)) {

            FirebaseApp.initializeApp(cn);
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    // Clears earlier results so a repeat token callback does not add categories
                    // twice.
                    allcollection.clear();
                    token = instanceIdResult.getToken();
                    // The first request uses whatever id holds at this point, initially
                    // "AutoBackgroundBlur", to fetch the base category list.
                    new OkHttpAync(cn, id, new OnDataFetch() {
                        @Override
                        public void onDataLoaded(boolean isSucess, ArrayList<String> mdata) {
                            // On success, allBaseCategory is replaced by a new list before the
                            // per-category chain reads it by index.
                            if (isSucess) {
                                allBaseCategory = new ArrayList<>();
                                allBaseCategory.addAll(mdata);
                                getSubData(mdata);


                            } else {
                                SYLAZA_MyUtils.Toast(cn, "Error");
                                aftergetListofCategory(false);

                            }
                        }
                    }).execute(token);

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Any failure to get the token is reported as a connection problem, and the
                    // main screen still opens.
                    SYLAZA_MyUtils.Toast(cn, "No Internet Connection");
                    aftergetListofCategory(false);
                }
            });

        } else {

            aftergetListofCategory(false);


        }
    }


    /**
     * Uses the same file and key as isConsentDone; apply writes asynchronously.
     */
    void setPref() {
        SharedPreferences.Editor editor = getSharedPreferences("consentpreff",
                MODE_PRIVATE).edit();

        editor.putBoolean("isDone", true);

        editor.apply();
    }

    /**
     * Defaults to false, so a fresh install always goes through the EEA check.
     */
    boolean isConsentDone() {
        SharedPreferences preferences = getSharedPreferences("consentpreff",
                MODE_PRIVATE);

        return preferences.getBoolean("isDone", false);
    }

    /**
     * Returns false when there is no active network or it is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Returns false for sideloaded installs, a null or empty installer name, or any exception from
     * the package manager.
     */
    public static boolean isStoreVersion(Context context) {
        final List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        boolean storeVersion = false;
        try {
            final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            storeVersion = !TextUtils.isEmpty(installer) && validInstallers.contains(installer);
        } catch (Exception e) {
            //do nothing
        }
        return storeVersion;


    }


}
