/*
 * Writes MainConfigBean objects into the ObjectBox store. put reads the four string fields and the
 * boxId and passes them, with each property's id, in one native collect call. It then writes the
 * id the store returns back into the entity. The property ids are copied once from
 * MainConfigBean_, and Factory lets that class create cursors for a transaction.
 */
package com.brivonia.commontalk.model;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class MainConfigBeanCursor extends Cursor<MainConfigBean> {
    private final static MainConfigBean_.MainConfigBeanIdGetter ID_GETTER = MainConfigBean_.__ID_GETTER;

    private final static int __ID_openTabBar = MainConfigBean_.openTabBar.id;
    private final static int __ID_type = MainConfigBean_.type.id;
    private final static int __ID_openServiceType = MainConfigBean_.openServiceType.id;
    private final static int __ID_orderWithTeacherLimit = MainConfigBean_.orderWithTeacherLimit.id;


    public MainConfigBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MainConfigBean_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(MainConfigBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(MainConfigBean entity) {
        Long boxId = entity.getBoxId();
        String openTabBar = entity.getOpenTabBar();
        // A null string is sent with property id 0, which leaves that slot unused so nothing is
        // written for it; the same applies to the three checks below.
        int __id = openTabBar != null ? __ID_openTabBar : 0;
        String Type = entity.getType();
        int __id1 = Type != null ? __ID_type : 0;
        String openServiceType = entity.getOpenServiceType();
        int __id2 = openServiceType != null ? __ID_openServiceType : 0;
        String orderWithTeacherLimit = entity.getOrderWithTeacherLimit();
        int __id3 = orderWithTeacherLimit != null ? __ID_orderWithTeacherLimit : 0;

        // A null boxId is sent as 0, so the store assigns a new id, e.g. 7, which setBoxId keeps.
        // The next put then passes 7 and replaces that record.
        long id = collect400000(this.cursor, boxId != null ? boxId : 0, 3, __id, openTabBar, __id1, Type, __id2, openServiceType, __id3, orderWithTeacherLimit);
        entity.setBoxId(id);
        return id;
    }


    static final class Factory implements CursorFactory<MainConfigBean> {
        @Override
        public Cursor<MainConfigBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MainConfigBeanCursor(tx, cursor, boxStore);
        }
    }
}
