/*
 * Shows the launch screen, then sends the user to MainActivity once the agreement is accepted. If
 * no agreement status is stored, a non-cancelable dialog fragment asks first. Agreeing saves the
 * status, runs initSdk and opens the main screen; denying closes this activity.
 */
package com.youdao.hlyd.launch;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.youdao.hlyd.MainActivity;
import com.youdao.hlyd.MainApplication;
import com.youdao.hlyd.R;

/**
 * 引导页
 */
public class LaunchActivity extends AppCompatActivity {
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.launch_screen);
    if (!MainApplication.getAgreementStatus(this)) {
      showDialog();
    } else {
      launchMain();
    }
  }

  /**
   * 跳转主界面
   */
  private void launchMain() {
    Intent intent = new Intent(this, MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    startActivity(intent);
    // Finishing removes the launch screen, so pressing back from MainActivity does not return
    // here.
    finish();
  }

  /**
   * 显示提示弹窗
   */
  private void showDialog() {
    // After a turn of the phone, the fragment manager has brought the dialog back; it gets the listener again.
    LaunchDialogFragment shown = (LaunchDialogFragment) getSupportFragmentManager().findFragmentByTag("custom_dialog");
    LaunchDialogFragment dialogFragment = shown != null ? shown : new LaunchDialogFragment();
    dialogFragment.setOnAgreeListener(new LaunchDialog.OnAgreeListener() {
      @Override
      public void onAgree() {
        dialogFragment.dismiss();
        // The status is saved before initSdk, so the next start goes straight to launchMain.
        MainApplication.setAgreementStatus(getApplicationContext());
        MainApplication.getInstance().initSdk();
        launchMain();
      }

      @Override
      public void onDeny() {
        finish();
      }
    });

    // Only a newly made fragment is shown, so a restored one does not appear twice.
    if (shown == null) dialogFragment.show(getSupportFragmentManager(), "custom_dialog");
  }
}
