// Stand-in for the Aliyun short-video SDK (com.aliyun.svideosdk): only the members this app calls.
package com.aliyun.svideosdk.common.callback.recorder;

/**
 * Events of a recording.
 */
public interface OnRecordCallback {

    /** A clip ended; validClip false when it was too short to keep. */
    void onClipComplete(boolean validClip, long clipDuration);

    /** The recording was written to outputPath. */
    void onFinish(String outputPath);

    void onInitReady();

    void onProgress(long duration);

    /** The maximum duration was reached. */
    void onMaxDuration();

    void onError(int errorCode);
}
