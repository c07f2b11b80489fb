// Stand-in for the app's own backend server (see BackendServer): the app-wide endpoints the main
// screen's background jobs call — the version check against the newest build published, the
// platform configurations (the OAID certificate key among them) and the clipboard ticket.
package backend

import java.util.concurrent.ConcurrentHashMap

/** The newest build published (APPVersionBean's fields): versionCode, version, loadUrl, force. */
val release = ConcurrentHashMap<String, Any>()

/** The platform configurations by key, each value a JSON text (wwyy_app_cert_key: ConfigBean). */
val configurations = ConcurrentHashMap<String, String>()

/** Tickets shared through the clipboard (encodeTicket), each with the route it opens (ARouterBean's fields: extra.path, extra.params). */
val tickets = ConcurrentHashMap<String, Map<String, Any?>>()

internal fun BackendServer.appEndpoints() {
    handle("wwyy/article/app/checkAppUpdate") {
        val newest = (release["versionCode"] as? Number)?.toInt() ?: 0
        val newer = newest > (it.params["versionCode"]?.toIntOrNull() ?: 0)
        mapOf("version" to (if (newer) release["version"] else it.params["ve"]), "loadUrl" to release["loadUrl"].takeIf { newer },
            "canUpdate" to newer, "needUpdate" to newer, "force" to (newer && release["force"] == true))
    }
    handle("wwyy/fun/platform/configurations") { request ->
        request.params["key"].orEmpty().split(',').filter { configurations.containsKey(it) }.associateWith { configurations[it] }
    }
    handle("wwyy/app/queryTicket") {
        tickets[it.params["encodeTicket"]] ?: throw BackendServer.Failure("1004", "口令无效")
    }
}
