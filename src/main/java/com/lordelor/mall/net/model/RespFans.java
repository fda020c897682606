/*
 * Response whose data is a flat list of FansBean follow records.
 */
package com.lordelor.mall.net.model;

import com.nd.base.net.model.BaseResponse;

import java.util.List;

public class RespFans extends BaseResponse {
    public List<FansBean> data;
}
