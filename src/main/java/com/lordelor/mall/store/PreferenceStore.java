/*
 * Persists app state in a preference store: the current user and the child list as Gson JSON, two
 * flags, and two most-recent-first history lists. Readers parse the stored JSON on every call, so
 * this class keeps no in-memory copy and each write is seen by the next read. Clearing writes an
 * empty string, which every getter treats the same as a missing key. The history lists are updated
 * by reading, editing and writing back the whole list.
 */
package com.lordelor.mall.store;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.lordelor.mall.net.model.ChildBean;
import com.lordelor.mall.net.model.CurrentUserBean;
import com.nd.base.utils.CommonUtils;
import com.nd.base.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPref辅助类
 */

public class PreferenceStore
{
    /**
     * All keys below are read and written through this single helper.
     */
    private static PreferenceHelper prefs = new PreferenceHelper("kbb_preference");

    /**
     * Stores the whole user object, token included, as JSON under "user"; getCurrentUser and
     * isLoggedIn parse it back.
     */
    public static void saveCurrentUser(CurrentUserBean currentUser)
    {
        String json = new Gson().toJson(currentUser);
        prefs.editor.putString("user", json).apply();
    }

    public static void clearUser()
    {
        // Writes an empty string rather than removing the key; getCurrentUser then returns null
        // and isLoggedIn false.
        prefs.putString("user", "");
    }

    /**
     * Returns null when nothing is stored; otherwise a newly parsed object, so changes to it are
     * not saved until saveCurrentUser is called again.
     */
    public static CurrentUserBean getCurrentUser()
    {
        String json = prefs.getString("user", "");
        if (TextUtils.isEmpty(json))
        {
            return null;
        }
        return new Gson().fromJson(json, CurrentUserBean.class);
    }
    
    public static String getToken()
    {
        CurrentUserBean user = getCurrentUser();
        // Null both when no user is stored and when the stored user has no token.
        return user == null ? null : user.token;
    }

    public static boolean hasChild()
    {
        return prefs.getBoolean("has_child", false);
    }

    public static boolean isTermAgreed()
    {
        return prefs.getBoolean("agree_term", false);
    }

    /**
     * Logged in means stored user JSON exists and its token is non-empty; a saved user with an
     * empty token counts as logged out.
     */
    public static boolean isLoggedIn()
    {
        String json = prefs.getString("user", "");

        if (TextUtils.isEmpty(json))
        {
            return false;
        }
        else
        {
            return !TextUtils.isEmpty(new Gson().fromJson(json, CurrentUserBean.class).token);
        }
    }

    public static void setTermAgreed(boolean agree)
    {
        prefs.putBoolean("agree_term", agree);
    }

    public static void setHasChild(boolean hasChild)
    {
        prefs.putBoolean("has_child", hasChild);
    }

    public static void saveChildList(List<ChildBean> childList)
    {
        // A null list is stored as an empty string, so getChildList returns null, while an empty
        // list is stored as [] and reads back as an empty list.
        String json = childList == null ? "" : new Gson().toJson(childList);
        prefs.putString("child_list", json);
    }

    public static List<ChildBean> getChildList()
    {
        String json = prefs.getString("child_list", "");
        if (TextUtils.isEmpty(json))
        {
            return null;
        }
        else
        {
            return new Gson().fromJson(json, new TypeToken<List<ChildBean>>()
            {
            }.getType());
        }
    }

    public static void clearSearchHistory()
    {
        prefs.putString("history_search", "");
    }

    /**
     * Maximum number of search terms kept.
     */
    public static final int searchHistoryLimit = 30;

    /**
     * Moves an existing term to the front instead of duplicating it, then trims the oldest; e.g.
     * with 30 stored terms, adding a new one gives 31 and the last is dropped.
     */
    public static void addSearchHistory(String item)
    {
        List<String> historyItems = getSearchHistory();
        if (historyItems.contains(item))
        {
            historyItems.remove(item);
        }
        historyItems.add(0, item);
        if (historyItems.size() > searchHistoryLimit)
        {
            // 只保留前30个
            historyItems = historyItems.subList(0, searchHistoryLimit);
        }

        String json = new Gson().toJson(historyItems);
        prefs.putString("history_search", json);
    }

    /**
     * Never returns null: a missing, empty or JSON-null value yields a new empty list the caller
     * may modify.
     */
    public static List<String> getSearchHistory()
    {
        String json = prefs.getString("history_search", "");
        if (TextUtils.isEmpty(json))
        {
            return new ArrayList<>();
        }
        else
        {
            List<String> history = new Gson().fromJson(json, new TypeToken<List<String>>()
            {
            }.getType());
            if (history == null)
            {
                return new ArrayList<>();
            }
            return history;
        }
    }

    /**
     * The SerializedName keys id, name and img are the field names in the stored JSON, so renaming
     * the Java fields does not change saved data.
     */
    public static final class BaikeHistoryItem
    {
        @SerializedName("id")
        public String itemId;

        @SerializedName("name")
        public String itemName;

        @SerializedName("img")
        public String imageUrl;

        public BaikeHistoryItem(String itemId, String itemName, String imageUrl)
        {
            this.itemId = itemId;
            this.itemName = itemName;
            this.imageUrl = imageUrl;
        }
    }

    public static final int baikeHistoryLimit = 4;

    public static void addBaikeHistory(BaikeHistoryItem item)
    {
        List<BaikeHistoryItem> historyItems = getBaikeHistory();
        // Entries are matched by itemId only, and at most the first match is removed.
        for (BaikeHistoryItem historyItem : historyItems)
        {
            if (CommonUtils.isEqual(historyItem.itemId, item.itemId))
            {
                historyItems.remove(historyItem);
                // Stopping right after remove avoids continuing the for-each over a list just
                // modified, which would throw ConcurrentModificationException.
                break;
            }
        }
        historyItems.add(0, item);
        // Keeps the four newest entries; Gson serializes only the subList view.
        if (historyItems.size() > baikeHistoryLimit)
        {
            // 只保留前4个
            historyItems = historyItems.subList(0, baikeHistoryLimit);
        }

        String json = new Gson().toJson(historyItems);
        prefs.putString("history_baike", json);
    }

    /**
     * Like getSearchHistory, never returns null, so addBaikeHistory can edit the result directly.
     */
    public static List<BaikeHistoryItem> getBaikeHistory()
    {
        String json = prefs.getString("history_baike", "");
        if (TextUtils.isEmpty(json))
        {
            return new ArrayList<>();
        }
        else
        {
            List<BaikeHistoryItem> history = new Gson().fromJson(json, new TypeToken<List<BaikeHistoryItem>>()
            {
            }.getType());
            if (history == null)
            {
                return new ArrayList<>();
            }
            return history;
        }
    }
}
