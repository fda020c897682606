/*
 * Response carrying one full ChildBean profile in data.
 */
package com.lordelor.mall.net.model;

import com.nd.base.net.model.BaseResponse;

public class RespChildDetail extends BaseResponse {

    public ChildBean data;
}
