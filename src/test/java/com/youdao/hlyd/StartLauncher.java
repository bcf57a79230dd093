/*
 * main runs the launch test through JUnitCore and exits with 0 only if it passed. launch finds the
 * launcher activity from the package's launch intent, sets it up and runs pending main-looper
 * work. It then draws the window's decor view into a bitmap. A showing dialog has its texts
 * printed after the screen's and is drawn centred over the darkened screen before the bitmap is
 * written as a PNG.
 */
package com.youdao.hlyd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: plays the phone's launcher in Robolectric. Starts the app from its MAIN/LAUNCHER intent, prints the texts
 * that the screen shows and saves a picture of it as target/start-screen.png. Run through the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {
  public static void main(String[] args) {
    System.exit(JUnitCore.runClasses(StartLauncher.class).wasSuccessful() ? 0 : 1);
  }

  @Test
  public void launch() throws Exception {
    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    // a phone always gives the app a native library folder; SoLoader needs it
    app.getApplicationInfo().nativeLibraryDir = new File("target/native-libs").getAbsolutePath();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // The class named by the launch intent must be an Activity; otherwise asSubclass throws
    // ClassCastException.
    Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
    // Runs the work posted during setup, such as showing a dialog, before the screen is captured.
    ShadowLooper.idleMainLooper();

    View screen = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    screen.draw(canvas);
    System.out.println("Screen: " + activity.getClass().getName());
    printTexts(screen);
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      View window = dialog.getWindow().getDecorView();
      System.out.println("Dialog:");
      printTexts(window);
      // Lays half-transparent black (alpha 0x80 of 0xFF) over the whole screen before the dialog
      // is drawn.
      canvas.drawARGB(0x80, 0, 0, 0);
      // Centres the dialog: a 1080-wide screen and a 900-wide dialog shift it right by 90 pixels.
      canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
      window.draw(canvas);
    }
    File png = new File("target/start-screen.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Picture: " + png.getAbsolutePath());
  }

  private static void printTexts(View view) {
    // Skips invisible or gone views together with all their children. It prints the non-empty text
    // of every TextView, subclasses included, depth-first in child order.
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("  " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
  }
}
