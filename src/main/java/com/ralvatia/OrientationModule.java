/*
 * Turns the activity's configuration broadcast into an orientationDidChange event for JavaScript,
 * combining the portrait or landscape flag with the display rotation. OrientationActivityLifecycle
 * calls start, stop and release after the constructor registers the module.
 */
package com.ralvatia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Tells JavaScript of each turn of the phone, from the "onConfigurationChanged" broadcast that the
 * activity sends, while an activity of the app is resumed.
 */
public class OrientationModule extends ReactContextBaseJavaModule implements OrientationListeners {
  private final ReactApplicationContext reactContext;
  /**
   * Null while not listening; the null checks turn a second start or stop into a no-op.
   */
  private BroadcastReceiver receiver;

  public OrientationModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
    OrientationActivityLifecycle.getInstance().register(this);
  }

  @NonNull
  @Override
  public String getName() {
    return "Orientation";
  }

  @Override
  public void start() {
    if (receiver != null) return;
    receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // The extra may be absent; orientation() then reports UNKNOWN.
        Configuration newConfig = intent.getParcelableExtra("newConfig");
        WritableMap params = Arguments.createMap();
        params.putString("orientation", orientation(newConfig));
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit("orientationDidChange", params);
      }
    };
    reactContext.registerReceiver(receiver, new IntentFilter("onConfigurationChanged"));
  }

  @Override
  public void stop() {
    if (receiver == null) return;
    reactContext.unregisterReceiver(receiver);
    // Cleared so the next start() builds and registers a fresh receiver.
    receiver = null;
  }

  @Override
  public void release() {
    // Listening is the only held resource, so release does what stop does.
    stop();
  }

  private String orientation(Configuration newConfig) {
    if (newConfig == null) return "UNKNOWN";
    // The flag alone cannot tell which way round the device is held; the rotation can.
    int rotation = ((WindowManager) reactContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      // Example: portrait at rotation 180 gives PORTRAIT-UPSIDEDOWN; rotation 0 or any other gives
      // PORTRAIT.
      return rotation == Surface.ROTATION_180 ? "PORTRAIT-UPSIDEDOWN" : "PORTRAIT";
    }
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      // Rotation 270 gives LANDSCAPE-RIGHT; 90 or any other landscape rotation gives
      // LANDSCAPE-LEFT.
      return rotation == Surface.ROTATION_270 ? "LANDSCAPE-RIGHT" : "LANDSCAPE-LEFT";
    }
    return "UNKNOWN";
  }
}
