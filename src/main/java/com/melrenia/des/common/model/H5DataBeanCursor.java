/*
 * Stores H5DataBean key and value pairs. put reads both strings, pairs each with its property id
 * or with 0 when it is null, and hands them with the object's id to ObjectBox's native cursor. The
 * returned id is set back on the object, and the Factory is how ObjectBox, through H5DataBean_,
 * opens this cursor in a transaction.
 */
package com.melrenia.des.common.model;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Writes H5DataBean objects through ObjectBox's native cursor.
 */
public final class H5DataBeanCursor extends Cursor<H5DataBean> {
    private final static H5DataBean_.H5DataBeanIdGetter ID_GETTER = H5DataBean_.__ID_GETTER;

    private final static int __ID_key = H5DataBean_.key.id;
    private final static int __ID_value = H5DataBean_.value.id;


    public H5DataBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, H5DataBean_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(H5DataBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(H5DataBean entity) {
        String key = entity.getKey();
        int __id1 = key != null ? __ID_key : 0;
        String value = entity.getValue();
        // A null value goes with 0, just as a null key does, so the native call leaves that field
        // unwritten.
        int __id2 = value != null ? __ID_value : 0;

        long __assignedId = collect313311(this.cursor, entity.getId(), 3,
                __id1, key, __id2, value,
                0, null, 0, null,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0);

        entity.setId(__assignedId);
        return __assignedId;
    }


    static final class Factory implements CursorFactory<H5DataBean> {
        @Override
        public Cursor<H5DataBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new H5DataBeanCursor(tx, cursor, boxStore);
        }
    }
}
