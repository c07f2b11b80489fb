/*
 * Describes PostTagBean to ObjectBox: entity id 9, twenty-one properties with their ordinals and
 * property ids, boxId as the id property, the id getter and the cursor factory. PostTagBeanCursor
 * takes each property id from the static fields here, and the store reaches the getter and factory
 * through the EntityInfo methods.
 */
package com.melrenia.des.common.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.List;

/**
 * ObjectBox metadata for PostTagBean.
 */
public final class PostTagBean_ implements EntityInfo<PostTagBean> {
    public static final String __DB_NAME = "PostTagBean";

    public static final int __ENTITY_ID = 9;

    public static final String __ENTITY_NAME = "PostTagBean";

    public final static Class<PostTagBean> __ENTITY_CLASS = PostTagBean.class;
    public final static CursorFactory<PostTagBean> __CURSOR_FACTORY = new PostTagBeanCursor.Factory();

    static final PostTagBeanIdGetter __ID_GETTER = new PostTagBeanIdGetter();

    /**
     * Must stay above the Property fields, which pass __INSTANCE to their constructors. Java runs
     * static initialisers in text order, so those fields would otherwise receive null.
     */
    public final static PostTagBean_ __INSTANCE = new PostTagBean_();

    /**
     * Each Property takes ordinal, then property id: boxId is ordinal 0 and id 1. Every later
     * field's id is its ordinal plus one, so userkey is 20 and 21. The extra true and name mark
     * boxId as the key.
     */
    public static final Property<PostTagBean> boxId = new Property<>(__INSTANCE, 0,1, long.class, "boxId", true, "boxId");
    /**
     * The field named id is an ordinary nullable Long property here; the store's key is boxId.
     */
    public static final Property<PostTagBean> id = new Property<>(__INSTANCE, 1,2, Long.class, "id");
    public static final Property<PostTagBean> daid = new Property<>(__INSTANCE, 2,3, Long.class, "daid");
    public static final Property<PostTagBean> questionId = new Property<>(__INSTANCE, 3,4, String.class, "questionId");
    public static final Property<PostTagBean> answerId = new Property<>(__INSTANCE, 4,5, String.class, "answerId");
    public static final Property<PostTagBean> topicId = new Property<>(__INSTANCE, 5,6, Integer.class, "topicId");
    public static final Property<PostTagBean> parentId = new Property<>(__INSTANCE, 6,7, String.class, "parentId");
    /**
     * The two List properties, secondaryTagIds and pictureList, are typed as raw List. The cursor
     * writes them as string lists.
     */
    public static final Property<PostTagBean> secondaryTagIds = new Property<>(__INSTANCE, 7,8, List.class, "secondaryTagIds");
    public static final Property<PostTagBean> classify = new Property<>(__INSTANCE, 8,9, String.class, "classify");
    public static final Property<PostTagBean> title = new Property<>(__INSTANCE, 9,10, String.class, "title");
    public static final Property<PostTagBean> detail = new Property<>(__INSTANCE, 10,11, String.class, "detail");
    public static final Property<PostTagBean> content = new Property<>(__INSTANCE, 11,12, String.class, "content");
    public static final Property<PostTagBean> placeholder = new Property<>(__INSTANCE, 12,13, String.class, "placeholder");
    public static final Property<PostTagBean> textCount = new Property<>(__INSTANCE, 13,14, Integer.class, "textCount");
    public static final Property<PostTagBean> action = new Property<>(__INSTANCE, 14,15, String.class, "action");
    public static final Property<PostTagBean> pictures = new Property<>(__INSTANCE, 15,16, String.class, "pictures");
    public static final Property<PostTagBean> pictureList = new Property<>(__INSTANCE, 16,17, List.class, "pictureList");
    public static final Property<PostTagBean> type = new Property<>(__INSTANCE, 17,18, Integer.class, "type");
    public static final Property<PostTagBean> saveType = new Property<>(__INSTANCE, 18,19, Integer.class, "saveType");
    public static final Property<PostTagBean> updateTime = new Property<>(__INSTANCE, 19,20, Long.class, "updateTime");
    public static final Property<PostTagBean> userkey = new Property<>(__INSTANCE, 20,21, String.class, "userkey");
    /**
     * Listed in ordinal order, so position 7 holds secondaryTagIds, whose ordinal is 7.
     */
    public static final Property<PostTagBean>[] __ALL_PROPERTIES = new Property[]{boxId, id, daid, questionId, answerId, topicId, parentId, secondaryTagIds, classify, title, detail, content, placeholder, textCount, action, pictures, pictureList, type, saveType, updateTime, userkey};
    public static final Property<PostTagBean> __ID_PROPERTY = boxId;


    @Override
    public Property<PostTagBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PostTagBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<PostTagBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PostTagBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "PostTagBean";
    }

    @Override
    public String getEntityName() {
        return "PostTagBean";
    }

    @Override
    public Class<PostTagBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        // Returns the same 9 as __ENTITY_ID. The two are separate literals, so they must be
        // changed together.
        return 9;
    }


    static final class PostTagBeanIdGetter implements IdGetter<PostTagBean> {
        @Override
        public long getId(PostTagBean object) {
            // The store's key comes from boxId, not from the nullable id field, so an unsaved
            // draft reads as 0.
            return object.getBoxId();
        }
    }
}
