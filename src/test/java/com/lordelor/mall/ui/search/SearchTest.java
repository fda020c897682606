/*
 * Exercises the search screen and the search history that PreferenceStore keeps. The first test
 * searches by the keyboard action, the search button and a history tap, and checks the two result
 * tabs, the no-result and error views and the history list after each step. The second test fills
 * the history directly to check its order, duplicate and size rules. Each test starts with terms
 * agreed, an empty history and a logged-in user, so the expected history lists hold only that
 * test's terms.
 */
package com.lordelor.mall.ui.search;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.lordelor.mall.AppHost;
import com.lordelor.mall.R;
import com.lordelor.mall.store.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search history, results in tabs, no-result and error states; and the history's rules. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private SearchActivity activity;
    private EditText input;

    @Before
    public void setUp() {
        PreferenceStore.setTermAgreed(true);
        PreferenceStore.clearSearchHistory();
        AppHost.login("13910000004");
    }

    @Test
    public void searchShowsResultsInTabsAndKeepsHistory() {
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        input = activity.findViewById(R.id.edKeyWord);
        // With an empty history, the history block is hidden when the screen opens.
        assertEquals(View.GONE, activity.findViewById(R.id.historyLayout).getVisibility());

        // Published just before searching, so the second tab is expected to list this new question
        // next to the existing one.
        AppHost.publishQuestion("T2刚发布的驼背问题");
        input.setText("驼背");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.settle();
        View results = activity.findViewById(R.id.resultContainer);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("文章", tabs.getTabAt(0).getText());
        assertTrue(AppHost.texts(results).contains("孩子坐姿不正确会驼背吗"));
        tabs.getTabAt(1).select();
        AppHost.settle();
        // Question titles are shown with six leading spaces, so the expected texts include them.
        assertTrue(AppHost.texts(results).containsAll(List.of("      驼背矫正带有用吗", "      T2刚发布的驼背问题")));

        // Unlike the first search, which used the keyboard's search action, the helper taps the
        // search button.
        search("T2查无此内容");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noSearchResult).getVisibility());
        assertEquals("哎呀！暂无任何数据！", text(R.id.tvNoResult));
        assertEquals(View.GONE, results.getVisibility());
        search("驼背");
        assertEquals(View.VISIBLE, results.getVisibility());
        // A blank keyword gives a toast and the error text rather than the no-result text, and it
        // is still saved to the history (see below).
        search("   ");
        assertEquals("哎呀！网络出问题了！", text(R.id.tvNoResult));
        assertEquals(View.GONE, results.getVisibility());
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        // Emptying the input hides both the result and the no-result views.
        input.setText("");
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.noSearchResult).getVisibility());
        View history = activity.findViewById(R.id.searchFlow);
        AppHost.settle();
        // Newest first, each term once: the searches were 驼背, T2查无此内容, 驼背 and a blank, so the
        // blank comes first, 驼背 second and T2查无此内容 last.
        assertEquals(List.of("   ", "驼背", "T2查无此内容"), AppHost.texts(history));
        ((View) find(history, "驼背")).performClick();
        AppHost.settle();
        assertEquals("驼背", input.getText().toString());
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals("驼背", PreferenceStore.getSearchHistory().get(0));

        input.setText("");
        activity.findViewById(R.id.clear_history_button).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.historyLayout).getVisibility());
        assertTrue(PreferenceStore.getSearchHistory().isEmpty());
    }

    /** The newest term first, each term once, at most 30 kept. */
    @Test
    public void searchHistoryKeepsThirtyNewestOnceEach() {
        // 31 terms into a 30-entry history: k1 is dropped, k31 ends up first and k2 last.
        for (int i = 1; i <= 31; i++) {
            PreferenceStore.addSearchHistory("k" + i);
        }
        List<String> kept = PreferenceStore.getSearchHistory();
        assertEquals(30, kept.size());
        assertEquals("k31", kept.get(0));
        assertEquals("k2", kept.get(29));
        // Re-adding k10, which is already stored, only moves it to the front; the size stays 30
        // and no other term is dropped.
        PreferenceStore.addSearchHistory("k10");
        List<String> again = PreferenceStore.getSearchHistory();
        List<String> expected = new ArrayList<>(kept);
        expected.remove("k10");
        expected.add(0, "k10");
        assertEquals(expected, again);
    }

    /**
     * Searches through the search button, then settles so the views show the answer.
     */
    private void search(String keyword) {
        input.setText(keyword);
        activity.findViewById(R.id.tvSearch).performClick();
        AppHost.settle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; it returns
     * null when none matches, and the caller then fails on the cast and click.
     */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
