// Stand-in for React Native: a map handed over from JavaScript.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
  /** Nested maps come back as nested HashMaps. */
  HashMap<String, Object> toHashMap();
}
