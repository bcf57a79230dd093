/*
 * Static helpers that show, hide or toggle the soft keyboard through the Activity's
 * InputMethodManager system service. The show methods target either the focused view or a given
 * view. The hide methods need a window token, so they return quietly when the view is detached or
 * nothing has focus.
 */
package com.beldavia.core.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtil {

    /**
     * 显示输入法,如果这是你有焦点的view
     *
     * @param c
     */
    public static void showSoftInput(Activity c) {
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(c.getCurrentFocus(), 0);          //显示输入法
    }

    /**
     * 显示输入法,并输入到某个控件上
     *
     * @param c
     * @param v
     */
    public static void showSoftInput(Activity c, View v) {
        // A null view is ignored. Otherwise a forced show request on the view is followed by a
        // forced toggle, so the keyboard appears even if the first request is ignored.
        if (v == null) return;
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);//显示输入法
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);      // 强制显示键盘
    }

    /**
     * 隐藏输入法
     *
     * @param c : v.getContext();
     * @param v : EditText
     */
    public static void hiddenSoftInput(Activity c, View v) {
        // A view that is not attached to a window has no token, and hideSoftInputFromWindow needs
        // one, so the method returns early.
        if (v.getWindowToken() == null) return;
        try {
            InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hiddenSoftInput(Activity c) {
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The manager is fetched first, but the method leaves here when no view has focus, so
        // nothing is hidden in that case.
        if (c.getCurrentFocus() == null) return; // 有时这个是个空的。当activity退出的时候
        if (c.getCurrentFocus().getWindowToken() == null) return;
        //隐藏输入法
        imm.hideSoftInputFromWindow(c.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 如果输入法点击之后没有弹出则显示出来，反之则隐藏
     * @param c
     */
    public static void showOrHiddenSoftInput(Activity c) {
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The toggle flips the keyboard's current state: it shows the keyboard if hidden and hides
        // it if shown.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
