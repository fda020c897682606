/*
 * Response whose data is an unpaged list of CollectionItemBean records.
 */
package com.lordelor.mall.net.model;

import com.nd.base.net.model.BaseResponse;

import java.util.List;

public class RespMyCollection extends BaseResponse {
    public List<CollectionItemBean> data;
}
