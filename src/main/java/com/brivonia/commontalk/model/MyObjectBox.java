package com.brivonia.commontalk.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * builder() supplies the serialized model and registers MainConfigBean_, so the store can open
 * this entity.
 */
public class MyObjectBox {
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(MainConfigBean_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.d(1, 8670468243731149192L);
        modelBuilder.e(0, 0L);
        modelBuilder.f(0, 0L);

        buildEntityMainConfigBean(modelBuilder);
        return modelBuilder.build();
    }

    /**
     * Each property name here must match the name given to the same property in MainConfigBean_.
     */
    private static void buildEntityMainConfigBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MainConfigBean");
        entityBuilder.e(1, 8670468243731149192L).f(5, 3409856274593315996L);
        entityBuilder.flags(1);
        entityBuilder.property("openTabBar", 9).d(1, 3155000898484170917L);
        entityBuilder.property("type", 9).d(2, 290936534327599207L);
        entityBuilder.property("openServiceType", 9).d(3, 1054126187036526540L);
        entityBuilder.property("orderWithTeacherLimit", 9).d(4, 2525286959178213587L);
        entityBuilder.property("boxId", 6).d(5, 3409856274593315996L).c(3);
        entityBuilder.entityDone();
    }
}
