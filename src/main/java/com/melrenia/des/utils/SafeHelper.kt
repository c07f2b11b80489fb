package com.melrenia.des.utils

import android.content.Context
import android.os.Build
import java.io.ByteArrayInputStream
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

/**
 * 设备安全: emulator detection and the device ids behind the OAID certificate.
 */
object SafeHelper {

    /** Signs of an emulator in the build properties. */
    fun isEmulator(): Boolean {
        val fingerprint = Build.FINGERPRINT ?: ""
        val model = Build.MODEL ?: ""
        val product = Build.PRODUCT ?: ""
        val hardware = Build.HARDWARE ?: ""
        return fingerprint.startsWith("generic") || fingerprint.contains("unknown") ||
            fingerprint.contains("emulator") || model.contains("google_sdk") ||
            model.contains("Emulator") || model.contains("Android SDK built for x86") ||
            Build.MANUFACTURER?.contains("Genymotion") == true ||
            product.contains("sdk") || product.contains("emulator") ||
            hardware.contains("goldfish") || hardware.contains("ranchu")
    }

    /**
     * Reads the OAID with the app's certificate and stores it as "spf_safe_oaid_Only"; callback
     * gets whether an OAID was read. The certificate must be a valid X.509 certificate; this build
     * carries no vendor OAID provider, so no OAID can be read and the answer is false.
     */
    fun getDeviceIds(context: Context, cert: String, callback: (Boolean) -> Unit) {
        val valid = try {
            val certificate = CertificateFactory.getInstance("X.509")
                .generateCertificate(ByteArrayInputStream(cert.toByteArray())) as X509Certificate
            certificate.checkValidity()
            true
        } catch (e: Exception) {
            LogUtils.logd("SafeHelper cert invalid: ${e.message}")
            false
        }
        if (valid) LogUtils.logd("SafeHelper no OAID provider in ${context.packageName}")
        callback(false)
    }
}
