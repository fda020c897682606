// Stand-in for JiaoZiVideoPlayer 7.x (cn.jzvd.JzvdStd, obfuscated members): the standard player, with a title line.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class JzvdStd extends Jzvd {

    /** The title line at the top, hidden in fullscreen by subclasses. */
    public TextView J0;

    public JzvdStd(Context context) {
        this(context, null);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        J0 = new TextView(context);
        J0.setTextColor(0xffffffff);
        addView(J0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /** No layout of its own: the controls are built in code. */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void a(String url, String title) {
        super.a(url, title);
        J0.setText(title);
    }

    @Override
    protected void gotoNormalScreen() {
        super.gotoNormalScreen();
        J0.setVisibility(VISIBLE);
    }
}
