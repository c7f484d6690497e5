/*
 * Shows a searchable track list. In online mode it first loads a popular list, and each submitted
 * query builds a search URL and runs LoadSearchListSong again; in offline mode it hides the search
 * box and shows the connection error. A task gets its URL through the data_url field, so that
 * field must be set before each execute(). Each task parses the JSON result into SearchTrack
 * objects off the main thread, then copies them in onPostExecute into the static listSearch, which
 * is the instance SearchAdapter holds. Tapping a row sends that track and its position toward
 * MusicLyricsActivity through IntersAds, and every fourth tap starts the activity directly.
 */
package com.syneDor.miguelgallardomusica.fragments;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syneDor.miguelgallardomusica.MusicLyricsActivity;
import com.syneDor.miguelgallardomusica.R;
import com.syneDor.miguelgallardomusica.adapter.SearchAdapter;
import com.syneDor.miguelgallardomusica.adapter.SearchTrack;
import com.syneDor.miguelgallardomusica.utils.AppsAPI;
import com.syneDor.miguelgallardomusica.utils.IntersAds;
import com.syneDor.miguelgallardomusica.utils.MyApps;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment {
    RecyclerView recViewSearch;
    /**
     * Static and replaced on each onCreateView. The adapter keeps the instance it was given, so
     * contents change only through clear and addAll.
     */
    public static List<SearchTrack> listSearch;
    SearchAdapter mAdapter;
    RelativeLayout errorStatus;
    TextView err_mesage;
    /**
     * Read by doInBackground when the task runs, so a task uses whatever URL the field holds at
     * that moment.
     */
    String data_url;
    /**
     * Holds the query after URL encoding, not the text the user typed.
     */
    String search_query;
    private ProgressBar progressBar;
    private int counter = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View myView = inflater.inflate(R.layout.fragment_search, container, false);
        progressBar = myView.findViewById(R.id.progressBar);
        recViewSearch = myView.findViewById(R.id.recViewList);
        errorStatus = myView.findViewById(R.id.nosong);
        err_mesage = myView.findViewById(R.id.no_conection);
        // Header text that shows the trending title, "Search : " with the query, or the connection
        // error.
        TextView result_trend_or_err = myView.findViewById(R.id.search_trend_text);
        SearchView searchView = myView.findViewById(R.id.search_main);
        SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);
        // Ties the SearchView to the searchable configuration of the host activity.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        if (!MyApps.offlineMode) {
            data_url = new AppsAPI().getPopular() + AppsAPI.key + AppsAPI.pname;
            // Started before listSearch and mAdapter are created below. This works because they
            // are only used in onPostExecute, which runs on the main thread after onCreateView
            // returns.
            new LoadSearchListSong().execute();
            result_trend_or_err.setText(R.string.trendingmusic);
        }
        else
        {
            err_mesage.setText(getString(R.string.err_conect_text));
            result_trend_or_err.setText(getString(R.string.err_conect_text));
            // Hiding the search box offline means no query can be submitted and no request is
            // made.
            searchView.setVisibility(View.GONE);
            errorStatus.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                // The old results are cleared on the main thread before the new request starts,
                // and the adapter is told, so no old row stays to be tapped while it loads.
                listSearch.clear();
                mAdapter.notifyDataSetChanged();
                // The header shows the query as typed, before encoding.
                result_trend_or_err.setText("Search : "+query);

                try {
                    // Encoding turns, for example, "salsa mix" into "salsa+mix" and "&" into
                    // "%26". If UTF-8 were unavailable, the fallback replaces only spaces.
                    query = URLEncoder.encode(query, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    query = query.replaceAll(" ", "+");
                }
                search_query = query;
                // The search URL is the endpoint, key, pname, the xquery part and then the encoded
                // query, joined with no separators added.
                data_url = new AppsAPI().getSearch()  + AppsAPI.key + AppsAPI.pname + AppsAPI.xquery + search_query;
                new LoadSearchListSong().execute();
                return true;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false leaves text changes to the SearchView's default handling, so
                // searches start only on submit.
                return false;
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL,false);
        recViewSearch.setLayoutManager(linearLayoutManager);
        recViewSearch.setItemAnimator(new DefaultItemAnimator());
        recViewSearch.setHasFixedSize(true);
        // Created after the query listener above, which is fine because a submit can only arrive
        // after this method returns.
        listSearch = new ArrayList<>();
        mAdapter = new SearchAdapter(getActivity(), listSearch);
        recViewSearch.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SearchTrack model = listSearch.get(position);
                Intent intentViewLyrics = new Intent(getActivity(), MusicLyricsActivity.class);
                intentViewLyrics.putExtra("listOnline", model );
                intentViewLyrics.putExtra("cat", "search_playlist");
                intentViewLyrics.putExtra("pos", position);
                intentViewLyrics.putExtra("origin", "searchlist");
                IntersAds.interIntent = intentViewLyrics;
                counter++;
                // Every fourth tap loads a new interstitial and opens the lyrics screen here.
                // Other taps call ShowInterMediationAds, with the intent already stored in
                // IntersAds.interIntent.
                if (counter % 4 == 0)
                {
                    IntersAds.LoadInterAds(getActivity());
                    startActivity(intentViewLyrics);
                }
                else IntersAds.ShowInterMediationAds(getActivity());
            }
        });

        return myView;
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadSearchListSong extends AsyncTask<Void, Void, Void> {
        List<SearchTrack> results = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL urlYts = new URL(data_url);
                HttpURLConnection ytConn = (HttpURLConnection) urlYts.openConnection();
                // No cache settings are made, so the connection keeps its defaults.
                InputStream ytinStream = ytConn.getInputStream();
                BufferedReader ytreader = new BufferedReader(new InputStreamReader(ytinStream));
                String ytline = "";
                String ytbuffer = "";
                // Lines are concatenated with no newline, which the JSON parser does not need.
                while ((ytline = ytreader.readLine()) != null) {
                    ytbuffer += ytline;
                }
                try {
                    JSONObject jYts = new JSONObject(ytbuffer);
                    JSONArray itemarray = jYts.getJSONArray("result");
                    for (int i = 0; i < itemarray.length(); i++) {
                        String id_youtube = itemarray.getJSONObject(i).getString("id_youtube");
                        String title = itemarray.getJSONObject(i).getString("title");
                        String artwork = itemarray.getJSONObject(i).getString("artwork");
                        String mp3_url = itemarray.getJSONObject(i).getString("mp3_url");
                        String artist = itemarray.getJSONObject(i).getString("artist");
                        // The constructor takes mp3_url before artwork, the reverse of the read
                        // order above, so check the order of arguments when changing it.
                        SearchTrack objSong = new SearchTrack(id_youtube,title,mp3_url,artwork,artist);
                        results.add(objSong);
                        objSong.setViewType(0);
                        Log.d("Video Title", title);
                    }
                } catch (JSONException e) {
                    // A missing field or bad JSON stops the loop but keeps the tracks parsed so
                    // far. Network or URL errors leave results empty, which shows the no-song
                    // message.
                    e.printStackTrace();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        @SuppressLint("NotifyDataSetChanged")
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Each task puts its own results in place of the list's, on the main thread, so the
            // last request's results are the ones shown, alone.
            listSearch.clear();
            listSearch.addAll(results);
            progressBar.setVisibility(View.GONE);
            if (listSearch.size() < 1) {
                errorStatus.setVisibility(View.VISIBLE);
                err_mesage.setText(R.string.no_song);
                // The empty case notifies too, so any rows removed by clear() above also disappear
                // from the screen.
                mAdapter.notifyDataSetChanged();
            }
            else {
                errorStatus.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

}
