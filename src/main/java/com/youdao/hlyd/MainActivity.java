/*
 * Hosts the React Native root component and routes "hlyd" scheme deep links to JavaScript. A
 * launch intent with that scheme is cached in onCreate. Once the RN component reports it has
 * mounted, the cached intent is handled 3 seconds later on a Timer thread. Intents arriving later
 * through onNewIntent are handled at once. Both paths go through handleUrlSchemeIntent, which
 * sends a WakeUpJump event for action=openCyc and clears the cache. Configuration changes are also
 * rebroadcast as an Intent.
 */
package com.youdao.hlyd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;
import com.youdao.hlyd.kendao.app.login.module.RNLifeCycleManager;
import com.youdao.hlyd.rnmodule.RNManager;
import com.youdao.hlyd.splash.SplashScreen;

import expo.modules.ReactActivityDelegateWrapper;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends ReactActivity {
  /**
   * This is the launch intent with the "hlyd" scheme. It is kept until handleUrlSchemeIntent sends
   * its event, which sets it back to null.
   */
  public Intent schemeIntent = null;
    /**
     * Both the timer and its task are created only in componentDidMount, when a scheme intent is
     * cached.
     */
    public Timer schemeTimer = null;
  public TimerTask scheduleTimerTask = null;
  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
      // The default delegate is wrapped by the Expo delegate; the new-architecture flag comes from
      // BuildConfig, where it is false.
      return new ReactActivityDelegateWrapper(
        this,
        BuildConfig.IS_NEW_ARCHITECTURE_ENABLED,
        new DefaultReactActivityDelegate(
          this,
          this.getMainComponentName(),
          // If you opted-in for the New Architecture, we enable the Fabric Renderer.
          DefaultNewArchitectureEntryPoint.getFabricEnabled(), // fabricEnabled
          // If you opted-in for the New Architecture, we enable Concurrent React (i.e. React 18).
          DefaultNewArchitectureEntryPoint.getConcurrentReactEnabled() // concurrentRootEnabled
        )
      );
  }

  @SuppressLint("InlinedApi")
  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    //横竖屏切换的过程中，使用广播接受
    Intent intent = new Intent("onConfigurationChanged");
    intent.putExtra("newConfig", newConfig);
    sendBroadcast(intent);
  }

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */

  public static final String MAIN_COMPONENT_NAME="taroDemo";
  @Override
  protected String getMainComponentName() {
    return MAIN_COMPONENT_NAME;
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Set up the splash screen
    SplashScreen.show(this);  
    
    super.onCreate(savedInstanceState);

    // Registers this instance so the static lookups in the listener and in handleUrlSchemeIntent
    // reach the current activity.
    MainApplication.setMainActivity(this);
    RNLifeCycleManager.getInstance().setRnLifeCycleListener(new RNLifeCycleManager.RNLifeCycleListener() {
      @Override
      public void componentDidMount() {
          //如果第一次进入，缓存了Intent，才需要处理这里
          SplashScreen.hide();
          // Only a cached launch intent needs handling here; a plain launch just hides the splash.
          if (MainApplication.getMainActivity() != null && MainApplication.getMainActivity().schemeIntent != null) {
              // The timer is kept in a local as well, so the task can cancel its own timer once it
              // has run.
              final Timer timer = MainApplication.getMainActivity().schemeTimer = new Timer();
              MainApplication.getMainActivity().scheduleTimerTask = new TimerTask() {
                  @Override
                  public void run() {
                      // This runs on the Timer's thread and reads schemeIntent at run time. If the
                      // intent was cleared in the meantime, handleUrlSchemeIntent returns at its
                      // null check.
                      MainApplication.getMainActivity().handleUrlSchemeIntent(MainApplication.getMainActivity().schemeIntent);
                      // The task runs once, so its Timer's thread ends with it.
                      timer.cancel();
                  }
              };
              // The delay is 3000 ms, so the event reaches JavaScript three seconds after the
              // component mounts.
              MainApplication.getMainActivity().schemeTimer.schedule(MainApplication.getMainActivity().scheduleTimerTask, 3000);
          }
      }
  });

    Intent launchIntent = getIntent();
    String launchScheme = launchIntent.getScheme();
    // Launch intents with any other scheme, or with none, are not cached.
    if (launchScheme != null && launchScheme.equals("hlyd")) {
        // 缓存启动时的 scheme Intent，等 RN 组件挂载后再处理
        schemeIntent = launchIntent;
    }

  }

  @Override
  public void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      String scheme = intent.getScheme();
      if (scheme != null && scheme.equals("hlyd")) {
          // Unlike the launch intent, this one is handled immediately, with no delay and no wait
          // for a mount callback.
          handleUrlSchemeIntent(intent);
      }
  }

  public void handleUrlSchemeIntent(Intent intent) {
      // The scheme check is repeated so the method accepts any intent, including the cached one,
      // without the caller filtering it.
      if (intent == null || intent.getScheme() == null || !intent.getScheme().equals("hlyd")) return;
      Uri data = intent.getData();
      if (data != null) {
          String action = data.getQueryParameter("action");
          // Only a URI whose query contains action=openCyc produces an event; other actions and a
          // missing data URI do nothing.
          if (action != null && action.equals("openCyc")) {
              // The payload is {code: 1, data: {sence: "HLYD", type: "cyc"}}, with the keys
              // spelled exactly as JavaScript reads them.
              WritableMap writableMap = Arguments.createMap();
              writableMap.putInt("code", 1);
              WritableMap params = Arguments.createMap();
              params.putString("sence", "HLYD");
              params.putString("type", "cyc");
              writableMap.putMap("data", params);
              RNManager.sendEvent(HlydConstant.RNModule_SendEvent_WakeUpJump, writableMap);
              // Clearing the cache keeps the event from being sent a second time by a pending
              // timer task.
              MainApplication.getMainActivity().schemeIntent = null;
          }
      }
  }
}
