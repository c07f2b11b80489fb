package com.melrenia.des.common.model

/**
 * App config from the server: email sign-in switches and the OAID certificates.
 */
class ConfigBean {
    var emailLogin: Boolean? = null
    var emailRegister: Boolean? = null
    var certs: List<CertBean>? = null
}
