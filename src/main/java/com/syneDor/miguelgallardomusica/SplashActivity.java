package com.syneDor.miguelgallardomusica;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * The launcher: prepares the download folder, then shows the playlist and the search list.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Where songs are saved for offline play, as "encrypted title".mp3 with its lyrics beside it.
     */
    public static String folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout inflates the fragments, since the playlist reads it when it opens.
        File music = new File(getFilesDir(), "music");
        // The result of mkdirs is not checked: it is also false when the folder already exists,
        // and the path is kept either way.
        music.mkdirs();
        // folder is static, so every start writes the same path again.
        folder = music.getPath();
        setContentView(R.layout.activity_splash);
    }
}
