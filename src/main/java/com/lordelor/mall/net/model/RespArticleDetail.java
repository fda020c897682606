/*
 * Response carrying one ListItemBean as the article detail.
 */
package com.lordelor.mall.net.model;

import com.nd.base.net.model.BaseResponse;

public class RespArticleDetail extends BaseResponse {

    public ListItemBean data;
}
