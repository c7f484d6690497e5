package com.syneDor.miguelgallardomusica;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apistub.ApiServer;

/**
 * Starts the app under Robolectric as Android does: MyApps, then SplashActivity from the launcher
 * intent; waits for both lists and prints what each shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** Up before Robolectric creates MyApps, which fetches its settings from the API as it starts. */
    @BeforeClass
    public static void serve() throws Exception {
        ApiServer.start();
    }

    @Test
    public void start() throws Exception {
        // prepare resets the served data and counts background tasks; launch relies on that count
        // to wait until both lists have loaded.
        Host.prepare();
        SplashActivity activity = Host.launch();
        System.out.println("== Playlist ==");
        print(activity.findViewById(R.id.playlist));
        System.out.println("== Search: " + ((TextView) activity.findViewById(R.id.search_trend_text)).getText() + " ==");
        print(activity.findViewById(R.id.search));
    }

    private static void print(View fragment) {
        RecyclerView list = fragment.findViewById(R.id.recViewList);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // No layout has run, so each row is created and bound by hand. Its view type decides
            // whether a song row or an ad row is built.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            TextView title = row.itemView.findViewById(R.id.title_song);
            // Only ad rows lack a title view.
            System.out.println("  " + (title != null ? title.getText() : "(native ad)"));
        }
        // The no-song panel shows when a list came back empty or failed to load, and its text says
        // which.
        if (fragment.findViewById(R.id.nosong).getVisibility() == View.VISIBLE) {
            System.out.println("  " + ((TextView) fragment.findViewById(R.id.no_conection)).getText());
        }
    }
}
