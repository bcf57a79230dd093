// Stand-in for React Native: loadApp starts the bridge and gives the root view the JavaScript app would draw into.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactDelegate {
  private final Activity mActivity;
  private final ReactNativeHost mReactNativeHost;
  private FrameLayout mReactRootView;

  public ReactDelegate(Activity activity, ReactNativeHost reactNativeHost, String appKey, Bundle launchOptions) {
    mActivity = activity;
    mReactNativeHost = reactNativeHost;
  }

  public void loadApp(String appKey) {
    mReactNativeHost.getReactApplicationContext();
    mReactRootView = new FrameLayout(mActivity);
  }

  public FrameLayout getReactRootView() {
    return mReactRootView;
  }
}
