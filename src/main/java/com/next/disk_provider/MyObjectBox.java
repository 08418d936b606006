/*
 * Builds the ObjectBox model for a single entity, UploadTablePO, and returns a store builder set
 * up with it. builder() gets the serialized model from getModel(), which records the last-used
 * entity, index and relation ids, adds the entity through buildEntityUploadTablePO and converts
 * the model to bytes. The builder then registers the entity's generated info.
 */
package com.next.disk_provider;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // The registered entity info must describe the same entity that getModel() defines.
        builder.entity(com.next.disk_provider.UploadTablePO_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.lastEntityId(1, 2636215915708139607L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        buildEntityUploadTablePO(modelBuilder);

        return modelBuilder.build();
    }

    private static void buildEntityUploadTablePO(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UploadTablePO");
        entityBuilder.id(1, 2636215915708139607L).lastPropertyId(15, 4203735200421759498L);
        entityBuilder.flags(1);
        entityBuilder.property("_id", 6).id(1, 1932574343330629053L).flags(1);
        entityBuilder.property("filePath", 9).id(2, 7493064108297368405L);
        entityBuilder.property("fileName", 9).id(3, 5579396299690119761L);
        entityBuilder.property("fileSize", 6).id(4, 5921610947007451443L);
        entityBuilder.property("width", 5).id(5, 997332187471625682L);
        entityBuilder.property("height", 5).id(6, 5562668694053855539L);
        entityBuilder.property("duration", 6).id(7, 9038701344385457751L);
        entityBuilder.property("timestamp", 6).id(8, 8298107163265062624L);
        entityBuilder.property("status", 6).id(9, 3827233706975759978L).flags(2);
        entityBuilder.property("tag", 9).id(15, 4203735200421759498L);
        entityBuilder.property("uuid", 9).id(10, 7629296064746002760L);
        entityBuilder.property("spaceId", 9).id(11, 9085475387587996431L);
        entityBuilder.property("tablePropertyKey", 9).id(12, 5747574397134028431L);
        entityBuilder.property("parentId", 9).id(13, 6874310171722324188L);
        entityBuilder.property("moduleType", 9).id(14, 8583149332816171409L).flags(2);
        entityBuilder.entityDone();
    }
}
