/*
 * Plays the reward video of the adapter handed over through a static field; onCreate takes
 * ownership of that adapter and clears the field. Taps go to onVideoClick. Completion reports the
 * duration in seconds and finishes the activity. onDestroy reports the close with the playback
 * position in seconds.
 */
package com.yd.s2s;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

/**
 * 自投激励视频的播放页，播完自动关闭
 */
public class S2SVideoActivity extends Activity {

    /**
     * Set by S2SRewardVideoAdapter.show just before this activity starts, and read once.
     */
    static S2SRewardVideoAdapter adapter;

    private S2SRewardVideoAdapter current;
    private VideoView videoView;
    private boolean completed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = adapter;
        // Cleared at once, so a recreated activity finds null and finishes instead of replaying
        // the ad.
        adapter = null;
        if (current == null) {
            finish();
            return;
        }
        videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current.onVideoClick();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completed = true;
                // Milliseconds become whole seconds, for example 15500 ms gives 15.
                current.onVideoCompleted(videoView.getDuration() / 1000);
                finish();
            }
        });
        videoView.setVideoURI(Uri.parse(current.getVideoUrl()));
        videoView.start();
        current.onVideoShow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when there was no adapter. completed tells the adapter whether to report a skip.
        if (current != null) {
            current.onVideoClose(completed, videoView.getCurrentPosition() / 1000);
        }
    }
}
