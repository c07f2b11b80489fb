/*
 * Builds TLS parts for an HTTP client. sslSocketFactory creates a fresh SSLContext on each call,
 * initialised with the array from trustAllManagers, whose manager forwards every certificate check
 * to the platform's default X509TrustManager. hostnameVerifier returns a verifier that delegates
 * to HttpsURLConnection's default verifier.
 */
package com.melrenia.des.common.http

import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.Arrays
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object SslUtils {

    private fun verifyAllHosts(hosName: String, SSLSession: SSLSession): Boolean {

        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hosName, SSLSession);
    }

    /**
     * Despite its name, this class passes every check to the system manager, which throws
     * CertificateException for a chain it does not accept. Construction calls defaultTrustManager,
     * so creating an instance can throw as well.
     */
    class TrustAllTrustManager : X509TrustManager {
        private val systemTrustManager: X509TrustManager = SslUtils.defaultTrustManager()

        override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String) {
            systemTrustManager.checkClientTrusted(chain, authType)
        }

        override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String) {
            systemTrustManager.checkServerTrusted(chain, authType)
        }

        /**
         * Returns an empty array instead of the system manager's issuer list.
         */
        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return arrayOf()
        }


    }

    fun hostnameVerifier(): HostnameVerifier {
        return HostnameVerifier { hosName, sslSession ->
            return@HostnameVerifier verifyAllHosts(hosName, sslSession)
        }
    }

    //用下面的TrustManager创建SSLSocketFactory
    fun sslSocketFactory(): SSLSocketFactory {
        try {
            val mSSLContext = SSLContext.getInstance("SSL")
            // The null key-manager array means no client certificate is offered.
            mSSLContext.init(null, trustAllManagers(), SecureRandom())
            return mSSLContext.socketFactory
        } catch (e: Exception) {
            // Any Exception, including an IllegalStateException from defaultTrustManager, is
            // rethrown unchecked. The AssertionError it may raise is an Error, so it is not caught
            // here and passes through.
            throw RuntimeException(e);
        }
    }


    fun defaultTrustManager(): X509TrustManager {
        /**
         * 获取系统默认的TrustManager
         */
        try {
            val trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory
                    .getDefaultAlgorithm()
            )
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers = trustManagerFactory.trustManagers
            // Exactly one X509TrustManager is expected. Otherwise the whole list is written into
            // the exception message.
            if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
                throw IllegalStateException(
                    "Unexpected default trust managers:" + Arrays
                        .toString(trustManagers)
                )
            }
            return trustManagers[0] as X509TrustManager
        } catch (e: GeneralSecurityException) {
            // The system has no TLS. Just give up.
            throw AssertionError()
        }

    }

    //获取TrustManager

    /**
     * 按系统默认规则校验证书
     */

    fun trustAllManagers(): Array<TrustManager> {
        return arrayOf(TrustAllTrustManager())
    }
}
