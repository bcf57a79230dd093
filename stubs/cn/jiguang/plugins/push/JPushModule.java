// Stand-in for JPush's React Native module (the push service is not rebuilt): keeps the application it was given.
package cn.jiguang.plugins.push;

import android.app.Application;

public class JPushModule {
  public static Application registeredApplication;

  public static void registerActivityLifecycle(Application application) {
    registeredApplication = application;
  }
}
