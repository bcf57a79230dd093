// Stand-in for React Native: the activity's delegate loads the main component into the activity.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public class ReactActivityDelegate {
  private final Activity mActivity;
  private final String mMainComponentName;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    mActivity = activity;
    mMainComponentName = mainComponentName;
  }

  /**
   * Loads even with a null component name; React Native's skips loading then.
   */
  public void onCreate(Bundle savedInstanceState) {
    ReactNativeHost host = ((ReactApplication) mActivity.getApplication()).getReactNativeHost();
    ReactDelegate reactDelegate = new ReactDelegate(mActivity, host, mMainComponentName, mActivity.getIntent().getExtras());
    reactDelegate.loadApp(mMainComponentName);
    mActivity.setContentView(reactDelegate.getReactRootView());
  }
}
