package com.nd.base.net.model;

/**
 * 描  述：网络响应基础类
  */

public class BaseResponse {
    /**	状态码 */
    public String code;
    /**	错误信息，对错误码的描述 */
    public String msg;
    /**	执行结果	*/
    public String state;
    
    /** 
     * 网络请求后服务器返回结果是否成功。<br>
     * state 为 "ok" 时返回true
     * @return 
     *   true==成功<br/>
     *   false==失败
     */
    public boolean isOk() {
    	// Exact, case-sensitive match. A null or "OK" state counts as failure.
    	return "ok".equals(state);
    }
    
    /**
     * 当前Token是否已过期
     */
    public boolean isTokenTimeout() {
    	// A plain string compare, so the code must be exactly "100".
    	return "100".equals(code);
    }
}
