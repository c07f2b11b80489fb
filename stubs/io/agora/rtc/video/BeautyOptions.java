// Stand-in for Agora RTC 3.x (io.agora.rtc): only the members this app calls.
package io.agora.rtc.video;

/** Beauty-effect settings; the app uses the defaults. */
public class BeautyOptions {
}
