/*
 * Adapts a list of ListItemBean articles into feed rows of eleven layouts: expert articles (PGC)
 * with zero to three pictures or a video, user posts (UGC) with zero to three pictures or a video,
 * and question items. getItemType picks a type from video presence, PGC flag, question flag and
 * picture count; getDefItemViewType and convert both call it, so a row's layout and its binding
 * always agree. onCreateDefViewHolder turns that type into a layout through LAYOUT_IDS, and
 * convert sends the holder to the matching bind method. Those bind methods share the helpers
 * bindText, bindBrief, bindUserInfo and bindFooter, and read the showFooter and askExpanded flags
 * set from outside.
 */
package com.lordelor.mall.main.askanswer;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lordelor.mall.R;
import com.lordelor.mall.config.UrlConfig;
import com.lordelor.mall.net.model.ListItemBean;
import com.lordelor.mall.store.ImageLoader;
import com.lordelor.mall.ui.publish.PublishActivity;
import com.lordelor.mall.ui.web.CommWebActivity;
import com.nd.base.DensityUtil;
import com.nd.base.util.SpanUtils;
import com.nd.base.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 列表适配器
 */
public class FeedAdapter extends BaseQuickAdapter<ListItemBean, BaseViewHolder> implements com.chad.library.adapter.base.module.LoadMoreModule {

    /**
     * Read only by bindFooter, so it affects only UGC brief rows; rows already bound keep their
     * footer until they are bound again.
     */
    private boolean showFooter = true;

    /**
     * Chooses between the question-with-pictures view and the question-with-first-answer view in
     * bindAskItem; it is read only during binding.
     */
    private boolean askExpanded = false;

    //是否包含头部
    private boolean hasHeader;

    //专家
    private static final int TYPE_PGC_NO_PIC = 0;

    private static final int TYPE_PGC_ONE_PIC = 1;

    private static final int TYPE_PGC_TWO_PIC = 2;

    private static final int TYPE_PGC_THREE_PIC = 3;

    private static final int TYPE_PGC_VIDEO = 4;

    //问答
    private static final int TYPE_UGC_ASK_ANSWER = 5;

    //用户
    private static final int TYPE_UGC_NO_PIC = 6;
    private static final int TYPE_UGC_ONE_PIC = 7;
    private static final int TYPE_UGC_TWO_PIC = 8;

    private static final int TYPE_UGC_THREE_PIC = 9;

    private static final int TYPE_UGC_VIDEO = 10;

    /**
     * Indexed directly by the view type, so the order here must match the TYPE_ constants 0 to 10;
     * for example type 7 (TYPE_UGC_ONE_PIC) gives ugc_item_one_pic.
     */
    private static final int[] LAYOUT_IDS = new int[]{
            R.layout.pgc_item_no_pic,
            R.layout.pgc_item_one_pic,
            R.layout.pgc_item_two_pic,
            R.layout.pgc_item_three_pic,
            R.layout.pgc_item_video_frame,
            R.layout.ugc_item_ask_answer,
            R.layout.ugc_item_no_pic,
            R.layout.ugc_item_one_pic,
            R.layout.ugc_item_two_pic,
            R.layout.ugc_item_three_pic,
            R.layout.ugc_item_video_frame
    };

    private static final boolean ENABLED = true;

    public FeedAdapter(boolean hasHeader) {
        // No single layout is passed because onCreateDefViewHolder picks one per view type from
        // LAYOUT_IDS.
        super(-1);
        this.hasHeader = hasHeader;
    }

    /**
     * 显示一张图片
     */
    private void bindOnePic(BaseViewHolder holder, ListItemBean bean) {
        bindText(holder, bean);
        ImageView ivFirst = holder.findView(R.id.ivFirst);
        // Index 0 exists because getItemType gives this type only when min(images.length, 3) is 1.
        ImageLoader.loadImage(getContext(), bean.getImages()[0], ivFirst);
    }

    /**
     * 显示文字部分
     */
    private void bindText(BaseViewHolder holder, ListItemBean bean) {
        // Shared by every PGC bind method; it fills title, author line and browse count but no
        // images.
        holder.setText(R.id.tvTitle, bean.title);
        final String author;
        if (bean.expert_info != null) {
            author = bean.expert_info.name;
        } else {
            author = "";
        }

        // The author line is the expert's name, or empty when there is no expert_info; a pinned
        // item instead gets a two-part coloured span, a label followed by the name, so it is never
        // empty.
        CharSequence whole = author;
        if (bean.isTop) {
            whole = SpanUtils.colorText(Arrays.asList("置顶  ", StringUtils.nullToEmpty(author)),
                    Arrays.asList(0xFFFF2645, 0xFF999999));
        }
        // Both branches set visibility because holders are recycled, and a row hidden for one item
        // must be shown again for the next.
        if (TextUtils.isEmpty(whole)) {
            holder.findView(R.id.tvAuthor).setVisibility(View.GONE);

        } else {
            holder.findView(R.id.tvAuthor).setVisibility(View.VISIBLE);
            holder.setText(R.id.tvAuthor, whole);

        }

        // An empty browse_num gives blank text rather than a count with only the suffix.
        if (TextUtils.isEmpty(bean.browse_num)) {
            holder.setText(R.id.tvReadCnt, "");
        } else {
            holder.setText(R.id.tvReadCnt, StringUtils.nullToEmpty(bean.browse_num) + "浏览");
        }

    }


