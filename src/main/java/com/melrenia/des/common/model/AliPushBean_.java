/*
 * Describes AliPushBean to ObjectBox: its name, its entity id, the id and wwyy properties, how to
 * read an object's id, and which factory opens its cursor. AliPushBeanCursor reads its property
 * ids and id getter from these statics. The getters below return the same objects, but give the
 * name and entity id again as literals, so those must stay equal to __DB_NAME, __ENTITY_NAME and
 * __ENTITY_ID.
 */
package com.melrenia.des.common.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * ObjectBox metadata for AliPushBean.
 */
public final class AliPushBean_ implements EntityInfo<AliPushBean> {
    public static final String __DB_NAME = "AliPushBean";

    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "AliPushBean";

    public final static Class<AliPushBean> __ENTITY_CLASS = AliPushBean.class;
    public final static CursorFactory<AliPushBean> __CURSOR_FACTORY = new AliPushBeanCursor.Factory();

    static final AliPushBeanIdGetter __ID_GETTER = new AliPushBeanIdGetter();

    /**
     * Static fields initialise top to bottom, so __INSTANCE must stay above the Property fields
     * that pass it to their constructors. Below them, they would receive null.
     */
    public final static AliPushBean_ __INSTANCE = new AliPushBean_();

    /**
     * The two numbers are the property's position, matching its place in __ALL_PROPERTIES, and its
     * id. The cursor reads wwyy's id of 2 as wwyy.id when writing that field.
     */
    public static final Property<AliPushBean> id = new Property<>(__INSTANCE, 0,1, long.class, "id", true, "id");
    public static final Property<AliPushBean> wwyy = new Property<>(__INSTANCE, 1,2, String.class, "wwyy");
    public static final Property<AliPushBean>[] __ALL_PROPERTIES = new Property[]{id, wwyy};
    public static final Property<AliPushBean> __ID_PROPERTY = id;


    @Override
    public Property<AliPushBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<AliPushBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<AliPushBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AliPushBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "AliPushBean";
    }

    @Override
    public String getEntityName() {
        return "AliPushBean";
    }

    @Override
    public Class<AliPushBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return 2;
    }


    static final class AliPushBeanIdGetter implements IdGetter<AliPushBean> {
        @Override
        public long getId(AliPushBean object) {
            return object.getId();
        }
    }
}
