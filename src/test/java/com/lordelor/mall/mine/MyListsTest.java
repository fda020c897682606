/*
 * Starts each of five list screens directly and checks for its refresh layout, its recycler view
 * and the texts it should show. A new user first creates a question and follows user 2 through the
 * API, then opens the ask, follow and fans screens. The seed user 13800000001 then supplies the
 * liked and collected entries.
 */
package com.lordelor.mall.mine;

import android.app.Activity;

import com.lordelor.mall.AppHost;
import com.lordelor.mall.R;
import com.lordelor.mall.net.model.PublishItemBean;
import com.lordelor.mall.store.PreferenceStore;
import com.lordelor.mall.ui.mine.MyAskActivity;
import com.lordelor.mall.ui.mine.MyCollectionActivity;
import com.lordelor.mall.ui.mine.MyFansActivity;
import com.lordelor.mall.ui.mine.MyFollowActivity;
import com.lordelor.mall.ui.mine.MyLikeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Nothing in the app opens these screens: each is started directly and shows its list. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    @Before
    public void setUp() {
        AppHost.backend();
        PreferenceStore.clearUser();
        PreferenceStore.setTermAgreed(true);
    }

    private static String shows(Class<? extends Activity> screen, String... texts) {
        // Fails on the first missing text, with the screen's simple name and all its shown text in
        // the message.
        Activity a = Robolectric.buildActivity(screen).setup().get();
        AppHost.settle();
        assertNotNull(a.findViewById(R.id.refresh_layout));
        assertNotNull(a.findViewById(R.id.recycler_view));
        String shown = MineHost.texts(a).toString();
        for (String text : texts) {
            assertTrue(screen.getSimpleName() + " " + shown, shown.contains(text));
        }
        return shown;
    }

    @Test
    public void myLists() {
        AppHost.login("13930000501");
        MineHost.api().addPublish(MineHost.json(new PublishItemBean(null, "T4 宝宝几点睡觉合适", "九点还是十点？", 3, null, null)))
                .blockingFirst();
        // Following user 2 as the new user is what puts a name containing 小宇爸 on the follow list.
        MineHost.api().starUser("2").blockingFirst();
        shows(MyAskActivity.class, "我的提问", "T4 宝宝几点睡觉合适");
        shows(MyFollowActivity.class, "我的关注", "小宇爸");
        shows(MyFansActivity.class, "粉丝");

        // Logging in again switches the current user before the like and collection screens are
        // built.
        AppHost.login("13800000001");
        shows(MyLikeActivity.class, "点赞", "一岁宝宝的辅食怎么添加", "孩子爱发脾气怎么引导");
        shows(MyCollectionActivity.class, "我的收藏", "宝宝发烧怎么办", "如何保护孩子的视力");
    }
}
