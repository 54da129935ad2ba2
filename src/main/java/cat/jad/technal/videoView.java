/*
 * Plays a video chosen from the intent extras in a VideoView with a MediaController. A Parcelable
 * "video_object" takes priority. It plays only when its availability is "on_demand" or "online",
 * behind a buffering dialog that closes when the stream is prepared. Otherwise a "video_file" URI
 * string is played, and failing that "video_file_empresa".
 */
package cat.jad.technal;

import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import cat.jad.technal.myclass.myActivity;
import cat.jad.technal.parsersXML.VideoGaleria;

public class videoView extends myActivity {

    private String video_file;
    private VideoView mVideoView;
    private ProgressDialog progressDialog;
    private VideoGaleria video;
    private MediaController ctlr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.video);
        mVideoView = (VideoView) findViewById(R.id.videoview);
        if (getIntent().hasExtra("video_object")) {
            video = getIntent().getParcelableExtra("video_object");
            showCatalogPlayerVideo();
        } else if(getIntent().getStringExtra("video_file") != null)
        {
            video_file = getIntent().getStringExtra("video_file");
            showVideo();
        }else {
            // Last choice, used whenever "video_object" is absent and "video_file" is null.
            video_file = getIntent().getStringExtra("video_file_empresa");
            showVideoEmpresa();
        }
    }


    private void showVideo() {

        Uri uri = Uri.parse(video_file);

        mVideoView.setVideoURI(uri);
        ctlr = new MediaController(this);
        ctlr.setMediaPlayer(mVideoView);
        mVideoView.setMediaController(ctlr);
        mVideoView.requestFocus();
        // VideoView holds the start request until the media is prepared, so playback begins once
        // loading finishes.
        mVideoView.start();

    }

    private void showVideoEmpresa() {

        Uri uri = Uri.parse(video_file);

        MediaController mc = new MediaController(this);

        mVideoView.setMediaController(mc);
        mVideoView.setVideoURI(uri);

        mVideoView.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up only finishes this screen, returning to whatever opened it.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showCatalogPlayerVideo() {

        // Any other availability value leaves the player idle, with no dialog shown.
        if (video.getAvailable().equals("on_demand") || video.getAvailable().equals("online")) {
            Log.d("VideoView", "Playing remote video: " + video.getBase());
            progressDialog = ProgressDialog.show(videoView.this, "", getString(R.string.buffering_video), true);
            // Cancelable, so back closes the dialog while buffering continues.
            progressDialog.setCancelable(true);
            playRemoteVideo();
        }

    }

    private void playRemoteVideo() {

        try {
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            ctlr = new MediaController(this);
            ctlr.setAnchorView(mVideoView);

            Uri videoUrl = Uri.parse(video.getBase());
            mVideoView.setMediaController(ctlr);
            mVideoView.setVideoURI(videoUrl);
            mVideoView.requestFocus();
            // Start is deferred to onPrepared so the buffering dialog stays up until the stream
            // can play.
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    public void onPrepared(MediaPlayer mp) {
                        progressDialog.dismiss();
                        mVideoView.start();
                    }
            });
        } catch (Exception e) {
            // Any setup failure closes the dialog and then the whole screen.
            progressDialog.dismiss();
            Log.e("VideoView", "Video Play Error: " + e.getMessage(), e);
            finish();
        }
    }
}
