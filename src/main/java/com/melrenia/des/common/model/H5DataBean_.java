/*
 * Describes the H5DataBean entity to ObjectBox: its name, its entity id 5, its three properties
 * id, key and value, how to read an object's id and how to make a cursor for it. Each piece is
 * created once in a static field, and the EntityInfo methods return those same objects, so all
 * callers share one set of Property instances.
 */
package com.melrenia.des.common.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * ObjectBox metadata for H5DataBean.
 */
public final class H5DataBean_ implements EntityInfo<H5DataBean> {
    public static final String __DB_NAME = "H5DataBean";

    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "H5DataBean";

    public final static Class<H5DataBean> __ENTITY_CLASS = H5DataBean.class;
    public final static CursorFactory<H5DataBean> __CURSOR_FACTORY = new H5DataBeanCursor.Factory();

    static final H5DataBeanIdGetter __ID_GETTER = new H5DataBeanIdGetter();

    /**
     * Must stay above the properties because each Property is built with __INSTANCE, and static
     * fields initialize in order, so placing it lower would hand them null.
     */
    public final static H5DataBean_ __INSTANCE = new H5DataBean_();

    /**
     * The arguments are the owner, position 0 in __ALL_PROPERTIES, property id 1, the Java type
     * and the name; true marks it as the id property, stored under the name id.
     */
    public static final Property<H5DataBean> id = new Property<>(__INSTANCE, 0,1, long.class, "id", true, "id");
    public static final Property<H5DataBean> key = new Property<>(__INSTANCE, 1,2, String.class, "key");
    public static final Property<H5DataBean> value = new Property<>(__INSTANCE, 2,3, String.class, "value");
    public static final Property<H5DataBean>[] __ALL_PROPERTIES = new Property[]{id, key, value};
    public static final Property<H5DataBean> __ID_PROPERTY = id;


    @Override
    public Property<H5DataBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<H5DataBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<H5DataBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<H5DataBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "H5DataBean";
    }

    @Override
    public String getEntityName() {
        return "H5DataBean";
    }

    @Override
    public Class<H5DataBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return 5;
    }


    static final class H5DataBeanIdGetter implements IdGetter<H5DataBean> {
        @Override
        public long getId(H5DataBean object) {
            return object.getId();
        }
    }
}
