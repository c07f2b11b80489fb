/*
 * Holds one shared SimpleDateFormat with the yyyy-MM-dd pattern in the default locale.
 */
package date

import java.text.SimpleDateFormat

object DateFormatHolder {
    val formatter = SimpleDateFormat("yyyy-MM-dd")
}
