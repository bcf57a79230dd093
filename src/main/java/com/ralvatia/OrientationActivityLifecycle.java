package com.ralvatia;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Drives the registered OrientationListeners: start() when an activity resumes, stop() when one
 * pauses, release() when the last activity created since registration is destroyed (one that
 * closes while another shows, as the launch screen does, leaves them running).
 */
public class OrientationActivityLifecycle implements Application.ActivityLifecycleCallbacks {
  private static final OrientationActivityLifecycle INSTANCE = new OrientationActivityLifecycle();

  public static OrientationActivityLifecycle getInstance() {
    return INSTANCE;
  }

  private final List<OrientationListeners> listeners = new ArrayList<>();
  private final Set<Activity> activities = new HashSet<>();

  void register(OrientationListeners listener) {
    listeners.add(listener);
  }

  @Override
  public void onActivityResumed(Activity activity) {
    for (OrientationListeners listener : listeners) listener.start();
  }

  @Override
  public void onActivityPaused(Activity activity) {
    for (OrientationListeners listener : listeners) listener.stop();
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    if (!activities.remove(activity) || !activities.isEmpty()) return;
    for (OrientationListeners listener : listeners) listener.release();
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    activities.add(activity);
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
