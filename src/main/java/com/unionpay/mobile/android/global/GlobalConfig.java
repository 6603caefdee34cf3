/*
 * Holds constants only and keeps no state.
 */
package com.unionpay.mobile.android.global;

public final class GlobalConfig {

    // 列表行的默认高度
    public static final int LIST_ITEM_HEIGHT = 60;
}
