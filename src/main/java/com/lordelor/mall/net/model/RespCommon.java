/*
 * Response keeping data as a Gson JsonObject tree, so callers read fields by key.
 */
package com.lordelor.mall.net.model;

import com.google.gson.JsonObject;
import com.nd.base.net.model.BaseResponse;

public class RespCommon extends BaseResponse {

    public JsonObject data;
}
