// Stand-in for JiaoZiVideoPlayer 7.x (cn.jzvd.Jzvd, obfuscated members): a player view that keeps url, title, state, screen and volume, decoding nothing.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Inflates getLayoutId() into itself. Only one player plays at a time; startVideo (G) goes
 * straight through prepared (n) to playing (A), since nothing is decoded.
 */
public abstract class Jzvd extends FrameLayout implements View.OnClickListener {

    public static final int STATE_IDLE = -1;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_AUTO_COMPLETE = 4;

    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 1;

    /** VIDEO_IMAGE_DISPLAY_TYPE; kept for callers, nothing is drawn. */
    public static int t0;

    private static Jzvd sCurrent;

    public int state = STATE_IDLE;
    /** screen */
    public int b = SCREEN_NORMAL;
    /** mediaInterface: set while playing, null otherwise. */
    public u g;
    /** Screen width and height in pixels. */
    public int z;
    public int y;
    /** bottomContainer: the control bar, shown and hidden by a tap. */
    public FrameLayout s;
    public String url;
    public String title;

    public Jzvd(Context context) {
        this(context, null);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        s = new FrameLayout(context);
        s.setBackgroundColor(0x66000000);
        s.setVisibility(INVISIBLE);
        addView(s, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * getResources().getDisplayMetrics().density), Gravity.BOTTOM));
        if (getLayoutId() != 0) View.inflate(context, getLayoutId(), this);
        setOnClickListener(this);
    }

    public abstract int getLayoutId();

    /** setUp */
    public void a(String url, String title) {
        this.url = url;
        this.title = title;
        state = STATE_NORMAL;
    }

    /** startVideo */
    public void G() {
        if (url == null) return;
        if (sCurrent != null && sCurrent != this) sCurrent.reset();
        sCurrent = this;
        g = new u();
        state = STATE_PREPARING;
        n();
    }

    /** onPrepared */
    public void n() {
        state = STATE_PREPARED;
        A();
    }

    /** onStatePlaying */
    public void A() {
        state = STATE_PLAYING;
    }

    /** onAutoCompletion */
    public void m() {
        state = STATE_AUTO_COMPLETE;
    }

    /** gotoFullscreen */
    public void z() {
        b = SCREEN_FULLSCREEN;
    }

    /** gotoNormalScreen */
    protected void gotoNormalScreen() {
        b = SCREEN_NORMAL;
    }

    /** onClickUiToggle */
    public void g0() {
        s.setVisibility(s.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
    }

    /** dissmissControlView */
    public void d0() {
        s.setVisibility(INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v != this) return;
        if (state == STATE_PLAYING) {
            g0();
        } else if (state != STATE_PREPARING) {
            G();
        }
    }

    private void reset() {
        if (b == SCREEN_FULLSCREEN) gotoNormalScreen();
        g = null;
        state = STATE_NORMAL;
        d0();
    }

    /** releaseAllVideos */
    public static void L() {
        if (sCurrent != null) {
            sCurrent.reset();
            sCurrent = null;
        }
    }

    /** backPress: leaves fullscreen and returns true, or returns false. */
    public static boolean I() {
        if (sCurrent != null && sCurrent.b == SCREEN_FULLSCREEN) {
            sCurrent.gotoNormalScreen();
            return true;
        }
        return false;
    }
}
