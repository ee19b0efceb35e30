/*
 * Shows one book as a tabbed pager of chapters, together with a grid for picking a chapter and
 * verse and a player for per-chapter audio. onCreate reads the book id, chapter count, chapter,
 * verse and colour index from the intent extras. It then either restores the last reading from the
 * "lastread" preferences or opens the pager at the requested chapter. The package's click
 * listeners work on the package-private fields to switch between grid and pager. Audio is cached
 * as <chapter>.mp3 in a per-book folder, downloaded by AudioDownloadTask when missing, and played
 * by one MediaPlayer whose progress a Handler polls every 100 ms.
 */
package com.PelleRix.Doris.actividades;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.ThemeColors;
import com.PelleRix.Doris.adapters.BiblePagerAdapter;
import com.PelleRix.Doris.adapters.GridAdapter;
import com.PelleRix.Doris.database.BibleDatabase;
import com.PelleRix.Doris.models.AudioSource;
import com.PelleRix.Doris.util.TimeFormatter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class MenuUltimaLectura extends AppCompatActivity  implements MediaPlayer.OnCompletionListener{
    BiblePagerAdapter adapter;
    GridView grid;
    /**
     * id is the book id used for database queries and as the audio folder name; intChapter is
     * 1-based while pager positions are 0-based; idDivider indexes the divider colour strings from
     * ThemeColors.
     */
    int id, num_caps, intChapter, intVerse, idDivider;
    ViewPager viewPager;
    TabLayout tabLayout;
    TextView size, msg;
    SeekBar seekBar;
    /**
     * Editor over "lastread", shared with VerseGridClickListener. It writes "position" (0-based
     * pager page), "posi" (verse) and "num" (the intent's chapter count, or -1 when absent).
     */
    SharedPreferences.Editor prefsEditor;

    private AdView adView;
    private FloatingActionButton fabChapter,fabAudio,fabRemoveAd;


    TextView songName, timeElapsed, timeTotal;
    ImageView playPause,prevSong,nextSong;

    /**
     * Created once in onCreate and reused for every chapter through reset(); it is released and
     * set to null in onDestroy.
     */
    private MediaPlayer mediaPlayer;

    FloatingActionButton fabCloseAudio,fabShareAudio;
    private TimeFormatter helper;
    /**
     * Created while the activity is constructed, so the polling task runs on the main thread and
     * may touch views.
     */
    private Handler seekBarHandler = new Handler();
    RelativeLayout relAudioChapter;
    LinearLayout audioPlayer;
    private String audioPath;

    /**
     * Reposts itself every 100 ms once started. Any pause in updates must call removeCallbacks,
     * and startProgressUpdates restarts the loop. It reads mediaPlayer directly, so it has to be
     * removed before the player is released, as onDestroy does.
     */
    private Runnable updateSeekTask = new Runnable() {
        @Override
        public void run() {
            long duration = mediaPlayer.getDuration();
            long currentPosition = mediaPlayer.getCurrentPosition();

            timeTotal.setText(helper.formatTime(duration)+"");
            timeElapsed.setText(helper.formatTime(currentPosition)+"");

            // The progress is on the 0-100 scale that playLocalAudio sets with setMax(100).
            int progress = helper.getProgressPercentage(currentPosition, duration);
            seekBar.setProgress(progress);

            seekBarHandler.postDelayed(this, 100);
        }
    };
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * This only asks for the permissions; the audio button returns right after, so playback starts
     * on a later tap once they are granted.
     */
    private void requestAllPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
    }

    /**
     * Sends the cached chapter audio with a text line "<book> : <chapter>" plus a store link. The
     * caller passes the chapter 1-based, so chapter 3 of a book gives "<book> :
     * 3".
     */
    private void shareAudioFile(String nameBook, int chapter, File audio) {
        File file = audio;

        Intent shareIntent = new Intent(Intent.ACTION_SEND,
                Uri.parse("file://" + file.getAbsolutePath()));
        Uri uri_audiofile;
        File  audiofile2 = new File(Uri.parse("file://" + file.getAbsolutePath()).getPath());

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;

        if (currentapiVersion >= Build.VERSION_CODES.N)
        {
            uri_audiofile = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", audiofile2);

        }
        else

        {
            uri_audiofile = Uri.fromFile(file);
        }
        String shareSubtitle = nameBook
                + " : "
                + chapter
                + " https://play.google.com/store/apps/details?id=" + getPackageName();
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri_audiofile);
        shareIntent.setDataAndType(uri_audiofile, "*/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareSubtitle);
        // The read grant lets the receiving app open the content URI; older versions use the plain
        // file URI and need no grant.
        if (currentapiVersion >= Build.VERSION_CODES.N) {
            shareIntent
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != null) {
            mp.reset();
            seekBarHandler.removeCallbacks(updateSeekTask);
            relAudioChapter.setVisibility(View.VISIBLE);
            fabCloseAudio.setVisibility(View.GONE);
            fabShareAudio.setVisibility(View.GONE);
            audioPlayer.setVisibility(View.GONE);
        }
    }
    private boolean hasAllPermissions() {
        // INTERNET is granted at install, so in practice the result depends on the two storage
        // permissions.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
        int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED &&
                result2 == PackageManager.PERMISSION_GRANTED;
    }
    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        // Keeps the screen on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        SharedPreferences sharedpreferences = getSharedPreferences("lastread", Context.MODE_PRIVATE);
        prefsEditor = sharedpreferences.edit();

        // Colour strings parsed with Color.parseColor and picked by idDivider for the pager's
        // divider colour.
        final String[] dividers = ThemeColors.getDividerColors(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);

        fabChapter = (FloatingActionButton) findViewById(R.id.fab_chapter);
        fabRemoveAd = (FloatingActionButton) findViewById(R.id.fab_remove_ad);
        fabAudio = (FloatingActionButton) findViewById(R.id.fab_audio);
        fabCloseAudio = (FloatingActionButton) findViewById(R.id.fab_closeAudio);
        fabShareAudio = (FloatingActionButton) findViewById(R.id.fab_shareAudio);

        relAudioChapter = (RelativeLayout) findViewById(R.id.relAudioChapter);
        audioPlayer = (LinearLayout) findViewById(R.id.audioPlayer);
        songName = (TextView) findViewById(R.id.song_name);
        timeElapsed = (TextView) findViewById(R.id.time_elasped);
        timeTotal = (TextView) findViewById(R.id.time_total);
        playPause = (ImageView) findViewById(R.id.play_pause_song);
        prevSong = (ImageView) findViewById(R.id.prev_song);
        nextSong = (ImageView) findViewById(R.id.next_song);
        seekBar = (SeekBar) findViewById(R.id.seekBarProgress);
        mediaPlayer = new MediaPlayer();
        helper = new TimeFormatter();
        // Registers this activity's onCompletion so the player UI closes itself when a track ends.
        mediaPlayer.setOnCompletionListener(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        size = (TextView) findViewById(R.id.size);
        msg = (TextView) findViewById(R.id.msg);
        Bundle extras = getIntent().getExtras();
        // Missing int extras read as 0; the extras bundle itself must be present.
        id = extras.getInt("idBook");
        num_caps = extras.getInt("numCaps");
        intChapter = extras.getInt("chapterBook");
        intVerse = extras.getInt("verseBook");

        idDivider = extras.getInt("idDivider");
        final ImageView theme = (ImageView) findViewById(R.id.theme);
        grid = (GridView) findViewById(R.id.grid);
        Log.d("MenuUltimaLectura", "onCreate: bookID: "+id);
        Log.d("MenuUltimaLectura", "onCreate: num_caps: "+num_caps);
        Log.d("MenuUltimaLectura", "onCreate: idDivider: "+idDivider);
        SharedPreferences read = getSharedPreferences("lastread", Context.MODE_PRIVATE);
        Log.d("MenuUltimaLectura", "onCreate: position: "+read.getInt("position", 0));
        Log.e("----------","----intChapter-----"+intChapter);
        Log.e("----------","----intVerse-----"+intVerse);
        Log.e("----------","----getIntent().hasExtra(\"num\")-----"+getIntent().hasExtra("num"));

        // With "num" the screen starts in grid mode showing that many chapter cells; otherwise it
        // opens straight on the pager.
        if (getIntent().hasExtra("num")) {
            grid.setVisibility(View.VISIBLE);
            relAudioChapter.setVisibility(View.GONE);
            fabCloseAudio.setVisibility(View.GONE);
            fabShareAudio.setVisibility(View.GONE);
            audioPlayer.setVisibility(View.GONE);

            SharedPreferences appPref = getSharedPreferences("app", Context.MODE_PRIVATE);
            int themeMode = appPref.getInt("theme", 0);
            if (themeMode == 1) {
                findViewById(R.id.back).setBackgroundColor(withAlpha(Color.BLACK, 0.6f));
            }
            grid.setAdapter(new GridAdapter(this, getIntent().getIntExtra("num", 0), themeMode));

            // Restore runs only when the launch is not marked "click" 1 and "lastread" holds a
            // saved "num". The saved "num" is written by onPageSelected or VerseGridClickListener
            // and is -1 if the last reading was opened without the extra, which skips the restore.
            if (getIntent().getIntExtra("click", -1) != 1 && getSharedPreferences("lastread", Context.MODE_PRIVATE).getInt("num", -1) != -1) {
                BibleDatabase helper = new BibleDatabase(this);
                helper.open();
                // The saved "position" is a 0-based page, so +1 gives the chapter number whose
                // verse count sizes the grid.
                Cursor verses = helper.queryVerses(id, getSharedPreferences("lastread", Context.MODE_PRIVATE).getInt("position", 0) + 1);
                int caps = verses.getCount();
                verses.close();
                helper.closeDatabase();
                grid.setAdapter(new GridAdapter(this, caps, themeMode));
                size.setVisibility(View.VISIBLE);
                theme.setVisibility(View.VISIBLE);
                msg.setText(R.string.seleccionar_versiculo);
                msg.setTextColor(getResources().getColor(R.color.boton_capitulo_texto));
                // The verse grid stays hidden behind the restored pager until the chapter button
                // is pressed, and that button refills the grid with chapter cells.
                grid.setVisibility(View.GONE);
                msg.setVisibility(View.GONE);
                relAudioChapter.setVisibility(View.VISIBLE);
                // The saved page and verse ("position", "posi") go into the adapter's chapter and
                // verse slots, the same ones the verse listener fills.
                adapter = new BiblePagerAdapter(getSupportFragmentManager(), id, num_caps, intVerse, Color.parseColor(dividers[idDivider]), getSharedPreferences("lastread", Context.MODE_PRIVATE).getInt("position", 0), getSharedPreferences("lastread", Context.MODE_PRIVATE).getInt("posi", 0));
                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);
                viewPager.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);

                viewPager.setCurrentItem(getSharedPreferences("lastread", Context.MODE_PRIVATE).getInt("position", 0));
                tabLayout.getTabAt(getSharedPreferences("lastread", Context.MODE_PRIVATE).getInt("position", 0));
                // Selecting the page alone does not move the tab strip, so it is scrolled to the
                // same index.
                tabLayout.setScrollPosition(getSharedPreferences("lastread", Context.MODE_PRIVATE).getInt("position", 0), 0f, true);
            }

          // An explicit "chapterBook" extra wins over the restored page: chapter 5 selects page 4.
          if (getIntent().hasExtra("chapterBook")){
              viewPager.setCurrentItem(intChapter -1);
          }


            // A tap on a chapter cell goes to ChapterGridClickListener, which turns the grid into
            // verse cells for that chapter.
            grid.setOnItemClickListener(new ChapterGridClickListener(this, themeMode, dividers, theme));

        } else {

            grid.setVisibility(View.GONE);
            relAudioChapter.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            msg.setVisibility(View.GONE);

            adapter = new BiblePagerAdapter(getSupportFragmentManager(), id, num_caps, intVerse, Color.parseColor(dividers[idDivider]), -1, -1);

            viewPager.setAdapter(adapter);

            // Chapter 1 from the intent is page 0.
            viewPager.setCurrentItem(intChapter-1);

            tabLayout.setupWithViewPager(viewPager);
        }

        fabRemoveAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MenuUltimaLectura.this   , RemoveAdActivity.class);
                startActivity(intent);
            }
        });

        fabAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches run the same cache-then-download steps; only below API 26 are the
                // storage permissions required first.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // Older versions need the storage permissions granted before saving audio
                    if (!hasAllPermissions()) {
                        requestAllPermissions();
                        return;
                    }
                    // The cache path is <music dir>/<app name>/<book id>/, so book 7 gets its own
                    // folder of chapter files.
                    File audioFolder = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
                    final File mediaSaveStorageDir = new File(audioFolder.getAbsolutePath()
                            + "/" + getResources().getString(R.string.app_name)
                            + "/" + id);
                    if (!mediaSaveStorageDir.exists()) {
                        mediaSaveStorageDir.mkdirs();
                    }
                    // The file name is the 1-based chapter: page 2 gives "3.mp3".
                    // AudioDownloadTask, playLocalAudio and the share button rebuild the same
                    // path, so all of them must change together.
                    final File mediaFile = new File(mediaSaveStorageDir, viewPager.getCurrentItem()+1+".mp3");
                    if (mediaFile.exists()) {
                        // The audio bar is hidden before playback so it and the player are not
                        // both shown.
                        relAudioChapter.setVisibility(View.GONE);
                        audioPath = mediaFile.getAbsolutePath();
                        playLocalAudio();

                    } else {
                        BibleDatabase helper = new BibleDatabase(MenuUltimaLectura.this);
                        helper.open();

                        // The download URL comes from the database for this book and 1-based
                        // chapter; the database is closed before the network check.
                        AudioSource audioSource = helper.getAudioSource(id, viewPager.getCurrentItem()+1);

                        helper.closeDatabase();

                        if (isNetworkConnected(MenuUltimaLectura.this)) {
                            relAudioChapter.setVisibility(View.GONE);
                            // params[0] is the URL and params[1] the file name; the task writes
                            // into the same folder and plays the file once it finishes.
                            new AudioDownloadTask().execute(audioSource.getAudioUrl(), ""+(viewPager.getCurrentItem()+1)+".mp3");

                        } else {
                            // With no network and no cached file nothing plays, and the audio bar
                            // stays visible.
                            Toast.makeText(MenuUltimaLectura.this, "Primero necesitamos descargar \uD83D\uDCE5 el audio \uD83D\uDD0A, para escuchar luego sin internet.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {

                    // From API 26 no permission check is made; the app's own external files
                    // directory needs no storage permission.
                    File audioFolder = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
                    final File mediaSaveStorageDir = new File(audioFolder.getAbsolutePath()
                            + "/" + getResources().getString(R.string.app_name)
                            + "/" + id);
                    if (!mediaSaveStorageDir.exists()) {
                        mediaSaveStorageDir.mkdirs();
                    }
                    final File mediaFile = new File(mediaSaveStorageDir, viewPager.getCurrentItem()+1+".mp3");
                    if (mediaFile.exists()) {
                        relAudioChapter.setVisibility(View.GONE);
                        audioPath = mediaFile.getAbsolutePath();
                        playLocalAudio();

                    } else {
                        BibleDatabase helper = new BibleDatabase(MenuUltimaLectura.this);
                        helper.open();
                        AudioSource audioSource = helper.getAudioSource(id, viewPager.getCurrentItem()+1);

                        helper.closeDatabase();

                        if (isNetworkConnected(MenuUltimaLectura.this)) {
                            relAudioChapter.setVisibility(View.GONE);
                            new AudioDownloadTask().execute(audioSource.getAudioUrl(), ""+(viewPager.getCurrentItem()+1)+".mp3");

                        } else {
                            Toast.makeText(MenuUltimaLectura.this, "Primero necesitamos descargar \uD83D\uDCE5 el audio \uD83D\uDD0A, para escuchar luego sin internet.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        fabCloseAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing brings back the audio bar and returns the player to idle, and polling
                // stops so the task no longer reads a reset player.
                relAudioChapter.setVisibility(View.VISIBLE);
                fabCloseAudio.setVisibility(View.GONE);
                fabShareAudio.setVisibility(View.GONE);
                audioPlayer.setVisibility(View.GONE);
                if(mediaPlayer!=null){
                    mediaPlayer.reset();
                    seekBarHandler.removeCallbacks(updateSeekTask);
                }
            }
        });
        fabShareAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an already cached file for the page now shown is shared; when the file is
                // missing the tap does nothing.
                File audioFolder = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
                File mediaSaveStorageDir = new File(audioFolder
                        + "/" + getResources().getString(R.string.app_name)
                        + "/" + id);
                if (!mediaSaveStorageDir.exists()) {
                    mediaSaveStorageDir.mkdirs();
                }
                File mediaFile = new File(mediaSaveStorageDir, viewPager.getCurrentItem()+ 1+".mp3");
                if (mediaFile.exists()) {
                    // The chapter is passed 1-based, so page 2 is shared as chapter 3.
                    shareAudioFile(extras.getString("nameBook"), viewPager.getCurrentItem() + 1, mediaFile);

                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Polling stops while the thumb is dragged so the task does not move it back under
                // the user's finger.
                seekBarHandler.removeCallbacks(updateSeekTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBarHandler.removeCallbacks(updateSeekTask);
                // Converts the 0-100 thumb position back into milliseconds of this track, seeks
                // there, and then restarts polling.
                int totalDuration = mediaPlayer.getDuration();
                int currentPosition = helper.progressToPosition(seekBar.getProgress(), totalDuration);

                mediaPlayer.seekTo(currentPosition);
                startProgressUpdates();

            }
        });

        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Toggles playback and swaps the icon to match: the pause icon while playing, the
                // play icon while paused.
                if (mediaPlayer.isPlaying()){
                    if (mediaPlayer == null) return;

                    mediaPlayer.pause();
                    playPause.setImageResource(R.drawable.ic_play);
                }else{
                    if (mediaPlayer == null) return;

                    mediaPlayer.start();
                    playPause.setImageResource(R.drawable.ic_pause);
                }

            }
        });

        prevSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBarHandler.removeCallbacks(updateSeekTask);
                int totalDuration = mediaPlayer.getDuration();
                // Steps back 5 points on the 0-100 bar before converting to milliseconds; for a
                // 200 s track that is about 10 s earlier.
                int currentPosition = helper.progressToPosition(seekBar.getProgress() - 5, totalDuration);

                mediaPlayer.seekTo(currentPosition);
                startProgressUpdates();
            }
        });

        nextSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBarHandler.removeCallbacks(updateSeekTask);
                int totalDuration = mediaPlayer.getDuration();
                // Steps forward 5 points on the 0-100 bar, mirroring the previous button.
                int currentPosition = helper.progressToPosition(seekBar.getProgress() + 5, totalDuration);

                mediaPlayer.seekTo(currentPosition);
                startProgressUpdates();
            }
        });


        theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores theme 0 or 1 in the "app" preferences, closes this screen and starts
                // MenuUltimaLecturaM, which reads the new value.
                AlertDialog dialog = new AlertDialog.Builder(MenuUltimaLectura.this)
                        .setTitle(R.string.modo_lectura)
                        .setPositiveButton(R.string.leer_dia, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getSharedPreferences("app", Context.MODE_PRIVATE).edit().putInt("theme", 0).apply();
                                finish();
                                startActivity(new Intent(MenuUltimaLectura.this, MenuUltimaLecturaM.class));
                            }
                        })
                        .setNegativeButton(R.string.leer_noche, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getSharedPreferences("app", Context.MODE_PRIVATE).edit().putInt("theme", 1).apply();
                                finish();
                                startActivity(new Intent(MenuUltimaLectura.this, MenuUltimaLecturaM.class));
                            }
                        }).show();
                // Button colours are set only after show(), because the dialog's buttons are not
                // available before that.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(getResources().getColor(R.color.degradado2));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(getResources().getColor(R.color.degradado2));
            }

        });

        ThemeColors.applyTheme(this);

        // Opens a text-size slider whose value is kept as "size" in the "app" preferences, 19 when
        // unset.
        size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MenuUltimaLectura.this);
                View content = getLayoutInflater().inflate(R.layout.dialog, null);
                builder.setView(content);
                // This local seek bar belongs to the dialog and hides the audio seek bar field
                // inside this listener.
                SeekBar seekBar = (SeekBar) content.findViewById(R.id.seekbar);
                seekBar.setProgress(getSharedPreferences("app", Context.MODE_PRIVATE).getInt("size", 19));
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Setting the same adapter again makes the pager rebuild its pages.
                        // setAdapter also moves back to the first page, so the selected tab index
                        // is read first and reapplied afterwards.
                        MenuUltimaLectura.this.getSharedPreferences("app", Context.MODE_PRIVATE).edit().putInt("size", seekBar.getProgress()).apply();
                        int position = tabLayout.getSelectedTabPosition();
                        viewPager.setAdapter(adapter);
                        viewPager.setCurrentItem(position);
                    }
                });
                builder.create().show();
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(extras.getString("nameBook"));

        TextView nombreAlMedio = (TextView) findViewById(R.id.name);
        nombreAlMedio.setText(extras.getString("nameBook"));

        setStatusBarColor(getResources().getColor(R.color.degradado2));

        // Ads load only without a purchase, and the AdView is made visible only once an ad has
        // loaded.
        if (!RemoveAdActivity.isPurchased(this)){
            adView= (AdView) findViewById(R.id.adViewVerse);

            AdRequest adRequest=new AdRequest.Builder()
                    .build();

            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(AdView.VISIBLE);
                }
            });
        }

        // The chapter button goes back to the chapter grid, or to the pager when the intent has no
        // "num".
        fabChapter.setOnClickListener(new ChapterModeClickListener(this, dividers, theme));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("MenuUltimaLectura", "onPageScrolled: ");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change saves the 0-based page, so the next launch with "num" can
                // reopen it.
                prefsEditor.putInt("position", position);

                // Stores -1 when this launch had no "num", which makes the restore check in
                // onCreate skip.
                prefsEditor.putInt("num", getIntent().getIntExtra("num", -1));
                prefsEditor.apply();

            }
        });
    }


    /**
     * Scales the colour's existing alpha and keeps its RGB: BLACK (alpha 255) with 0.6 gives
     * round(153.0) = 153.
     */
    final int withAlpha(int color, float alpha) {
        int a = Math.round(Color.alpha(color) * alpha);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(a, r, g, b);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Polling is removed along with the release, and the field is nulled so later checks see
        // no player.
        if (mediaPlayer!=null){
            mediaPlayer.reset();
            mediaPlayer.release();
            seekBarHandler.removeCallbacks(updateSeekTask);
            mediaPlayer = null;
        }
    }

    /**
     * Downloads params[0] into <music dir>/<app name>/<book id>/params[1] on a background thread
     * while a non-cancelable dialog covers the screen, then plays the current page's cached file.
     */
    class AudioDownloadTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog = new ProgressDialog(MenuUltimaLectura.this);

        @Override
        protected String doInBackground(String... params) {
            File mediaFile = null;
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                File audioFolder = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
                final File mediaSaveStorageDir = new File(audioFolder.getAbsolutePath()
                        + "/" + getResources().getString(R.string.app_name)
                        + "/" + id);
                if (!mediaSaveStorageDir.exists()) {
                    mediaSaveStorageDir.mkdirs();
                }
                mediaFile = new File(mediaSaveStorageDir, params[1]);

                URL url = new URL(params[0]);
                Log.e("encode url", params[0]);
                Log.e("encode path", params[1]);

                inputStream = new BufferedInputStream(url.openStream());
                outputStream = new FileOutputStream(mediaFile);

                long count = 0;

                // Copies in 1 KB chunks; count only numbers the chunks for the log.
                byte[] buffer = new byte[1024];
                int bufferLength = 0;

                while ((bufferLength = inputStream.read(buffer)) != -1) {

                    count++;
                    Log.e("while","A"+count);

                    outputStream.write(buffer, 0, bufferLength);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A copy cut short is not kept, so the next tap downloads the chapter again.
                mediaFile.delete();
            } finally {
                try {
                    if (outputStream != null) outputStream.close();
                    if (inputStream != null) inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The result is always null and onPostExecute does not use it.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A screen closed during the download has lost its dialog window and player; the file
            // plays from the cache on the next tap.
            if (isDestroyed()) {
                return;
            }
            // playLocalAudio rebuilds the path from the page now shown; if no file was written it
            // just shows the audio bar again.
            progressDialog.dismiss();
            playLocalAudio();

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
            progressDialog.setMessage("Audio listo "+Integer.parseInt(progress[0])+"%");

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(""+"\uD83D\uDD0A Preparando Audio para volver a escuchar sin internet...");
            // The dialog cannot be dismissed, so the user waits for the download to finish.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Returns true as soon as any network from getAllNetworkInfo is CONNECTED; a null manager or
     * null list gives false.
     */
    public boolean isNetworkConnected(Activity context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo[] allNetworkInfo = cm.getAllNetworkInfo();
        if (allNetworkInfo != null) {
            for (NetworkInfo n : allNetworkInfo) {
                if (n.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
    @SuppressLint("RestrictedApi")
    public void playLocalAudio(){
        File audioFolder = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        final File mediaSaveStorageDir = new File(audioFolder.getAbsolutePath()
                + "/" + getResources().getString(R.string.app_name)
                + "/" + id);
        if (!mediaSaveStorageDir.exists()) {
            mediaSaveStorageDir.mkdirs();
        }
        final File mediaFile = new File(mediaSaveStorageDir, viewPager.getCurrentItem()+1+".mp3");

        if (mediaFile.exists()){

            fabCloseAudio.setVisibility(View.VISIBLE);
            fabShareAudio.setVisibility(View.VISIBLE);
            audioPlayer.setVisibility(View.VISIBLE);

            try {
                // reset() returns the shared player to idle so setDataSource is allowed even after
                // an earlier track; prepare() runs synchronously on the calling thread.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(mediaFile.getAbsolutePath());
                mediaPlayer.prepare();
                mediaPlayer.start();

                songName.setText("");

                playPause.setImageResource(R.drawable.ic_pause);

                seekBar.setProgress(0);
                // The 0-100 range matches the percentages the polling task writes and the values
                // that progressToPosition reads.
                seekBar.setMax(100);

                startProgressUpdates();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            relAudioChapter.setVisibility(View.VISIBLE);
        }
    }
    public void setStatusBarColor(int color) {
        // Status bar colouring is available only from API 21; earlier versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * The first tick comes after 100 ms. Callers stop any pending run first, as the seek handlers
     * do, because posting twice would start two loops.
     */
    public void startProgressUpdates() {
        seekBarHandler.postDelayed(updateSeekTask, 100);
    }

}
