/*
 * Tests of the search list. setUp launches the app so the trending list has already loaded.
 * search() submits a query through the SearchView, drains the background, checks the header for
 * that query, and returns the titles in the static SearchFragment.listSearch.
 */
package com.syneDor.miguelgallardomusica;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.syneDor.miguelgallardomusica.adapter.SearchTrack;
import com.syneDor.miguelgallardomusica.fragments.SearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private SplashActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        activity = Host.launch();
    }

    /**
     * The true flag submits the query as if the user had pressed search.
     */
    private List<String> search(String query) throws InterruptedException {
        ((SearchView) activity.findViewById(R.id.search_main)).setQuery(query, true);
        Host.settle();
        assertEquals("Search : " + query, ((TextView) activity.findViewById(R.id.search_trend_text)).getText().toString());
        return titles();
    }

    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (SearchTrack track : SearchFragment.listSearch) {
            titles.add(track.getTrackTitle());
        }
        return titles;
    }

    @Test
    public void trendingOnOpenThenAQueryListsOnlyItsMatches() throws Exception {
        // Four trending songs are shown. "noche de" keeps one, and the adapter count of 1 shows
        // that search results get no ad row.
        assertEquals(Arrays.asList("Brisa", "Sol de enero", "Camino al mar", "Noche de estrellas"), titles());
        assertEquals(Arrays.asList("Noche de estrellas"), search("noche de"));
        assertEquals(1, Host.list(activity, R.id.search).getAdapter().getItemCount());
    }

    @Test
    public void aQuerySentWhileTrendingLoadsShowsOnlyItsMatches() throws Exception {
        // Blocks the background so the trending load is still waiting when the query is sent;
        // after both run, only the query's match may remain.
        CountDownLatch held = Host.hold();
        // Built without the launcher intent and without settling, so its loads are still queued
        // behind the latch.
        activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((SearchView) activity.findViewById(R.id.search_main)).setQuery("noche de", true);
        held.countDown();
        Host.settle();
        assertEquals(Arrays.asList("Noche de estrellas"), titles());
    }

    @Test
    public void theShownRowsGoAsSoonAsAQueryIsSent() throws Exception {
        // On a 480 by 800 screen, all four trending rows are laid out.
        RecyclerView list = Host.list(activity, R.id.search);
        Host.layOut(list);
        assertEquals(4, list.getChildCount());
        // Keeps the "zzz" query from loading until the rows have been checked.
        CountDownLatch held = Host.hold();
        ((SearchView) activity.findViewById(R.id.search_main)).setQuery("zzz", true);
        Host.layOut(list);
        // While the query loads, no row is left whose tap would read the emptied list.
        assertEquals(0, list.getChildCount());
        // Releases the query so it finishes here and leaves nothing waiting behind the latch.
        held.countDown();
        Host.settle();
    }

    @Test
    public void aQueryThatMatchesNothingShowsTheNoSongMessage() throws Exception {
        // A query with no matches empties the list and shows the no-song message.
        assertEquals(0, search("zzz").size());
        View search = activity.findViewById(R.id.search);
        assertEquals(View.VISIBLE, search.findViewById(R.id.nosong).getVisibility());
        assertEquals("No songs found", ((TextView) search.findViewById(R.id.no_conection)).getText().toString());
    }
}
