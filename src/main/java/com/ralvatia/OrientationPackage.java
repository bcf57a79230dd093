/*
 * A new OrientationModule is built for each React context the host passes in, and each one
 * registers itself with the activity lifecycle on construction.
 */
package com.ralvatia;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Hands the "Orientation" module to the React host; it adds no view managers.
 */
public class OrientationPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // The list is immutable and holds just this one module.
    return Collections.singletonList(new OrientationModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
