/*
 * Describes CertBean to ObjectBox as entity 3 with five properties, an id getter and a cursor
 * factory. CertBeanCursor takes its property ids and id getter from these statics, and the getters
 * return the same objects. getDbName, getEntityName and getEntityId repeat the constants as
 * literals, which must keep matching them.
 */
package com.melrenia.des.common.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * ObjectBox metadata for CertBean.
 */
public final class CertBean_ implements EntityInfo<CertBean> {
    public static final String __DB_NAME = "CertBean";

    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "CertBean";

    public final static Class<CertBean> __ENTITY_CLASS = CertBean.class;
    public final static CursorFactory<CertBean> __CURSOR_FACTORY = new CertBeanCursor.Factory();

    static final CertBeanIdGetter __ID_GETTER = new CertBeanIdGetter();

    /**
     * Static fields initialise in declaration order, so __INSTANCE must stay above the properties
     * whose constructors take it. If it came after them, they would receive null.
     */
    public final static CertBean_ __INSTANCE = new CertBean_();

    public static final Property<CertBean> id = new Property<>(__INSTANCE, 0,1, long.class, "id", true, "id");
    public static final Property<CertBean> type = new Property<>(__INSTANCE, 1,2, String.class, "type");
    public static final Property<CertBean> channel = new Property<>(__INSTANCE, 2,3, String.class, "channel");
    public static final Property<CertBean> cert = new Property<>(__INSTANCE, 3,4, String.class, "cert");
    /**
     * Declared with Long rather than long to match the nullable field, which the cursor checks for
     * null before writing.
     */
    public static final Property<CertBean> saveTime = new Property<>(__INSTANCE, 4,5, Long.class, "saveTime");
    /**
     * The array order follows each property's first number, from 0 to 4.
     */
    public static final Property<CertBean>[] __ALL_PROPERTIES = new Property[]{id, type, channel, cert, saveTime};
    public static final Property<CertBean> __ID_PROPERTY = id;


    @Override
    public Property<CertBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CertBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<CertBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CertBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "CertBean";
    }

    @Override
    public String getEntityName() {
        return "CertBean";
    }

    @Override
    public Class<CertBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return 3;
    }


    static final class CertBeanIdGetter implements IdGetter<CertBean> {
        @Override
        public long getId(CertBean object) {
            return object.getId();
        }
    }
}
