// Stand-in for React Native: runs work on the main thread.
package com.facebook.react.bridge;

import android.os.Handler;
import android.os.Looper;

public class UiThreadUtil {
  private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

  public static void runOnUiThread(Runnable runnable) {
    sMainHandler.post(runnable);
  }
}
