/*
 * Robolectric test of the expert screen: it opens ExpertActivity for expert 1 against the backend
 * that AppHost starts and checks the header and article list it renders. It then toggles follow
 * twice. setUp logs a user in first, and followed() asks the backend directly, so each tap is
 * confirmed on the server as well as on screen.
 */
package com.lordelor.mall;

import android.content.Intent;
import android.widget.TextView;

import com.lordelor.mall.api.ApiClient;
import com.lordelor.mall.store.PreferenceStore;
import com.lordelor.mall.ui.expert.ExpertActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The expert page (as JsBridge.toUserView opens it). */
@RunWith(RobolectricTestRunner.class)
public class ExpertTest {

    @Before
    public void setUp() {
        PreferenceStore.setTermAgreed(true);
        // Logging in through AppHost also starts the backend once per JVM and points the app at
        // it, so it must come before any API call.
        AppHost.login("13920000005");
    }

    private static boolean followed() {
        return ApiClient.getInstance().getService().getExpertInfo("1").blockingFirst().data.hasstar;
    }

    /**
     * RecyclerView only creates child views for rows that fit on screen, and texts reads child
     * views, so the 800dp height lets every row be seen.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void expertHeaderFollowToggleAndArticles() {
        // Backend state lasts for the whole JVM, so the test unfollows first to start from a known
        // 关注 state.
        ApiClient.getInstance().getService().unfollowExpert("1").blockingFirst();
        ExpertActivity activity = Robolectric.buildActivity(ExpertActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExpertActivity.class).putExtra("expert_id", "1")).setup().get();
        // settle drives the main looper until the header and list requests have delivered.
        AppHost.settle();
        List<String> texts = AppHost.texts(activity.findViewById(R.id.recyclerView));
        // The expert's articles, newest first, under the tab "全部", then the load-more footer's end text.
        assertEquals(Arrays.asList("全部", "如何保护孩子的视力", "王医生", "40浏览", "孩子坐姿不正确会驼背吗", "王医生", "30浏览",
                "一岁宝宝的辅食怎么添加", "王医生", "20浏览", "宝宝发烧怎么办", "王医生", "10浏览",
                activity.getString(com.chad.library.R.string.brvah_load_end)),
                texts.subList(texts.indexOf("全部"), texts.size()));
        TextView follow = activity.findViewById(R.id.tvFollow);
        assertEquals("王医生", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());
        assertEquals("市儿童医院 主任医师", ((TextView) activity.findViewById(R.id.tvDesc)).getText().toString());
        assertEquals("关注", follow.getText().toString());
        // Each tap is followed by settle, so the follow request returns before the label and the
        // server state are checked.
        follow.performClick();
        AppHost.settle();
        assertEquals("已关注", follow.getText().toString());
        assertTrue(followed());
        follow.performClick();
        AppHost.settle();
        assertEquals("关注", follow.getText().toString());
        assertFalse(followed());
    }
}
