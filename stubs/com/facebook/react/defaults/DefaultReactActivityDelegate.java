// Stand-in for React Native's default activity delegate; the new architecture flags are off in this app.
package com.facebook.react.defaults;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

public class DefaultReactActivityDelegate extends ReactActivityDelegate {
  public DefaultReactActivityDelegate(ReactActivity activity, String mainComponentName, boolean fabricEnabled, boolean concurrentReactEnabled) {
    super(activity, mainComponentName);
  }
}
