// Stand-in for Expo's dispatcher: hands the application's lifecycle calls on to the Expo packages' listeners.
// This app links no Expo package, so there are none.
package expo.modules;

import android.app.Application;
import android.content.res.Configuration;

import java.util.Collections;
import java.util.List;

public class ApplicationLifecycleDispatcher {
  public interface ApplicationLifecycleListener {
    void onCreate(Application application);

    void onConfigurationChanged(Configuration newConfig);
  }

  private static final List<ApplicationLifecycleListener> listeners = Collections.emptyList();

  public static void onApplicationCreate(Application application) {
    for (ApplicationLifecycleListener listener : listeners) listener.onCreate(application);
  }

  public static void onConfigurationChanged(Application application, Configuration newConfig) {
    for (ApplicationLifecycleListener listener : listeners) listener.onConfigurationChanged(newConfig);
  }
}
