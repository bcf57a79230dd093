// Stand-in for React Native's context. JavaScript modules are reached through getJSModule; the JavaScript side is
// absent here, so each call on one is written to the log under the tag "ReactNativeJS" with its arguments as JSON.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import org.json.JSONObject;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class ReactApplicationContext extends ContextWrapper {
  public static final String JS_LOG_TAG = "ReactNativeJS";
  private final List<NativeModule> mNativeModules = new ArrayList<>();

  public ReactApplicationContext(Context base) {
    super(base);
  }

  public void addNativeModules(List<NativeModule> modules) {
    mNativeModules.addAll(modules);
  }

  public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
    for (NativeModule module : mNativeModules) {
      if (moduleClass.isInstance(module)) return moduleClass.cast(module);
    }
    return null;
  }

  public <T> T getJSModule(Class<T> jsInterface) {
    Object module = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface}, (proxy, method, args) -> {
      StringBuilder call = new StringBuilder(jsInterface.getSimpleName()).append('.').append(method.getName());
      for (Object arg : args == null ? new Object[0] : args) {
        call.append(' ').append(arg instanceof ReadableMap ? new JSONObject(((ReadableMap) arg).toHashMap())
            : arg == null ? "null" : JSONObject.quote(arg.toString()));
      }
      Log.i(JS_LOG_TAG, call.toString());
      return null;
    });
    return jsInterface.cast(module);
  }
}
