/*
 * Writes MsgSaveNumBean objects. put reads orderNo, sends it with its property id in one native
 * call and puts the id the store returns back on the object. Factory builds the cursor for a
 * transaction.
 */
package com.melrenia.des.common.model;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Writes MsgSaveNumBean objects through ObjectBox's native cursor.
 */
public final class MsgSaveNumBeanCursor extends Cursor<MsgSaveNumBean> {
    private final static MsgSaveNumBean_.MsgSaveNumBeanIdGetter ID_GETTER = MsgSaveNumBean_.__ID_GETTER;

    private final static int __ID_orderNo = MsgSaveNumBean_.orderNo.id;


    public MsgSaveNumBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MsgSaveNumBean_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(MsgSaveNumBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(MsgSaveNumBean entity) {
        String orderNo = entity.getOrderNo();
        // A null orderNo goes with property id 0 instead of its own, so no value is given for it.
        int __id1 = orderNo != null ? __ID_orderNo : 0;

        // Only the first string slot is used; the other slots stay 0 and null.
        long __assignedId = collect313311(this.cursor, entity.getId(), 3,
                __id1, orderNo, 0, null,
                0, null, 0, null,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0);

        entity.setId(__assignedId);
        return __assignedId;
    }


    static final class Factory implements CursorFactory<MsgSaveNumBean> {
        @Override
        public Cursor<MsgSaveNumBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MsgSaveNumBeanCursor(tx, cursor, boxStore);
        }
    }
}
