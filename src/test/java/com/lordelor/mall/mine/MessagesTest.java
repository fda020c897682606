/*
 * Checks the message screens: the type list opened from the Mine tab, and each type's message list
 * with its rows, empty texts and paging. It also covers the follow button on follow messages. Data
 * comes from the backend that AppHost.backend prepares, plus API calls made as other logged-in
 * users. After each action AppHost.settle runs before the screen or the server is checked. Message
 * lists are opened from intents built by MessageListActivity.Companion.createIntent, or from the
 * intent captured from the activity that started them.
 */
package com.lordelor.mall.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.lordelor.mall.AppHost;
import com.lordelor.mall.R;
import com.lordelor.mall.config.UrlConfig;
import com.lordelor.mall.net.model.CurrentUserBean;
import com.lordelor.mall.net.model.MsgBean;
import com.lordelor.mall.store.PreferenceStore;
import com.lordelor.mall.ui.mine.MessageActivity;
import com.lordelor.mall.ui.mine.MessageListActivity;
import com.lordelor.mall.ui.mine.adapter.MessageAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Before
    public void setUp() {
        AppHost.backend();
        PreferenceStore.clearUser();
        PreferenceStore.setTermAgreed(true);
    }

    private static Activity open(Class<? extends Activity> type, Intent intent) {
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        AppHost.settle();
        return a;
    }

    private static Activity openList(int type) {
        return open(MessageListActivity.class, MessageListActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), type));
    }

    private static View row(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // rows already on screen can be asked for.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Logs the follower phones in, each follows the user; then the user is the one stored. */
    private static CurrentUserBean followedBy(String phone, String... followers) {
        CurrentUserBean user = AppHost.login(phone);
        // Each follower logs in in turn and follows the user by id, so the last login belongs to a
        // follower. Saving the user afterwards makes that user current again for the screens
        // opened next.
        for (String f : followers) {
            AppHost.login(f);
            MineHost.api().starUser(String.valueOf(user.id)).blockingFirst();
        }
        PreferenceStore.saveCurrentUser(user);
        return user;
    }

    @Test
    public void messages() {
        AppHost.login("13800000001");
        Activity main = MineHost.openMine().get();
        main.findViewById(R.id.tvMineMessage).performClick();
        Activity types = open(MessageActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue(MineHost.texts(types).containsAll(List.of("消息", "收到的收藏", "收到的评论", "推送消息")));

        String[][] expected = {{"收到的收藏", "小宇爸爸", "收藏了你的文章", "乐乐妈：分享一下我家的早教游戏"},
                {"收到的评论", "小宇爸爸", "这个游戏不错，收藏了。"}, {"推送消息", "2021-03-01-2021-03-07"}};
        Activity collected = null;
        // Counting down from 2 to 0 leaves the collections list (index 0) in collected, which the
        // steps below click and long-click.
        for (int i = 2; i >= 0; i--) {
            row(types, i).performClick();
            collected = open(MessageListActivity.class, shadowOf(types).getNextStartedActivity());
            String shown = MineHost.texts(collected).toString();
            for (String text : expected[i]) {
                assertTrue(shown, shown.contains(text));
            }
        }

        row(collected, 0).performClick();
        AppHost.settle();
        assertEquals(UrlConfig.articleDetailUrl("7"), shadowOf(collected).getNextStartedActivity().getStringExtra("url"));
        // getMessages(5, 1, 20) reads type 5, the collections, page 1 with 20 per page; after the
        // row is opened its first message is expected to have status 1.
        assertEquals(1, MineHost.api().getMessages(5, 1, 20).blockingFirst().getList().get(0).status);

        row(collected, 0).performLongClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除消息？", shadowOf(confirm).getMessage().toString());
        // Confirming the delete must empty type 5 on the server and switch the open list to its
        // empty text.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertTrue(MineHost.api().getMessages(5, 1, 20).blockingFirst().getList().isEmpty());
        assertTrue(MineHost.texts(collected).contains("你还没有收到收藏噢～"));

        // The follower phone logs in here only to learn its id. followedBy logs the same phone in
        // again, then stores 13930000101 as the current user.
        CurrentUserBean follower = AppHost.login("13930000102");
        followedBy("13930000101", "13930000102");
        Activity followList = openList(2);
        View button = row(followList, 0).findViewById(R.id.tvFollow);
        assertTrue(MineHost.texts(followList).contains("用户0102"));
        assertEquals(View.VISIBLE, button.getVisibility());
        String followerId = String.valueOf(follower.id);
        // Two clicks on the same button: the first follows the sender back (selected, hasstar
        // true), the second unfollows (both false).
        for (boolean following : new boolean[]{true, false}) {
            button.performClick();
            AppHost.settle();
            assertEquals(following, button.isSelected());
            assertEquals(following, MineHost.api().getUserInformation(followerId).blockingFirst().data.hasstar);
        }

        // A row re-bound, before its sender's answer arrives, to a message whose sender is gone
        // shows no follow button of the first sender.
        RecyclerView rows = followList.findViewById(R.id.recycler_view);
        MessageAdapter adapter = (MessageAdapter) rows.getAdapter();
        // The Gson round trip makes a separate copy, so setting user_id on it leaves the first
        // row's message untouched.
        MsgBean gone = new Gson().fromJson(new Gson().toJson(adapter.getData().get(0)), MsgBean.class);
        gone.user_id = "999999";
        adapter.addData(gone);
        AppHost.settle();
        BaseViewHolder holder = adapter.createViewHolder(rows, adapter.getItemViewType(0));
        // Binding row 0 and then row 1 before settling lets the first sender's answer arrive after
        // the holder shows message 1. The follow button must stay gone for the unknown sender
        // 999999.
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        AppHost.settle();
        assertEquals(View.GONE, holder.<View>getView(R.id.tvFollow).getVisibility());
    }

    /** Each type's list of a user with no messages: its title and its own empty text. */
    @Test
    public void emptyStatePerType() {
        AppHost.login("13930000300");
        String[][] expected = {
                {"推送消息", "你还没有收到任何消息～"}, {"收到的关注", "还没有人关注噢～"}, {"收到的点赞", "你还没有收到点赞噢～"},
                {"收到的点赞", "你还没有收到点赞噢～"}, {"收到的收藏", "你还没有收到收藏噢～"}, {"收到的评论", "还没有评论噢～"}};
        // Types 1 to 6 map to expected[type - 1]; types 3 and 4 both expect the likes title and
        // empty text.
        for (int type = 1; type <= 6; type++) {
            List<String> shown = MineHost.texts(openList(type));
            assertTrue(type + ": " + shown, shown.containsAll(List.of(expected[type - 1])));
        }
    }

    /** 21 follow messages: 20 on the first page, the 21st on scrolling down, then the list ends. */
    @Test
    public void pagingEnd() {
        String[] followers = new String[21];
        for (int i = 0; i < followers.length; i++) {
            // The %02d padding gives "13930000201" for i = 0 and "13930000221" for i = 20, so all
            // 21 phones differ.
            followers[i] = "139300002" + String.format("%02d", i + 1);
        }
        followedBy("13930000200", followers);
        Activity follows = openList(2);
        RecyclerView list = follows.findViewById(R.id.recycler_view);
        MessageAdapter adapter = (MessageAdapter) list.getAdapter();
        // The first page holds 20 rows, so the 21st follow message loads only after scrolling.
        assertEquals(20, adapter.getData().size());
        // Two scrolls to the last position, each followed by settle, should bring the data to 21
        // rows. The footer must then show the library's load-end text rather than its loading
        // text.
        list.scrollToPosition(adapter.getItemCount() - 1);
        AppHost.settle();
        list.scrollToPosition(adapter.getItemCount() - 1);
        AppHost.settle();
        assertEquals(21, adapter.getData().size());
        List<String> shown = MineHost.texts(follows);
        assertTrue(shown.toString(), shown.containsAll(List.of("用户0201", follows.getString(com.chad.library.R.string.brvah_load_end))));
        assertFalse(shown.contains(follows.getString(com.chad.library.R.string.brvah_loading)));
    }
}
