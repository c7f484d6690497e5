/*
 * Plays one track chosen from a playlist or a search list, shows its title and lyrics, and lets
 * the user step through the surrounding list. onCreate reads cat, pos and origin from the
 * launching intent and picks a data source: a saved local file, a streamed URL, or a download that
 * DownloadProcess writes to disk first. It then starts loadUrlLagu, which prepares and starts the
 * shared MediaPlayer off the main thread. NextSong and PrefSong move the static pos through
 * PlaylistFragment.listplaylist or SearchFragment.listSearch and make the same source choice
 * again. Once playback starts, mUpdateTimeTask refreshes the seek bar and time labels every 100
 * ms. Saved audio and lyric files are named from an enkripsi form of the track title, so every
 * lookup recomputes the name from the title.
 */
package com.syneDor.miguelgallardomusica;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.syneDor.miguelgallardomusica.adapter.PlaylistTrack;
import com.syneDor.miguelgallardomusica.adapter.SearchTrack;
import com.syneDor.miguelgallardomusica.fragments.PlaylistFragment;
import com.syneDor.miguelgallardomusica.fragments.SearchFragment;
import com.syneDor.miguelgallardomusica.utils.MyApps;
import com.syneDor.miguelgallardomusica.utils.Utilities;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MusicLyricsActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Created when the activity is constructed, so it is bound to the main thread's looper;
     * runnables posted to it from loadUrlLagu's background thread still run on the main thread,
     * where touching views is allowed.
     */
    private final Handler mHandler = new Handler();
    ImageView plyButtons, next_lagu, prev_lagu, ulangi_lagu, lirik_lagu, gbr_ply;
    RelativeLayout relativePlayProgress;
    MediaPlayer mediaPlayer;
    SeekBar seekBar;
    TextView judul_player, judul_player2, lyricsText;
    Utilities utilities;
    /**
     * songUrls is the data source that loadUrlLagu hands to MediaPlayer.setDataSource, either a
     * remote URL taken from the track or a local file path. cat chooses which parcelable track
     * type onCreate reads, and origin chooses which list NextSong and PrefSong walk.
     * EnkripsiLYRICS receives the text that readLyricFile loads.
     */
    String songTitle, songUrls, tube_id, songTXT, origin, songImg, cat, EnkripsiTitle, EnkripsiLYRICS;
    /**
     * Set just before each enkripsi call and passed to it as the cipher key.
     */
    private String key;
    /**
     * ulang_status decides what the completion listener does: restart the same track when true, or
     * advance with NextSong when false. lirik_status tracks whether the lyrics panel is shown.
     */
    boolean ulang_status = false, lirik_status = false;
    RelativeLayout relativeAds;
    public RelativeLayout adView;
    TextView songs_dur;
    TextView songs_tot_dur;
    /**
     * Static, so every instance of this activity shares one index. NextSong and PrefSong write it
     * through this.pos, and the completion listener and button handlers read it back to take the
     * next step.
     */
    public static int pos;
    private int seekForwardTime = 5000;
    private int seekBackwardTime = 5000;
    /**
     * Intent extra keys under which the launching screen passes the parcelable track: a
     * SearchTrack under LIST_ONLINE, a PlaylistTrack under LIST_OFFLINE.
     */
    public static final String LIST_ONLINE = "listOnline";
    public static final String LIST_OFFLINE = "listOffline";
    private ScrollView scrollView;

    private AdView mAdView;
    /**
     * Kept so onDestroy can cancel a download that is still running.
     */
    private DownloadProcess loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_lyrics);
        // Keeps the screen on for as long as this activity's window is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        plyButtons = findViewById(R.id.tbl_play);
        next_lagu = findViewById(R.id.tbl_next_lagu);
        prev_lagu = findViewById(R.id.tbl_pref_lagu);
        ulangi_lagu = findViewById(R.id.tbl_ulang_lagu);
        lirik_lagu = findViewById(R.id.tbl_lirik_lagu);
        gbr_ply = findViewById(R.id.gambar_player);
        seekBar = findViewById(R.id.seekbars);
        relativePlayProgress = findViewById(R.id.lay_progressPlay);
        judul_player = findViewById(R.id.judul_player);
        judul_player2 = findViewById(R.id.judul_player2);

        // songs start duration
        songs_dur = findViewById(R.id.txt_time_progress);
        // songs total duration
        songs_tot_dur = findViewById(R.id.txt_time_total);

        // A single MediaPlayer is reused for every track; loadUrlLagu resets it and gives it a new
        // source each time instead of creating a new player.
        mediaPlayer = new MediaPlayer();
        utilities = new Utilities();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // The progress indicator stays visible until loadUrlLagu or DownloadProcess finishes and
        // hides it.
        relativePlayProgress.setVisibility(View.VISIBLE);

        // The navigation controls, seek bar and play button start disabled and dimmed to alpha
        // 0.3; loadUrlLagu's onPostExecute turns them back on once loading ends. This stops a
        // second load from starting while the first one is still running.
        next_lagu.setEnabled(false);
        next_lagu.setAlpha(0.3f);
        prev_lagu.setEnabled(false);
        prev_lagu.setAlpha(0.3f);
        seekBar.setEnabled(false);
        seekBar.setProgress(0);
        // With a maximum of 100, progress is a percentage: mUpdateTimeTask writes a percentage of
        // the duration, and onStopTrackingTouch converts the value back to milliseconds.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);

        plyButtons.setEnabled(false);

        lyricsText = findViewById(R.id.textview_nya_lyrics);
        relativeAds = findViewById(R.id.adViewLayout);
        scrollView = findViewById(R.id.scrollView);

        // The ad SDK and banner are set up only when not in offline mode, so mAdView stays null
        // offline and every later ad call checks for that first.
        if (!MyApps.offlineMode) {

            // Initialize the Google Mobile Ads SDK
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    // do nothing
                }
            });

            // Google children Privacy Consent
            RequestConfiguration childrenConsent = MobileAds.getRequestConfiguration().toBuilder().setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE).setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_MA).build();
            // Applies the configuration built above, which marks requests as not under the age of
            // consent and caps ad content at the MA rating, to every request that follows.
            MobileAds.setRequestConfiguration(childrenConsent);
            Bundle extras = new Bundle();
            extras.putInt("rdp", 1);
            extras.putString("IABUSPrivacy_String", "1---");

            FrameLayout adContainerView = findViewById(R.id.ad_layout);
            mAdView = new AdView(this);
            // The ad view is added to the container before loadBanner sizes it and requests an ad.
            mAdView.setAdUnitId(getString(R.string.Banner_ad_unit_id));
            adContainerView.addView(mAdView);
            loadBanner();

        } else {
            // Offline, the ad area gets a plain background instead of a banner.
            relativeAds.setBackgroundResource(R.drawable.bottom_bg);
        }

        // cat is compared directly a few steps later, so the launching intent is expected to carry
        // cat, pos and origin.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            cat = bundle.getString("cat");
            pos = bundle.getInt("pos");
            origin = bundle.getString("origin");
        }
        Intent intent = getIntent();
        if (cat.equals("off_on_Playlist")) {
            PlaylistTrack playlistTrack = intent.getParcelableExtra(LIST_OFFLINE);
            songTitle = playlistTrack.getTrackTitle();
            key = "SyneDorApp";
            // The file name comes from enkripsi on the title, after quotes become spaces,
            // apostrophes become hyphens and slashes become underscores. The slash step keeps the
            // Base64 text from being read as a folder separator, so the name stays a single file
            // inside SplashActivity.folder.
            EnkripsiTitle = enkripsi(playlistTrack.getTrackTitle(), key).replaceAll("\"", " ").replaceAll("'", "-").replaceAll("/", "_");
            if (!MyApps.offlineMode) {

                // The audio and lyric files share the same base name, with .mp3 and .txt added.
                File file = new File(SplashActivity.folder + "/" + EnkripsiTitle + ".mp3");
                File fileLyrics = new File(SplashActivity.folder + "/" + EnkripsiTitle + ".txt");

                String url_download = playlistTrack.getTrackYtId();
                Log.e("url_download", url_download);
                // There are three source paths. With no saved file and MyApps.strict set, the
                // value from getTrackYtId is downloaded first and played from disk. With no saved
                // file and strict unset, that same value is streamed directly. With a saved file,
                // the file path is played.
                if (!file.exists()) {
                    if (MyApps.strict) {
                        loader = new DownloadProcess(this);
                        loader.execute(url_download);
                    } else {
                        songUrls = playlistTrack.getTrackYtId();
                        new MusicLyricsActivity.loadUrlLagu().execute();
                    }
                } else {
                    songUrls = String.valueOf(file);
                    new MusicLyricsActivity.loadUrlLagu().execute();
                }
                // Lyrics come from the track itself; the chain below replaces each listed
                // character pair with the single accented or inverted punctuation character
                // written beside it before the text is shown.
                songTXT = playlistTrack.getTrackLyric();

                songTXT = songTXT.replaceAll("Ã¡", "á")
                        .replaceAll("\u00c3\u00ad", "\u00ed")
                        .replaceAll("Ãº", "ú")
                        .replaceAll("Ã©", "é")
                        .replaceAll("Ã³", "ó")
                        .replaceAll("Ã±", "ñ")
                        .replaceAll("Ã\\\u0081", "Á")
                        .replaceAll("Ã\\\u008D", "Í")
                        .replaceAll("Ãš", "Ú")
                        .replaceAll("Ã‰", "É")
                        .replaceAll("Ã“", "Ó")
                        .replaceAll("Ã‘", "Ñ")
                        .replaceAll("Â¡", "¡")
                        .replaceAll("Â¿", "¿");

                // In strict mode, non-empty lyrics are written to the .txt file when it does not
                // exist yet. Either way the displayed text is songTXT, rendered as HTML.
                if (MyApps.strict) {
                    if (!songTXT.equals("")) {
                        if (!fileLyrics.exists()) {
                            writeLyricFile(songTXT);
                        } else {
                            readLyricFile(EnkripsiLYRICS);
                        }
                    }
                    lyricsText.setText(Html.fromHtml(songTXT));
                } else {
                    lyricsText.setText(Html.fromHtml(songTXT));
                }
            } else {
                // Offline, the track's own source is played and the lyrics come from the .txt file
                // saved earlier under the encrypted title. readLyricFile places them in
                // EnkripsiLYRICS.
                songUrls = playlistTrack.getTrackSrc();
                new MusicLyricsActivity.loadUrlLagu().execute();
                readLyricFile(EnkripsiTitle.replaceAll(".mp3", ""));
                lyricsText.setText(Html.fromHtml(EnkripsiLYRICS));
                judul_player.setText(songTitle);
                judul_player2.setText(songTitle);
            }
        } else if (cat.equals("search_playlist")) {
            // Search results carry no lyrics, so a fixed placeholder is shown and only the stream
            // URL is loaded.
            SearchTrack searchTrack = intent.getParcelableExtra(LIST_ONLINE);
            tube_id = searchTrack.getId();
            songTitle = searchTrack.getTrackTitle();
            songUrls = searchTrack.getTrackUrl();
            songImg = searchTrack.getTrackImg();
            // Bukan mengambil Lirik
            lyricsText.setText("No Lyrics Avaiable");
            new MusicLyricsActivity.loadUrlLagu().execute();
        }
        // A marquee only scrolls while the TextView is selected and single-line, so all three
        // settings are needed for long titles to scroll.
        judul_player.setText(songTitle);
        judul_player.setSelected(true);
        judul_player.setSingleLine(true);
        judul_player.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        judul_player2.setText(songTitle);
        judul_player2.setSelected(true);
        judul_player2.setSingleLine(true);
        judul_player2.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        LinearLayout lyrics = findViewById(R.id.t4_lirikkk);
        // The lyrics panel starts hidden; lirikTampil shows it and hides it again.
        lyrics.setVisibility(View.GONE);

        // This runs when a track finishes playing on its own. With ulang_status set it restarts
        // the same prepared track; otherwise it moves on exactly as the next button does.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (ulang_status) {
                    mediaPlayer.start();
                } else {
                    NextSong(cat, origin, pos);
                }
            }
        });


        plyButtons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles playback and switches the icon so that it shows the action the next tap
                // will take.
                if (mediaPlayer.isPlaying()) {
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                        plyButtons.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                    }
                } else {
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                        plyButtons.setImageResource(R.drawable.ic_baseline_pause_24);
                    }
                }

            }
        });

        next_lagu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NextSong(cat, origin, pos);

            }
        });
        prev_lagu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefSong(cat, origin, pos);
            }
        });

        // The ulangi_lagu button starts with this icon to match ulang_status being false;
        // tbl_ulang_lagu keeps the icon and the flag in step.
        ulangi_lagu.setImageResource(R.drawable.ic_baseline_shuffle_24);
        ulangi_lagu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tbl_ulang_lagu();
            }
        });

        // The lirik_lagu button does a different job for each cat. For search results it opens
        // this app's store listing through a market URI. For playlist tracks it toggles the lyrics
        // panel.
        if (cat.equals("search_playlist")) {
            lirik_lagu.setImageResource(R.drawable.ic_baseline_star_rate_24);
            lirik_lagu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(intent);
                }
            });
        } else if (cat.equals("off_on_Playlist")) {
            lirik_lagu.setImageResource(R.drawable.ic_baseline_queue_music_24);
            lirik_lagu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lirikTampil();
                }
            });
        }
    }

    /**
     * Encrypts the UTF-8-independent platform bytes of value with Blowfish under key and returns
     * Base64 text without padding. Any exception is caught, and the string "ERROR:" followed by
     * the message is returned instead, so callers always receive a string and never an exception.
     */
    public static String enkripsi(String value, String key) {
        String encryptedValue = "";
        try {
            SecretKeySpec skeyspec = new SecretKeySpec(key.getBytes(), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.ENCRYPT_MODE, skeyspec);

            byte[] encrypted = cipher.doFinal(value.getBytes());
            // Base64 turns the cipher bytes into text that can be used in a file name. The callers
            // then replace the slashes it may contain.
            encryptedValue = Base64.encodeToString(encrypted, Base64.NO_PADDING);
        } catch (Exception e) {
            encryptedValue = "ERROR:" + e.getMessage();
        }
        return encryptedValue;
    }

    /**
     * Writes data to the .txt file named from the current EnkripsiTitle, using the platform's
     * default charset. A write failure is only logged, and the lyrics on screen are unaffected.
     */
    private void writeLyricFile(String data) {
        File fileLyrics = new File(SplashActivity.folder, EnkripsiTitle + ".txt");
        try {
            FileOutputStream fOut = new FileOutputStream(fileLyrics);
            fOut.write(data.getBytes());
            fOut.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Loads the lyric file title + .txt from SplashActivity.folder into EnkripsiLYRICS. A missing
     * file sets the fixed "Sorry. No lyrics found" text instead, so the field never stays at a
     * value from an earlier track. A read failure is logged and leaves the buffer as zero bytes.
     */
    public void readLyricFile(final String title) {
        File fileLyrics = new File(SplashActivity.folder, title + ".txt");
        // The buffer is sized from the file length before the exists check; File.length returns 0
        // for a missing file, so that case simply yields an empty array.
        byte[] text = new byte[(int) fileLyrics.length()];
        if (fileLyrics.exists()) {
            try {
                FileInputStream fin = new FileInputStream(fileLyrics);
                fin.read(text);
                fin.close();
            } catch (IOException e) {
                Log.e("Exception", "File read failed: " + e.toString());
            }
            EnkripsiLYRICS = new String(text);
        } else {
            EnkripsiLYRICS = "Sorry. No lyrics found";
        }
    }

    /**
     * Advances to the entry after pos in the list that origin names and loads it the same way
     * onCreate does for the first track. Placeholder entries titled NATIVE_LIST are skipped by
     * calling this method again from the new index.
     */
    public void NextSong(String cat, String origin, int pos) {

        // Writes the shared static index ahead of time; the range check below puts the old value
        // back if the step goes past the end.
        this.pos = pos + 1;
        if (origin.equals("playlist")) {
            // Example: a list of 5 entries with pos 4 gives 5, which is >= 5, so the toast is
            // shown and pos stays 4 with the current track untouched.
            if (this.pos >= PlaylistFragment.listplaylist.size()) {
                Toast.makeText(this, "This is the last songs", Toast.LENGTH_SHORT).show();
                this.pos = pos;
            } else {
                PlaylistTrack id = PlaylistFragment.listplaylist.get(this.pos);
                songTitle = id.getTrackTitle();
                key = "SyneDorApp";
                EnkripsiTitle = enkripsi(id.getTrackTitle(), key).replaceAll("\"", " ").replaceAll("'", "-").replaceAll("/", "_");

                // Recursion starts from this.pos, so a run of several placeholder entries is
                // skipped one call at a time until a real track or the end of the list is reached.
                if (songTitle.equals("NATIVE_LIST")) {
                    NextSong(this.cat, origin, this.pos);
                } else {
                    if (!MyApps.offlineMode) {
                        File file = new File(SplashActivity.folder + "/" + EnkripsiTitle + ".mp3");
                        File fileLyrics = new File(SplashActivity.folder + "/" + EnkripsiTitle + ".txt");

                        String url_download = id.getTrackYtId();
                        Log.e("url_download", url_download);

                        // Before a download starts, the progress ticks stop and the current player
                        // is stopped and reset, so the old song does not keep playing while the
                        // new file is fetched.
                        if (!file.exists()) {
                            mHandler.removeCallbacks(mUpdateTimeTask);
                            if (mediaPlayer.isPlaying() || mediaPlayer.isLooping() || mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.reset();
                            }

                            // Each branch below hides the play button and disables navigation
                            // until loading finishes. loadUrlLagu's or DownloadProcess's
                            // onPostExecute restores the controls.
                            if (MyApps.strict) {
                                loader = new DownloadProcess(this);
                                loader.execute(url_download);
                                this.cat = cat;
                                relativePlayProgress.setVisibility(View.VISIBLE);
                                seekBar.setEnabled(false);
                                plyButtons.setVisibility(View.INVISIBLE);
                                plyButtons.setEnabled(false);
                                next_lagu.setEnabled(false);
                                next_lagu.setAlpha(0.3f);
                                prev_lagu.setEnabled(false);
                                prev_lagu.setAlpha(0.3f);
                                judul_player.setText(songTitle);
                                judul_player2.setText(songTitle);

                            } else {
                                songUrls = id.getTrackYtId();
                                new MusicLyricsActivity.loadUrlLagu().execute();
                                this.cat = cat;
                                relativePlayProgress.setVisibility(View.VISIBLE);
                                seekBar.setEnabled(false);
                                plyButtons.setVisibility(View.INVISIBLE);
                                plyButtons.setEnabled(false);
                                next_lagu.setEnabled(false);
                                next_lagu.setAlpha(0.3f);
                                prev_lagu.setEnabled(false);
                                prev_lagu.setAlpha(0.3f);
                            }
                        } else {
                            songUrls = String.valueOf(file);
                            new MusicLyricsActivity.loadUrlLagu().execute();
                            this.cat = cat;
                            relativePlayProgress.setVisibility(View.VISIBLE);
                            seekBar.setEnabled(false);
                            plyButtons.setVisibility(View.INVISIBLE);
                            plyButtons.setEnabled(false);
                            next_lagu.setEnabled(false);
                            next_lagu.setAlpha(0.3f);
                            prev_lagu.setEnabled(false);
                            prev_lagu.setAlpha(0.3f);
                        }
                        // Lyrics are prepared the same way as in onCreate, with the same character
                        // replacements and strict-mode file handling.
                        songTXT = id.getTrackLyric();

                        songTXT = songTXT.replaceAll("Ã¡", "á")
                                .replaceAll("\u00c3\u00ad", "\u00ed")
                                .replaceAll("Ãº", "ú")
                                .replaceAll("Ã©", "é")
                                .replaceAll("Ã³", "ó")
                                .replaceAll("Ã±", "ñ")
                                .replaceAll("Ã\\\u0081", "Á")
                                .replaceAll("Ã\\\u008D", "Í")
                                .replaceAll("Ãš", "Ú")
                                .replaceAll("Ã‰", "É")
                                .replaceAll("Ã“", "Ó")
                                .replaceAll("Ã‘", "Ñ")
                                .replaceAll("Â¡", "¡")
                                .replaceAll("Â¿", "¿");

                        if (MyApps.strict) {
                            if (!songTXT.equals("")) {
                                if (!fileLyrics.exists()) {
                                    writeLyricFile(songTXT);
                                } else {
                                    readLyricFile(EnkripsiLYRICS);
                                }
                            }
                            lyricsText.setText(Html.fromHtml(songTXT));
                        } else {
                            lyricsText.setText(Html.fromHtml(songTXT));
                        }

                    } else {
                        // Offline, the track's own source is played and the lyrics come from the
                        // saved .txt file instead of the track.
                        songUrls = id.getTrackSrc();
                        new MusicLyricsActivity.loadUrlLagu().execute();
                        this.cat = cat;
                        relativePlayProgress.setVisibility(View.VISIBLE);
                        seekBar.setEnabled(false);
                        plyButtons.setVisibility(View.INVISIBLE);
                        plyButtons.setEnabled(false);
                        next_lagu.setEnabled(false);
                        next_lagu.setAlpha(0.3f);
                        prev_lagu.setEnabled(false);
                        prev_lagu.setAlpha(0.3f);

                        readLyricFile(EnkripsiTitle.replaceAll(".mp3", ""));
                        lyricsText.setText(Html.fromHtml(EnkripsiLYRICS));
                    }

                }
            }
        } else if (origin.equals("searchlist")) {
            // The search list follows the same bounds rule as the playlist: past the end, a toast
            // is shown and pos is put back.
            if (this.pos >= SearchFragment.listSearch.size()) {
                Toast.makeText(this, "This is the last songs", Toast.LENGTH_SHORT).show();
                this.pos = pos;
            } else {
                // A search entry already carries its stream URL, so no file lookup or download is
                // involved, only loadUrlLagu.
                SearchTrack id = SearchFragment.listSearch.get(this.pos);
                tube_id = id.getId();
                songTitle = id.getTrackTitle();
                songUrls = id.getTrackUrl();
                songImg = id.getTrackImg();

                if (songTitle.equals("NATIVE_LIST")) {
                    NextSong(this.cat, origin, this.pos);
                } else {
                    this.cat = cat;
                    relativePlayProgress.setVisibility(View.VISIBLE);
                    seekBar.setEnabled(false);
                    plyButtons.setVisibility(View.INVISIBLE);
                    plyButtons.setEnabled(false);
                    next_lagu.setEnabled(false);
                    next_lagu.setAlpha(0.3f);
                    prev_lagu.setEnabled(false);
                    prev_lagu.setAlpha(0.3f);
                    new MusicLyricsActivity.loadUrlLagu().execute();
                }

            }
        }
    }

    /**
     * Steps back one entry in the list that origin names and loads it the same way NextSong does.
     * NATIVE_LIST placeholders are skipped by calling this method again.
     */
    public void PrefSong(String cat, String origin, int pos) {

        // The index never goes below 0: at pos 0 it stays 0, so pressing previous on the first
        // entry reloads that same entry instead of failing.
        if (this.pos > 0) {
            this.pos = pos - 1;
        } else {
            this.pos = 0;
        }

        if (origin.equals("playlist")) {
            if (this.pos < 0) {
                Toast.makeText(this, "This is the first songs", Toast.LENGTH_SHORT).show();
                mHandler.removeCallbacks(mUpdateTimeTask);
                if (mediaPlayer.isPlaying() || mediaPlayer.isLooping() || mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }

            } else {
                // The playlist entry at the new index goes through the same three-way source
                // choice and lyric handling as in NextSong.
                PlaylistTrack playlistTrack = PlaylistFragment.listplaylist.get(this.pos);
                songTitle = playlistTrack.getTrackTitle();
                key = "SyneDorApp";
                EnkripsiTitle = enkripsi(playlistTrack.getTrackTitle(), key).replaceAll("\"", " ").replaceAll("'", "-").replaceAll("/", "_");

                if (songTitle.equals("NATIVE_LIST")) {
                    PrefSong(this.cat, origin, this.pos);
                } else {
                    if (!MyApps.offlineMode) {
                        File file = new File(SplashActivity.folder + "/" + EnkripsiTitle + ".mp3");
                        File fileLyrics = new File(SplashActivity.folder + "/" + EnkripsiTitle + ".txt");

                        String url_download = playlistTrack.getTrackYtId();
                        Log.e("url_download", url_download);

                        if (!file.exists()) {
                            mHandler.removeCallbacks(mUpdateTimeTask);
                            if (mediaPlayer.isPlaying() || mediaPlayer.isLooping() || mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.reset();
                            }

                            if (MyApps.strict) {
                                loader = new DownloadProcess(this);
                                loader.execute(url_download);
                                this.cat = cat;
                                relativePlayProgress.setVisibility(View.VISIBLE);
                                seekBar.setEnabled(false);
                                plyButtons.setVisibility(View.INVISIBLE);
                                plyButtons.setEnabled(false);
                                next_lagu.setEnabled(false);
                                next_lagu.setAlpha(0.3f);
                                prev_lagu.setEnabled(false);
                                prev_lagu.setAlpha(0.3f);
                                judul_player.setText(songTitle);
                                judul_player2.setText(songTitle);

                            } else {
                                songUrls = playlistTrack.getTrackYtId();
                                new MusicLyricsActivity.loadUrlLagu().execute();
                                this.cat = cat;
                                relativePlayProgress.setVisibility(View.VISIBLE);
                                seekBar.setEnabled(false);
                                plyButtons.setVisibility(View.INVISIBLE);
                                plyButtons.setEnabled(false);
                                next_lagu.setEnabled(false);
                                next_lagu.setAlpha(0.3f);
                                prev_lagu.setEnabled(false);
                                prev_lagu.setAlpha(0.3f);
                            }
                        } else {
                            // A saved file is played from disk; the controls are disabled before
                            // loadUrlLagu starts, matching the other branches.
                            songUrls = String.valueOf(file);
                            this.cat = cat;
                            relativePlayProgress.setVisibility(View.VISIBLE);
                            seekBar.setEnabled(false);
                            plyButtons.setVisibility(View.INVISIBLE);
                            plyButtons.setEnabled(false);
                            next_lagu.setEnabled(false);
                            next_lagu.setAlpha(0.3f);
                            prev_lagu.setEnabled(false);
                            prev_lagu.setAlpha(0.3f);
                            new MusicLyricsActivity.loadUrlLagu().execute();
                        }
                        songTXT = playlistTrack.getTrackLyric();

                        songTXT = songTXT.replaceAll("Ã¡", "á")
                                .replaceAll("\u00c3\u00ad", "\u00ed")
                                .replaceAll("Ãº", "ú")
                                .replaceAll("Ã©", "é")
                                .replaceAll("Ã³", "ó")
                                .replaceAll("Ã±", "ñ")
                                .replaceAll("Ã\\\u0081", "Á")
                                .replaceAll("Ã\\\u008D", "Í")
                                .replaceAll("Ãš", "Ú")
                                .replaceAll("Ã‰", "É")
                                .replaceAll("Ã“", "Ó")
                                .replaceAll("Ã‘", "Ñ")
                                .replaceAll("Â¡", "¡")
                                .replaceAll("Â¿", "¿");
                        if (MyApps.strict) {
                            if (!songTXT.equals("")) {
                                if (!fileLyrics.exists()) {
                                    writeLyricFile(songTXT);
                                } else {
                                    readLyricFile(EnkripsiLYRICS);
                                }
                            }
                            lyricsText.setText(Html.fromHtml(songTXT));
                        } else {
                            lyricsText.setText(Html.fromHtml(songTXT));
                        }

                    } else {
                        songUrls = playlistTrack.getTrackSrc();
                        this.cat = cat;
                        relativePlayProgress.setVisibility(View.VISIBLE);
                        seekBar.setEnabled(false);
                        plyButtons.setVisibility(View.INVISIBLE);
                        plyButtons.setEnabled(false);
                        next_lagu.setEnabled(false);
                        next_lagu.setAlpha(0.3f);
                        prev_lagu.setEnabled(false);
                        prev_lagu.setAlpha(0.3f);
                        new MusicLyricsActivity.loadUrlLagu().execute();

                        readLyricFile(EnkripsiTitle.replaceAll(".mp3", ""));
                        lyricsText.setText(Html.fromHtml(EnkripsiLYRICS));
                    }
                }
            }
        } else if (origin.equals("searchlist")) {
            if (this.pos < 0) {
                Toast.makeText(this, "This is the first songs", Toast.LENGTH_SHORT).show();
                mHandler.removeCallbacks(mUpdateTimeTask);
                if (mediaPlayer.isPlaying() || mediaPlayer.isLooping() || mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
            } else {
                // A search entry is loaded straight from its URL, just as in NextSong.
                SearchTrack searchTrack = SearchFragment.listSearch.get(this.pos);
                tube_id = searchTrack.getId();
                songTitle = searchTrack.getTrackTitle();
                songUrls = searchTrack.getTrackUrl();
                songImg = searchTrack.getTrackImg();

                if (songTitle.equals("NATIVE_LIST")) {
                    PrefSong(this.cat, origin, this.pos);
                } else {
                    this.cat = cat;
                    relativePlayProgress.setVisibility(View.VISIBLE);
                    seekBar.setEnabled(false);
                    plyButtons.setVisibility(View.INVISIBLE);
                    plyButtons.setEnabled(false);
                    next_lagu.setEnabled(false);
                    next_lagu.setAlpha(0.3f);
                    prev_lagu.setEnabled(false);
                    prev_lagu.setAlpha(0.3f);


                    new MusicLyricsActivity.loadUrlLagu().execute();
                }

            }
        }
    }

    /**
     * Schedules one tick 100 ms from now; each tick schedules the next, so the updates continue
     * until removeCallbacks stops them. Callers remove pending ticks first so that two chains
     * never run at once.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Each tick reads duration and position from the player, writes both as timer text and sets
     * the seek bar to the percentage Utilities computes from them, then posts itself again for 100
     * ms later.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // A load that ends after onDestroy may still post this; the player is released then.
            if (isDestroyed()) {
                return;
            }
            long totalDuration = mediaPlayer.getDuration();
            long currentDuration = mediaPlayer.getCurrentPosition();

            // Displaying Total Duration time
            songs_tot_dur.setText(utilities.milliSecondsToTimer(totalDuration));
            // Displaying time completed playing
            songs_dur.setText(utilities.milliSecondsToTimer(currentDuration));

            // Updating progress bar

            int progress = utilities.getProgressPercentage(currentDuration, totalDuration);
            seekBar.setProgress(progress);
            // Re-posting itself keeps the loop running; onStartTrackingTouch, loadUrlLagu and
            // onDestroy are where the loop is stopped.
            mHandler.postDelayed(this, 100);

        }
    };

    /**
     * Left empty: seeking happens only when the thumb is released, in onStopTrackingTouch, not
     * while it is being dragged.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the ticks so they do not move the thumb back to the playing position while the
        // user drags it.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = mediaPlayer.getDuration();
        // Utilities converts the 0-100 thumb value back to a millisecond position within the
        // track's duration before the player seeks there.
        int currentPosition = utilities.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        mediaPlayer.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
    }


    /**
     * Flips ulang_status and swaps the ulangi_lagu icon to match; the completion listener reads
     * the flag when the current track ends.
     */
    public void tbl_ulang_lagu() {
        if (ulang_status) {
            ulangi_lagu.setImageResource(R.drawable.ic_baseline_shuffle_24);
            ulang_status = false;
        } else {
            ulangi_lagu.setImageResource(R.drawable.ic_baseline_repeat_24);
            ulang_status = true;
        }

    }

    /**
     * Shows or hides the lyrics panel and switches the lirik_lagu icon between its plain and _on
     * forms, keeping lirik_status in step with what is visible.
     */
    public void lirikTampil() {
        if (lirik_status) {

            lirik_lagu.setImageResource(R.drawable.ic_baseline_queue_music_24);
            lirik_status = false;

            LinearLayout lyrics = findViewById(R.id.t4_lirikkk);
            lyrics.setVisibility(View.GONE);

        } else {
            lirik_lagu.setImageResource(R.drawable.ic_baseline_queue_music_24_on);
            lirik_status = true;

            LinearLayout lyrics = findViewById(R.id.t4_lirikkk);
            lyrics.setVisibility(View.VISIBLE);

        }
    }

    /**
     * In memory load lagu
     */

    public class loadUrlLagu extends AsyncTask<Void, Void, Void> {
        /**
         * Set to 1 only when an IOException occurs while setting the source or preparing it. Other
         * caught exceptions leave it at 0, and onPostExecute then takes the success path.
         */
        int err = 0;

        /**
         * Runs on the main thread before loading: it shows the title of the song about to load and
         * stops the progress ticks of the previous track.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            judul_player.setText(songTitle);
            judul_player2.setText(songTitle);
            mHandler.removeCallbacks(mUpdateTimeTask);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // A player that onDestroy has released throws IllegalStateException here.
                if (mediaPlayer.isPlaying() || mediaPlayer.isLooping() || mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                // The player is reset again here because setDataSource is only allowed from the
                // idle state that reset leaves it in.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(songUrls);
                // prepare blocks until the source is ready, which for a remote URL can take a
                // while; that is why the load runs in doInBackground and not on the main thread.
                mediaPlayer.prepare();
                mediaPlayer.start();
                // Playback has started here, so the tick loop can begin; the post goes through
                // mHandler and so the ticks run on the main thread.
                updateProgressBar();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                err = 1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Scrolls the lyrics back to the top for the new track.
            scrollView.smoothScrollTo(0, 0);
            super.onPostExecute(aVoid);
            // On a load failure the error title is shown and NextSong is called, so a track that
            // cannot be opened is skipped automatically.
            if (err == 1) {
                relativePlayProgress.setVisibility(View.GONE);
                judul_player.setText(R.string.song_err);
                plyButtons.setVisibility(View.INVISIBLE);
                seekBar.setEnabled(false);
                plyButtons.setEnabled(false);
                plyButtons.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                next_lagu.setEnabled(true);
                next_lagu.setAlpha(1f);
                prev_lagu.setEnabled(true);
                prev_lagu.setAlpha(1f);
                NextSong(cat, origin, pos);
            } else {
                // On success the progress indicator is hidden and every control that was disabled
                // during loading is enabled again, with the button showing the pause icon because
                // playback is already running.
                relativePlayProgress.setVisibility(View.GONE);
                seekBar.setEnabled(true);
                plyButtons.setVisibility(View.VISIBLE);
                plyButtons.setImageResource(R.drawable.ic_baseline_pause_24);
                plyButtons.setEnabled(true);
                next_lagu.setEnabled(true);
                next_lagu.setAlpha(1f);
                prev_lagu.setEnabled(true);
                prev_lagu.setAlpha(1f);
            }
        }
    }

    /**
     * Mendownload lagunya
     */
    private class DownloadProcess extends AsyncTask<String, Integer, String> {
        /**
         * Used to get the PowerManager and to show the error toast.
         */
        private Context context;
        /**
         * Created in onPreExecute and released in onPostExecute or onCancelled, whichever runs.
         */
        private PowerManager.WakeLock mWakeLock;

        public DownloadProcess(Context context) {
            this.context = context;
        }

        /**
         * Streams the URL in sUrl[0] into EnkripsiTitle.mp3 in SplashActivity.folder in 8192-byte
         * chunks. It returns null on success, a text message on an HTTP error or exception, and
         * null after cancellation.
         */
        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            File outputFile = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // A non-200 status returns a message before any file is created, so no file
                    // exists for the exists check to find later.
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                }

                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                File folder = new File(SplashActivity.folder);
                // The name is read from EnkripsiTitle when the download begins, matching the .mp3
                // name that onCreate, NextSong and PrefSong check for.
                String title = EnkripsiTitle + ".mp3";
                outputFile = new File(folder, title);

                // download the file
                input = connection.getInputStream();
                output = new FileOutputStream(outputFile);

                byte data[] = new byte[8192];
                long total = 0;
                int count;
                // read returns -1 at end of stream, which ends the loop. A cancel check runs
                // before each chunk, so onDestroy's cancel stops the copy within one chunk and
                // deletes the partial file.
                while ((count = input.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        output.flush();
                        output.close();
                        input.close();
                        outputFile.delete();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // A download that breaks off leaves no partial file for the exists() check to
                // take as saved.
                if (outputFile != null)
                    outputFile.delete();
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            // null means the file is complete, which onPostExecute takes as the signal to play it
            // from disk.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running so the download survives the screen
            // turning off. It is released in onPostExecute, or in onCancelled.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
        }

        /**
         * Progress values arrive here but are not shown; the generic progress indicator stays
         * visible instead.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            // onDestroy cancels the download, and then onPostExecute is not called.
            mWakeLock.release();
        }

        @Override
        protected void onPostExecute(String s) {
            // Any non-null result is an error message: it shows a toast and the error title,
            // leaves the play button hidden and re-enables navigation so the user can move on.
            // Unlike loadUrlLagu, it does not skip ahead on its own.
            mWakeLock.release();
            if (s != null) {
                Toast.makeText(context, "Sorry. error response, Please Try Again", Toast.LENGTH_SHORT).show();
                relativePlayProgress.setVisibility(View.GONE);
                judul_player.setText(R.string.song_err);
                plyButtons.setVisibility(View.INVISIBLE);
                seekBar.setEnabled(false);
                plyButtons.setEnabled(false);
                plyButtons.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                next_lagu.setEnabled(true);
                next_lagu.setAlpha(1f);
                prev_lagu.setEnabled(true);
                prev_lagu.setAlpha(1f);
            } else {
                // On success the saved file's path becomes the data source, which is the same path
                // that a later visit to this track finds through the exists check.
                songUrls = SplashActivity.folder + "/" + EnkripsiTitle + ".mp3";
                new MusicLyricsActivity.loadUrlLagu().execute();
            }

        }
    }

    /**
     * Builds a default ad request and sizes the banner to the screen width before loading it;
     * setAdSize runs before loadAd because the banner needs a size before it can load an ad.
     */
    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Determine the screen width to use for the ad width.
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    /**
     * Returns an anchored adaptive banner size for the current orientation, using the screen width
     * in density-independent pixels.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / density));
    }

    @Override
    public void onPause() {
        // mAdView is null in offline mode, so the pause call and the resume call below are each
        // guarded by a null check.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Stops the tick loop first, so that no tick reads the player after it is released below.
        mHandler.removeCallbacks(mUpdateTimeTask);

        // The player is stopped if it is playing, then reset and released, after which it can no
        // longer be used.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }

        // Cancels a running download with interruption allowed; its loop sees isCancelled, deletes
        // the partial file and returns, and onCancelled releases the wake lock.
        if (loader != null) {
            loader.cancel(true);
        }
    }
}
