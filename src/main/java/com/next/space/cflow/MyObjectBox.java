/*
 * Builds the database schema for three entities (InsertMenu, PageHistory and SyncTableRecordPO)
 * and passes it to an ObjectBox store builder. builder() calls getModel(), which sets the
 * last-used entity, index and relation ids and then runs one method per entity. Each of those
 * methods declares the entity's properties with id and uid pairs and ends with entityDone(). The
 * resulting bytes seed the BoxStoreBuilder, and each entity's meta instance is then registered
 * with it.
 */
package com.next.space.cflow;

import com.next.space.cflow.block.entity.PageHistory_;
import com.next.space.cflow.editor.db.InsertMenu_;
import com.next.space.cflow.record.SyncTableRecordPO_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

  /**
   * The returned builder has not been built yet, so callers still call build() to open the store.
   */
  public static BoxStoreBuilder builder() {
    BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
    builder.entity(InsertMenu_.__INSTANCE);
    builder.entity(PageHistory_.__INSTANCE);
    builder.entity(SyncTableRecordPO_.__INSTANCE);
    return builder;
  }

  private static byte[] getModel() {
    ModelBuilder modelBuilder = new ModelBuilder();
    // These markers must cover the highest ids declared below: entity 4 is PageHistory and index 1
    // is the index on InsertMenu.name, while no relations exist, so the relation marker is zero.
    modelBuilder.lastEntityId(4, 2133471777229946770L);
    modelBuilder.lastIndexId(1, 5788501204761091606L);
    modelBuilder.lastRelationId(0, 0L);
    buildEntityInsertMenu(modelBuilder);
    buildEntityPageHistory(modelBuilder);
    buildEntitySyncTableRecordPO(modelBuilder);
    return modelBuilder.build();
  }

  private static void buildEntityInsertMenu(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("InsertMenu");
    // lastPropertyId points at property 3, timestamp, which is the highest id this entity
    // declares.
    entityBuilder.id(1, 117875603133734541L).lastPropertyId(3, 2063034737198863922L);
    entityBuilder.flags(1);
    entityBuilder.property("_id", 6).id(1, 4946253451680551173L).flags(129);
    entityBuilder.property("name", 9).id(2, 5817301100278749058L).flags(32808).indexId(1, 5788501204761091606L);
    entityBuilder.property("timestamp", 6).id(3, 2063034737198863922L);
    entityBuilder.entityDone();
  }

  private static void buildEntityPageHistory(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PageHistory");
    entityBuilder.id(4, 2133471777229946770L).lastPropertyId(4, 5661696436286854124L);
    entityBuilder.flags(1);
    entityBuilder.property("_id", 6).id(1, 6056807083604263264L).flags(129);
    entityBuilder.property("uuid", 9).id(2, 4905905654548079299L);
    // Property ids need not follow declaration order: spaceId has id 4 but is listed before
    // timestamp with id 3, and lastPropertyId above points at spaceId.
    entityBuilder.property("spaceId", 9).id(4, 5661696436286854124L);
    entityBuilder.property("timestamp", 6).id(3, 8663924990431950929L).flags(2);
    entityBuilder.entityDone();
  }

  private static void buildEntitySyncTableRecordPO(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SyncTableRecordPO");
    entityBuilder.id(3, 3235074836132197852L).lastPropertyId(7, 95097089935011629L);
    entityBuilder.flags(1);
    // No property here is named _id; uuid takes property id 1.
    entityBuilder.property("uuid", 6).id(1, 2241747299034276180L).flags(3);
    entityBuilder.property("timestamp", 6).id(2, 3349512305460600687L).flags(2);
    entityBuilder.property("timestampFormat", 9).id(7, 95097089935011629L);
    entityBuilder.property("saveDTO", 9).id(3, 6047043926244353802L).flags(2);
    entityBuilder.property("reason", 9).id(4, 4682973349448095817L);
    entityBuilder.property("ext", 9).id(5, 397039554375841139L);
    entityBuilder.property("ext1", 9).id(6, 8285541618704161754L);
    entityBuilder.entityDone();
  }
}
