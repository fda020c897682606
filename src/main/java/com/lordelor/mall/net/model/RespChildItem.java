/*
 * Response carrying one slim ChildItem record in data.
 */
package com.lordelor.mall.net.model;

import com.nd.base.net.model.BaseResponse;

public class RespChildItem extends BaseResponse {

    public ChildItem data;
}
