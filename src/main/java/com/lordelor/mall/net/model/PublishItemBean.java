/*
 * Builds a publish payload, merging an image list and an existing comma-separated image string
 * into one imgs value.
 */
package com.lordelor.mall.net.model;

import android.text.TextUtils;

import com.nd.base.util.StringUtils;

import java.util.List;

public class PublishItemBean {

    public String ID;
    String title;
    String content;
    int type;

    // split by ","
    String imgs;

    public PublishItemBean(String id, String title, String content, int type, List<String> imgList, String imgs) {
        this.ID = id;
        this.title = title;
        this.content = content;
        this.type = type;
        String imgs_first = fromImageList(imgList);

        // Both empty gives null and one empty keeps the other; with both present the list comes
        // first, e.g. [a.jpg, b.jpg] with "c.jpg" gives "a.jpg,b.jpg,c.jpg".
        if(TextUtils.isEmpty(imgs_first) && TextUtils.isEmpty(imgs)) {
            this.imgs = null;
        }
        else if(TextUtils.isEmpty(imgs_first)) {
            this.imgs = imgs;
        }
        else if(TextUtils.isEmpty(imgs)) {
            this.imgs = imgs_first;
        }
        else {
            this.imgs = imgs_first + "," + imgs;
        }
    }

    private String fromImageList(List<String> imgList) {
        // Gives null when StringUtils.isEmpty reports the list empty, which the constructor treats
        // as no list images.
        if(StringUtils.isEmpty(imgList)) {
            return null;
        }
        else {
            StringBuilder sb = new StringBuilder();
            for(String img : imgList) {
                sb.append(img);
                sb.append(",");
            }
            // Each element was followed by a comma, so removing the last character drops only the
            // final separator; a null element is written as "null".
            sb.delete(sb.length()-1, sb.length());
            return sb.toString();
        }

    }


}
