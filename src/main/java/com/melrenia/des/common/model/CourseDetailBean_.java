/*
 * Describes CourseDetailBean to ObjectBox as entity 4 with a single property, its id.
 * CourseDetailBeanCursor gets its id getter from here, and ObjectBox reaches that cursor through
 * __CURSOR_FACTORY. The getters return the same statics, but the name and entity id are repeated
 * as literals that must stay equal to __DB_NAME, __ENTITY_NAME and __ENTITY_ID.
 */
package com.melrenia.des.common.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * ObjectBox metadata for CourseDetailBean.
 */
public final class CourseDetailBean_ implements EntityInfo<CourseDetailBean> {
    public static final String __DB_NAME = "CourseDetailBean";

    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "CourseDetailBean";

    public final static Class<CourseDetailBean> __ENTITY_CLASS = CourseDetailBean.class;
    public final static CursorFactory<CourseDetailBean> __CURSOR_FACTORY = new CourseDetailBeanCursor.Factory();

    static final CourseDetailBeanIdGetter __ID_GETTER = new CourseDetailBeanIdGetter();

    /**
     * This must stay above id, whose constructor takes it. Static fields initialise in order, so a
     * later __INSTANCE would still be null at that point.
     */
    public final static CourseDetailBean_ __INSTANCE = new CourseDetailBean_();

    public static final Property<CourseDetailBean> id = new Property<>(__INSTANCE, 0,1, long.class, "id", true, "id");
    /**
     * Only the id is in this array, so a stored CourseDetailBean carries no other data, which
     * matches the cursor's put passing no values.
     */
    public static final Property<CourseDetailBean>[] __ALL_PROPERTIES = new Property[]{id};
    public static final Property<CourseDetailBean> __ID_PROPERTY = id;


    @Override
    public Property<CourseDetailBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CourseDetailBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<CourseDetailBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CourseDetailBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "CourseDetailBean";
    }

    @Override
    public String getEntityName() {
        return "CourseDetailBean";
    }

    @Override
    public Class<CourseDetailBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return 4;
    }


    static final class CourseDetailBeanIdGetter implements IdGetter<CourseDetailBean> {
        @Override
        public long getId(CourseDetailBean object) {
            return object.getId();
        }
    }
}
