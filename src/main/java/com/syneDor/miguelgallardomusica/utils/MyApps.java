/*
 * Runs at application start. If the network is up, it fetches the app's remote settings from the
 * details endpoint on a background task, and onCreate blocks up to four seconds waiting for it.
 * Otherwise it turns on offline mode and shows a toast. The task reads the response, parses it as
 * one JSON object and copies its fields into AppsAPI's static fields, then derives strict from
 * g_state. If the request fails, returns a non-OK status or sends unusable JSON, those fields keep
 * their defaults.
 */
package com.syneDor.miguelgallardomusica.utils;

import android.app.Application;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApps extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        NetworkCheck networkCheck = new NetworkCheck(getApplicationContext());
        if (networkCheck.isNetworkAvailable()) {
            try {
                // Waits for the fetch, for 4 seconds at most; past that, AppsAPI may still hold
                // "null" values.
                new LoadData().execute().get(4, TimeUnit.SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // offlineMode is false whenever a network was found, even if the fetch timed out or
            // failed.
            MyApps.offlineMode = false;
        } else {
            MyApps.offlineMode = true;
            Toast.makeText(getApplicationContext(),
                    "No Internet Connection.", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean offlineMode = false;
    /**
     * strict is true only after a parse in which g_state is not "block"; otherwise it keeps Java's
     * default, false.
     */
    public static boolean strict;
    /**
     * Being a static nested class, the task holds no reference to the Application instance.
     */
    private static class LoadData extends AsyncTask<Void,Void,Void>{

        String data = "";
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The details endpoint is followed by the key and then the app id, so the '?'
                // fragment comes first.
                URL url = new URL(new AppsAPI().getDetail()+AppsAPI.key+AppsAPI.pname);

                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.setUseCaches(false);
                urlConnection.setDefaultUseCaches(false);

                urlConnection.connect();
                // Only a 200 response is read; any other status sets errorApi and leaves the
                // settings untouched.
                if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    InputStream inputStream = urlConnection.getInputStream();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                    String line = "";
                    while (line != null) {
                        line = bufferedReader.readLine();
                        data = data + line;
                    }

                    // JSON
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Each pass reads the same keys, so the fields end up as after a single
                        // pass. A missing key, or an adShow value that is not a number, throws
                        // JSONException. That skips the remaining assignments, strict and cekApi,
                        // while fields assigned before it keep their new values.
                        for (int i=0; i<jsonObject.length(); i++) {
                            AppsAPI.artist_name = jsonObject.getString("artist_name");
                            AppsAPI.app_status = jsonObject.getString("availability");
                            AppsAPI.link_move = jsonObject.getString("link_move");
                            AppsAPI.ads_home = jsonObject.getString("ads_home");
                            AppsAPI.popup_status = jsonObject.getString("popup_status");
                            AppsAPI.popup_title = jsonObject.getString("popup_title");
                            AppsAPI.popup_desc = jsonObject.getString("popup_desc");
                            AppsAPI.popup_icon = jsonObject.getString("popup_icon");
                            AppsAPI.popup_package = jsonObject.getString("popup_package");
                            AppsAPI.g_state = jsonObject.getString("g_state");
                            AppsAPI.sc_key = jsonObject.getString("sc_key");
                            AppsAPI.adClick = jsonObject.getInt("adShow");
                        }
                        // Example: g_state "block" gives strict false; any other text, such as
                        // "open", gives true.
                        if (AppsAPI.g_state.equals("block")) {
                            strict = false;
                        } else {
                            strict = true;
                        }
                        // cekApi stays false when parsing fails or the status is not OK.
                        AppsAPI.cekApi = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    AppsAPI.errorApi = true;
                }

                urlConnection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
