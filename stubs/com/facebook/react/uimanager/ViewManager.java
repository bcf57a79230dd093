// Stand-in for React Native: a native view that JavaScript can render. This app registers none.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View, C extends ReactShadowNode> {
}
