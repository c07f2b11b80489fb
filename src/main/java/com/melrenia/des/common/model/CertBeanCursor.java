/*
 * Stores CertBean objects. put reads the three strings and the nullable saveTime, pairs each with
 * its property id or with 0 when it is null, and passes them with the object's id to ObjectBox's
 * native cursor in one call. The returned id then goes back onto the object, and the nested
 * Factory is how CertBean_ lets ObjectBox open this cursor.
 */
package com.melrenia.des.common.model;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Writes CertBean objects through ObjectBox's native cursor.
 */
public final class CertBeanCursor extends Cursor<CertBean> {
    private final static CertBean_.CertBeanIdGetter ID_GETTER = CertBean_.__ID_GETTER;

    private final static int __ID_type = CertBean_.type.id;
    private final static int __ID_channel = CertBean_.channel.id;
    private final static int __ID_cert = CertBean_.cert.id;
    private final static int __ID_saveTime = CertBean_.saveTime.id;


    public CertBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CertBean_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(CertBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(CertBean entity) {
        String type = entity.getType();
        int __id1 = type != null ? __ID_type : 0;
        String channel = entity.getChannel();
        int __id2 = channel != null ? __ID_channel : 0;
        String cert = entity.getCert();
        int __id3 = cert != null ? __ID_cert : 0;
        Long saveTime = entity.getSaveTime();
        int __id4 = saveTime != null ? __ID_saveTime : 0;

        // saveTime is unboxed only when __id4 is non-zero, which means it is not null. A CertBean
        // without saveTime is therefore written without that field instead of throwing.
        long __assignedId = collect313311(this.cursor, entity.getId(), 3,
                __id1, type, __id2, channel,
                __id3, cert, 0, null,
                __id4, __id4 != 0 ? saveTime : 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0);

        // Writing the id back lets the next put of the same object update it rather than add
        // another record.
        entity.setId(__assignedId);
        return __assignedId;
    }


    static final class Factory implements CursorFactory<CertBean> {
        @Override
        public Cursor<CertBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CertBeanCursor(tx, cursor, boxStore);
        }
    }
}
