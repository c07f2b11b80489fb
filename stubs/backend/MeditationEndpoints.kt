// Stand-in for the app's own backend server (see BackendServer): the meditation detail the H5 pages'
// audio preload asks for (wwyy/meditation/detail, MeditationApi), and the periods' audio files.
package backend

import java.util.concurrent.ConcurrentHashMap

/** The meditations by id, each with its periods in play order: period id and the audio's bytes. */
val meditations = ConcurrentHashMap<String, List<Pair<String, ByteArray>>>()

internal fun BackendServer.meditationEndpoints() {
    handle("wwyy/meditation/detail") { request ->
        val periodId = request.params["periodId"]
        val id = request.params["meditationId"]?.takeIf { meditations.containsKey(it) }
            ?: meditations.entries.firstOrNull { entry -> entry.value.any { it.first == periodId } }?.key
            ?: throw BackendServer.Failure("1005", "冥想不存在")
        val periods = meditations[id].orEmpty()
        periods.forEach { (period, audio) -> files["media/$period.mp3"] = audio }
        mapOf("periodList" to periods.map { (period, _) ->
            mapOf("periodId" to period, "mediaUrl" to "http://127.0.0.1:${BackendServer.PORT}/media/$period.mp3")
        })
    }
}
