/*
 * Lets a TextView's clickable spans be reached by touch and by keys. A touch is mapped to a text
 * offset: pressing selects the span under the finger, and releasing opens it, with URL spans sent
 * to the in-app web activity instead of their own click handler. Arrow keys move the selection to
 * the next or previous visible span through moveToSpan, and Enter or D-pad center clicks the
 * single span inside the selection. A static marker span records that focus arrived from a
 * backward direction, and getInstance shares one lazily created instance.
 */
package com.lordelor.mall.ui.launch;

import android.text.Layout;
import android.text.NoCopySpan;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lordelor.mall.ui.web.CommWebActivity;

public class SpanClickMovementMethod extends ScrollingMovementMethod {

    /**
     * Modes for moveToSpan: click the selected span, or step to the previous or next span.
     */
    private static final int MODE_CLICK = 1;
    private static final int MODE_PREV = 2;
    private static final int MODE_NEXT = 3;

    /**
     * Zero-length marker set when focus arrives from a backward direction; as a NoCopySpan it is
     * not copied along with the text.
     */
    private static Object FOCUS_MARKER = new NoCopySpan.Concrete();

    /**
     * Looks only at spans that intersect the visible lines, from the line at the scroll offset to
     * the line at the bottom of the visible height. Returns true only when it moved the selection.
     */
    private boolean moveToSpan(int mode, TextView widget, Spannable text) {
        final Layout layout = widget.getLayout();
        final int vVisRange = widget.getTotalPaddingTop() + widget.getTotalPaddingBottom();
        final int ofsY = widget.getScrollY();
        final int visHeight = widget.getHeight() - vVisRange;

        final int firstVisLine = layout.getLineForVertical(ofsY);
        final int lastVisLine = layout.getLineForVertical(ofsY + visHeight);

        final int lStart = layout.getLineStart(firstVisLine);
        final int lEnd = layout.getLineEnd(lastVisLine);

        ClickableSpan[] links = text.getSpans(lStart, lEnd, ClickableSpan.class);

        int selStart = Selection.getSelectionStart(text);
        int selEnd = Selection.getSelectionEnd(text);

        int minSel = Math.min(selStart, selEnd);
        int maxSel = Math.max(selStart, selEnd);

        // With no selection but the backward-focus marker present, the selection is treated as the
        // end of the text, so PREV starts from the last link.
        if (minSel < 0 && text.getSpanStart(FOCUS_MARKER) >= 0) {
            minSel = maxSel = text.length();
        }

        // A selection below the visible lines is pushed to MAX_VALUE, so PREV considers every
        // visible link.
        if (minSel > lEnd) {
            minSel = maxSel = Integer.MAX_VALUE;
        }

        // A selection above the visible lines is set to -1, so NEXT picks the first visible link.
        if (maxSel < lStart) {
            minSel = maxSel = -1;
        }

        switch (mode) {
            case MODE_CLICK:
                // An empty selection has no span to click.
                if (minSel == maxSel) {
                    return false;
                }

                ClickableSpan[] candidates = text.getSpans(minSel, maxSel, ClickableSpan.class);

                // Acts only when exactly one span lies in the selection; none, or several
                // overlapping spans, are ignored.
                if (candidates.length != 1)
                    return false;

                candidates[0].onClick(widget);

                return false;
            case MODE_NEXT:
                // Find the first link *after* the end of the selection.
                // (If at the beginning of a span, jump to the next one.)

                int bestStart = Integer.MAX_VALUE;
                int bestEnd = Integer.MAX_VALUE;

                // With links at 5..9 and 20..25 and the selection at 5..9, only the link starting
                // at 20 passes linkStart > minSel, so 20..25 is selected. With a collapsed
                // selection every link passes and the earliest start wins.
                for (int i = 0; i < links.length; i++) {
                    int linkStart = text.getSpanStart(links[i]);

                    if (linkStart > minSel || minSel == maxSel) {
                        if (linkStart < bestStart) {
                            bestStart = linkStart;
                            bestEnd = text.getSpanEnd(links[i]);
                        }
                    }
                }

                if (bestEnd < Integer.MAX_VALUE) {
                    Selection.setSelection(text, bestStart, bestEnd);
                    return true;
                }
                break;
            case MODE_PREV:
                // Find the last link *before* the end of the selection.
                bestStart = -1;
                bestEnd = -1;

                // Mirror of NEXT using span ends: with the selection at 20..25, only the link
                // ending at 9 is below maxSel, so 5..9 is chosen.
                for (int i = 0; i < links.length; i++) {
                    int linkEnd = text.getSpanEnd(links[i]);

                    if (linkEnd < maxSel || minSel == maxSel) {
                        if (linkEnd > bestEnd) {
                            bestStart = text.getSpanStart(links[i]);
                            bestEnd = linkEnd;
                        }
                    }
                }

                if (bestStart >= 0) {
                    // End is passed before start, so the selection is anchored at the span end
                    // with the cursor at its start.
                    Selection.setSelection(text, bestEnd, bestStart);
                    return true;
                }
                break;
        }

        return false;
    }

