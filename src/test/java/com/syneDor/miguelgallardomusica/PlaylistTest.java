package com.syneDor.miguelgallardomusica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.syneDor.miguelgallardomusica.adapter.PlaylistTrack;
import com.syneDor.miguelgallardomusica.fragments.PlaylistFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (PlaylistTrack track : PlaylistFragment.listplaylist) {
            titles.add(track.getViewType() == 1 ? "(ad)" : track.getTrackTitle());
        }
        return titles;
    }

    private static void assertNoSongMessage(SplashActivity activity) {
        View playlist = activity.findViewById(R.id.playlist);
        assertEquals(View.VISIBLE, playlist.findViewById(R.id.nosong).getVisibility());
        assertEquals("No songs found", ((TextView) playlist.findViewById(R.id.no_conection)).getText().toString());
    }

    @Test
    public void servedSongsAreListedWithAnAdRow() throws Exception {
        Host.launch();
        // With the default data, six songs are listed and the ad row sits after the third; each
        // title is kept exactly as served.
        assertEquals(Arrays.asList("\u24c3\u24ba\u24cc\uD83C\uDFB6 Luz de invierno", "Camino al mar", "Noche de estrellas",
                "(ad)", "Tu voz", "El último tren", "Canción del río"), titles());
    }

    @Test
    public void aPlaylistOfTwoSongsHasItsAdRowAfterThem() throws Exception {
        // With only two songs, the ad row comes after both.
        Host.servePlaylist(
                new JSONObject().put("music_title", "Tu voz").put("music_id", "").put("music_lyric", ""),
                new JSONObject().put("music_title", "Brisa").put("music_id", "").put("music_lyric", ""));
        Host.launch();
        assertEquals(Arrays.asList("Tu voz", "Brisa", "(ad)"), titles());
    }

    @Test
    public void noAnswerFromTheServerShowsTheNoSongMessage() throws Exception {
        // With no answer from the server, the list is empty and the no-song message shows.
        ApiServer.stop();
        assertNoSongMessage(Host.launch());
    }

    @Test
    public void offlineListsSavedSongsUnderTheirTitles() throws Exception {
        Host.goOffline();
        // An offline launch with an empty folder shows the message; the .mp3 files are created
        // after it.
        assertNoSongMessage(Host.launch());
        for (String title : Arrays.asList("Tu voz", "El último tren")) {
            // Each file is named by enkripsi of the title with the key as given, with "/" replaced
            // by "_" so the name stays a single path part.
            String name = MusicLyricsActivity.enkripsi(title, "SyneDorApp").replaceAll("/", "_");
            assertTrue(new File(SplashActivity.folder, name + ".mp3").createNewFile());
        }
        // Only .mp3 files are listed, so this one must not appear.
        new File(SplashActivity.folder, "notes.txt").createNewFile();
        Host.launch();
        List<String> titles = titles();
        // Sorted because the order of the folder listing is not fixed.
        titles.sort(null);
        assertEquals(Arrays.asList("El último tren", "Tu voz"), titles);
    }
}
