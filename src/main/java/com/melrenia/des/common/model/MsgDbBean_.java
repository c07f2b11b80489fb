/*
 * Tells ObjectBox how MsgDbBean is stored: entity id 6, the properties id, msguid, orderNO and
 * msgString, the id getter and the cursor factory. All are static singletons that the EntityInfo
 * methods return. MsgDbBeanCursor reads its property ids straight from these Property fields, so a
 * change to a property id here also changes what the cursor writes.
 */
package com.melrenia.des.common.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * ObjectBox metadata for MsgDbBean.
 */
public final class MsgDbBean_ implements EntityInfo<MsgDbBean> {
    public static final String __DB_NAME = "MsgDbBean";

    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "MsgDbBean";

    public final static Class<MsgDbBean> __ENTITY_CLASS = MsgDbBean.class;
    public final static CursorFactory<MsgDbBean> __CURSOR_FACTORY = new MsgDbBeanCursor.Factory();

    /**
     * Package-private so MsgDbBeanCursor can reuse this one getter as its ID_GETTER.
     */
    static final MsgDbBeanIdGetter __ID_GETTER = new MsgDbBeanIdGetter();

    /**
     * Created before the properties below, which each take it as their owner; static fields
     * initialize in order.
     */
    public final static MsgDbBean_ __INSTANCE = new MsgDbBean_();

    public static final Property<MsgDbBean> id = new Property<>(__INSTANCE, 0,1, long.class, "id", true, "id");
    /**
     * Ordinal 1 and property id 2; the cursor passes this id when it writes msguid.
     */
    public static final Property<MsgDbBean> msguid = new Property<>(__INSTANCE, 1,2, String.class, "msguid");
    public static final Property<MsgDbBean> orderNO = new Property<>(__INSTANCE, 2,3, String.class, "orderNO");
    public static final Property<MsgDbBean> msgString = new Property<>(__INSTANCE, 3,4, String.class, "msgString");
    public static final Property<MsgDbBean>[] __ALL_PROPERTIES = new Property[]{id, msguid, orderNO, msgString};
    public static final Property<MsgDbBean> __ID_PROPERTY = id;


    @Override
    public Property<MsgDbBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<MsgDbBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<MsgDbBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MsgDbBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "MsgDbBean";
    }

    @Override
    public String getEntityName() {
        return "MsgDbBean";
    }

    @Override
    public Class<MsgDbBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        // Same value as __ENTITY_ID; change both together.
        return 6;
    }


    static final class MsgDbBeanIdGetter implements IdGetter<MsgDbBean> {
        @Override
        public long getId(MsgDbBean object) {
            return object.getId();
        }
    }
}
