package duration

import kotlin.time.DurationUnit

public fun Long.toDuration(unit: DurationUnit): Duration {
    // This is the largest magnitude in unit that still fits the nanosecond range. Anything beyond
    // it is stored in milliseconds.
    val maxNsInUnit = convertDurationUnitOverflow(4611686018426999999L, DurationUnit.NANOSECONDS, unit)
    // Values that fit in nanoseconds keep full precision
    return if (this in -maxNsInUnit..maxNsInUnit) {
        convertDurationUnitOverflow(this, unit, DurationUnit.NANOSECONDS).toNanosToDurationRepr()
    } else {
        // Ignoring sub millisecond accuracy for large durations
        val ms = convertDurationUnit(this, unit, DurationUnit.MILLISECONDS)
            .coerceIn(-4611686018427387903L, 4611686018427387903L)
        ms.toMillisToDurationRepr()
    }
}

/**
 * The argument is not clamped and must already be within the millisecond range.
 */
public fun durationOfMillis(normalMillis: Long) = normalMillis.toMillisToDurationRepr()

/**
 * Creates a [Duration] from milliseconds; the lowest bit of the representation is set.
 */
private fun Long.toMillisToDurationRepr(): Duration = Duration((this shl 1) + 1)

/**
 * Creates a [Duration] from nanoseconds; the lowest bit of the representation is clear.
 */
private fun Long.toNanosToDurationRepr(): Duration = Duration(this shl 1)
