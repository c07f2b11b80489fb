/*
 * Writes a PostTagBean with five chained native calls that make up one put. Two calls send the
 * string lists and two send four strings each. A mixed call sends the remaining strings and the
 * Long and Integer fields, and a last call sends saveType, carries the key and returns the id.
 * Each nullable field gets property id 0 when null, so the store skips it. The assigned id is
 * written back into boxId.
 */
package com.melrenia.des.common.model;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.List;

/**
 * Writes PostTagBean objects through ObjectBox's native cursor.
 */
public final class PostTagBeanCursor extends Cursor<PostTagBean> {
    private final static PostTagBean_.PostTagBeanIdGetter ID_GETTER = PostTagBean_.__ID_GETTER;

    private final static int __ID_id = PostTagBean_.id.id;
    private final static int __ID_daid = PostTagBean_.daid.id;
    private final static int __ID_questionId = PostTagBean_.questionId.id;
    private final static int __ID_answerId = PostTagBean_.answerId.id;
    private final static int __ID_topicId = PostTagBean_.topicId.id;
    private final static int __ID_parentId = PostTagBean_.parentId.id;
    private final static int __ID_secondaryTagIds = PostTagBean_.secondaryTagIds.id;
    private final static int __ID_classify = PostTagBean_.classify.id;
    private final static int __ID_title = PostTagBean_.title.id;
    private final static int __ID_detail = PostTagBean_.detail.id;
    private final static int __ID_content = PostTagBean_.content.id;
    private final static int __ID_placeholder = PostTagBean_.placeholder.id;
    private final static int __ID_textCount = PostTagBean_.textCount.id;
    private final static int __ID_action = PostTagBean_.action.id;
    private final static int __ID_pictures = PostTagBean_.pictures.id;
    private final static int __ID_pictureList = PostTagBean_.pictureList.id;
    private final static int __ID_type = PostTagBean_.type.id;
    private final static int __ID_saveType = PostTagBean_.saveType.id;
    private final static int __ID_updateTime = PostTagBean_.updateTime.id;
    private final static int __ID_userkey = PostTagBean_.userkey.id;


    public PostTagBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PostTagBean_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(PostTagBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(PostTagBean entity) {
        List<String> secondaryTagIds = entity.getSecondaryTagIds();
        int __id7 = secondaryTagIds != null ? __ID_secondaryTagIds : 0;

        // Flag 1 opens the put, so this must stay the first call. The key is passed only with the
        // last call, which is why it is 0 here.
        collectStringList(this.cursor, 0, 1,
                __id7, secondaryTagIds);

        List<String> pictureList = entity.getPictureList();
        int __id16 = pictureList != null ? __ID_pictureList : 0;

        // Flag 0 marks a middle call that adds to the same put. Each of the 20 non-key properties
        // appears in exactly one of the five calls.
        collectStringList(this.cursor, 0, 0,
                __id16, pictureList);

        String questionId = entity.getQuestionId();
        int __id3 = questionId != null ? __ID_questionId : 0;
        String answerId = entity.getAnswerId();
        int __id4 = answerId != null ? __ID_answerId : 0;
        String parentId = entity.getParentId();
        int __id6 = parentId != null ? __ID_parentId : 0;
        String classify = entity.getClassify();
        int __id8 = classify != null ? __ID_classify : 0;

        collect400000(this.cursor, 0, 0,
                __id3, questionId, __id4, answerId,
                __id6, parentId, __id8, classify);

        String title = entity.getTitle();
        int __id9 = title != null ? __ID_title : 0;
        String detail = entity.getDetail();
        int __id10 = detail != null ? __ID_detail : 0;
        String content = entity.getContent();
        int __id11 = content != null ? __ID_content : 0;
        String placeholder = entity.getPlaceholder();
        int __id12 = placeholder != null ? __ID_placeholder : 0;

        // For example, a draft with only a title set sends title with property id 10, taken from
        // PostTagBean_.title. detail, content and placeholder go as 0, and the store leaves them
        // out.
        collect400000(this.cursor, 0, 0,
                __id9, title, __id10, detail,
                __id11, content, __id12, placeholder);

        String action = entity.getAction();
        int __id14 = action != null ? __ID_action : 0;
        String pictures = entity.getPictures();
        int __id15 = pictures != null ? __ID_pictures : 0;
        String userkey = entity.getUserkey();
        int __id20 = userkey != null ? __ID_userkey : 0;
        Long id = entity.getId();
        int __id1 = id != null ? __ID_id : 0;
        Long daid = entity.getDaid();
        int __id2 = daid != null ? __ID_daid : 0;
        Long updateTime = entity.getUpdateTime();
        int __id19 = updateTime != null ? __ID_updateTime : 0;
        Integer topicId = entity.getTopicId();
        int __id5 = topicId != null ? __ID_topicId : 0;
        Integer textCount = entity.getTextCount();
        int __id13 = textCount != null ? __ID_textCount : 0;
        Integer type = entity.getType();
        int __id17 = type != null ? __ID_type : 0;

        // Long fields fill the three long slots and Integer fields the three int slots. Each value
        // is unboxed only when its id is nonzero, so a null field never reaches unboxing and
        // cannot throw.
        collect313311(this.cursor, 0, 0,
                __id14, action, __id15, pictures,
                __id20, userkey, 0, null,
                __id1, __id1 != 0 ? id : 0, __id2, __id2 != 0 ? daid : 0,
                __id19, __id19 != 0 ? updateTime : 0, __id5, __id5 != 0 ? topicId : 0,
                __id13, __id13 != 0 ? textCount : 0, __id17, __id17 != 0 ? type : 0,
                0, 0, 0, 0);

        Integer saveType = entity.getSaveType();
        // All six numeric slots of the call above are taken, so saveType goes in the closing call,
        // passed in a long slot.
        int __id18 = saveType != null ? __ID_saveType : 0;

        // Flag 2 completes the put with boxId as the key. A boxId of 0 makes the store assign a
        // new id; any other value replaces the stored object with that id.
        long __assignedId = collect004000(this.cursor, entity.getBoxId(), 2,
                __id18, __id18 != 0 ? saveType : 0, 0, 0,
                0, 0, 0, 0);

        // Once boxId is nonzero, a second put of the same draft updates its row instead of adding
        // another one.
        entity.setBoxId(__assignedId);
        return __assignedId;
    }


    static final class Factory implements CursorFactory<PostTagBean> {
        @Override
        public Cursor<PostTagBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PostTagBeanCursor(tx, cursor, boxStore);
        }
    }
}
