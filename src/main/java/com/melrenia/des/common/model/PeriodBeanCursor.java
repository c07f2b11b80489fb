/*
 * Turns one PeriodBean into a single native put. put reads filePath and isDownByBack and passes
 * them with their property ids from PeriodBean_. It then stores the id the store assigns back on
 * the object.
 */
package com.melrenia.des.common.model;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Writes PeriodBean objects through ObjectBox's native cursor.
 */
public final class PeriodBeanCursor extends Cursor<PeriodBean> {
    private final static PeriodBean_.PeriodBeanIdGetter ID_GETTER = PeriodBean_.__ID_GETTER;

    private final static int __ID_filePath = PeriodBean_.filePath.id;
    private final static int __ID_isDownByBack = PeriodBean_.isDownByBack.id;


    public PeriodBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PeriodBean_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(PeriodBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(PeriodBean entity) {
        String filePath = entity.getFilePath();
        // A property id of 0 makes the store skip the slot, so a null filePath is left out instead
        // of written.
        int __id1 = filePath != null ? __ID_filePath : 0;

        // Flags 3 mark this call as both first and complete. The boolean travels in a long slot as
        // 1 or 0. An id of 0 gets a new id from the store.
        long __assignedId = collect313311(this.cursor, entity.getId(), 3,
                __id1, filePath, 0, null,
                0, null, 0, null,
                __ID_isDownByBack, entity.isDownByBack() ? 1 : 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0);

        entity.setId(__assignedId);
        return __assignedId;
    }


    static final class Factory implements CursorFactory<PeriodBean> {
        @Override
        public Cursor<PeriodBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PeriodBeanCursor(tx, cursor, boxStore);
        }
    }
}
