// Stand-in for Luban (top.zibin.luban): only the members this app calls.
package top.zibin.luban;

import java.io.File;

/** Results of Luban.Builder.launch, delivered on the main thread. */
public interface OnCompressListener {

    /** Fired when the compression is started. */
    void onStart();

    /** Fired with the compressed file, or the original when it needed no compression. */
    void onSuccess(File file);

    /** Fired when the compression fails. */
    void onError(Throwable e);
}
