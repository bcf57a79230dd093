// Stand-in for React Native's autolinking output: the autolinked packages. Of them, only the orientation library's
// package is in this repository (com.ralvatia); the others are absent.
package com.facebook.react;

import java.util.ArrayList;
import java.util.List;

public class PackageList {
  public PackageList(ReactNativeHost reactNativeHost) {
  }

  public List<ReactPackage> getPackages() {
    List<ReactPackage> packages = new ArrayList<>();
    packages.add(new com.ralvatia.OrientationPackage());
    return packages;
  }
}
