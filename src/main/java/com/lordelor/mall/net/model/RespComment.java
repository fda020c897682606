/*
 * Response carrying one CommentItemBean, which may hold nested replies.
 */
package com.lordelor.mall.net.model;

import com.nd.base.net.model.BaseResponse;

public class RespComment extends BaseResponse {
    public CommentItemBean data;
}
