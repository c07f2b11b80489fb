// Stand-in for LoadSir (com.kingja.loadsir): only the members this app calls.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;

/** Hands a page's view to the caller of LoadService.setCallBack, to change it. */
public interface Transport {
    void order(Context context, View view);
}
