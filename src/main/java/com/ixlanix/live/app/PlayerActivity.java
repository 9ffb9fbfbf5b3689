/*
 * Plays the video whose address arrives in the "play_url" intent extra and mirrors its progress on
 * a seek bar and two time labels. onCreated attaches the player listeners and sets the path;
 * onPrepared starts a self-rescheduling refresh loop, and a released seek-bar drag maps back to a
 * player position. Playback starts on resume and stops on pause; completion shows a toast and then
 * finishes the activity. While the activity is alive it is also the process-wide
 * uncaught-exception handler, so a crash releases the player before the exception reaches the
 * earlier handler.
 */
package com.ixlanix.live.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.util.DateUtils;
import com.ixlanix.live.widget.listener.OnCustomToastFinishListener;
import com.velvilia.chunk.player.widget.YCVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayerActivity extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, Thread.UncaughtExceptionHandler {

    public static final String TAG = PlayerActivity.class.getSimpleName();

    /**
     * Delay between refresh-loop ticks, in milliseconds, as postDelayed takes it.
     */
    private static final int REFRESH_INTERVAL = 100;

    private YCVideoView player;
    private ImageView closeButton;
    private ImageView switchButton;
    private SeekBar seekBar;
    private TextView currentTime;
    private TextView totalTime;

    private String playUrl;

    /**
     * The process-wide default handler that was in place before onCreate installed this activity;
     * uncaught exceptions are passed on to it, and onDestroy puts it back.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);
        playUrl = getIntent().getStringExtra("play_url");
        // The previous default is saved before this activity replaces it, so uncaughtException can
        // still delegate to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    protected void initView() {
        super.initView();
        player = findViewById(R.id.player);
        closeButton = findViewById(R.id.player_close_button);
        switchButton = findViewById(R.id.player_switch_button);
        seekBar = findViewById(R.id.player_seekbar);
        currentTime = findViewById(R.id.player_current_time);
        totalTime = findViewById(R.id.player_total_time);
        // The refresh loop and the drag handler both scale by getMax(), so positions map to
        // per-mille steps: position 30000 of duration 120000 gives progress 250.
        seekBar.setMax(1000);
        closeButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
    }

    @Override
    protected void onCreated() {
        super.onCreated();
        initAndPlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.stopPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The saved handler is restored only while this activity is still the default, so a
        // handler installed later by other code is not overwritten.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        }
        player.release(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_close_button: {
                finish();
                break;
            }
            case R.id.player_switch_button: {
                // The icon shows the action the next tap will take: after a pause it shows play,
                // and after a start it shows stop.
                if (player.isPlaying()) {
                    player.pause();
                    switchButton.setImageResource(R.drawable.play);
                } else {
                    player.start();
                    switchButton.setImageResource(R.drawable.stop);
                }
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void initAndPlay() {
        // The three listeners are attached before setVideoPath, so they are already in place when
        // loading of the path begins.
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setVideoPath(playUrl);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        showToast(R.string.video_prepared_message);
        // The seek-bar listener is attached only after preparation, so drags made before then
        // cause no seek.
        seekBar.setOnSeekBarChangeListener(this);
        currentTime.setText(DateUtils.formatTimeHHmmss(0l));
        totalTime.setText("/" + DateUtils.formatTimeHHmmss(player.getDuration()));
        // The runnable reposts itself every REFRESH_INTERVAL while position is below duration. For
        // example, 30000 of 120000 sets progress 250 and the matching time text. Once position
        // reaches duration, it stops rescheduling and the loop ends.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (player.getCurrentPosition() < player.getDuration()) {
                    float currentPosition = player.getCurrentPosition();
                    float totalDuration = player.getDuration();
                    seekBar.setProgress((int) ((currentPosition / totalDuration) * seekBar.getMax()));
                    currentTime.setText(DateUtils.formatTimeHHmmss(player.getCurrentPosition()));
                    getHandler().postDelayed(this, REFRESH_INTERVAL);
                }
            }
        });
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Forces a full bar and the total time as the final state, because the refresh loop can
        // stop one tick short of the end.
        seekBar.setProgress(seekBar.getMax());
        currentTime.setText(DateUtils.formatTimeHHmmss(player.getDuration()));
        player.stopPlayback();
        // The activity finishes only after the toast's finish callback fires, so the completion
        // message stays visible for its full span.
        showToast(R.string.video_completion_message, new OnCustomToastFinishListener() {
            @Override
            public void onCustomToastFinish() {
                finish();
            }
        });
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        showToast(R.string.video_error_message);
        // Returning false tells the player that this listener did not handle the error.
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This runs on every progress change, including the ones the refresh loop sets, so the bar
        // is disabled as soon as position equals duration.
        if (player.getCurrentPosition() == player.getDuration()) {
            seekBar.setEnabled(false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        float progress = seekBar.getProgress();
        float max = seekBar.getMax();
        // Converts the released thumb back to player time: progress 500 of max 1000 on a duration
        // of 120000 seeks to 60000.
        player.seekTo((int) ((progress / max) * player.getDuration()));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // The release is posted to the UI thread because the failing thread can be any thread.
        // Delegation happens right away and is skipped when no earlier handler existed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                player.release(true);
            }
        });
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, e);
        }
    }
}
