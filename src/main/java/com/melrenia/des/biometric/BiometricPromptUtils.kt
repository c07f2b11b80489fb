package com.melrenia.des.biometric

import android.app.Activity
import android.content.Context
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.os.CancellationSignal
import android.util.Base64
import com.melrenia.des.activity.BaseApplication
import com.melrenia.des.utils.LogUtils

/**
 * 指纹/面容: asks the system whether this device can authenticate with biometrics and shows the
 * system prompt. Codes: 1 available; 501 none enrolled or no hardware (the stored key is dropped);
 * 502 cancelled by the user; other codes are the system's error codes.
 */
object BiometricPromptUtils {

    private fun canAuthenticate(context: Context): Int {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
        val manager = context.getSystemService(BiometricManager::class.java)
            ?: return BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
        @Suppress("DEPRECATION")
        return manager.canAuthenticate()
    }

    /** onResult(code, msg): 1 when a biometric login can be offered. */
    fun checkAvailability(onResult: (Int, String) -> Unit) {
        val state = canAuthenticate(BaseApplication.getInstance())
        LogUtils.logd("BiometricPromptUtils checkAvailability state=$state")
        when (state) {
            BiometricManager.BIOMETRIC_SUCCESS -> onResult(1, "")
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> onResult(501, "未录入指纹或面容")
            else -> onResult(501, "当前设备不支持指纹或面容")
        }
    }

    /**
     * Shows the system prompt; on success the stored user key comes back Base64-encoded as the
     * nonce for the login signature. onResult(nonceBase64, errMsg, errCode).
     */
    fun showForDecryption(activity: Activity, userKey: String?, onResult: (String?, String?, Int) -> Unit) {
        if (userKey.isNullOrEmpty()) {
            onResult(null, "请先开启指纹登录", 501)
            return
        }
        if (canAuthenticate(activity) != BiometricManager.BIOMETRIC_SUCCESS || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            onResult(null, "当前设备不支持指纹或面容", 501)
            return
        }
        val prompt = BiometricPrompt.Builder(activity)
            .setTitle("指纹/面容登录")
            .setNegativeButton("取消", activity.mainExecutor) { _, _ -> onResult(null, null, 502) }
            .build()
        prompt.authenticate(CancellationSignal(), activity.mainExecutor, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult?) {
                onResult(Base64.encodeToString(userKey.toByteArray(), Base64.NO_WRAP), null, 0)
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
                onResult(null, errString?.toString(), errorCode)
            }
        })
    }
}
