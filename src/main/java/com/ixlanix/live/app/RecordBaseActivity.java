/*
 * Plays the video named by the file_path extra as a muted still frame. The player is built on
 * every resume and released on every pause; once prepared, it starts, seeks to the remembered
 * position and pauses as soon as video renders, leaving one frame on screen. Subclasses move that
 * frame with updateVideoFrame, and the position survives a pause and resume. On gaining focus, the
 * player view is resized to the video's aspect ratio within the screen width and the view's
 * current height.
 */
package com.ixlanix.live.app;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.ixlanix.live.R;
import com.ixlanix.live.base.TitleBarActivity;
import com.ixlanix.live.bean.MediaInfo;
import com.ixlanix.live.util.MediaUtils;
import com.velvilia.chunk.player.widget.YCVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public abstract class RecordBaseActivity extends TitleBarActivity implements IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener {

    /**
     * Position in milliseconds shown when no frame has been chosen yet.
     */
    public static final int PLAYER_INIT_POSITION = 100;
    public static final int COVER_IMAGE_DEFAULT_POSITION = 500;
    public static final int COVER_IMAGE_INIT_DELAYED = 200;

    public YCVideoView recordPlayer;

    /**
     * Last position passed to updateVideoFrame; 0 means none was chosen, and onPrepared then uses
     * PLAYER_INIT_POSITION.
     */
    public int recordCurrentPosition;
    public String recordFilePath;

    public MediaInfo mediaInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recordFilePath = getIntent().getStringExtra("file_path");
        // onWindowFocusChanged checks this for null and for non-positive sizes before using it.
        mediaInfo = MediaUtils.getVideoInfo(recordFilePath);
    }

    @Override
    protected void initView() {
        super.initView();

        recordPlayer = findViewById(R.id.record_player);
    }

    @Override
    protected void onResume() {
        super.onResume();

        initPlayer(recordFilePath);
    }

    @Override
    protected void onPause() {
        super.onPause();

        recordPlayer.pause();
        // Because the player is released here, onResume must build it again through initPlayer.
        recordPlayer.release(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Fits the video to the screen width: a 1080 screen and a 720 by 1280 video give a
            // height of 1920. If the view is only 1600 high, height wins and the width becomes
            // 1600 * 720 / 1280 = 900. Integer division truncates, and the size check prevents
            // division by zero.
            if (mediaInfo != null && mediaInfo.getWidth() > 0 && mediaInfo.getHeight() > 0) {
                int screenWidth = getScreenWidth();
                int newHeight = screenWidth * mediaInfo.getHeight() / mediaInfo.getWidth();

                ViewGroup.LayoutParams params = recordPlayer.getLayoutParams();

                if (newHeight <= recordPlayer.getHeight()) {
                    params.width = screenWidth;
                    params.height = newHeight;
                } else {
                    int height = recordPlayer.getHeight();

                    params.height = height;
                    params.width = height * mediaInfo.getWidth() / mediaInfo.getHeight();
                }

                recordPlayer.setLayoutParams(params);
            }
        }
    }

    public void initPlayer(String videoPath) {
        recordPlayer.setOnPreparedListener(this);
        recordPlayer.setOnInfoListener(this);
        recordPlayer.setOnCompletionListener(this);
        recordPlayer.setOnErrorListener(this);

        recordPlayer.setKeepScreenOn(true);
        recordPlayer.setSoundEffectsEnabled(false);

        recordPlayer.setVideoPath(videoPath);
    }

    @Override
    public void onPrepared(IMediaPlayer mediaPlayer) {
        // Muted before starting, and muted again on audio rendering start in onInfo, so no sound
        // plays.
        mediaPlayer.setVolume(0f, 0f);
        recordPlayer.start();

        // Starting and then seeking, followed by the pause in onInfo when video rendering starts,
        // leaves a decoded frame on screen instead of a blank view.
        updateVideoFrame(recordCurrentPosition > 0 ? recordCurrentPosition : PLAYER_INIT_POSITION);
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START: {
                Log.d(TAG, "MEDIA_INFO_AUDIO_RENDERING_START");
                iMediaPlayer.setVolume(0f, 0f);
                break;
            }

            // Pausing at the first rendered video frame turns playback into a still image.
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                Log.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START");
                recordPlayer.pause();
                break;
            }

            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log.d(TAG, "MEDIA_INFO_BUFFERING_START");
                break;

            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.d(TAG, "MEDIA_INFO_BUFFERING_END");
                break;

            case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Log.d(TAG, "MEDIA_INFO_BAD_INTERLEAVING");
                break;

            case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                Log.d(TAG, "MEDIA_INFO_NOT_SEEKABLE");
                break;

            case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                Log.d(TAG, "MEDIA_INFO_METADATA_UPDATE");
                break;

            case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                Log.d(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE");
                break;

            case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                Log.d(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT");
                break;

            case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                Log.d(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                break;

            case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                Log.d(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                break;

            case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Log.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
                break;
        }

        return false;
    }

    public int getVideoDuration() {
        return recordPlayer.getDuration();
    }

    /**
     * Returns the position stored by updateVideoFrame, not the player's live position.
     */
    public int getVideoCurrentPosition() {
        return recordCurrentPosition;
    }

    /**
     * The position is stored before seeking, so onPrepared can restore the same frame after a
     * pause and resume.
     */
    public void updateVideoFrame(int position) {
        recordCurrentPosition = position;
        recordPlayer.seekTo(position);
    }

}
