// Stand-in for React Native's host. Starting the bridge creates one ReactApplicationContext and asks every package
// for its native modules once, as React Native does; the JavaScript runtime itself is absent.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public abstract class ReactNativeHost {
  private final Application mApplication;
  private ReactApplicationContext mReactContext;

  protected ReactNativeHost(Application application) {
    mApplication = application;
  }

  protected abstract List<ReactPackage> getPackages();

  public abstract boolean getUseDeveloperSupport();

  protected String getJSMainModuleName() {
    return "index.android";
  }

  /** Starts the bridge on the first call and returns its context. */
  public synchronized ReactApplicationContext getReactApplicationContext() {
    if (mReactContext == null) {
      mReactContext = new ReactApplicationContext(mApplication);
      for (ReactPackage reactPackage : getPackages()) {
        mReactContext.addNativeModules(reactPackage.createNativeModules(mReactContext));
      }
    }
    return mReactContext;
  }
}
