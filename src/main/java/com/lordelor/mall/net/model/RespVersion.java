/*
 * Response describing a version record: version text, type, status, id and a url.
 */
package com.lordelor.mall.net.model;

import com.nd.base.net.model.BaseResponse;

public class RespVersion extends BaseResponse {

    public RspBody data;

    public static class  RspBody {
        public String version;
        public int type;
        public int status;
        public int id;

        public String url;
    }
}
