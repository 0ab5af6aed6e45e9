/*
 * Queries MediaStore for audio titles and file paths sorted by title, and keeps the paths in a
 * list parallel to the list view's titles, so a row position indexes both lists. Tapping a row
 * releases any current player and decodes the file into an AudioSource on a new thread. An
 * AudioPlayer is then built on the UI thread if that row is still the selection. A repeating task
 * moves the seek bar every 250 ms while a player exists, and the volume, loop and seek controls
 * act on the current player. Pausing the screen pauses playback, and destroying it releases the
 * player.
 */
package com.fenrivex;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ZALVATO.PhotoVideoEditor.R;
import com.fenrivex.l.AudioSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Music picker (started with ACTION_GET_CONTENT): lists the device's audio, previews the tapped
 * track through AudioPlayer, and returns RESULT_OK with a file Uri of the track as data, plus the
 * chosen "volume" (0..1) and "loop".
 */
public class FenrivexSelectActivity extends AppCompatActivity {
    /**
     * The path for each row, in the same order as the titles given to the adapter.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AudioPlayer player;
    /**
     * -1 until the first tap; choose stays disabled until then, so its paths.get never receives
     * -1.
     */
    private int selected = -1;
    /**
     * Range 0..1; kept even when there is no player, so each new player starts at this level.
     */
    private float volume = 1f;
    private boolean loop;
    private Button play;
    private SeekBar seek;
    private View choose;

    /** Moves the seek bar with the playback position while the screen is shown. */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling itself once player is null.
            if (player != null) {
                // The seek bar's max is the track length in milliseconds, so the position maps
                // directly onto it.
                seek.setProgress(player.getPositionMs());
                handler.postDelayed(this, 250);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenrivex_select);
        ArrayList<String> titles = new ArrayList<>();
        // Only the TITLE and DATA columns are requested, and they are read below as indexes 0 and
        // 1.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA},
                null, null, MediaStore.Audio.Media.TITLE + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(0));
                paths.add(cursor.getString(1));
            }
            cursor.close();
        }

        ListView list = findViewById(R.id.fenrivex_list);
        // The empty view shows when the query finds nothing or returns a null cursor.
        list.setEmptyView(findViewById(R.id.fenrivex_empty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                preview(position);
            }
        });

        play = findViewById(R.id.fenrivex_play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    // play() starts from the last seek point, so resume from where it paused.
                    player.seekTo(player.getPositionMs());
                    player.play();
                }
                // The label is updated after either branch.
                showPlaying();
            }
        });
        seek = findViewById(R.id.fenrivex_seek);
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser keeps the tick's own setProgress calls from turning into seeks.
                if (fromUser && player != null) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        ((SeekBar) findViewById(R.id.fenrivex_volume)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Example: with a max of 100, progress 40 gives a volume of 0.4.
                volume = progress / (float) bar.getMax();
                if (player != null) {
                    player.setVolume(volume);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        CompoundButton loopSwitch = findViewById(R.id.fenrivex_loop);
        // Taken from the switch's initial state, so an unchanged switch still returns its value.
        loop = loopSwitch.isChecked();
        loopSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                loop = checked;
            }
        });

        choose = findViewById(R.id.fenrivex_choose);
        // Enabled by the first tap, so selected is a valid index whenever this button is clicked.
        choose.setEnabled(false);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The DATA path is returned as a file Uri.
                data.setData(Uri.fromFile(new File(paths.get(selected))));
                data.putExtra("volume", volume);
                data.putExtra("loop", loop);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /** Decodes the track off the UI thread, then plays it from the start. */
    private void preview(final int position) {
        // The selection and the button change at once; playback follows after decoding.
        selected = position;
        choose.setEnabled(true);
        // The previous player is released before decoding begins, so two tracks never play
        // together.
        releasePlayer();
        final String path = paths.get(position);
        new Thread() {
            @Override
            public void run() {
                try {
                    // Decoding runs on the worker thread; it can throw IOException or
                    // RuntimeException, and either one leads to the toast below.
                    final AudioSource source = new AudioSource(path);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A later tap or leaving the screen drops this result.
                            if (position == selected && !isFinishing()) {
                                // Runs on the UI thread, so player, seek and play are touched only
                                // there.
                                startPlayer(source);
                            }
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(FenrivexSelectActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }

    private void startPlayer(AudioSource source) {
        player = new AudioPlayer(source);
        player.setVolume(volume);
        player.setListener(new AudioPlayer.PlaybackListener() {
            @Override
            public void onFinished() {
                // The player has stopped at the end: rewind, and play again when looping.
                player.seekTo(0);
                if (loop) {
                    player.play();
                }
                // Sets the label to play or pause, depending on whether looping restarted
                // playback.
                showPlaying();
            }
        });
        // Example: 441000 frames at 44100 Hz give 10000 ms. The 1000L multiplier makes the product
        // a long before the division.
        seek.setMax((int) (source.getNumFrames() * 1000L / source.getSampleRate()));
        seek.setProgress(0);
        player.play();
        showPlaying();
        // Starts the tick chain that follows the playback position.
        handler.post(tick);
    }

    private void showPlaying() {
        // With no player, the label shows play.
        play.setText(player != null && player.isPlaying() ? R.string.fenrivex_pause : R.string.fenrivex_play);
    }

    private void releasePlayer() {
        // Removes any pending tick before the player goes away.
        handler.removeCallbacks(tick);
        if (player != null) {
            player.release();
            player = null;
        }
        showPlaying();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // Pauses without releasing, so the track and its position remain when the screen
            // returns.
            player.pause();
            showPlaying();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before the activity is torn down.
        releasePlayer();
        super.onDestroy();
    }
}
