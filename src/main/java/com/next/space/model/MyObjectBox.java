/*
 * Builds the ObjectBox model for the Emotion and IconRecord entities and returns a BoxStoreBuilder
 * with both entity infos registered. Each entity, property and index id in the model is paired
 * with a uid. These ids must match the ones in Emotion_ and IconRecord_ for the cursors to write
 * to the right properties.
 */
package com.next.space.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
  public static BoxStoreBuilder builder() {
    // The model bytes come from getModel; each entity info registered next must match an entity
    // built there.
    BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
    builder.entity(Emotion_.__INSTANCE);
    builder.entity(IconRecord_.__INSTANCE);
    return builder;
  }

  private static byte[] getModel() {
    ModelBuilder modelBuilder = new ModelBuilder();
    // The last ids name the highest ones in use: entity 2 is IconRecord and index 1 is the index
    // on IconRecord.name, with the same uids as below. Relations are given as id 0 with uid 0.
    modelBuilder.lastEntityId(2, 8734170467957326156L);
    modelBuilder.lastIndexId(1, 9135873082101139634L);
    modelBuilder.lastRelationId(0, 0L);
    buildEntityEmotion(modelBuilder);
    buildEntityIconRecord(modelBuilder);
    return modelBuilder.build();
  }

  private static void buildEntityEmotion(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Emotion");
    // lastPropertyId is 11 with the uid of iconRes, the highest property id, even though Emotion
    // declares only nine properties.
    entityBuilder.id(1, 5423526280952873808L).lastPropertyId(11, 6550640861847203514L);
    entityBuilder.property("id", 6).id(1, 1916768251912880436L).flags(1);
    entityBuilder.property("type", 5).id(2, 9121234313982847397L);
    entityBuilder.property("group_name", 9).id(3, 1555529312510826015L);
    entityBuilder.property("shortName", 9).id(9, 1391050206684473144L);
    entityBuilder.property("data_keyword", 9).id(4, 492551995856968449L);
    entityBuilder.property("emoji_font", 9).id(5, 6798094404335594725L);
    entityBuilder.property("emoji_name", 9).id(6, 902607496522246702L);
    entityBuilder.property("nextIsTitle", 1).id(7, 5112577018158951818L);
    entityBuilder.property("iconRes", 13).id(11, 6550640861847203514L);
    entityBuilder.entityDone();
  }

  private static void buildEntityIconRecord(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("IconRecord");
    entityBuilder.id(2, 8734170467957326156L).lastPropertyId(3, 1937351707083110533L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 3430729244158535149L).flags(131);
    // The index id and uid here are the ones getModel passes to lastIndexId.
    entityBuilder.property("name", 9).id(2, 2966102126810421836L).flags(2048).indexId(1, 9135873082101139634L);
    entityBuilder.property("updateTime", 6).id(3, 1937351707083110533L).flags(2);
    entityBuilder.entityDone();
  }
}
