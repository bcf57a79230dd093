package com.youdao.hlyd.launch;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * 隐私政策弹窗
 */
public class LaunchDialogFragment extends AppCompatDialogFragment {
  /**
   * Read when the dialog is created, so it must be set before show.
   */
  private LaunchDialog.OnAgreeListener onAgreeListener;

  public void setOnAgreeListener(LaunchDialog.OnAgreeListener onAgreeListener) {
    this.onAgreeListener = onAgreeListener;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    LaunchDialog dialog = new LaunchDialog(getActivity());
    // Outside taps and back cannot dismiss it; only the two buttons close it. The fragment's own
    // flag is the one it sets on the dialog.
    dialog.setCanceledOnTouchOutside(false);
    setCancelable(false);
    dialog.setOnAgreeListener(onAgreeListener);
    return dialog;
  }
}
