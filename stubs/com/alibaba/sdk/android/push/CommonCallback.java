// Stand-in for Aliyun push (com.alibaba.sdk.android.push): only the members this app calls.
package com.alibaba.sdk.android.push;

/** The answer of a push service call. */
public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
