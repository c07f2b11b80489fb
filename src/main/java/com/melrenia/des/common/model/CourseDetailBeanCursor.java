/*
 * Stores CourseDetailBean objects, which have only an id. put passes that id to ObjectBox's native
 * cursor with no property values and writes the id it gets back onto the object. The Factory lets
 * CourseDetailBean_ give ObjectBox a way to open this cursor.
 */
package com.melrenia.des.common.model;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Writes CourseDetailBean objects through ObjectBox's native cursor.
 */
public final class CourseDetailBeanCursor extends Cursor<CourseDetailBean> {
    private final static CourseDetailBean_.CourseDetailBeanIdGetter ID_GETTER = CourseDetailBean_.__ID_GETTER;


    public CourseDetailBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CourseDetailBean_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(CourseDetailBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(CourseDetailBean entity) {
        long __assignedId = collect004000(this.cursor, entity.getId(), 3,
                0, 0, 0, 0,
                0, 0, 0, 0);

        // For a new object with id 0, this is the id ObjectBox just assigned. Keeping it makes
        // later puts address the same record.
        entity.setId(__assignedId);
        return __assignedId;
    }


    static final class Factory implements CursorFactory<CourseDetailBean> {
        @Override
        public Cursor<CourseDetailBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CourseDetailBeanCursor(tx, cursor, boxStore);
        }
    }
}
