package com.syneDor.miguelgallardomusica;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import apistub.ApiServer;

/**
 * The host's part of a run under Robolectric: the API stand-in, the player's media, the app's
 * background threads, and the launcher.
 */
public class Host {
    /** How long each song plays. */
    public static final int SONG_MS = 200_000;
    /**
     * One thread is shared by every test in the process, so a task held by hold() blocks all later
     * tasks until its latch is counted down.
     */
    private static final ExecutorService background = Executors.newSingleThreadExecutor();
    /**
     * Tasks handed over but not yet finished; settle waits for this to reach zero.
     */
    private static final AtomicInteger pending = new AtomicInteger();
    /** What a task of the app threw in the background, where Android would end the app. */
    private static volatile Throwable failed;
    /** Holds the background back; a test that fails before letting it go leaves it to the next. */
    private static CountDownLatch held = new CountDownLatch(0);

    /** Starts the API stand-in, gives every media source a length, and counts the app's tasks. */
    public static void prepare() throws Exception {
        // Each test starts from the default data, so a servePlaylist call in an earlier test does
        // not carry over.
        ApiServer.dataFile = ApiServer.DATA;
        ApiServer.start();
        // MyApps has begun loading its settings on AsyncTask's own serial executor: let that end.
        CountDownLatch loaded = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        loaded.await();
        // Every source reports SONG_MS, 200 000 ms or 3:20, and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
        // A failure left by the previous test would otherwise be reported again here.
        failed = null;
        // Frees a hold that a failed test never released; on the first latch, with a count of 0,
        // this does nothing.
        held.countDown();
        // One thread, like AsyncTask's own serial executor, so the tasks keep their order.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // Counted before the task is queued, so settle cannot see zero between the hand-off
            // and the run.
            pending.incrementAndGet();
            background.execute(() -> {
                try {
                    task.run();
                } catch (RuntimeException | Error e) {
                    // Kept rather than thrown, because a throw would stay on the executor thread;
                    // settle rethrows it on the test thread.
                    failed = e;
                } finally {
                    pending.decrementAndGet();
                }
            });
        });
    }

    /** Keeps the app's background tasks waiting, in their order, until the latch is counted down. */
    public static CountDownLatch hold() {
        CountDownLatch latch = new CountDownLatch(1);
        // Queued directly, so it is not counted in pending. Tasks queued before it still run;
        // later ones wait, for at most one minute.
        background.submit(() -> latch.await(1, TimeUnit.MINUTES));
        // Stored so the next prepare can release it if this test fails first.
        return held = latch;
    }

    /** Has the API stand-in answer listmusic with these songs. */
    public static void servePlaylist(JSONObject... songs) throws Exception {
        // Reads the current data file, so calls stack: each one replaces only listmusic.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(ApiServer.dataFile), StandardCharsets.UTF_8));
        data.put("listmusic", new JSONArray(Arrays.asList(songs)));
        // A new file on every call, so the default data file is never written.
        Path file = Files.createTempFile("data", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        ApiServer.dataFile = file;
    }

    /** Runs the main looper until no task of the app is left in the background. */
    public static void settle() throws InterruptedException {
        // At most 1000 rounds with about 10 ms of sleep each, roughly ten seconds, before giving
        // up.
        for (int i = 0; i < 1000; i++) {
            if (failed != null) {
                throw new AssertionError("a background task of the app failed", failed);
            }
            // Posted main-thread work may start further background tasks, so the loop checks
            // again.
            shadowOf(Looper.getMainLooper()).idle();
            // Both conditions must hold together, since a finished task may just have posted its
            // result to the main looper.
            if (pending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the app's background tasks did not end");
    }

    /** Opens the app from its launcher intent, as Android does, and waits for both lists. */
    public static SplashActivity launch() throws InterruptedException {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup runs create, start and resume, and the fragments attach during create.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        settle();
        return activity;
    }

    /** Takes the network away and starts the app again, as a start with no connection. */
    public static void goOffline() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network is what NetworkCheck reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Running onCreate again makes MyApps read the network anew and set offlineMode.
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** The list that the fragment with the given id shows. */
    public static RecyclerView list(Activity activity, int fragmentId) {
        return activity.findViewById(fragmentId).findViewById(R.id.recViewList);
    }

    /** Lays the list out on a screen of 480 by 800 pixels. */
    public static void layOut(RecyclerView list) {
        // With EXACTLY specs the size is fixed, so only the rows that fit in 800 pixels get views.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** Lays the list out and taps its row at the position. */
    public static void tap(RecyclerView list, int position) {
        // Scrolling first gives an off-screen row a holder after layout; without it the lookup
        // returns null.
        list.scrollToPosition(position);
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps a row of a list and opens the screen that the tap starts. */
    public static MusicLyricsActivity open(SplashActivity activity, int fragmentId, int position) throws InterruptedException {
        tap(list(activity, fragmentId), position);
        // Under Robolectric a tap only records the intent; the player is built from it here.
        Intent started = shadowOf(activity).getNextStartedActivity();
        MusicLyricsActivity player = Robolectric.buildActivity(MusicLyricsActivity.class, started).setup().get();
        settle();
        return player;
    }

    /** What the player plays now. */
    public static DataSource source(MusicLyricsActivity player) {
        return shadowOf(player.mediaPlayer).getDataSource();
    }
}
