/*
 * Response whose payload is a single string in data.
 */
package com.lordelor.mall.net.model;

import com.nd.base.net.model.BaseResponse;

public class RespAnswerCnt extends BaseResponse {
    public String data;
}
