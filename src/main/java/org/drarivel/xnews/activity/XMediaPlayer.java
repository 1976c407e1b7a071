/*
 * Shows a full-screen video. onCreate first sets the title from the intent, then registers the
 * media controller and the prepared and error listeners, and only then sets the URI and starts, so
 * a prepare or error that fires early is still caught. The progress bar and the activity's
 * lifetime hang on those two callbacks.
 */
package org.drarivel.xnews.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import org.drarivel.xnews.R;

/**
 * Plays the video at the "uri" extra under the "title" extra. The progress bar shows until the
 * stream is prepared; a playback error shows error_video and closes the player.
 */
public class XMediaPlayer extends Activity {
	private VideoView videoView;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplayer);
		setTitle(getIntent().getStringExtra("title"));

		videoView = (VideoView) findViewById(R.id.videoView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_player);

		videoView.setMediaController(new MediaController(this));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progressBar.setVisibility(View.GONE);
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(XMediaPlayer.this, R.string.error_video, Toast.LENGTH_SHORT).show();
				finish();
				// Returning true marks the error as handled, so VideoView neither shows its own
				// error dialog nor calls a completion listener.
				return true;
			}
		});
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("uri")));
		// Called straight after setVideoURI; VideoView records the request and begins playing once
		// the stream is prepared.
		videoView.start();
	}
}
