/*
 * Builds the centered, full-width agreement dialog and reports the user's choice through
 * OnAgreeListener. onCreate inflates the layout, wires the two buttons and builds the linked text,
 * then sizes the window. The listener can be set at any time before a button is pressed; if none
 * is set, presses do nothing. setContent puts two string resources around a fixed link text and
 * opens a web page for each of the two links.
 */
package com.youdao.hlyd.launch;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import com.youdao.hlyd.R;

public class LaunchDialog extends AppCompatDialog {
  private TextView tv_content;
  private TextView tv_deny;
  private TextView tv_agree;
  private OnAgreeListener onAgreeListener;
  /**
   * Kept from the constructor; setContent reads its string resources through it.
   */
  private Context context;

  public void setOnAgreeListener(OnAgreeListener onAgreeListener) {
    this.onAgreeListener = onAgreeListener;
  }

  public interface OnAgreeListener {
    void onAgree();

    void onDeny();
  }

  public LaunchDialog(@NonNull Context context) {
    super(context);
    this.context = context;
  }

  public LaunchDialog(@NonNull Context context, int theme) {
    super(context, theme);
    this.context = context;
  }

  protected LaunchDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
    this.context = context;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.launch_dialog);
    // initView runs after setContentView because findViewById needs the inflated layout.
    initView();

    Window dialogWindow = getWindow();
    dialogWindow.setGravity(Gravity.CENTER);
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    // Full width and content height; with CENTER gravity the dialog sits in the middle of the
    // screen.
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    dialogWindow.setAttributes(lp);
    // A transparent window background leaves only the layout's own drawing visible.
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }

  private void initView() {
    tv_content = findViewById(R.id.tv_content);
    tv_deny = findViewById(R.id.tv_deny);
    tv_agree = findViewById(R.id.tv_agree);

    setContent();

    tv_deny.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onAgreeListener != null) {
          onAgreeListener.onDeny();
        }
      }
    });

    tv_agree.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onAgreeListener != null) {
          onAgreeListener.onAgree();
        }
      }
    });

  }

  private void setContent() {
    SpannableStringBuilder span = new SpannableStringBuilder();
    String content1 = context.getString(R.string.app_launch_content1);
    String content2 = context.getString(R.string.app_launch_content2);
    // The offsets below are hard-coded to this literal: each bracketed title is 6 characters and
    // the joining character is 1, so changing the literal means changing every offset.
    String text = content1 + "《用户协议》和《隐私政策》" + content2;
    span.append(text);

    span.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, content1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

    // Example: with a content1 of 10 characters, the first link covers 10 to 16, the joining
    // character 16 to 17, the second link 17 to 23, and content2 starts at 23.
    span.setSpan(new ClickableSpan() {
      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // Link colour with no underline, set after super so it overrides the default link styling.
        ds.setColor(Color.parseColor("#4A8EF5"));
        ds.setUnderlineText(false);
      }

      @Override
      public void onClick(@NonNull View widget) {
        WebViewActivity.Companion.instance(getContext(), "https://h5.app.example/#/pages/webView/index?id=1", "用户协议");
      }
    }, content1.length(), content1.length() + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

    span.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), content1.length() + 6, content1.length() + 6 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

    span.setSpan(new ClickableSpan() {
      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#4A8EF5"));
        ds.setUnderlineText(false);
      }

      @Override
      public void onClick(@NonNull View widget) {
        WebViewActivity.Companion.instance(getContext(), "https://h5.app.example/#/pages/webView/index?id=2", "隐私政策");
      }
    }, content1.length() + 6 + 1, content1.length() + 6 + 1 + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

    // This grey span ends at the full text length, because the text is exactly content1, 13
    // literal characters and content2.
    span.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), content1.length() + 6 + 1 + 6, content1.length() + 6 + 1 + 6 + content2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

    tv_content.setText(span);
    // A zero highlight colour is fully transparent, so tapping a link leaves no coloured
    // background.
    tv_content.setHighlightColor(0);
    // LinkMovementMethod passes taps to the ClickableSpans; without it the links cannot be
    // clicked.
    tv_content.setMovementMethod(LinkMovementMethod.getInstance());
  }
}
