/*
 * Jzvd video player that starts again each time playback completes, and plays muted inline until
 * the volume icon is tapped. soundOn records that choice; onPrepared, onStatePlaying and onClick
 * apply it to the media interface and the icon. Fullscreen sets full volume. The icon also follows
 * the visibility of the bottom controls.
 */
package com.lordelor.mall.ui.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.JzvdStd;

import com.lordelor.mall.R;

/**
 * 带音量开关的视频播放器
 */
public class JzPlayerLoop extends JzvdStd {

    ImageView volumeIcon;  // 音量开关按钮
    /**
     * Java default false, so playback starts muted.
     */
    boolean soundOn;  // 是否开启声音，默认关闭

    public JzPlayerLoop(Context context) {
        super(context);
    }

    /**
     * Only this constructor looks up volumeIcon and routes its clicks to onClick; with the
     * one-argument constructor the field stays null.
     */
    public JzPlayerLoop(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScreenHeight = getContext().getResources().getDisplayMetrics().widthPixels;
        mScreenWidth = getContext().getResources().getDisplayMetrics().heightPixels;

        volumeIcon = findViewById(R.id.volume);
        volumeIcon.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_video_player;
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // 未开启声音时静音
        if (mediaInterface != null && !soundOn) {
            mediaInterface.setVolume(0f, 0f);
        }
        if (volumeIcon != null) {
            volumeIcon.setImageResource(soundOn ? R.drawable.ic_volume_open : R.drawable.ic_volume_close);
        }
    }

    @Override
    public void gotoFullscreen() {
        super.gotoFullscreen();
        titleTextView.setVisibility(View.GONE);
        // Full volume in fullscreen whatever soundOn holds, and soundOn is left unchanged.
        if (mediaInterface != null) {
            mediaInterface.setVolume(1f, 1f);
        }
        if (volumeIcon != null) {
            volumeIcon.setImageResource(R.drawable.ic_volume_open);
        }
    }

    @Override
    public void onCompletion() {
        // Starting again right after completion makes the video loop.
        super.onCompletion();
        startVideo();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // In fullscreen the volume is always full; otherwise volume and icon follow soundOn.
        if (screen == SCREEN_FULLSCREEN) {
            if (mediaInterface != null) {
                mediaInterface.setVolume(1f, 1f);
            }

            volumeIcon.setImageResource(R.drawable.ic_volume_open);
        } else {
            // 恢复音量状态
            if (mediaInterface != null) {
                // 根据记录的音量状态恢复
                mediaInterface.setVolume(soundOn ? 1f : 0f, soundOn ? 1f : 0f);
            }
            volumeIcon.setImageResource(soundOn ? R.drawable.ic_volume_open : R.drawable.ic_volume_close);
        }
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        // Copied after super toggles the controls, so the icon shows and hides with the bottom
        // bar.
        volumeIcon.setVisibility(bottomContainer.getVisibility());
    }

    @Override
    public void dissmissControlView() {
        super.dissmissControlView();
        // Posted, so bottomContainer's visibility is copied on the next main-thread pass, after
        // dissmissControlView has returned.
        post(() -> {
            volumeIcon.setVisibility(bottomContainer.getVisibility());
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // super.onClick runs first for every view. The icon is updated even when mediaInterface is null, so
        // onStatePlaying() and onPrepared() apply the saved soundOn later.
        if (v.getId() == R.id.volume) {
            // 点击音量
            soundOn = !soundOn;
            if (mediaInterface != null) {
                mediaInterface.setVolume(soundOn ? 1f : 0f, soundOn ? 1f : 0f);
            }
            volumeIcon.setImageResource(soundOn ? R.drawable.ic_volume_open : R.drawable.ic_volume_close);
        }
    }
}
