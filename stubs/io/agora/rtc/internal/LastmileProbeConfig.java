// Stand-in for Agora RTC 3.x (io.agora.rtc): only the members this app calls.
package io.agora.rtc.internal;

/** What a last-mile probe test measures. */
public class LastmileProbeConfig {
    public boolean probeUplink;
    public boolean probeDownlink;
    /** bps */
    public int expectedUplinkBitrate;
    /** bps */
    public int expectedDownlinkBitrate;
}
