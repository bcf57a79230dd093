// Stand-in for React Native: the JavaScript promise a module method settles.
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);
}
