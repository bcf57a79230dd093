package com.youdao.hlyd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.youdao.hlyd.HlydConstant;
import com.youdao.hlyd.rnmodule.RNManager;
import com.youdao.hlyd.wechat.HlydWechat;

/**
 * WeChat starts this activity with its replies (login and share); a login reply goes on to JS as
 * WXLoginCBCode.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    handle(getIntent());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    handle(intent);
  }

  private void handle(Intent intent) {
    // Without a registered api, or with an intent that is not WeChat's, there is nothing to wait for.
    if (HlydWechat.api == null || !HlydWechat.api.handleIntent(intent, this)) finish();
  }

  @Override
  public void onReq(BaseReq req) {
  }

  @Override
  public void onResp(BaseResp resp) {
    if (resp instanceof SendAuth.Resp) {
      WritableMap params = Arguments.createMap();
      params.putInt("errCode", resp.errCode);
      // The auth code comes only when the user agreed.
      if (resp.errCode == BaseResp.ErrCode.ERR_OK) params.putString("code", ((SendAuth.Resp) resp).code);
      RNManager.sendEvent(HlydConstant.RNModule_SendEvent_WXLoginCBCode, params);
    }
    finish();
  }
}
