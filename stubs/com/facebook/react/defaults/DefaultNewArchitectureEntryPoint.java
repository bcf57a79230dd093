// Stand-in for React Native: the new architecture is not loaded (BuildConfig.IS_NEW_ARCHITECTURE_ENABLED is false).
package com.facebook.react.defaults;

public class DefaultNewArchitectureEntryPoint {
  public static boolean getFabricEnabled() {
    return false;
  }

  public static boolean getConcurrentReactEnabled() {
    return false;
  }
}
