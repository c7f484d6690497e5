package com.syneDor.miguelgallardomusica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.syneDor.miguelgallardomusica.adapter.PlaylistTrack;
import com.syneDor.miguelgallardomusica.fragments.PlaylistFragment;
import com.syneDor.miguelgallardomusica.utils.IntersAds;
import com.syneDor.miguelgallardomusica.utils.MyApps;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Streamed songs are expected to play from this base plus the song's name and ".mp3", as
     * song() builds them.
     */
    private static final String SONGS = "https://api.example/musicartist/songs/";
    /**
     * The first playlist song's lyrics as the player shows them; the saved .txt copy holds the
     * same text with each newline written as "<br>".
     */
    private static final String FIRST_LYRICS = "¿Dónde está la luz?\nMañana volverá el sol\n¡Qué canción tan fría!";

    @Before
    public void setUp() throws Exception {
        // Runs first, because prepare waits for the settings that MyApps loads as it starts, and
        // those settings turn strict mode on; clearing it afterwards makes each test stream unless
        // it sets strict mode itself.
        Host.prepare();
        MyApps.strict = false;
        IntersAds.mInterstitialAd = null;
    }

    /**
     * For example, "tu-voz" gives the source SONGS + "tu-voz.mp3".
     */
    private static DataSource song(String name) {
        return DataSource.toDataSource(SONGS + name + ".mp3");
    }

    private static String text(MusicLyricsActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /**
     * The resource id that the image's current drawable was created from, so an icon change can be
     * checked against an R.drawable id.
     */
    private static int drawn(MusicLyricsActivity player, int id) {
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Settles after the click, so any load or download the click started has ended before the test
     * asserts.
     */
    private static void click(MusicLyricsActivity player, int id) throws InterruptedException {
        player.findViewById(id).performClick();
        Host.settle();
    }

    /**
     * Moves the main looper's clock on by the given time, which advances the shadow player's
     * position and runs what the app posted for that span, then drains the background.
     */
    private static void play(Duration time) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        Host.settle();
    }

    @Test
    public void aTapOpensThePlayerAndEveryFourthPreloadsTheInterstitial() throws Exception {
        SplashActivity activity = Host.launch();
        // Row 1 is tapped five times; only the fourth tap leaves an interstitial loaded, and by
        // the fifth tap it is gone again.
        for (int tap = 1; tap <= 5; tap++) {
            Host.tap(Host.list(activity, R.id.playlist), 1);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(MusicLyricsActivity.class.getName(), started.getComponent().getClassName());
            // The tapped row reaches the player as the Parcelable "listOffline" extra, along with
            // its category, position and origin.
            assertEquals("Camino al mar", started.<PlaylistTrack>getParcelableExtra("listOffline").getTrackTitle());
            assertEquals("off_on_Playlist", started.getStringExtra("cat"));
            assertEquals(1, started.getIntExtra("pos", -1));
            assertEquals("playlist", started.getStringExtra("origin"));
            assertEquals(tap == 4, IntersAds.mInterstitialAd != null);
        }
        // A search row starts the same screen but carries the search category and origin.
        Host.tap(Host.list(activity, R.id.search), 2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("search_playlist", started.getStringExtra("cat"));
        assertEquals("searchlist", started.getStringExtra("origin"));
    }

    @Test
    public void strictModeDownloadsTheSongSavesItsLyricsAndThenPlaysTheSavedFile() throws Exception {
        // Set before launch, so the first open downloads the song instead of streaming it.
        MyApps.strict = true;
        SplashActivity activity = Host.launch();
        MusicLyricsActivity player = Host.open(activity, R.id.playlist, 0);
        // Exactly two files remain: the song and its lyrics.
        File[] saved = new File(SplashActivity.folder).listFiles();
        assertEquals(2, saved.length);
        // One name, saved as .mp3 and as .txt.
        Arrays.sort(saved);
        // Both files share one base name, so after sorting, the .mp3 comes before the .txt.
        File song = saved[0];
        File lyrics = saved[1];
        assertEquals(lyrics.getName(), song.getName().replace(".mp3", ".txt"));
        assertEquals(song.length(), new File("stubs/api/songs/luz-de-invierno.mp3").length());
        assertEquals(DataSource.toDataSource(song.getPath()), Host.source(player));
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(FIRST_LYRICS, text(player, R.id.textview_nya_lyrics));
        assertEquals(FIRST_LYRICS.replace("\n", "<br>"), new String(Files.readAllBytes(lyrics.toPath()), StandardCharsets.UTF_8));

        // With the server gone, opening row 0 again still plays the saved file, so a saved song
        // needs no request.
        ApiServer.stop();
        assertEquals(DataSource.toDataSource(song.getPath()), Host.source(Host.open(activity, R.id.playlist, 0)));
    }

    @Test
    public void aDownloadThatBreaksOffLeavesNoSongFile() throws Exception {
        MyApps.strict = true;
        // Port 0 picks a free port, and the backlog of 1 is enough for the single download
        // connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket client = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    // Reads the request up to the blank line that ends its headers, then answers
                    // with a chunk size of hex 2000, or 8192 bytes, followed by only 100 bytes.
                    while (!request.readLine().isEmpty()) {
                    }
                    // 8 KiB are announced, and the connection ends after 100 bytes of them.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n2000\r\n".getBytes(StandardCharsets.US_ASCII));
                    client.getOutputStream().write(new byte[100]);
                } catch (IOException ignored) {
                }
            }).start();
            // The playlist becomes one song whose music_id points at this local server.
            Host.servePlaylist(new JSONObject().put("music_title", "Tu voz").put("music_lyric", "")
                    .put("music_id", "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/tu-voz.mp3"));
            // Runs inside the try block so the socket stays open until the broken download has
            // ended.
            Host.open(Host.launch(), R.id.playlist, 0);
        }
        assertEquals("Sorry. error response, Please Try Again", ShadowToast.getTextOfLatestToast());
        // No partial file is left in the download folder.
        assertEquals(0, new File(SplashActivity.folder).list().length);
    }

    @Test
    public void leavingThePlayerWhileItsSongLoadsIsQuietAndLetsTheDeviceSleep() throws Exception {
        SplashActivity activity = Host.launch();
        // Row 1 streams first; then, with strict mode on, row 0 downloads. Leaving happens during
        // both kinds of load.
        leaveWhileLoading(activity, 1);
        MyApps.strict = true;
        leaveWhileLoading(activity, 0);
        // After both exits, the last wake lock the app took is no longer held.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** Opens the player on a row and leaves it before its song has loaded or downloaded. */
    private static void leaveWhileLoading(SplashActivity activity, int position) throws InterruptedException {
        // The tap comes before hold(), so only the player's own load or download waits behind the
        // latch.
        Host.tap(Host.list(activity, R.id.playlist), position);
        CountDownLatch held = Host.hold();
        ActivityController<MusicLyricsActivity> player = Robolectric.buildActivity(MusicLyricsActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // Released, the player throws at every call, as Android's does.
        shadowOf(player.get().mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Pauses, stops and destroys the player while its work is still blocked.
        player.pause().stop().destroy();
        // Releases the held task only after the destroy. settle then fails the test if that task
        // throws against the released player.
        held.countDown();
        Host.settle();
    }

    @Test
    public void withoutStrictModeThePlaylistSongStreams() throws Exception {
        MusicLyricsActivity player = Host.open(Host.launch(), R.id.playlist, 1);
        assertEquals(song("camino-al-mar"), Host.source(player));
        assertEquals("Camino al mar", text(player, R.id.judul_player));
        // Streaming saves nothing.
        assertEquals(0, new File(SplashActivity.folder).list().length);
    }

    @Test
    public void aSearchResultStreamsAndItsStarOpensTheStorePage() throws Exception {
        SplashActivity activity = Host.launch();
        MusicLyricsActivity player = Host.open(activity, R.id.search, 1);
        assertEquals(song("sol-de-enero"), Host.source(player));
        // The search result shows a placeholder text and a star icon instead of lyrics. Tapping
        // the star starts a VIEW intent for the app's market page.
        assertEquals("No Lyrics Avaiable", text(player, R.id.textview_nya_lyrics));
        assertEquals(R.drawable.ic_baseline_star_rate_24, drawn(player, R.id.tbl_lirik_lagu));
        click(player, R.id.tbl_lirik_lagu);
        Intent store = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.syneDor.miguelgallardomusica", store.getDataString());
    }

    @Test
    public void offlineASavedSongPlaysWithTheLyricsSavedBesideIt() throws Exception {
        MyApps.strict = true;
        // Saves row 0 while online. goOffline then clears the network and reruns the app's start,
        // and the new launch lists only saved songs.
        Host.open(Host.launch(), R.id.playlist, 0);
        Host.goOffline();
        SplashActivity activity = Host.launch();
        MusicLyricsActivity player = Host.open(activity, R.id.playlist, 0);
        // The offline row plays its saved path, taken from the first entry of the rebuilt list.
        assertEquals(DataSource.toDataSource(PlaylistFragment.listplaylist.get(0).getTrackSrc()), Host.source(player));
        assertEquals(FIRST_LYRICS, text(player, R.id.textview_nya_lyrics));
        // Offline, no banner is added, and the bar under the player keeps its bottom_bg
        // background.
        assertEquals(0, ((FrameLayout) player.findViewById(R.id.ad_layout)).getChildCount());
        Drawable bar = player.findViewById(R.id.adViewLayout).getBackground();
        assertEquals(R.drawable.bottom_bg, shadowOf(bar).getCreatedFromResId());

        // With the lyric files deleted, reopening the same song shows the no-lyrics message.
        for (File file : new File(SplashActivity.folder).listFiles((dir, name) -> name.endsWith(".txt"))) {
            assertTrue(file.delete());
        }
        assertEquals("Sorry. No lyrics found", text(Host.open(activity, R.id.playlist, 0), R.id.textview_nya_lyrics));
    }

    @Test
    public void onlineTheBannerIsAddedUnderThePlayer() throws Exception {
        MusicLyricsActivity player = Host.open(Host.launch(), R.id.playlist, 0);
        // Online, an AdView is the first child of the ad frame.
        assertTrue(((FrameLayout) player.findViewById(R.id.ad_layout)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void playPauseAndTheLyricsButtonToggle() throws Exception {
        MusicLyricsActivity player = Host.open(Host.launch(), R.id.playlist, 2);
        click(player, R.id.tbl_play);
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_baseline_play_arrow_24, drawn(player, R.id.tbl_play));
        click(player, R.id.tbl_play);
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_baseline_pause_24, drawn(player, R.id.tbl_play));

        // The lyrics panel starts hidden; the lyrics button shows it, switches to its "on" icon,
        // and hides it again.
        assertFalse(player.findViewById(R.id.t4_lirikkk).isShown());
        click(player, R.id.tbl_lirik_lagu);
        assertTrue(player.findViewById(R.id.t4_lirikkk).isShown());
        assertEquals(R.drawable.ic_baseline_queue_music_24_on, drawn(player, R.id.tbl_lirik_lagu));
        click(player, R.id.tbl_lirik_lagu);
        assertFalse(player.findViewById(R.id.t4_lirikkk).isShown());
    }

    @Test
    public void nextAndPreviousSkipTheAdRowAndStopAtTheEnds() throws Exception {
        SplashActivity activity = Host.launch();
        MusicLyricsActivity player = Host.open(activity, R.id.playlist, 2);
        // From row 2, next skips the ad row at 3 and lands on 4; previous skips it back to 2.
        click(player, R.id.tbl_next_lagu);
        assertEquals(song("tu-voz"), Host.source(player));
        assertEquals(4, MusicLyricsActivity.pos);
        click(player, R.id.tbl_pref_lagu);
        assertEquals(song("noche-de-estrellas"), Host.source(player));
        assertEquals(2, MusicLyricsActivity.pos);

        // Row 6 is the last row: next shows a toast and leaves the source and pos as they were.
        player = Host.open(activity, R.id.playlist, 6);
        click(player, R.id.tbl_next_lagu);
        assertEquals("This is the last songs", ShadowToast.getTextOfLatestToast());
        assertEquals(song("cancion-del-rio"), Host.source(player));
        assertEquals(6, MusicLyricsActivity.pos);

        // Thirty seconds into row 0, previous has no earlier song, so it restarts the same one
        // from under one second and keeps playing.
        player = Host.open(activity, R.id.playlist, 0);
        play(Duration.ofSeconds(30));
        click(player, R.id.tbl_pref_lagu);
        assertEquals(song("luz-de-invierno"), Host.source(player));
        assertTrue(player.mediaPlayer.getCurrentPosition() < 1000);
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void atTheEndASongRepeatsOrTheNextOnePlays() throws Exception {
        MusicLyricsActivity player = Host.open(Host.launch(), R.id.playlist, 1);
        // One tap shows the repeat icon; a full SONG_MS plus one second later, the same song is
        // loaded again and playing.
        click(player, R.id.tbl_ulang_lagu);
        assertEquals(R.drawable.ic_baseline_repeat_24, drawn(player, R.id.tbl_ulang_lagu));
        play(Duration.ofMillis(Host.SONG_MS + 1000));
        assertEquals(song("camino-al-mar"), Host.source(player));
        assertTrue(player.mediaPlayer.isPlaying());

        // A second tap shows the shuffle icon; when the song ends, row 2 follows row 1.
        click(player, R.id.tbl_ulang_lagu);
        assertEquals(R.drawable.ic_baseline_shuffle_24, drawn(player, R.id.tbl_ulang_lagu));
        play(Duration.ofMillis(Host.SONG_MS));
        assertEquals(song("noche-de-estrellas"), Host.source(player));
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void aSongThatFailsToLoadIsSkipped() throws Exception {
        // Makes loading row 4's source throw an IOException, so the player moves on to row 5 and
        // plays it.
        ShadowMediaPlayer.addException(song("tu-voz"), new IOException("unreachable"));
        MusicLyricsActivity player = Host.open(Host.launch(), R.id.playlist, 4);
        assertEquals(song("el-ultimo-tren"), Host.source(player));
        assertEquals(5, MusicLyricsActivity.pos);
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void theSeekBarAndTimesFollowPlaybackAndDraggingSeeks() throws Exception {
        MusicLyricsActivity player = Host.open(Host.launch(), R.id.playlist, 1);
        // 50 s of the 200 s song shows "0:50" against a total of "3:20", and the bar's 0–100 scale
        // gives 50 / 200 × 100 = 25.
        play(Duration.ofSeconds(50));
        assertEquals("0:50", text(player, R.id.txt_time_progress));
        assertEquals("3:20", text(player, R.id.txt_time_total));
        assertEquals(25, player.seekBar.getProgress());

        // Calls the listener around setProgress to stand for a drag. A progress of 60 seeks to 60%
        // of 200 s, which is 120 s.
        player.onStartTrackingTouch(player.seekBar);
        player.seekBar.setProgress(60);
        player.onStopTrackingTouch(player.seekBar);
        Host.settle();
        assertEquals(120, player.mediaPlayer.getCurrentPosition() / 1000);
        // 1.5 s later the position is 121.5 s, shown as "2:01", and 121.5 / 200 × 100 = 60.75
        // leaves the bar at 60.
        play(Duration.ofMillis(1500));
        assertEquals("2:01", text(player, R.id.txt_time_progress));
        assertEquals(60, player.seekBar.getProgress());
    }
}
