/*
 * Handles WeChat SDK callbacks on top of the Umeng WXCallbackActivity base, whose own onReq and
 * onResp still run after each local step. A request carrying an app-extend message brings the app
 * forward and then closes this activity. If AppManager reports a MainActivity, it starts the
 * self-finishing helper; otherwise it fires the package's launch intent. A successful sign-in
 * response is forwarded to SocialLoginActivity.
 */
package com.lordelor.mall.wxapi;

import app.common.activity.stack.AppManager;

import android.content.Intent;
import android.os.Bundle;

import com.lordelor.mall.main.MainActivity;
import com.lordelor.mall.ui.login.SocialLoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity  extends WXCallbackActivity   {

		private IWXAPI wxApi;
	    @Override  
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	    }
	    
	    @Override  
	    protected void onNewIntent(Intent intent) {  
	        super.onNewIntent(intent);  
	    } 

		private void logEvent(String key, String value){
	     }

		@Override
		public void onReq(BaseReq req) {
			// Only show-message requests are inspected here; handleAppExtend then ignores any
			// whose payload is not an app-extend object.
			if (req instanceof ShowMessageFromWX.Req) {
				handleAppExtend(((ShowMessageFromWX.Req) req).message);
			}
			super.onReq(req);
		}

		/** A WeChat sign-in hands its openid and code to SocialLoginActivity (the code stands for the token). */
		@Override
		public void onResp(BaseResp resp) {
			// Cancelled, denied or failed sign-ins, and responses of any other type, start
			// nothing.
			if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
				Intent intent = new Intent(this, SocialLoginActivity.class);
				// If SocialLoginActivity is already in the task, the pages above it are cleared
				// and that instance receives the intent in onNewIntent instead of a new one being
				// created.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("openId", resp.openId);
				intent.putExtra("accessToken", ((SendAuth.Resp) resp).code);
				startActivity(intent);
			}
			super.onResp(resp);
		}

		  public void launchApp(WXMediaMessage mMediaMessage) {
			  Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());  
			  startActivity(intent); 	
		  }
 
		  public void handleText(String msgContent) {
		  }

		  /**
		   * 处理微信带回的APP扩展消息，打开APP
		   */
		  public void handleAppExtend(WXMediaMessage mediaMessage) {
			  if (mediaMessage != null && mediaMessage.mediaObject instanceof WXAppExtendObject) {	
				  Intent intent;			
				  if (AppManager.getInstance().hasActivity(MainActivity.class)) {
					  // 主页面已存在，回到上一个页面
					  intent = new Intent(this, ReopenLastPageHelpActivity.class);
					  // The helper finishes in its own onCreate, so this only raises the existing
					  // task and leaves its previous top page showing.
					  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					  startActivity(intent);
				  } else {
					  // 拉起第一个位置上的启动页
					  intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
					  startActivity(intent);
				  }	
				  finish();	
			  }
		  }
}
