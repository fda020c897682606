/*
 * Response whose data is a flat list of TypeItemBean entries.
 */
package com.lordelor.mall.net.model;

import com.nd.base.net.model.BaseResponse;

import java.util.List;

public class RespType extends BaseResponse {
    public List<TypeItemBean> data;
}
