/*
 * Checks the intro video screen. AppHost.playVideo and AppHost.runVideo drive the player through
 * its states, and AppHost.videoVolume reads back the volume the screen set. The first test covers
 * the mute icon and where the enter button leads: first on a screen made with createIntent(...,
 * true), then on one built without an intent. The second test ends a clip through the media
 * player's completion listener and checks that playback restarts muted.
 */
package com.lordelor.mall.ui.recommend;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;

import com.lordelor.mall.AppHost;
import com.lordelor.mall.R;
import com.lordelor.mall.ui.child.ChildInfoInputActivity;
import com.lordelor.mall.ui.login.SmsLoginActivity;
import com.lordelor.mall.ui.timeline.JzPlayerLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

    /** The intro video plays muted, the icon toggles the sound, the button leads on per mode. */
    @Test
    public void videoMuteToggleAndEnterButton() {
        // The return value is not kept; the call is made before the activity is built.
        AppHost.backend();
        // The true flag makes the enter button open the SMS login screen and finish; without the
        // intent (below) the button shows a different label and opens ChildInfoInputActivity.
        Intent start = RecommendActivity.Companion.createIntent(
                org.robolectric.RuntimeEnvironment.getApplication(), true);
        RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class, start).setup().get();
        JzPlayerLoop player = activity.findViewById(R.id.video_view);
        ImageView volume = activity.findViewById(R.id.volume);
        AppHost.playVideo(player);
        assertEquals(Jzvd.STATE_PLAYING, player.state);
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith("static/demo.mp4"));
        // The video starts at volume 0, and the icon shows the closed-volume drawable to match.
        assertEquals(0f, AppHost.videoVolume(player), 0f);
        assertEquals(R.drawable.ic_volume_close, shadowOf(volume.getDrawable()).getCreatedFromResId());

        volume.performClick();
        // runVideo is called after the click so the new volume is applied before it is read back
        // as 1.
        AppHost.runVideo(player);
        assertEquals(1f, AppHost.videoVolume(player), 0f);
        assertEquals(R.drawable.ic_volume_open, shadowOf(volume.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.btn_enter).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SmsLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        RecommendActivity plain = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        Button enter = plain.findViewById(R.id.btn_enter);
        assertEquals("马上制作", enter.getText().toString());
        enter.performClick();
        next = shadowOf(plain).getNextStartedActivity();
        assertEquals(ChildInfoInputActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The intro video starts again, still muted, when a clip ends. */
    @Test
    public void videoLoopsMutedWhenClipEnds() {
        AppHost.backend();
        RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        JzPlayerLoop player = activity.findViewById(R.id.video_view);
        AppHost.playVideo(player);
        // Fires the end-of-clip callback on the shadowed MediaPlayer; the player goes back to
        // preparing rather than stopping, and once playing again its volume is still 0.
        shadowOf(((JZMediaSystem) player.mediaInterface).mediaPlayer).invokeCompletionListener();
        AppHost.runVideo(player);
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        AppHost.playVideo(player);
        assertEquals(Jzvd.STATE_PLAYING, player.state);
        assertEquals(0f, AppHost.videoVolume(player), 0f);
    }
}
