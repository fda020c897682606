/*
 * Binds each child record to a timeline row: the name, an age or birthday line whose text and
 * colour depend on the age breakdown, and an avatar from a URL or a gender default. Taps go to a
 * registered ChildClickListener. When none is set, they open the child's record page in
 * CommWebActivity under the title 管理孩子, which that activity checks so it can post a refresh event
 * when it closes. Long presses reach the listener only and are always consumed.
 */
package com.lordelor.mall.ui.timeline;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lordelor.mall.R;
import com.lordelor.mall.config.UrlConfig;
import com.lordelor.mall.net.model.ChildBean;
import com.lordelor.mall.store.ImageLoader;
import com.lordelor.mall.ui.web.CommWebActivity;

import java.util.Calendar;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TimelineChildAdapter extends BaseQuickAdapter<ChildBean, BaseViewHolder> {
    private Context context;
    /**
     * Optional. While it is null, taps fall back to the web page and long presses do nothing
     * beyond being consumed.
     */
    private ChildClickListener listener;

    public interface ChildClickListener {
        void onChildLongClick(ChildBean childBean);
        void onChildClick(String childId);
    }

    public TimelineChildAdapter(Context context, int layoutResId, @Nullable List<ChildBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * Counts whole days from now to one calendar month after the date that lies the given number
     * of days back, keeping the current time of day. Calendar is lenient, so a December month
     * rolls into January of the next year. For example, called with 5 on March 20 it steps back to
     * March 15, moves to April 15, and yields about 26, truncated toward zero by the integer
     * division.
     */
    public static int daysBetweenToday(int day) {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis() - day * 3600L * 24L * 1000L);
        today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE));
        return (int) ((today.getTimeInMillis() - System.currentTimeMillis()) / 1000 / 3600 / 24);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Every row inflates timeline_child_item, whatever the viewType or the layout given to the
        // constructor.
        return createBaseViewHolder(parent, R.layout.timeline_child_item);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, final ChildBean item) {
        TextView tvData = helper.getView(R.id.tv_data);
        TextView tvNumber = helper.getView(R.id.tv_number);
        ImageView iu_author = helper.getView(R.id.iu_author);
        tvData.setText(item.name);
        String desc = "";
        // Total records across the four kinds; it is shown only in the ordinary age branch below.
        int count = item.allergy_count + item.cases_count + item.version_count + item.weight_count;
        if (item.age_desc == null) {
            desc = item.age + "岁宝宝";
        } else if (item.age_desc.year > 0 && item.age_desc.month == 0 && item.age_desc.day == 0) {
            desc = "今天是孩子" + item.age_desc.year + "岁生日!";
            tvNumber.setTextColor(0xFFFF2645);
        } else if (item.age_desc.month == 11) {
            if (item.age_desc.day == 0) {
                desc = "离孩子生日还有一个月!";
            } else {
                desc = "离孩子生日还有" + daysBetweenToday(item.age_desc.day) + "天!";
            }
            tvNumber.setTextColor(0xFFFF2645);
        } else {
            if (item.age_desc.year == 0) {
                desc = item.age_desc.month + "个月" + String.format("%d天", item.age_desc.day);
            } else if (item.age_desc.month == 0) {
                desc = item.age_desc.year + "岁" + String.format("%d天", item.age_desc.day);
            } else {
                desc = item.age_desc.year + "岁" + item.age_desc.month + "个月";
            }
            if (count > 0) {
                desc += "   共" + count + "条记录";
            }
            // A recycled row may still carry the birthday red.
            tvNumber.setTextColor(0xFF999999);
        }

        tvNumber.setText(desc);

        if (!TextUtils.isEmpty(item.img)) {
            ImageLoader.loadAvatar(context, item.img, iu_author);
        } else {
            if (item.gender == 2) {
                iu_author.setImageResource(R.drawable.head_pic_girl);
            } else {
                iu_author.setImageResource(R.drawable.head_pic_boy);
            }
        }
        // Listeners are reassigned on every bind so a recycled row never keeps an earlier child's
        // id.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChildClick(String.valueOf(item.id));
                } else {
                    CommWebActivity.startWithTitle(context, UrlConfig.recordUrl(String.valueOf(item.id)), "管理孩子");
                }
            }
        });
        helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onChildLongClick(item);
                }
                // Returning true consumes the long press so the click does not also fire.
                return true;
            }
        });
    }

    public void setChildListener(ChildClickListener listener) {
        this.listener = listener;
    }

}
