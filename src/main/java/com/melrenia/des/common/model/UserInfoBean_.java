/*
 * Describes UserInfoBean to ObjectBox: entity id 10, thirteen properties with their ordinals and
 * property ids, id as the key, the id getter and the cursor factory. UserInfoBeanCursor reads its
 * property ids from the static fields here, and the store reaches the getter and cursor factory
 * through the EntityInfo overrides.
 */
package com.melrenia.des.common.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * ObjectBox metadata for UserInfoBean.
 */
public final class UserInfoBean_ implements EntityInfo<UserInfoBean> {
    public static final String __DB_NAME = "UserInfoBean";

    public static final int __ENTITY_ID = 10;

    public static final String __ENTITY_NAME = "UserInfoBean";

    public final static Class<UserInfoBean> __ENTITY_CLASS = UserInfoBean.class;
    public final static CursorFactory<UserInfoBean> __CURSOR_FACTORY = new UserInfoBeanCursor.Factory();

    static final UserInfoBeanIdGetter __ID_GETTER = new UserInfoBeanIdGetter();

    /**
     * Kept above the Property fields, which take __INSTANCE in their constructors. Static
     * initialisers run in text order, so moving this line lower would hand them null.
     */
    public final static UserInfoBean_ __INSTANCE = new UserInfoBean_();

    /**
     * Constructor arguments are ordinal, then property id: id is 0 and 1, userKey is 1 and 2, up
     * to unReadNum at 12 and 13. The cursor uses the second number of each pair.
     */
    public static final Property<UserInfoBean> id = new Property<>(__INSTANCE, 0,1, long.class, "id", true, "id");
    public static final Property<UserInfoBean> userKey = new Property<>(__INSTANCE, 1,2, String.class, "userKey");
    public static final Property<UserInfoBean> openUserId = new Property<>(__INSTANCE, 2,3, String.class, "openUserId");
    public static final Property<UserInfoBean> nickname = new Property<>(__INSTANCE, 3,4, String.class, "nickname");
    public static final Property<UserInfoBean> avatar = new Property<>(__INSTANCE, 4,5, String.class, "avatar");
    public static final Property<UserInfoBean> mobile = new Property<>(__INSTANCE, 5,6, String.class, "mobile");
    public static final Property<UserInfoBean> countryCode = new Property<>(__INSTANCE, 6,7, String.class, "countryCode");
    public static final Property<UserInfoBean> userType = new Property<>(__INSTANCE, 7,8, String.class, "userType");
    public static final Property<UserInfoBean> unionid = new Property<>(__INSTANCE, 8,9, String.class, "unionid");
    public static final Property<UserInfoBean> wechatName = new Property<>(__INSTANCE, 9,10, String.class, "wechatName");
    public static final Property<UserInfoBean> email = new Property<>(__INSTANCE, 10,11, String.class, "email");
    /**
     * Every other property except id is a String; registry is the one Boolean. Its null stays
     * apart from false because a null is skipped on write.
     */
    public static final Property<UserInfoBean> registry = new Property<>(__INSTANCE, 11,12, Boolean.class, "registry");
    public static final Property<UserInfoBean> unReadNum = new Property<>(__INSTANCE, 12,13, String.class, "unReadNum");
    /**
     * Listed in ordinal order, so index 11 is registry.
     */
    public static final Property<UserInfoBean>[] __ALL_PROPERTIES = new Property[]{id, userKey, openUserId, nickname, avatar, mobile, countryCode, userType, unionid, wechatName, email, registry, unReadNum};
    public static final Property<UserInfoBean> __ID_PROPERTY = id;


    @Override
    public Property<UserInfoBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserInfoBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserInfoBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserInfoBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "UserInfoBean";
    }

    @Override
    public String getEntityName() {
        return "UserInfoBean";
    }

    @Override
    public Class<UserInfoBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        // Same value as __ENTITY_ID. The literals are separate, so change both together.
        return 10;
    }


    static final class UserInfoBeanIdGetter implements IdGetter<UserInfoBean> {
        @Override
        public long getId(UserInfoBean object) {
            return object.getId();
        }
    }
}
