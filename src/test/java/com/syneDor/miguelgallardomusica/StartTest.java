package com.syneDor.miguelgallardomusica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.syneDor.miguelgallardomusica.utils.AppsAPI;
import com.syneDor.miguelgallardomusica.utils.MyApps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    @Test
    public void launcherOpensBothLists() throws Exception {
        SplashActivity activity = Host.launch();
        // The launch creates the download folder. The playlist has seven rows, six songs plus an
        // ad row, and the search list shows four trending songs under its default header.
        assertTrue(new File(SplashActivity.folder).isDirectory());
        assertEquals(7, Host.list(activity, R.id.playlist).getAdapter().getItemCount());
        assertEquals(4, Host.list(activity, R.id.search).getAdapter().getItemCount());
        assertEquals("Trending music", ((TextView) activity.findViewById(R.id.search_trend_text)).getText().toString());
    }

    @Test
    public void settingsLoadIntoAppsApi() throws Exception {
        // Both flags are cleared first, so finding them true afterwards proves this onCreate set
        // them.
        AppsAPI.cekApi = false;
        MyApps.strict = false;
        long started = SystemClock.uptimeMillis();
        RuntimeEnvironment.getApplication().onCreate();
        // The start waits for the settings themselves, not a fixed four seconds.
        assertTrue(SystemClock.uptimeMillis() - started < 4000);
        assertTrue(AppsAPI.cekApi);
        assertFalse(MyApps.offlineMode);
        assertEquals("Miguel Gallardo", AppsAPI.artist_name);
        assertEquals("allow", AppsAPI.g_state);
        assertEquals(3, AppsAPI.adClick);
        assertTrue(MyApps.strict);
    }

    @Test
    public void leavingBeforeEmptyListsArriveIsQuiet() throws Exception {
        // With the server stopped, both lists come back empty. The hold keeps those loads waiting
        // until the activity is destroyed, and settle fails if they throw then.
        ApiServer.stop();
        CountDownLatch held = Host.hold();
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        held.countDown();
        Host.settle();
    }

    @Test
    public void withNoNetworkTheSearchBoxIsHidden() throws Exception {
        // The restart without a network turns offline mode on and shows a toast; the search box is
        // then gone, and its list shows the no-connection message.
        Host.goOffline();
        assertTrue(MyApps.offlineMode);
        assertEquals("No Internet Connection.", ShadowToast.getTextOfLatestToast());
        SplashActivity activity = Host.launch();
        View search = activity.findViewById(R.id.search);
        assertEquals(View.GONE, search.findViewById(R.id.search_main).getVisibility());
        assertEquals("No internet connection", ((TextView) search.findViewById(R.id.no_conection)).getText().toString());
    }
}
