package com.lordelor.mall.ui.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.JzvdStd;
import cn.jzvd.u;

import com.lordelor.mall.R;

/**
 * 带音量开关的视频播放器
 */
public class JzPlayerLoop extends JzvdStd {

    ImageView volumeIcon;  // 音量开关按钮
    boolean soundOn;  // 是否开启声音，默认关闭

    public JzPlayerLoop(Context context) {
        super(context);
    }

    public JzPlayerLoop(Context context, AttributeSet attrs) {
        super(context, attrs);
        z = getContext().getResources().getDisplayMetrics().widthPixels;
        y = getContext().getResources().getDisplayMetrics().heightPixels;

        volumeIcon = findViewById(R.id.volume);
        volumeIcon.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_video_player;
    }

    @Override
    public void A() {
        super.A();
        // 未开启声音时静音
        if (g != null && !soundOn) {
            g.setVolume(0f, 0f);
        }
        if (volumeIcon != null) {
            volumeIcon.setImageResource(soundOn ? R.drawable.ic_volume_open : R.drawable.ic_volume_close);
        }
    }

    @Override
    public void z() {
        super.z();
        J0.setVisibility(View.GONE);
        if (g != null) {
            g.setVolume(1f, 1f);
        }
        if (volumeIcon != null) {
            volumeIcon.setImageResource(R.drawable.ic_volume_open);
        }
    }

    @Override
    public void m() {
        super.m();
        G();
    }

    @Override
    public void n() {
        super.n();
        // When b is 1 the volume is always full; otherwise volume and icon follow soundOn.
        if (b == 1) {
            if (g != null) {
                g.setVolume(1f, 1f);
            }

            volumeIcon.setImageResource(R.drawable.ic_volume_open);
        } else {
            // 恢复音量状态
            if (g != null) {
                // 根据记录的音量状态恢复
                g.setVolume(soundOn ? 1f : 0f, soundOn ? 1f : 0f);
            }
            volumeIcon.setImageResource(soundOn ? R.drawable.ic_volume_open : R.drawable.ic_volume_close);
        }
    }

    @Override
    public void g0() {
        super.g0();
        volumeIcon.setVisibility(s.getVisibility());
    }

    @Override
    public void d0() {
        super.d0();
        // Posted, so s's visibility is copied on the next main-thread pass, after d0 has returned.
        post(() -> {
            volumeIcon.setVisibility(s.getVisibility());
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // super.onClick runs first for every view. The icon is updated even when g is null, so A()
        // and n() apply the saved soundOn later.
        if (v.getId() == R.id.volume) {
            // 点击音量
            soundOn = !soundOn;
            if (g != null) {
                g.setVolume(soundOn ? 1f : 0f, soundOn ? 1f : 0f);
            }
            volumeIcon.setImageResource(soundOn ? R.drawable.ic_volume_open : R.drawable.ic_volume_close);
        }
    }
}
