/*
 * Writes a UserInfoBean with three chained native calls that form one put. The first and second
 * calls send four strings each. The last sends the remaining three strings and registry, and
 * carries the key. A null field gets property id 0 and is skipped by the store. The id the store
 * returns is written back into the object.
 */
package com.melrenia.des.common.model;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Writes UserInfoBean objects through ObjectBox's native cursor.
 */
public final class UserInfoBeanCursor extends Cursor<UserInfoBean> {
    private final static UserInfoBean_.UserInfoBeanIdGetter ID_GETTER = UserInfoBean_.__ID_GETTER;

    private final static int __ID_userKey = UserInfoBean_.userKey.id;
    private final static int __ID_openUserId = UserInfoBean_.openUserId.id;
    private final static int __ID_nickname = UserInfoBean_.nickname.id;
    private final static int __ID_avatar = UserInfoBean_.avatar.id;
    private final static int __ID_mobile = UserInfoBean_.mobile.id;
    private final static int __ID_countryCode = UserInfoBean_.countryCode.id;
    private final static int __ID_userType = UserInfoBean_.userType.id;
    private final static int __ID_unionid = UserInfoBean_.unionid.id;
    private final static int __ID_wechatName = UserInfoBean_.wechatName.id;
    private final static int __ID_email = UserInfoBean_.email.id;
    private final static int __ID_registry = UserInfoBean_.registry.id;
    private final static int __ID_unReadNum = UserInfoBean_.unReadNum.id;


    public UserInfoBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserInfoBean_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(UserInfoBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(UserInfoBean entity) {
        String userKey = entity.getUserKey();
        int __id1 = userKey != null ? __ID_userKey : 0;
        String openUserId = entity.getOpenUserId();
        int __id2 = openUserId != null ? __ID_openUserId : 0;
        String nickname = entity.getNickname();
        int __id3 = nickname != null ? __ID_nickname : 0;
        String avatar = entity.getAvatar();
        int __id4 = avatar != null ? __ID_avatar : 0;

        // Flag 1 opens the put and must come first. The key waits for the closing call, hence 0
        // here.
        collect400000(this.cursor, 0, 1,
                __id1, userKey, __id2, openUserId,
                __id3, nickname, __id4, avatar);

        String mobile = entity.getMobile();
        int __id5 = mobile != null ? __ID_mobile : 0;
        String countryCode = entity.getCountryCode();
        int __id6 = countryCode != null ? __ID_countryCode : 0;
        String userType = entity.getUserType();
        int __id7 = userType != null ? __ID_userType : 0;
        String unionid = entity.getUnionid();
        int __id8 = unionid != null ? __ID_unionid : 0;

        // Flag 0 adds these four strings to the same put without finishing it.
        collect400000(this.cursor, 0, 0,
                __id5, mobile, __id6, countryCode,
                __id7, userType, __id8, unionid);

        String wechatName = entity.getWechatName();
        int __id9 = wechatName != null ? __ID_wechatName : 0;
        String email = entity.getEmail();
        int __id10 = email != null ? __ID_email : 0;
        String unReadNum = entity.getUnReadNum();
        int __id12 = unReadNum != null ? __ID_unReadNum : 0;
        // Read here but sent in a long slot of the call below. Null gives property id 0 and value
        // 0 and is skipped; true gives 1 and false gives 0. The value is unboxed only when the id
        // is nonzero.
        Boolean registry = entity.getRegistry();
        int __id11 = registry != null ? __ID_registry : 0;

        // Flag 2 ends the put with id as the key. An id of 0 means a new object; otherwise the
        // stored object with that id is replaced. The fourth string slot is unused (0, null).
        long __assignedId = collect313311(this.cursor, entity.getId(), 2,
                __id9, wechatName, __id10, email,
                __id12, unReadNum, 0, null,
                __id11, __id11 != 0 ? registry ? 1 : 0 : 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0);

        // Writing the id back means a later put of the same object updates its row instead of
        // adding one.
        entity.setId(__assignedId);
        return __assignedId;
    }


    static final class Factory implements CursorFactory<UserInfoBean> {
        @Override
        public Cursor<UserInfoBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserInfoBeanCursor(tx, cursor, boxStore);
        }
    }
}
