/*
 * The Application object: it builds the React Native host and gates all SDK setup behind a stored
 * agreement flag. getAgreementStatus and setAgreementStatus read and write that flag in a private
 * SharedPreferences file. initSdk does nothing until the flag is true. initThirdPartySDK is a
 * separate static step that relies on getInstance, so it needs onCreate to have run first. Static
 * fields hold the application and the last registered MainActivity for global lookup.
 */
package com.youdao.hlyd;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import cn.jiguang.plugins.push.JPushModule;

import com.baidu.mobstat.StatService;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.meituan.android.walle.WalleChannelReader;
import com.wellatra.library.groups.common.CommonLibrary;
import com.ralvatia.OrientationActivityLifecycle;
import com.youdao.hlyd.common.crash.CrashDefenseSDK;
import com.youdao.hlyd.kendao.app.login.module.WRNCReactPackage;
import com.youdao.hlyd.launch.CustomWebView;
import com.youdao.hlyd.rnmodule.HlydReactPackage;
import com.youdao.hlyd.wechat.HlydWechat;

import expo.modules.ApplicationLifecycleDispatcher;
import expo.modules.ReactNativeHostWrapper;

import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    /**
     * The preferences file and key for the agreement flag; a key that was never written reads as
     * false.
     */
    public static final String SHARED_PREFERENCES_CONFIG = "shared_preferences_config";
    public static final String IS_AGREEMENT_CHECK = "is_agreement_check";

    /**
     * Reads through the application context, so any Context works; the result is false until
     * setAgreementStatus has run.
     */
    public static boolean getAgreementStatus(Context context) {
        // 获取SharedPreferences对象
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE);
        return prefs.getBoolean(IS_AGREEMENT_CHECK, false);
    }

    /**
     * Only ever stores true. apply updates the in-memory value at once and writes to disk later,
     * so a following getAgreementStatus in this process already sees true.
     */
    public static void setAgreementStatus(Context context) {
        // 获取SharedPreferences对象，并编辑它
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_AGREEMENT_CHECK, true); // 存入布尔值
        editor.apply(); // 应用更改
    }

  /**
   * The host is built once per Application and is returned unchanged by getReactNativeHost.
   */
  private final ReactNativeHost mReactNativeHost =
      new ReactNativeHostWrapper(
          this,
          new DefaultReactNativeHost(this) {
            @Override
            protected List<ReactPackage> getPackages() {
              @SuppressWarnings("UnnecessaryLocalVariable")
              List<ReactPackage> packages = new PackageList(this).getPackages();
              packages.add(new WRNCReactPackage());
              packages.add(new HlydReactPackage());
              return packages;
            }

            @Override
            protected String getJSMainModuleName() {
              // The JS entry module name is "index".
              return "index";
            }

            @Override
            public boolean getUseDeveloperSupport() {
              // Developer support is off whatever the build type, just as isNewArchEnabled and
              // isHermesEnabled below return fixed values.
              return false;
            }

            @Override
            protected boolean isNewArchEnabled() {
                return false;
            }

            @Override
            protected Boolean isHermesEnabled() {
                return true;
            }
          });

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  /**
   * Null until onCreate assigns it.
   */
  private static MainApplication mainApplication;
  public static MainApplication getInstance(){
      return mainApplication;
  }

  /**
   * setMainActivity is the only writer, so the reference stays until another activity is
   * registered.
   */
  @SuppressLint("StaticFieldLeak")
  private static MainActivity mainActivity;
  public static void setMainActivity(MainActivity activity) {mainActivity = activity;}
  public static MainActivity getMainActivity() {return mainActivity;}

  @Override
  public void onCreate() {
    super.onCreate();
    // Assigned before initSdk runs, so getInstance returns this to anything called afterwards,
    // including initThirdPartySDK.
    mainApplication = this;


    this.initSdk();


  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Forwards configuration changes to the Expo module lifecycle as well.
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig);
  }

    /**
     * Every SDK call here passes getInstance(), which is null if Application.onCreate has not run
     * yet.
     */
    public static void initThirdPartySDK(){
        // 极光推送，注册监听回调
        JPushModule.registerActivityLifecycle(MainApplication.getInstance());

        HlydWechat.regToWx(MainApplication.getInstance());

        // 读取渠道号，百度统计需要
        String channel = WalleChannelReader.getChannel(MainApplication.getInstance());
        // A missing or empty channel falls back to "General".
        if (channel == null || channel.length() == 0){
            channel = "General";
        }
        // 百度统计设置渠道
        StatService.setAppChannel(MainApplication.getInstance(),channel,true);
        // 设置session超时时间为10秒
        StatService.setSessionTimeOut(10);
        // 百度统计自动埋点
        StatService.autoTrace(MainApplication.getInstance(),true,true);
        // 启动百度的服务
        StatService.start(MainApplication.getInstance());
    }

  public void initSdk(){
     // Until the agreement flag is stored, nothing below runs, including SoLoader and the Expo
     // application-create dispatch.
     if (getAgreementStatus(this) == false) return;

     SoLoader.init(this, false);
     CommonLibrary.init(this, false);
     CrashDefenseSDK.getInstance().init(this);

     ApplicationLifecycleDispatcher.onApplicationCreate(this);

     // DEBUG is the constant false in this build, so the orientation lifecycle callbacks are
     // always registered.
     if(!BuildConfig.DEBUG){
         this.registerActivityLifecycleCallbacks(OrientationActivityLifecycle.getInstance());
     }

     // 删除webview的GPU缓存
      CustomWebView.Companion.deleteWebViewGpuCache(this);
  }
}
