package com.lordelor.mall.main.askanswer;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lordelor.mall.AppHost;
import com.lordelor.mall.net.model.ListItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** FeedAdapter's row type: video (with a cover) first, then expert articles by picture count, questions, posts. */
@RunWith(RobolectricTestRunner.class)
public class FeedAdapterTest {

    @Test
    public void rowTypeFollowsVideoKindAndPictureCount() {
        List<ListItemBean> items = new ArrayList<>();
        items.add(bean("1", null, null));              // expert, no picture
        items.add(bean("1", "a,b,c,d,e", null));       // expert, pictures capped at three
        items.add(bean("1", "a", "v.mp4"));            // expert video
        items.add(bean("1", null, "v.mp4"));           // video without a cover: a plain expert row
        items.add(bean("3", "a,b", null));             // question
        items.add(bean("3", "a", "v.mp4"));            // a question with a video is a video row
        items.add(bean("2", "a", null));               // post, one picture
        items.add(bean("2", "a,b,c,d", null));         // post, three pictures
        items.add(bean("2", null, "v.mp4"));           // post video without a cover
        int[] expected = {0, 3, 4, 0, 5, 10, 7, 9, 6};
        for (int i = 0; i < items.size(); i++) {
            items.get(i).title = "title" + i;
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        FeedAdapter adapter = new FeedAdapter(false);
        list.setAdapter(adapter);
        adapter.setList(items);
        for (int i = 0; i < items.size(); i++) {
            int type = adapter.getItemViewType(i);
            assertEquals("row " + i, expected[i], type);
            BaseViewHolder holder = adapter.createViewHolder(list, type);
            adapter.bindViewHolder(holder, i);
            assertTrue(AppHost.texts(holder.itemView).toString(),
                    AppHost.texts(holder.itemView).toString().contains("title" + i));
        }
    }

    private static ListItemBean bean(String type, String imgs, String video) {
        ListItemBean bean = new ListItemBean();
        bean.type = type;
        bean.imgs = imgs;
        bean.video = video;
        return bean;
    }
}
