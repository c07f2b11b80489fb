/*
 * Describes the MainConfigBean entity to ObjectBox: its names, entity id and five properties,
 * which property is the id, how to read an object's id and how to create its cursor. The getters
 * only return static fields or constants. MyObjectBox registers __INSTANCE with the store builder.
 */
package com.brivonia.commontalk.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class MainConfigBean_ implements EntityInfo<MainConfigBean> {
    public static final String __DB_NAME = "MainConfigBean";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "MainConfigBean";

    public final static Class<MainConfigBean> __ENTITY_CLASS = MainConfigBean.class;
    public final static CursorFactory<MainConfigBean> __CURSOR_FACTORY = new MainConfigBeanCursor.Factory();

    static final MainConfigBeanIdGetter __ID_GETTER = new MainConfigBeanIdGetter();

    /**
     * __INSTANCE is created after __ID_GETTER and __CURSOR_FACTORY but before the Property fields,
     * which need a non-null __INSTANCE. Moving the properties above this line would hand them
     * null.
     */
    public final static MainConfigBean_ __INSTANCE = new MainConfigBean_();

    /**
     * The two numbers are the position in __ALL_PROPERTIES and the property id; ids 1 to 5 match
     * the ones MyObjectBox gives these properties.
     */
    public static final Property<MainConfigBean> openTabBar = new Property<>(__INSTANCE, 0,1, String.class, "openTabBar");
    public static final Property<MainConfigBean> type = new Property<>(__INSTANCE, 1,2, String.class, "type");
    public static final Property<MainConfigBean> openServiceType = new Property<>(__INSTANCE, 2,3, String.class, "openServiceType");
    public static final Property<MainConfigBean> orderWithTeacherLimit = new Property<>(__INSTANCE, 3,4, String.class, "orderWithTeacherLimit");
    /**
     * The extra true and name mark boxId as the id property, which __ID_PROPERTY also points to.
     */
    public static final Property<MainConfigBean> boxId = new Property<>(__INSTANCE, 4,5, Long.class, "boxId", true, "boxId");
    public static final Property<MainConfigBean>[] __ALL_PROPERTIES = new Property[]{openTabBar, type, openServiceType, orderWithTeacherLimit, boxId};
    public static final Property<MainConfigBean> __ID_PROPERTY = boxId;


    @Override
    public Property<MainConfigBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<MainConfigBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<MainConfigBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MainConfigBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "MainConfigBean";
    }

    @Override
    public String getEntityName() {
        return "MainConfigBean";
    }

    @Override
    public Class<MainConfigBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return 1;
    }


    static final class MainConfigBeanIdGetter implements IdGetter<MainConfigBean> {
        @Override
        public long getId(MainConfigBean object) {
            Long boxId = object.getBoxId();
            // A null boxId reads as 0, the same value the cursor sends for an object not yet
            // stored.
            return boxId != null ? boxId : 0;
        }
    }
}
