// Stand-in for Expo's wrapper: forwards to the wrapped React Native host.
package expo.modules;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public class ReactNativeHostWrapper extends ReactNativeHost {
  private final ReactNativeHost host;

  public ReactNativeHostWrapper(Application application, ReactNativeHost host) {
    super(application);
    this.host = host;
  }

  /**
   * Throws here; Expo's wrapper returns the wrapped host's packages.
   */
  @Override
  protected List<ReactPackage> getPackages() {
    throw new UnsupportedOperationException("the wrapped host gives the packages");
  }

  @Override
  public boolean getUseDeveloperSupport() {
    return host.getUseDeveloperSupport();
  }

  @Override
  public ReactApplicationContext getReactApplicationContext() {
    return host.getReactApplicationContext();
  }
}
