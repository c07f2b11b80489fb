/*
 * Registers MsgSaveNumBean with ObjectBox under entity id 7, with two properties, the id and
 * orderNo. The static fields are built once, and the EntityInfo methods only return them.
 * MsgSaveNumBeanCursor takes orderNo's property id and the id getter from here, so a change to a
 * property id here changes what the cursor writes.
 */
package com.melrenia.des.common.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * ObjectBox metadata for MsgSaveNumBean.
 */
public final class MsgSaveNumBean_ implements EntityInfo<MsgSaveNumBean> {
    public static final String __DB_NAME = "MsgSaveNumBean";

    public static final int __ENTITY_ID = 7;

    public static final String __ENTITY_NAME = "MsgSaveNumBean";

    public final static Class<MsgSaveNumBean> __ENTITY_CLASS = MsgSaveNumBean.class;
    public final static CursorFactory<MsgSaveNumBean> __CURSOR_FACTORY = new MsgSaveNumBeanCursor.Factory();

    /**
     * Package-private so MsgSaveNumBeanCursor shares this instance.
     */
    static final MsgSaveNumBeanIdGetter __ID_GETTER = new MsgSaveNumBeanIdGetter();

    /**
     * Declared ahead of the properties, which take it as their owner; if it were moved below them,
     * it would still be null when they are built.
     */
    public final static MsgSaveNumBean_ __INSTANCE = new MsgSaveNumBean_();

    public static final Property<MsgSaveNumBean> id = new Property<>(__INSTANCE, 0,1, long.class, "id", true, "id");
    /**
     * Ordinal 1 in __ALL_PROPERTIES and property id 2, stored under the name orderNo.
     */
    public static final Property<MsgSaveNumBean> orderNo = new Property<>(__INSTANCE, 1,2, String.class, "orderNo");
    public static final Property<MsgSaveNumBean>[] __ALL_PROPERTIES = new Property[]{id, orderNo};
    public static final Property<MsgSaveNumBean> __ID_PROPERTY = id;


    @Override
    public Property<MsgSaveNumBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<MsgSaveNumBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<MsgSaveNumBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MsgSaveNumBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "MsgSaveNumBean";
    }

    @Override
    public String getEntityName() {
        return "MsgSaveNumBean";
    }

    @Override
    public Class<MsgSaveNumBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        // Matches __ENTITY_ID.
        return 7;
    }


    static final class MsgSaveNumBeanIdGetter implements IdGetter<MsgSaveNumBean> {
        @Override
        public long getId(MsgSaveNumBean object) {
            return object.getId();
        }
    }
}