    /**
     * 显示三张图片
     */
    private void bindThreePics(BaseViewHolder holder, ListItemBean bean) {
        bindText(holder, bean);
        ImageView ivFirst = holder.findView(R.id.ivFirst);
        ImageView ivSecond = holder.findView(R.id.ivSecond);
        ImageView ivThird = holder.findView(R.id.ivThird);
        // At least three images are present because this type needs min(images.length, 3) == 3;
        // any images past the third are not shown.
        ImageLoader.loadImage(getContext(), bean.getImages()[0], ivFirst);
        ImageLoader.loadImage(getContext(), bean.getImages()[1], ivSecond);
        ImageLoader.loadImage(getContext(), bean.getImages()[2], ivThird);
    }

    /**
     * 显示两张图片
     */
    private void bindTwoPics(BaseViewHolder holder, ListItemBean bean) {
        bindText(holder, bean);
        ImageView ivFirst = holder.findView(R.id.ivFirst);
        ImageView ivSecond = holder.findView(R.id.ivSecond);
        ImageLoader.loadImage(getContext(), bean.getImages()[0], ivFirst);
        ImageLoader.loadImage(getContext(), bean.getImages()[1], ivSecond);
    }

    /**
     * 问答
     */
    private void bindAskItem(BaseViewHolder holder, ListItemBean bean) {

        View picLayout = holder.findView(R.id.picLayout);
        // Expanded: show the question with its tag and up to three pictures, and hide the answer
        // block. Collapsed: show the bare question and, if there is one, its first comment.
        if (askExpanded) {
            /*展示问题和图片*/

            holder.setText(R.id.tvAsk, "      " + bean.title);
            holder.findView(R.id.tvAskTag).setVisibility(View.VISIBLE);
            holder.findView(R.id.rlAnswer).setVisibility(View.GONE);
            if (bean.getImages() != null && bean.getImages().length != 0) {
                picLayout.setVisibility(View.VISIBLE);

                int imagesLen = bean.getImages().length;
                // Three or more images use a 75dp-high strip and one or two use 115dp; the -1
                // width is ignored by setLayoutSize, so only the height changes.
                setLayoutSize(picLayout, DensityUtil.dp2px(imagesLen > 2 ? 75 : 115), -1);
                int imgCnt = Math.min(imagesLen, 3);
                ImageView firstImg = holder.findView(R.id.ivFirst);
                ImageLoader.loadImage(getContext(), bean.getImages()[0], firstImg);
                ImageView secondImg = holder.findView(R.id.ivSecond);
                if (imgCnt > 1) {
                    secondImg.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(getContext(), bean.getImages()[1], secondImg);
                } else {
                    // The second slot is made INVISIBLE so it still takes up space, while a
                    // missing third slot is GONE; with one image the first picture therefore keeps
                    // the same width as with two.
                    secondImg.setVisibility(View.INVISIBLE);
                }
                ImageView thirdImg = holder.findView(R.id.ivThird);
                if (imgCnt > 2) {
                    thirdImg.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(getContext(), bean.getImages()[2], thirdImg);
                } else {
                    thirdImg.setVisibility(View.GONE);
                }
            } else {
                picLayout.setVisibility(View.GONE);
            }


        } else {
            /*展示第1个评论*/
            holder.setText(R.id.tvAsk, bean.title);

            holder.findView(R.id.tvAskTag).setVisibility(View.GONE);
            picLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bean.firstcomment)) {
                // The comment is trimmed and given a fixed run of leading spaces before display.
                holder.setText(R.id.tvAnswer, "       " + bean.firstcomment.trim());
                holder.findView(R.id.rlAnswer).setVisibility(View.VISIBLE);
            } else {
                holder.findView(R.id.rlAnswer).setVisibility(View.GONE);
                holder.setText(R.id.tvAnswer, "");
            }
        }

        // A missing count and "0" both give the same zero-answers label; any other string is shown
        // as is, with the suffix added.
        if (TextUtils.isEmpty(bean.comment_num) || "0".equals(bean.comment_num)) {
            holder.setText(R.id.tvCommentNum, "0回答");
        } else {
            holder.setText(R.id.tvCommentNum, bean.comment_num + "回答");
        }

        bindUserInfo(holder, bean);
        bindCircleTag(holder, bean, true);

    }

    /**
     * 设置视图大小
     */
    private void setLayoutSize(View view, int height, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (null != params) {
            params.height = height;
            if (width > 0) {
                params.width = width;
            }
        }
    }

    /**
     * ugc 1张图片
     */
    private void bindBriefSingleImage(BaseViewHolder holder, ListItemBean bean) {
        // UGC rows share bindBrief, which also binds user info and the like/favourite footer, so
        // these image variants differ from the PGC ones only in their text part.
        bindBrief(holder, bean);
        ImageView ivFirst = holder.findView(R.id.ivFirst);
        ImageLoader.loadImage(getContext(), bean.getImages()[0], ivFirst);
    }

    /**
     * ugc 3张图片
     */
    private void bindBriefThreeImages(BaseViewHolder holder, ListItemBean bean) {
        bindBrief(holder, bean);
        ImageView ivFirst = holder.findView(R.id.ivFirst);
        ImageView ivSecond = holder.findView(R.id.ivSecond);
        ImageView ivThird = holder.findView(R.id.ivThird);
        ImageLoader.loadImage(getContext(), bean.getImages()[0], ivFirst);
        ImageLoader.loadImage(getContext(), bean.getImages()[1], ivSecond);
        ImageLoader.loadImage(getContext(), bean.getImages()[2], ivThird);
    }

    /**
     * ugc 2张图片
     */
    private void bindBriefTwoImages(BaseViewHolder holder, ListItemBean bean) {
        bindBrief(holder, bean);
        ImageView ivFirst = holder.findView(R.id.ivFirst);
        ImageView ivSecond = holder.findView(R.id.ivSecond);
        ImageLoader.loadImage(getContext(), bean.getImages()[0], ivFirst);
        ImageLoader.loadImage(getContext(), bean.getImages()[1], ivSecond);
    }

    /**
     * 视频
     */
    private void bindBriefVideo(BaseViewHolder holder, ListItemBean bean) {
        bindBrief(holder, bean);
        ImageView ivFirst = holder.findView(R.id.ivFirst);
        // Safe to index 0 here because getItemType returns a video type only when images.length >
        // 0; a video item without images falls through to a picture-count type.
        ImageLoader.loadImage(getContext(), bean.getImages()[0], ivFirst);

    }

    /**
     * PGC视频
     */
    private void bindVideo(BaseViewHolder holder, ListItemBean bean) {
        bindText(holder, bean);
        ImageView ivFirst = holder.findView(R.id.ivFirst);
        ImageLoader.loadImage(getContext(), bean.getImages()[0], ivFirst);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Uses the same getItemType as convert, so the holder created for a position always has
        // the views its bind method looks up.
        ListItemBean item = getItem(position);
        int itemType = getItemType(item);
        return itemType;
    }

    public void setAskExpanded(boolean askExpanded) {
        this.askExpanded = askExpanded;
    }

    public void setShowFooter(boolean show) {
        showFooter = show;
    }

    /**
     * 绑定标签和用户信息
     */
    private void bindUserInfo(BaseViewHolder holder, ListItemBean bean) {
        ListItemBean.UserInfoBean userInfo = bean.user_info;

        // A null user_info gives an empty name and an empty avatar URL, which is still passed on
        // to ImageLoader.loadAvatar.
        String name = userInfo != null ? StringUtils.firstNotEmpty(userInfo.name, userInfo.nick_name) : "";

        holder.setText(R.id.tvUser, name);
        ImageView userHeadImg = holder.findView(R.id.ivUser);
        String imgUrl = userInfo != null ? userInfo.img : "";
        ImageLoader.loadAvatar(getContext(), imgUrl, userHeadImg);

        // The tags text goes into tvLogin, which is hidden when the text is empty.
        if (TextUtils.isEmpty(bean.tags)) {
            holder.findView(R.id.tvLogin).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.tvLogin).setVisibility(View.VISIBLE);
            holder.setText(R.id.tvLogin, bean.tags);
        }

        View view = holder.findView(R.id.tvStaredUser);
        // tvStaredUser is always hidden here, but its selected state is still updated from
        // hasstaruser.
        view.setVisibility(View.GONE);
        holder.findView(R.id.tvStaredUser).setSelected(bean.hasstaruser);

    }

    /**
     * 摘要
     */
    private void bindBrief(BaseViewHolder holder, ListItemBean bean) {
        holder.setText(R.id.tvTitle, bean.title);
        holder.setText(R.id.tvBrief, bean.content_txt);
        bindUserInfo(holder, bean);
        bindCircleTag(holder, bean, false);
        bindFooter(holder, bean);
    }

    /**
     * 圈子标签
     *
     * @param bean 文章实体
     */
    private void bindCircleTag(BaseViewHolder holder, ListItemBean bean, boolean isQuestion) {
        // Hides the circle tag container on every call, whatever the bean or the isQuestion flag.
        View view = holder.findView(R.id.circleTagContainer);
        view.setVisibility(View.GONE);
    }

    /**
     * 创建头部
     */
    public View createHeader(RecyclerView parent) {
        // Inflated against parent with attachToRoot false so its layout params come from the
        // RecyclerView, then registered as the adapter header; the same view is returned to the
        // caller.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.header_ask_cnt, parent, false);
        addHeaderView(header);
        View tvAskPub = header.findViewById(R.id.tvAskPub);
        tvAskPub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), PublishActivity.class));
            }
        });
        return header;
    }

    @NotNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NotNull ViewGroup parent, int viewType) {
        // viewType comes from getDefItemViewType and is always in 0..10, the range of LAYOUT_IDS.
        return createBaseViewHolder(parent, LAYOUT_IDS[viewType]);
    }

    /**
     * 点赞等评论
     */
    private void bindFooter(BaseViewHolder holder, ListItemBean bean) {
        // With showFooter false the counts and selection states are not updated, so they are set
        // again when the footer is shown and the row is bound once more.
        if (!showFooter) {
            holder.findView(R.id.footerLayout).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.footerLayout).setVisibility(View.VISIBLE);
            holder.setText(R.id.tvComment, StringUtils.nullToEmpty(bean.comment_count));
            holder.setText(R.id.tvStar, StringUtils.nullToEmpty(bean.star));
            holder.setText(R.id.tvFavorite, StringUtils.nullToEmpty(bean.coll));
            holder.findView(R.id.ivStar).setSelected(bean.hasstar);
            holder.findView(R.id.ivFavorite).setSelected(bean.hascoll);
        }
    }

    /**
     * 获取改item的布局
     */
    private int getItemType(ListItemBean bean) {
        // Order of checks: a video with at least one image wins, then PGC by picture count, then
        // questions, then UGC by picture count. For example a UGC post with 5 images and no video
        // gives min(5, 3) + 6 = 9, TYPE_UGC_THREE_PIC.
        int res = 0;

        String[] images = bean.getImages();
        if (bean.hasVideo() && images.length > 0) {
            res = bean.isPgc() ? TYPE_PGC_VIDEO : TYPE_UGC_VIDEO;
        } else if (bean.isPgc()) {
            // Picture counts are capped at 3, so the PGC result 0..3 lines up directly with
            // TYPE_PGC_NO_PIC..TYPE_PGC_THREE_PIC.
            res = Math.min(images.length, 3);//0,1,2,3
        } else {
            if (bean.isAskAnswer()) {
                res = TYPE_UGC_ASK_ANSWER;
            } else {
                res = (Math.min(images.length, 3)) + TYPE_UGC_NO_PIC;
            }

        }

        return res;

    }


    @Override
    protected void convert(@NotNull BaseViewHolder holder, @Nullable ListItemBean bean) {
        // The listener is set again on every bind so that it captures the current bean: a recycled
        // row opens the detail page and logs the analytics event for the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = UrlConfig.articleDetailUrl(bean.id);
                CommWebActivity.start(getContext(), url);
                MobclickAgent.onEvent(getContext(), "article_view", bean.title);
            }
        });
        // Worked out again from the bean rather than read from holder.getItemViewType(), matching
        // getDefItemViewType because both use getItemType.
        int type = getItemType(bean);
        switch (type) {
            case TYPE_PGC_NO_PIC:
                bindText(holder, bean);
                break;
            case TYPE_PGC_ONE_PIC:
                bindOnePic(holder, bean);
                break;
            case TYPE_PGC_TWO_PIC:
                bindTwoPics(holder, bean);
                break;
            case TYPE_PGC_THREE_PIC:
                bindThreePics(holder, bean);
                break;
            case TYPE_PGC_VIDEO:
                bindVideo(holder, bean);
                break;
            case TYPE_UGC_ASK_ANSWER:
                bindAskItem(holder, bean);
                break;
            case TYPE_UGC_NO_PIC:
                bindBrief(holder, bean);
                break;
            case TYPE_UGC_ONE_PIC:
                bindBriefSingleImage(holder, bean);
                break;
            case TYPE_UGC_TWO_PIC:
                bindBriefTwoImages(holder, bean);
                break;
            case TYPE_UGC_THREE_PIC:
                bindBriefThreeImages(holder, bean);
                break;
            case TYPE_UGC_VIDEO:
                bindBriefVideo(holder, bean);
                break;
        }
    }

}
