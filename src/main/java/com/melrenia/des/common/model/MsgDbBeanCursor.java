/*
 * Turns each MsgDbBean into one native write. put gathers the three string fields with their
 * property ids from MsgDbBean_, passes them in a single call and copies the returned id onto the
 * object. MsgDbBean_ hands out Factory to create the cursor for a transaction.
 */
package com.melrenia.des.common.model;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Writes MsgDbBean objects through ObjectBox's native cursor.
 */
public final class MsgDbBeanCursor extends Cursor<MsgDbBean> {
    private final static MsgDbBean_.MsgDbBeanIdGetter ID_GETTER = MsgDbBean_.__ID_GETTER;

    private final static int __ID_msguid = MsgDbBean_.msguid.id;
    private final static int __ID_orderNO = MsgDbBean_.orderNO.id;
    private final static int __ID_msgString = MsgDbBean_.msgString.id;


    public MsgDbBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MsgDbBean_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(MsgDbBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(MsgDbBean entity) {
        String msguid = entity.getMsguid();
        // A null field is paired with property id 0 instead of its own, so no value is given for
        // that property.
        int __id1 = msguid != null ? __ID_msguid : 0;
        String orderNO = entity.getOrderNO();
        int __id2 = orderNO != null ? __ID_orderNO : 0;
        String msgString = entity.getMsgString();
        int __id3 = msgString != null ? __ID_msgString : 0;

        long __assignedId = collect313311(this.cursor, entity.getId(), 3,
                __id1, msguid, __id2, orderNO,
                __id3, msgString, 0, null,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0);

        // Storing the assigned id on the object makes a later put of the same object update this
        // record.
        entity.setId(__assignedId);
        return __assignedId;
    }


    static final class Factory implements CursorFactory<MsgDbBean> {
        @Override
        public Cursor<MsgDbBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MsgDbBeanCursor(tx, cursor, boxStore);
        }
    }
}
