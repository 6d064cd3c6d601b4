/*
 * Stand-in for the WeChat SDK's IWXAPI factory. There is no WeChat app: WeChat counts as
 * installed, and a request sent with sendReq (a sign-in, SendAuth.Req, or a share,
 * SendMessageToWX.Req) is approved at once: as WeChat does, the app's <package>.wxapi.WXEntryActivity is started, here
 * with the answer (ERR_OK and the authorization code from the system property woqu.wx.code,
 * default "wx-test-code") in its extras; handleIntent turns those extras back into a
 * SendAuth.Resp and hands it to the handler's onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	private static final String EXTRA_ERR_CODE = "woqu_wx_resp_errcode";
	private static final String EXTRA_TOKEN = "woqu_wx_resp_token";
	private static final String EXTRA_SHARE = "woqu_wx_resp_share";

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public void registerApp(String appId) {
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public void sendReq(BaseReq req) {
				Intent intent = new Intent();
				intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
				if (req instanceof SendMessageToWX.Req) {
					intent.putExtra(EXTRA_SHARE, true);
				} else {
					intent.putExtra(EXTRA_TOKEN, System.getProperty("woqu.wx.code", "wx-test-code"));
				}
				context.startActivity(intent);
			}

			@Override
			public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent.hasExtra(EXTRA_TOKEN)) {
					SendAuth.Resp resp = new SendAuth.Resp();
					resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
					resp.token = intent.getStringExtra(EXTRA_TOKEN);
					handler.onResp(resp);
				} else if (intent.hasExtra(EXTRA_SHARE)) {
					SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
					resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
					handler.onResp(resp);
				}
			}
		};
	}
}
