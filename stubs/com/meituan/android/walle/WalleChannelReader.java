// Small replacement for Walle's channel reader: the channel is the installed package's "channel" meta-data.
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class WalleChannelReader {
  public static String getChannel(Context context) {
    try {
      ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      return info.metaData == null ? null : info.metaData.getString("channel");
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }
}
