/*
 * Receives the field's current text; UpgradeAccountModelNew skips empty text.
 */
package com.elvano.sdk.gtarcade.module.base;

/**
 * 输入框失去焦点时回调，带上输入的内容
 */
public interface OnLoseFocusListener {
    void onLoseFocus(String text);
}
