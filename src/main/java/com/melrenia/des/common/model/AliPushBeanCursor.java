/*
 * Stores AliPushBean objects. put reads wwyy and the object's id and hands them to ObjectBox's
 * native cursor in one call, then writes the returned id back onto the object. The nested Factory
 * is what AliPushBean_ exposes so that ObjectBox can open this cursor inside a transaction.
 */
package com.melrenia.des.common.model;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Writes AliPushBean objects through ObjectBox's native cursor.
 */
public final class AliPushBeanCursor extends Cursor<AliPushBean> {
    private final static AliPushBean_.AliPushBeanIdGetter ID_GETTER = AliPushBean_.__ID_GETTER;

    private final static int __ID_wwyy = AliPushBean_.wwyy.id;


    public AliPushBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AliPushBean_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(AliPushBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(AliPushBean entity) {
        String wwyy = entity.getWwyy();
        // A null wwyy is paired with 0 instead of its property id, so the native call gets no slot
        // to write it into.
        int __id1 = wwyy != null ? __ID_wwyy : 0;

        long __assignedId = collect313311(this.cursor, entity.getId(), 3,
                __id1, wwyy, 0, null,
                0, null, 0, null,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0);

        // An id of 0 makes ObjectBox assign a new one. Storing it back means a later put of the
        // same object updates that record.
        entity.setId(__assignedId);
        return __assignedId;
    }


    static final class Factory implements CursorFactory<AliPushBean> {
        @Override
        public Cursor<AliPushBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AliPushBeanCursor(tx, cursor, boxStore);
        }
    }
}
