/*
 * Shows a song list in a RecyclerView, filled by one of two AsyncTasks that onCreateView picks by
 * MyApps.offlineMode. LoadPlayListSong fetches a JSON song list over HTTP and mixes native-ad rows
 * into it. LoadSavedListSong scans a local folder for MP3 files and decrypts each file name into a
 * title with deskripsi. Both tasks build a private list off the main thread. In onPostExecute they
 * copy it into the static listplaylist, which is the same instance the PlaylistAdapter holds, and
 * then notify the adapter. Tapping a row packs that track and its position into an intent for
 * MusicLyricsActivity and hands it to IntersAds.
 */
package com.syneDor.miguelgallardomusica.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syneDor.miguelgallardomusica.MusicLyricsActivity;
import com.syneDor.miguelgallardomusica.R;
import com.syneDor.miguelgallardomusica.SplashActivity;
import com.syneDor.miguelgallardomusica.adapter.PlaylistAdapter;
import com.syneDor.miguelgallardomusica.adapter.PlaylistTrack;
import com.syneDor.miguelgallardomusica.utils.AppsAPI;
import com.syneDor.miguelgallardomusica.utils.IntersAds;
import com.syneDor.miguelgallardomusica.utils.MyApps;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistFragment extends Fragment {
    RecyclerView recViewPlaylist;
    /**
     * Static, so every instance of this fragment shares it and it outlives the view, but each
     * onCreateView replaces it. In online mode it mixes ad rows (view type 1) with songs, so a
     * position is not a song index.
     */
    public static List<PlaylistTrack> listplaylist;
    PlaylistAdapter mAdapter;
    RelativeLayout errorStatus;
    TextView err_mesage;
    private ProgressBar progressBar;
    /**
     * Counts row taps for this fragment instance and is never reset; the click listener uses it to
     * pick the direct-start path on every fourth tap.
     */
    private int counter = 0;
    /**
     * Set in LoadSavedListSong.doInBackground and passed to deskripsi as the Blowfish key.
     */
    private String key;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View myView = inflater.inflate(R.layout.fragment_playlist, container, false);
        recViewPlaylist = myView.findViewById(R.id.recViewList);
        errorStatus = myView.findViewById(R.id.nosong);
        progressBar = myView.findViewById(R.id.progressBar);
        err_mesage = myView.findViewById(R.id.no_conection);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,false);
        recViewPlaylist.setLayoutManager(linearLayoutManager);
        recViewPlaylist.setItemAnimator(new DefaultItemAnimator());
        recViewPlaylist.setHasFixedSize(true);
        errorStatus.setVisibility(View.GONE);
        // The adapter is given this very instance, so the tasks must refill it with clear and
        // addAll rather than assign a new list, or the adapter would keep the old one.
        listplaylist = new ArrayList<>();
        mAdapter = new PlaylistAdapter(getActivity(), listplaylist);
        if (!MyApps.offlineMode) {
            new LoadPlayListSong().execute();
        } else {
            new LoadSavedListSong().execute();
            // The offline task never touches progressBar, so it is hidden here at once instead of
            // in a task callback.
            progressBar.setVisibility(View.INVISIBLE);
        }
        // Setting the adapter after execute() is still in time: onPostExecute is posted to the
        // main thread, and that thread stays in this method until it returns.
        recViewPlaylist.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                PlaylistTrack model = listplaylist.get(position);
                Intent intentViewLyrics = new Intent(getActivity(), MusicLyricsActivity.class);
                intentViewLyrics.putExtra("listOffline", model);
                intentViewLyrics.putExtra("cat", "off_on_Playlist");
                intentViewLyrics.putExtra("pos", position);
                intentViewLyrics.putExtra("origin", "playlist");
                // Stored before either branch, so IntersAds always holds the intent. On taps 4, 8,
                // 12 and so on, a new interstitial is loaded and the lyrics screen starts here. On
                // every other tap ShowInterMediationAds is called and this fragment starts nothing
                // itself.
                IntersAds.interIntent = intentViewLyrics;
                counter++;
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
    public class LoadPlayListSong extends AsyncTask<Void, Void, Void> {
        List<PlaylistTrack> songs = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The list endpoint is followed directly by AppsAPI.key and AppsAPI.pname, and no
            // separator is added here.
            String data_url = new AppsAPI().getListmusic() + AppsAPI.key+AppsAPI.pname;
            try {
                URL urlYts = new URL(data_url);
                HttpURLConnection ytConn = (HttpURLConnection) urlYts.openConnection();
                // Caching is turned off so that each load is fetched from the server and not
                // answered from an HTTP cache.
                ytConn.setUseCaches(false);
                ytConn.setDefaultUseCaches(false);
                ytConn.connect();
                InputStream ytinStream = ytConn.getInputStream();
                BufferedReader ytreader = new BufferedReader(new InputStreamReader(ytinStream));
                String ytline = "";
                String ytbuffer = "";
                // Lines are joined with no separator, which JSON parsing does not need.
                while ((ytline = ytreader.readLine()) != null) {
                    ytbuffer += ytline;
                }
                try {
                    JSONObject jYts = new JSONObject(ytbuffer);
                    JSONArray itemarray = jYts.getJSONArray("result");
                    for (int i = 0; i < itemarray.length(); i++) {
                        PlaylistTrack objSong = new PlaylistTrack();
                        // Every "new " in the title is replaced by a fixed marker string before
                        // display.
                        objSong.setTrackTitle(itemarray.getJSONObject(i).getString("music_title").replaceAll("new ", "\u24c3\u24ba\u24cc\uD83C\uDFB6 " ));
                        objSong.setTrackYtId(itemarray.getJSONObject(i).getString("music_id"));
                        objSong.setTrackLyric(itemarray.getJSONObject(i).getString("music_lyric"));
                        songs.add(objSong);
                        objSong.setViewType(0);
                        Log.d("Song Title", objSong.getTrackTitle());
                    }

                } catch (JSONException e) {
                    // A JSON error ends the loop but keeps the songs already added. A URL or I/O
                    // error leaves songs empty, and onPostExecute then shows the no-song message.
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
            // The shared static list is emptied and refilled here, on the main thread, so the
            // same instance the adapter holds never changes under a layout.
            listplaylist.clear();
            listplaylist.addAll(songs);
            PlaylistTrack objSong;
            progressBar.setVisibility(View.GONE);
            if (listplaylist.size() < 1) {
                errorStatus.setVisibility(View.VISIBLE);
                err_mesage.setText(R.string.no_song);
            }
            else {
                // This single object fills every ad row. Its view type 1 sets it apart from song
                // rows, which get 0.
                objSong = new PlaylistTrack();
                objSong.setTrackTitle("NATIVE_LIST");
                objSong.setTrackYtId("");
                objSong.setTrackLyric("NATIVE_LIST");
                objSong.setViewType(1);
                // The first ad row goes at index 3, after the first three songs, or after all of
                // them when there are fewer.
                listplaylist.add(Math.min(3, listplaylist.size()), objSong);
                // the bound grows as native items are inserted
                for (int i = 0;i < listplaylist.size()/17;i++){
                    // Example with 40 songs: the first ad makes the size 41. At i=0, 41/17=2 and
                    // an ad goes in at pos 20 (size 42). At i=1, 42/17=2 and an ad goes in at pos
                    // 38 (size 43). At i=2, 43/17=2 ends the loop, so the ads sit at 3, 20 and 38.
                    int pos = 2+((i+1)*18);
                    // An ad is never appended at the very end: a pos equal to the size is skipped.
                    if (pos < listplaylist.size()) {
                        listplaylist.add(pos, objSong);
                    }
                }
                errorStatus.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns bare file names, not paths, for files whose text after the last dot is exactly mp3
     * or MP3. A name with no dot is taken whole as its extension. A path that is not a readable
     * directory gives an empty list, never null.
     */
    public ArrayList<String> GetMusicFiles(String path)
    {
        ArrayList<String> arrayList = new ArrayList<String>();
        File file = new File(path);
        File[] filearray = file.listFiles();
        File f;
        String filename;
        if (filearray != null)
            for (int i = 0; i < filearray.length; i++) {
                f = filearray[i];
                filename = f.getName();
                String extension = filename.substring(filename.lastIndexOf('.')+1, filename.length());
                if (extension.equals("MP3")||extension.equals("mp3")){
                    arrayList.add(filearray[i].getName());
                }
            }
        return  arrayList;
    }
    /**
     * Offline loader that adds no ad rows. Each track gets a local file path as its source instead
     * of an ID and lyric.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadSavedListSong extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
        }
        /**
         * These field initialisers run when the task is constructed, on the thread that calls new,
         * so the folder scan happens there and not in doInBackground.
         */
        String card = SplashActivity.folder;
        ArrayList<String> files = GetMusicFiles(card);
        List<PlaylistTrack> songs = new ArrayList<>();
        @Override
        protected Void doInBackground(Void... params) {
            PlaylistTrack objSong;
            key = "SyneDorApp";
            if (files!=null){
                for (int i=0;i<files.size();i++){
                    // Before decryption, .mp3 is stripped from the name and spaces, hyphens and
                    // underscores are turned into double quotes, apostrophes and slashes. A name
                    // that fails to decrypt is kept with the title "ERROR" rather than dropped.
                    objSong = new PlaylistTrack();
                    // saved file names hold the encrypted title
                    objSong.setTrackTitle(deskripsi(files.get(i).replaceAll(".mp3","" ).
                            replaceAll(" " , "\"").replaceAll("-" , "\'").replaceAll("_" , "/"), key));
                    // The source path is the folder joined by "/" to the bare name from
                    // GetMusicFiles.
                    objSong.setTrackSrc(card+"/"+files.get(i));
                    songs.add(objSong);
                    Log.d("Title Songs",objSong.getTrackTitle());
                }
            }
            return null;
        }
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            listplaylist.clear();
            listplaylist.addAll(songs);
            // The list was just cleared and songs is empty, so the empty case shows the message
            // without notifying the adapter.
            if (listplaylist.size() < 1) {
                errorStatus.setVisibility(View.VISIBLE);
                err_mesage.setText(R.string.no_song);
            }
            else {
                errorStatus.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Base64-decodes str without padding, decrypts it with Blowfish under the bytes of key, and
     * builds a String from the result in the platform default charset. Any exception along the way
     * makes it return the literal "ERROR".
     */
    public static String deskripsi (String str,String key)  {
        try {
            SecretKeySpec skeyspec=new SecretKeySpec( key.getBytes(),"Blowfish");
            Cipher cipher=Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, skeyspec);
            byte[] decrypt=cipher.doFinal(Base64.decode((str), Base64.NO_PADDING));
            return new String(decrypt);
        } catch(Exception e) {

        }
        return "ERROR";
    }
}
