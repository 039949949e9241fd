/*
 * Sets up a VideoView with a MediaController and starts playback as soon as the screen is created.
 */
package com.quanorix.medical.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.quanorix.medical.R;

/**
 * Plays the file or stream given as "video_url".
 */
public class VideoPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // The intent must carry the video_url extra, since Uri.parse needs a non-null string.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("video_url")));
        videoView.start();
    }
}
