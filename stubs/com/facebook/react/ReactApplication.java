// Stand-in for React Native (its engine needs Android's native libraries): the application that owns the React host.
package com.facebook.react;

public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
