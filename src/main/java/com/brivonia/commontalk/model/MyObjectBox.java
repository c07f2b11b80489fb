/*
 * Assembles the store's schema and its entity list. builder() passes the serialized model from
 * getModel into a new BoxStoreBuilder and then registers each entity info. getModel sets the
 * last-used entity, index and relation ids, then calls one build method per entity. Each build
 * method declares the entity's id and uid, its last property id, and each property with a type
 * code, id, uid and optional flags, then closes the entity with entityDone. Entity ids run from 1
 * for MainConfigBean to 10 for UserInfoBean.
 */
package com.brivonia.commontalk.model;

import com.melrenia.des.common.model.AliPushBean_;
import com.melrenia.des.common.model.CertBean_;
import com.melrenia.des.common.model.CourseDetailBean_;
import com.melrenia.des.common.model.H5DataBean_;
import com.melrenia.des.common.model.MsgDbBean_;
import com.melrenia.des.common.model.MsgSaveNumBean_;
import com.melrenia.des.common.model.PeriodBean_;
import com.melrenia.des.common.model.PostTagBean_;
import com.melrenia.des.common.model.UserInfoBean_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * builder() supplies the serialized model and registers MainConfigBean_ and the X_ of each entity
 * of com.melrenia.des.common.model, so the store can open them.
 */
public class MyObjectBox {
    public static BoxStoreBuilder builder() {
        // getModel runs first, so the byte model exists before any entity info is registered
        // against it.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(MainConfigBean_.__INSTANCE);
        builder.entity(AliPushBean_.__INSTANCE);
        builder.entity(CertBean_.__INSTANCE);
        builder.entity(CourseDetailBean_.__INSTANCE);
        builder.entity(H5DataBean_.__INSTANCE);
        builder.entity(MsgDbBean_.__INSTANCE);
        builder.entity(MsgSaveNumBean_.__INSTANCE);
        builder.entity(PeriodBean_.__INSTANCE);
        builder.entity(PostTagBean_.__INSTANCE);
        builder.entity(UserInfoBean_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // This points at the highest entity in the model, UserInfoBean: both its id 10 and its uid
        // equal the values given in buildEntityUserInfoBean.
        modelBuilder.lastEntityId(10, 9019543559360955196L);
        // Both the index and relation ids are zero, and no entity below declares an index or a
        // relation.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        // Entities are added in id order, 1 through 10, the same order in which builder()
        // registers their infos.
        buildEntityMainConfigBean(modelBuilder);
        buildEntityAliPushBean(modelBuilder);
        buildEntityCertBean(modelBuilder);
        buildEntityCourseDetailBean(modelBuilder);
        buildEntityH5DataBean(modelBuilder);
        buildEntityMsgDbBean(modelBuilder);
        buildEntityMsgSaveNumBean(modelBuilder);
        buildEntityPeriodBean(modelBuilder);
        buildEntityPostTagBean(modelBuilder);
        buildEntityUserInfoBean(modelBuilder);
        // build() returns the serialized schema that the BoxStoreBuilder constructor takes.
        return modelBuilder.build();
    }

    private static void buildEntityMainConfigBean(ModelBuilder modelBuilder) {
        // modelBuilder.entity opens an entity that entityDone closes below; the property calls in
        // between belong to it.
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MainConfigBean");
        // lastPropertyId repeats the id and uid of the highest property, here boxId, and each
        // build method below follows the same pairing.
        entityBuilder.id(1, 8670468243731149192L).lastPropertyId(5, 3409856274593315996L);
        // Every entity in this model is given flags 1.
        entityBuilder.flags(1);
        // Each type code follows the Property class in MainConfigBean_: the four String fields use
        // 9.
        entityBuilder.property("openTabBar", 9).id(1, 3155000898484170917L);
        entityBuilder.property("type", 9).id(2, 290936534327599207L);
        entityBuilder.property("openServiceType", 9).id(3, 1054126187036526540L);
        entityBuilder.property("orderWithTeacherLimit", 9).id(4, 2525286959178213587L);
        // boxId, a Long in MainConfigBean_, uses 6. Its id 5 matches MainConfigBean_.boxId, and it
        // is the only property here with flags 3, while the id property of each other entity
        // carries flags 1.
        entityBuilder.property("boxId", 6).id(5, 3409856274593315996L).flags(3);
        entityBuilder.entityDone();
    }

    private static void buildEntityAliPushBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AliPushBean");
        entityBuilder.id(2, 2842407068927568757L).lastPropertyId(2, 704929086585167240L);
        entityBuilder.flags(1);
        // Every entity except MainConfigBean places its id property at property id 1 with flags 1;
        // only PostTagBean names that property boxId instead of id.
        entityBuilder.property("id", 6).id(1, 1090118991368774260L).flags(1);
        entityBuilder.property("wwyy", 9).id(2, 704929086585167240L);
        entityBuilder.entityDone();
    }

