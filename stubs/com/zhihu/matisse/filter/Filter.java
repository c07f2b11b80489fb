// Stand-in for Matisse by zhihu (com.zhihu.matisse): only the members this app calls.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

/**
 * A rule that can refuse items of the types it names.
 */
public abstract class Filter {

    /** The types this filter looks at; items of other types pass. */
    protected abstract Set<MimeType> constraintTypes();

    /** Null lets the item be picked; otherwise the reason it cannot be. */
    public abstract IncapableCause filter(Context context, Item item);

    /** Whether the item is of one of constraintTypes. */
    protected boolean needFiltering(Context context, Item item) {
        for (MimeType type : constraintTypes()) {
            if (type.checkType(context.getContentResolver(), item.getContentUri())) {
                return true;
            }
        }
        return false;
    }
}