    @Override
    public boolean canSelectArbitrarily() {
        return true;
    }

    @Override
    protected boolean down(TextView widget, Spannable buffer) {
        // Down and right step to the next span and fall back to normal scrolling when none is
        // left; up and left do the same with the previous span.
        if (moveToSpan(MODE_NEXT, widget, buffer)) {
            return true;
        }

        return super.down(widget, buffer);
    }

    @Override
    protected boolean handleMovementKey(TextView widget, Spannable buffer, int keyCode,
                                        int movementMetaState, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Only a first, unmodified key press clicks; key repeats and key-up events fall
                // through to the default handling.
                if (KeyEvent.metaStateHasNoModifiers(movementMetaState)) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN &&
                            event.getRepeatCount() == 0 && moveToSpan(MODE_CLICK, widget, buffer)) {
                        return true;
                    }
                }
        }

        return super.handleMovementKey(widget, buffer, keyCode, movementMetaState, event);
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        // Reset on attach so no old selection or backward-focus marker carries over into this
        // text.
        Selection.removeSelection(text);
        text.removeSpan(FOCUS_MARKER);
    }

    @Override
    protected boolean left(TextView widget, Spannable buffer) {
        if (moveToSpan(MODE_PREV, widget, buffer)) {
            return true;
        }

        return super.left(widget, buffer);
    }

    @Override
    public void onTakeFocus(TextView widget, Spannable text, int direction) {
        Selection.removeSelection(text);

        // Backward focus places the marker at offset 0, so the next PREV starts from the end of
        // the text; other directions clear it.
        if ((direction & View.FOCUS_BACKWARD) != 0) {
            text.setSpan(FOCUS_MARKER, 0, 0, Spannable.SPAN_POINT_POINT);
        } else {
            text.removeSpan(FOCUS_MARKER);
        }
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch point from view coordinates to layout coordinates by removing the
            // padding and adding the scroll offset, so hits stay correct after scrolling.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-width range returns the spans covering the touched offset; if several
            // overlap, only the first is used.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // URL spans open in the in-app web activity with an empty title instead of
                    // using their default handler.
                    if (links[0] instanceof URLSpan) {
                        URLSpan urlSpan = (URLSpan) links[0];
                        String url = urlSpan.getURL();
                        CommWebActivity.startWithTitle(widget.getContext(), url, "");
                    } else {
                        links[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // On press the span is selected, showing which link will open on release.
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(links[0]),
                            buffer.getSpanEnd(links[0]));
                }

                // The event is consumed so the base class does not also scroll or move on a link
                // tap.
                return true;
            } else {
                // A tap outside any link clears the selection, then falls through to normal
                // scrolling.
                Selection.removeSelection(buffer);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    @Override
    protected boolean right(TextView widget, Spannable buffer) {
        if (moveToSpan(MODE_NEXT, widget, buffer)) {
            return true;
        }

        return super.right(widget, buffer);
    }

    @Override
    protected boolean up(TextView widget, Spannable buffer) {
        if (moveToSpan(MODE_PREV, widget, buffer)) {
            return true;
        }

        return super.up(widget, buffer);
    }

    private static SpanClickMovementMethod sInstance;

    /**
     * One shared instance is enough because it keeps no per-view state; the selection and marker
     * live in each Spannable.
     */
    public static MovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new SpanClickMovementMethod();

        return sInstance;
    }
}
