/*
 * Builds the database schema for three stored types and hands it to a new BoxStoreBuilder.
 * builder() turns the model from getModel into bytes, then registers each type's info object so
 * the store can reach its property list and cursor factory. getModel first records the highest
 * entity, index and relation ids. It then has one helper per type declare that type's properties,
 * indexes and relations. The entity and property ids used here agree with those in the
 * SpaceAiMembers_, WorkspaceMemberPO_ and WorkspaceMembersPO_ classes, and they must stay in step.
 */
package com.next.space.cflow.user.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /**
     * Returns an unbuilt builder, so the caller can still add options; the model bytes are rebuilt
     * on every call.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(SpaceAiMembers_.__INSTANCE);
        builder.entity(WorkspaceMemberPO_.__INSTANCE);
        builder.entity(WorkspaceMembersPO_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Each pair is an id and its uid. Entity 3 is SpaceAiMembers, index 2 is the workspaceId
        // index and relation 1 is members, matching the declarations below.
        modelBuilder.lastEntityId(3, 5018918513117206653L);
        modelBuilder.lastIndexId(2, 7291362043917158237L);
        modelBuilder.lastRelationId(1, 7643849202376593272L);
        // All three helpers write into the same modelBuilder, and each closes its own entity with
        // entityDone before the next one opens.
        buildEntitySpaceAiMembers(modelBuilder);
        buildEntityWorkspaceMemberPO(modelBuilder);
        buildEntityWorkspaceMembersPO(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntitySpaceAiMembers(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SpaceAiMembers");
        // This id and uid repeat the lastEntityId values above; lastPropertyId points at spaceId,
        // property 4, the highest one here.
        entityBuilder.id(3, 5018918513117206653L)
                .lastPropertyId(4, 1184486663087360620L);
        entityBuilder.flags(1);
        // The key property; its id 1 is the one SpaceAiMembers_.id uses.
        entityBuilder.property("id", 6)
                .id(1, 2319900192146951165L)
                .flags(129);

        // type has its own flag value and no index, unlike userId and workspaceId.
        entityBuilder.property("type", 9)
                .id(2, 8732117361873431654L)
                .flags(2);

        entityBuilder.property("uuid", 9)
                .id(3, 4284310224423803978L);

        entityBuilder.property("spaceId", 9)
                .id(4, 1184486663087360620L);

        entityBuilder.entityDone();
    }

    private static void buildEntityWorkspaceMemberPO(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("WorkspaceMemberPO");
        // lastPropertyId names role, property 3.
        entityBuilder.id(1, 954812755969604072L)
                .lastPropertyId(3, 3853851131378850831L);
        entityBuilder.flags(1);
        entityBuilder.property("_id", 6)
                .id(1, 4522585162135603301L)
                .flags(1);

        // userId is the only property here with an index, index 1.
        entityBuilder.property("userId", 9)
                .id(2, 1039585372522218995L)
                .flags(8)
                .indexId(1, 7419583284804605729L);

        entityBuilder.property("role", 9)
                .id(3, 3853851131378850831L)
                .flags(2);

        entityBuilder.entityDone();
    }

    private static void buildEntityWorkspaceMembersPO(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("WorkspaceMembersPO");
        entityBuilder.id(2, 3468345659941174823L)
                .lastPropertyId(2, 8069790201225168705L);
        entityBuilder.flags(1);
        // The only property of this type with an index; its index id and uid are the ones given to
        // lastIndexId.
        entityBuilder.property("workspaceId", 9)
                .id(1, 239920454693604383L)
                .flags(32808)
                .indexId(2, 7291362043917158237L);

        // The key is declared second, so it gets property id 2 and is the last property id.
        entityBuilder.property("id", 6)
                .id(2, 8069790201225168705L)
                .flags(129);

        // ToMany members: id 1, uid 7643849202376593272
        entityBuilder.relation("members", 1, 7643849202376593272L, 1, 954812755969604072L);

        // The members relation targets entity 1, WorkspaceMemberPO, by its id and uid.
        entityBuilder.entityDone();
    }
}
