// Stand-in for React Native: creates the maps that cross the bridge.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Arguments {
  public static WritableMap createMap() {
    // Only int, string and map puts; React Native's map also takes booleans, doubles, arrays,
    // null.
    return new WritableMap() {
      private final Map<String, Object> values = new LinkedHashMap<>();

      @Override
      public void putInt(String key, int value) {
        values.put(key, value);
      }

      @Override
      public void putString(String key, String value) {
        values.put(key, value);
      }

      @Override
      public void putMap(String key, ReadableMap value) {
        values.put(key, value);
      }

      @Override
      public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
          Object value = entry.getValue();
          map.put(entry.getKey(), value instanceof ReadableMap ? ((ReadableMap) value).toHashMap() : value);
        }
        return map;
      }
    };
  }
}
