/*
 * Describes PeriodBean to ObjectBox: its entity id and name, the three stored properties with
 * their ordinals and property ids, the id property, the id getter and the cursor factory.
 * PeriodBeanCursor takes its property ids from the static fields here, and the store reaches the
 * getter and factory through the EntityInfo methods.
 */
package com.melrenia.des.common.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * ObjectBox metadata for PeriodBean.
 * boxPeriodchild is not in the model: its ToOne target PeriodBaseBean is not an entity, so it is
 * neither written nor read and stays null on objects read back.
 */
public final class PeriodBean_ implements EntityInfo<PeriodBean> {
    public static final String __DB_NAME = "PeriodBean";

    public static final int __ENTITY_ID = 8;

    public static final String __ENTITY_NAME = "PeriodBean";

    public final static Class<PeriodBean> __ENTITY_CLASS = PeriodBean.class;
    public final static CursorFactory<PeriodBean> __CURSOR_FACTORY = new PeriodBeanCursor.Factory();

    static final PeriodBeanIdGetter __ID_GETTER = new PeriodBeanIdGetter();

    /**
     * Declared before the Property fields because each of them is built with __INSTANCE. Static
     * fields initialise in text order, so moving this line below them would leave them holding
     * null.
     */
    public final static PeriodBean_ __INSTANCE = new PeriodBean_();

    /**
     * The arguments are ordinal, then property id, so filePath is ordinal 1 and id 2. The cursor
     * passes that second number to the store.
     */
    public static final Property<PeriodBean> id = new Property<>(__INSTANCE, 0,1, long.class, "id", true, "id");
    public static final Property<PeriodBean> filePath = new Property<>(__INSTANCE, 1,2, String.class, "filePath");
    public static final Property<PeriodBean> isDownByBack = new Property<>(__INSTANCE, 2,3, boolean.class, "isDownByBack");
    public static final Property<PeriodBean>[] __ALL_PROPERTIES = new Property[]{id, filePath, isDownByBack};
    public static final Property<PeriodBean> __ID_PROPERTY = id;


    @Override
    public Property<PeriodBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PeriodBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<PeriodBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PeriodBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "PeriodBean";
    }

    @Override
    public String getEntityName() {
        return "PeriodBean";
    }

    @Override
    public Class<PeriodBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        // Must match __ENTITY_ID, just as getDbName must match __DB_NAME. They are separate
        // literals, so changing one alone makes them disagree.
        return 8;
    }


    static final class PeriodBeanIdGetter implements IdGetter<PeriodBean> {
        @Override
        public long getId(PeriodBean object) {
            return object.getId();
        }
    }
}
