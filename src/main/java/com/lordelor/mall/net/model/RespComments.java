/*
 * Response whose data is a flat list of CommentItemBean entries.
 */
package com.lordelor.mall.net.model;

import com.nd.base.net.model.BaseResponse;

import java.util.List;

public class RespComments extends BaseResponse {
    public List<CommentItemBean> data;
}
