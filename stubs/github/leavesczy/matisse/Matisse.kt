// Stand-in for Matisse by leavesczy (github.leavesczy.matisse): only the members this app calls.
package github.leavesczy.matisse

/**
 * What to pick: up to [maxSelectable] items of [mediaType]. The stand-in has no picker screen of
 * its own; MatisseContract opens the system picker.
 */
class Matisse(
    val maxSelectable: Int = 1,
    val mediaType: MediaType = MediaType.ImageAndVideo
)

sealed interface MediaType {

    data object ImageOnly : MediaType

    data object VideoOnly : MediaType

    data object ImageAndVideo : MediaType
}
