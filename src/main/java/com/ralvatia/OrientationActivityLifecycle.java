package com.ralvatia;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Drives the OrientationListeners registered for an activity: start() on resume, stop() on pause,
 * release() on destroy.
 */
public class OrientationActivityLifecycle implements Application.ActivityLifecycleCallbacks {
  private static final OrientationActivityLifecycle INSTANCE = new OrientationActivityLifecycle();

  public static OrientationActivityLifecycle getInstance() {
    return INSTANCE;
  }

  private final Map<Activity, OrientationListeners> listeners = new HashMap<>();

  void register(Activity activity, OrientationListeners listener) {
    listeners.put(activity, listener);
  }

  @Override
  public void onActivityResumed(Activity activity) {
    OrientationListeners listener = listeners.get(activity);
    if (listener != null) listener.start();
  }

  @Override
  public void onActivityPaused(Activity activity) {
    OrientationListeners listener = listeners.get(activity);
    if (listener != null) listener.stop();
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    OrientationListeners listener = listeners.remove(activity);
    if (listener != null) listener.release();
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  @Override
  public void onActivityStarted(Activity activity) {
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }
}
