/*
 * Handles responses WeChat delivers back to the app, overriding onResp without calling the
 * superclass version. Only a mini-program launch response is acted on, by logging its extra
 * message; others are dropped.
 */
package com.zenvenex.lybike.wxapi;

import baseframe.tools.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.umeng.weixin.callback.WXCallbackActivity;

/**
 *  微信回到app的回调处理。
 */
public class WXEntryActivity extends WXCallbackActivity {


   @Override
   public void onResp(BaseResp baseResp) {
      if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
         WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseResp;
         String extraData = launchMiniProResp.extMsg;
          Log.e("WXEntryActivity.Log", extraData);
      }
   }

}
