// Stand-in for Baidu's statistics service (an analytics service is not rebuilt; the served mtj-sdk has no
// autoTrace): keeps what it was given.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
  public static String appChannel;
  public static int sessionTimeOut;
  public static boolean autoTrace;
  public static Context startedContext;

  public static void setAppChannel(Context context, String channel, boolean saveChannelWithCode) {
    appChannel = channel;
  }

  public static void setSessionTimeOut(int seconds) {
    sessionTimeOut = seconds;
  }

  public static void autoTrace(Context context, boolean traceActivity, boolean traceFragment) {
    autoTrace = traceActivity;
  }

  public static void start(Context context) {
    startedContext = context;
  }
}
