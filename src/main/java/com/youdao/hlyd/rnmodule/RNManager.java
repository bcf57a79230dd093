/*
 * Exposes native actions to React Native under the name from HlydConstant and pushes events back
 * to JavaScript. callNativeEvent compares functionName with known event names and hands the work
 * to HlydWechat or MainApplication; unknown names do nothing. The constructor stores the React
 * context in a static field, which sendEvent uses.
 */
package com.youdao.hlyd.rnmodule;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.youdao.hlyd.HlydConstant;
import com.youdao.hlyd.MainApplication;
import com.youdao.hlyd.wechat.HlydWechat;

import java.util.HashMap;

import org.json.JSONObject;

public class RNManager extends ReactContextBaseJavaModule {
  public static ReactApplicationContext reactApplicationContext;


  RNManager(ReactApplicationContext reactContext) {
    super(reactContext);
    RNManager.reactApplicationContext = reactContext;
  }


  @NonNull
  @Override
  public String getName() {
    return HlydConstant.RNModuleName_Manager;
  }

  // 供RN调用的原生事件入口
  @ReactMethod
  public void callNativeEvent(String functionName, ReadableMap parameterMap, Promise callback){
    if (functionName.equals(HlydConstant.RNModule_Event_isWXAppInstalled)) {
      if (HlydWechat.isWXAppInstalled()) {
        // Resolves 1 when WeChat is installed and null when it is not, so JavaScript gets a truthy
        // or falsy value.
        callback.resolve(1);
      } else {
        callback.resolve(null);
      }
    } else if (functionName.equals(HlydConstant.RNModule_Event_wxShare)) {
      HashMap<String, Object> stringObjectHashMap = parameterMap.toHashMap();
      // An empty map skips the share. A missing WXMediaMessage object makes getJSONObject throw,
      // so the share is skipped in that case too.
      if (stringObjectHashMap.size() > 0) {
        try {
          JSONObject jsonObject = new JSONObject(stringObjectHashMap);
          JSONObject wxMediaMessage = jsonObject.getJSONObject("WXMediaMessage");
          boolean containMP = jsonObject.has("WXMiniProgramObject");
          // When both objects are present, the mini program share wins; when neither is present,
          // nothing is sent.
          if (containMP) {
            HlydWechat.shareToMP(jsonObject);
          } else {
            boolean containWebpage = jsonObject.has("WXWebpageObject");
            if (containWebpage) {
              HlydWechat.shareToWebpage(jsonObject);
            }
          }
        } catch (Exception e) {
        }
      }
    } else if (functionName.equals(HlydConstant.RNModule_Event_passAgreement)) {
      HashMap<String, Object> stringObjectHashMap = parameterMap.toHashMap();
      if (stringObjectHashMap.size() > 0) {
        try {
          JSONObject jsonObject = new JSONObject(stringObjectHashMap);
          boolean containPass = jsonObject.has("pass");
          if (containPass) {
            boolean pass = jsonObject.getBoolean("pass");
            // Third-party SDKs start only when pass holds a boolean true.
            if (pass) {
              MainApplication.initThirdPartySDK();
            }
          }
        } catch (Exception e) {
        }
      }
    } else if (functionName.equals(HlydConstant.RNModule_Event_wxLogin)) {
      // The promise resolves before the login request is sent, so it carries no login result.
      callback.resolve(1);
      HlydWechat.loginWithWechat();
    }
  }

  // 主动给RN发送事件
  public static void sendEvent(String eventName, @Nullable WritableMap params) {
    // Until a RNManager has been built this field is null, and the event is dropped.
    if(reactApplicationContext != null){
      reactApplicationContext
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit(eventName, params);
    }
  }


}
