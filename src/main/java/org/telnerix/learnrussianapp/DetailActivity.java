/*
 * Shows one phrase from the extras "english", "russian", "pro" and "favStatus" of the launching
 * intent, and plays the asset named by its "audio" extra. Each tap on play opens that asset,
 * releases any earlier player, then builds, prepares and starts a new one in the mediaPlayer
 * field. onDestroy releases whichever player that field holds last.
 */
package org.telnerix.learnrussianapp;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

/**
 * Shows one phrase, opened from a row's arrow in CustomAdapter, and plays its audio from the
 * assets.
 */
public class DetailActivity extends AppCompatActivity {

    /**
     * Stays null until a tap gets past opening the asset.
     */
    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // Declared final so the click listener below can read the extras.
        final Intent intent = getIntent();
        ((TextView) findViewById(R.id.english)).setText(intent.getStringExtra("english"));
        ((TextView) findViewById(R.id.russian)).setText(intent.getStringExtra("russian"));
        ((TextView) findViewById(R.id.pro)).setText(intent.getStringExtra("pro"));
        // As in the rows, "dislike" marks a favourite and "like" a phrase that is not one.
        ((ImageView) findViewById(R.id.favBtn)).setImageResource(intent.getBooleanExtra("favStatus", false) ? R.drawable.dislike : R.drawable.like);

        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opening the asset comes first, so a missing file throws before the old
                    // player is released or a new one is made, and mediaPlayer keeps its earlier
                    // value.
                    AssetFileDescriptor afd = getAssets().openFd(intent.getStringExtra("audio"));
                    // Releasing the previous player frees it before the field is overwritten by
                    // the next tap.
                    if (mediaPlayer != null) mediaPlayer.release();
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    // setDataSource has already been given the descriptor, offset and length, so
                    // the descriptor is closed here.
                    afd.close();
                    // prepare is synchronous and must succeed before start.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException e) {
                    // A failed open or prepare is only logged, and the screen stays as it was.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when play was never tapped or every tap failed on the asset.
        if (mediaPlayer != null) mediaPlayer.release();
    }
}