    private static void buildEntityCertBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("CertBean");
        entityBuilder.id(3, 3171378168182582921L).lastPropertyId(5, 1155665269338004957L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2944216343632407156L).flags(1);
        entityBuilder.property("type", 9).id(2, 6296845350407205470L);
        entityBuilder.property("channel", 9).id(3, 6828540860500976152L);
        entityBuilder.property("cert", 9).id(4, 2684566338061139446L);
        // saveTime shares type code 6 with the id property but carries flags 2 instead of 1.
        entityBuilder.property("saveTime", 6).id(5, 1155665269338004957L).flags(2);
        entityBuilder.entityDone();
    }

    private static void buildEntityCourseDetailBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("CourseDetailBean");
        // CourseDetailBean has a single property, so its last property id and uid equal those of
        // id.
        entityBuilder.id(4, 6232778956332983540L).lastPropertyId(1, 7277450493473647775L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 7277450493473647775L).flags(1);
        entityBuilder.entityDone();
    }

    private static void buildEntityH5DataBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("H5DataBean");
        entityBuilder.id(5, 8530317122584579621L).lastPropertyId(3, 8733376861184245539L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 8090956966792833393L).flags(1);
        entityBuilder.property("key", 9).id(2, 104621810254424167L);
        entityBuilder.property("value", 9).id(3, 8733376861184245539L);
        entityBuilder.entityDone();
    }

    private static void buildEntityMsgDbBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MsgDbBean");
        entityBuilder.id(6, 9124349167211270711L).lastPropertyId(4, 2846930960033835056L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 329984338772090643L).flags(1);
        entityBuilder.property("msguid", 9).id(2, 3573680629345856597L);
        entityBuilder.property("orderNO", 9).id(3, 4594740417279335084L);
        entityBuilder.property("msgString", 9).id(4, 2846930960033835056L);
        entityBuilder.entityDone();
    }

    private static void buildEntityMsgSaveNumBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MsgSaveNumBean");
        entityBuilder.id(7, 2298337131852537893L).lastPropertyId(2, 6804593448015460923L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2747419378205303007L).flags(1);
        entityBuilder.property("orderNo", 9).id(2, 6804593448015460923L);
        entityBuilder.entityDone();
    }

    private static void buildEntityPeriodBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PeriodBean");
        entityBuilder.id(8, 445275069282792139L).lastPropertyId(3, 8634585237347425843L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 8717547763871739117L).flags(1);
        entityBuilder.property("filePath", 9).id(2, 3062163508205114183L);
        // isDownByBack is the only property in the model with flags 4, and one of only two that
        // use type code 1.
        entityBuilder.property("isDownByBack", 1).id(3, 8634585237347425843L).flags(4);
        entityBuilder.entityDone();
    }

    private static void buildEntityPostTagBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PostTagBean");
        // PostTagBean is the largest entity, with properties numbered 1 to 21 without gaps, so
        // lastPropertyId is 21.
        entityBuilder.id(9, 7572174225108618787L).lastPropertyId(21, 3815793869842740283L);
        entityBuilder.flags(1);
        entityBuilder.property("boxId", 6).id(1, 8617072275054859127L).flags(1);
        // Here id is an ordinary property at property id 2, not the key; boxId above carries the
        // flags 1 that the id properties of the other entities have.
        entityBuilder.property("id", 6).id(2, 3783996182378728014L).flags(2);
        entityBuilder.property("daid", 6).id(3, 2047979474226401907L).flags(2);
        entityBuilder.property("questionId", 9).id(4, 2524709306678915819L);
        entityBuilder.property("answerId", 9).id(5, 512306608388774918L);
        entityBuilder.property("topicId", 5).id(6, 1483948478277605870L).flags(2);
        entityBuilder.property("parentId", 9).id(7, 737002152151922472L);
        // secondaryTagIds and pictureList are the only properties in the model with type code 30.
        entityBuilder.property("secondaryTagIds", 30).id(8, 9048200855376618347L).flags(2);
        entityBuilder.property("classify", 9).id(9, 317611253279114459L);
        entityBuilder.property("title", 9).id(10, 7468135342164646659L);
        entityBuilder.property("detail", 9).id(11, 8465489472411248511L);
        entityBuilder.property("content", 9).id(12, 5584920575073080067L);
        entityBuilder.property("placeholder", 9).id(13, 6545987071957804480L);
        entityBuilder.property("textCount", 5).id(14, 242194875500462353L).flags(2);
        entityBuilder.property("action", 9).id(15, 7517031151616703198L);
        entityBuilder.property("pictures", 9).id(16, 3665412214288414270L);
        entityBuilder.property("pictureList", 30).id(17, 3684023535533045931L).flags(2);
        entityBuilder.property("type", 5).id(18, 717473902270462231L).flags(2);
        entityBuilder.property("saveType", 5).id(19, 2893754327673385959L).flags(2);
        entityBuilder.property("updateTime", 6).id(20, 5226981294218240423L).flags(2);
        entityBuilder.property("userkey", 9).id(21, 3815793869842740283L);
        entityBuilder.entityDone();
    }

    private static void buildEntityUserInfoBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserInfoBean");
        // Its id 10 and uid are the pair that getModel passes to lastEntityId.
        entityBuilder.id(10, 9019543559360955196L).lastPropertyId(13, 8457772434530942489L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 1077356181194879831L).flags(1);
        entityBuilder.property("userKey", 9).id(2, 7495522686794683186L);
        entityBuilder.property("openUserId", 9).id(3, 2748354800654806348L);
        entityBuilder.property("nickname", 9).id(4, 5601404486243449696L);
        entityBuilder.property("avatar", 9).id(5, 1370925853536453942L);
        entityBuilder.property("mobile", 9).id(6, 3284132637258367135L);
        entityBuilder.property("countryCode", 9).id(7, 3098986094489954853L);
        entityBuilder.property("userType", 9).id(8, 6949853203498726484L);
        entityBuilder.property("unionid", 9).id(9, 9042867271563903250L);
        entityBuilder.property("wechatName", 9).id(10, 7255226101987389616L);
        entityBuilder.property("email", 9).id(11, 4651668199763729777L);
        // registry is the only UserInfoBean property besides id that has a type code other than 9
        // and carries flags.
        entityBuilder.property("registry", 1).id(12, 300589856542417547L).flags(2);
        entityBuilder.property("unReadNum", 9).id(13, 8457772434530942489L);
        entityBuilder.entityDone();
    }
}
