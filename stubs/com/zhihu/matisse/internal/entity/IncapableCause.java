// Stand-in for Matisse by zhihu (com.zhihu.matisse): only the members this app calls.
package com.zhihu.matisse.internal.entity;

/**
 * Why an item cannot be picked, and how the picker tells the user (TOAST, DIALOG or NONE).
 */
public class IncapableCause {
    public static final int TOAST = 0x00;
    public static final int DIALOG = 0x01;
    public static final int NONE = 0x02;

    private final int mForm;
    private final String mMessage;

    public IncapableCause(int form, String message) {
        mForm = form;
        mMessage = message;
    }
}
