package db

/**
 * OAID 证书的 box，见 ObjectBoxManager。
 */
object CertRepository {
    fun certBox() = ObjectBoxManager.certBox()
}
