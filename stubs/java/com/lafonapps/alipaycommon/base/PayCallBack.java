/*
 * Stand-in for the maker's billing callback com.lafonapps.alipaycommon.base.PayCallBack (not served).
 */
package com.lafonapps.alipaycommon.base;

public interface PayCallBack {
    void payFailure(String message);

    void paySuccess();
}
