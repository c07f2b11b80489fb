// Stand-in for LoadSir (com.kingja.loadsir): only the members this app calls.
package com.kingja.loadsir.core;

import com.kingja.loadsir.callback.Callback;

/** Maps data to the page that should show it (LoadService.showWithConvertor). */
public interface Convertor<T> {
    Class<? extends Callback> map(T t);
}
