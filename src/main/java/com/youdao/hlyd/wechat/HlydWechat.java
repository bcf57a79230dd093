/*
 * Wraps the WeChat OpenSDK for registration, the install check, sharing and login. regToWx must
 * run first because every other method calls through the static api. The share methods read a JSON
 * object that holds a WXMediaMessage part, a type part and an integer scene, fill in the SDK
 * message and send it. Any missing key or other exception ends in a failure toast.
 */
package com.youdao.hlyd.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youdao.hlyd.MainApplication;

import org.json.JSONObject;

public class HlydWechat {
  /**
   * Null until regToWx runs; every other method here needs it set first. WXEntryActivity hands
   * WeChat's replies to it.
   */
  public static IWXAPI api;

  public static void regToWx(final Context context) {
    // The third argument asks the SDK to check WeChat's signature; registerApp then registers the
    // app id with WeChat.
    api = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID", true);
    api.registerApp("WECHAT_APP_ID");
    // Registers again each time WeChat sends this refresh broadcast.
    context.registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        api.registerApp("WECHAT_APP_ID");
      }
    }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
  }

  public static boolean isWXAppInstalled() {
    return api.isWXAppInstalled();
  }

  public static void shareToMP(JSONObject jsonObject) {
    try {
      JSONObject wxMediaMessage = jsonObject.getJSONObject("WXMediaMessage");
      JSONObject wxMiniProgramObject = jsonObject.getJSONObject("WXMiniProgramObject");
      WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
      // Every key read here is required: getString, getInt and getBoolean throw when a key is
      // absent, which lands in the catch.
      miniProgramObj.webpageUrl = wxMiniProgramObject.getString("webpageUrl");
      // The JSON key is miniProgramType, while the SDK field is miniprogramType.
      miniProgramObj.miniprogramType = wxMiniProgramObject.getInt("miniProgramType");// 正式版:0，测试版:1，体验版:2
      miniProgramObj.userName = wxMiniProgramObject.getString("userName");     // 小程序原始id
      miniProgramObj.path = wxMiniProgramObject.getString("path");            //小程序页面路径
      miniProgramObj.withShareTicket = wxMiniProgramObject.getBoolean("withShareTicket");   // 是否使用带 shareTicket 的分享

      WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
      msg.title = wxMediaMessage.getString("title");                    // 小程序消息title
      msg.description = wxMediaMessage.getString("description");               // 小程序消息desc
      // thumbData arrives as a string, and WXUtil.getHtmlByteArray turns it into the byte array
      // the SDK sends.
      msg.thumbData = WXUtil.getHtmlByteArray(wxMediaMessage.getString("thumbData"));  // 小程序消息封面图片

      SendMessageToWX.Req req = new SendMessageToWX.Req();
      req.transaction = buildTransaction("miniProgram");
      req.message = msg;
      // scene comes from the top level of the JSON, not from either nested object.
      req.scene = jsonObject.getInt("scene");
      api.sendReq(req);
    } catch (Exception e) {
      Toast.makeText(MainApplication.getInstance(), "分享失败", Toast.LENGTH_LONG).show();
    }
  }

  public static void shareToWebpage(JSONObject jsonObject) {
    try {
      JSONObject wxMediaMessage = jsonObject.getJSONObject("WXMediaMessage");
      JSONObject wxWebpageObject = jsonObject.getJSONObject("WXWebpageObject");
      WXWebpageObject webPage = new WXWebpageObject();
      // Besides the shared title, description, thumbData and scene, a webpage share needs only
      // webpageUrl.
      webPage.webpageUrl = wxWebpageObject.getString("webpageUrl");
      WXMediaMessage msg = new WXMediaMessage(webPage);
      msg.title = wxMediaMessage.getString("title");
      msg.description = wxMediaMessage.getString("description");
      msg.thumbData = WXUtil.getHtmlByteArray(wxMediaMessage.getString("thumbData"));

      SendMessageToWX.Req req = new SendMessageToWX.Req();
      req.transaction = buildTransaction("webpage");
      req.message = msg;
      req.scene = jsonObject.getInt("scene");
      api.sendReq(req);
    } catch (Exception e) {
      Toast.makeText(MainApplication.getInstance(), "分享失败", Toast.LENGTH_LONG).show();
    }
  }

  public static String buildTransaction(final String type) {
    // Appends the current time in milliseconds to the type, so webpage at 1234 ms gives
    // webpage1234; a null type gives just 1234.
    return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
  }

  public static void loginWithWechat() {
    try{
      final SendAuth.Req req = new SendAuth.Req();
      // snsapi_userinfo requests the user-info scope; state is a fixed value sent with the
      // request.
      req.scope = "snsapi_userinfo";
      req.state = "HLYD";
      api.sendReq(req);
    } catch (Exception e) {
      // A null api before regToWx ends here as a login failure toast, as do other exceptions.
      Toast.makeText(MainApplication.getInstance(), "微信登录失败", Toast.LENGTH_LONG).show();
    }
  }
}
