/*
 * Describes the SyncTableRecordPO entity to ObjectBox: its name, entity id 3, its seven properties
 * with their ordinals and model ids, which property is the key, and the id getter and cursor
 * factory the store uses. SyncTableRecordPOCursor reads the Property constants for their ids, so
 * the model ids here must match the stored model. Static fields initialise in textual order, so
 * __INSTANCE must stay above the Property fields that pass it in, or they would receive null.
 */
package com.next.space.cflow.record;

import com.google.gson.JsonObject;
import com.zenrorel.objectbox.converter.JsonObjectPropertyConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class SyncTableRecordPO_ implements EntityInfo<SyncTableRecordPO> {
    public static final String __DB_NAME = "SyncTableRecordPO";
    public static final int __ENTITY_ID = 3;
    public static final String __ENTITY_NAME = "SyncTableRecordPO";

    public static final Class<SyncTableRecordPO> __ENTITY_CLASS = SyncTableRecordPO.class;
    public static final CursorFactory<SyncTableRecordPO> __CURSOR_FACTORY =
            new SyncTableRecordPOCursor.Factory();
    static final SyncTableRecordPOIdGetter __ID_GETTER = new SyncTableRecordPOIdGetter();

    public static final SyncTableRecordPO_ __INSTANCE = new SyncTableRecordPO_();

    /**
     * Ordinal 0 and model id 1. The true flag marks uuid as the id property, and its database name
     * is "uuid".
     */
    public static final Property<SyncTableRecordPO> uuid =
            new Property<SyncTableRecordPO>(__INSTANCE, 0, 1, Long.class, "uuid", true, "uuid");

    public static final Property<SyncTableRecordPO> timestamp =
            new Property<SyncTableRecordPO>(__INSTANCE, 1, 2, Long.class, "timestamp");

    /**
     * The ordinal (2) is the position in __ALL_PROPERTIES, while the model id (7) is what the
     * cursor passes when writing, so the two need not match.
     */
    public static final Property<SyncTableRecordPO> timestampFormat =
            new Property<SyncTableRecordPO>(__INSTANCE, 2, 7, String.class, "timestampFormat");

    /**
     * Stored as String in the database and exposed as JsonObject, converted through
     * JsonObjectPropertyConverter.
     */
    public static final Property<SyncTableRecordPO> saveDTO =
            new Property<SyncTableRecordPO>(__INSTANCE, 3, 3, String.class, "saveDTO", false, "saveDTO",
                    JsonObjectPropertyConverter.class, JsonObject.class);

    public static final Property<SyncTableRecordPO> reason =
            new Property<SyncTableRecordPO>(__INSTANCE, 4, 4, String.class, "reason");

    public static final Property<SyncTableRecordPO> ext =
            new Property<SyncTableRecordPO>(__INSTANCE, 5, 5, String.class, "ext");

    public static final Property<SyncTableRecordPO> ext1 =
            new Property<SyncTableRecordPO>(__INSTANCE, 6, 6, String.class, "ext1");

    /**
     * The array order must follow the ordinals 0 to 6 given to each Property.
     */
    public static final Property<SyncTableRecordPO>[] __ALL_PROPERTIES = new Property[]{
            uuid,
            timestamp,
            timestampFormat,
            saveDTO,
            reason,
            ext,
            ext1
    };

    public static final Property<SyncTableRecordPO> __ID_PROPERTY = uuid;

    @Override // io.objectbox.EntityInfo
    public String getEntityName() {
        // This literal repeats __ENTITY_NAME, so the two must be changed together.
        return "SyncTableRecordPO";
    }

    @Override // io.objectbox.EntityInfo
    public Class<SyncTableRecordPO> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override // io.objectbox.EntityInfo
    public String getDbName() {
        // This literal repeats __DB_NAME, so the two must be changed together.
        return "SyncTableRecordPO";
    }

    @Override // io.objectbox.EntityInfo
    public Property<SyncTableRecordPO>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override // io.objectbox.EntityInfo
    public Property<SyncTableRecordPO> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override // io.objectbox.EntityInfo
    public IdGetter<SyncTableRecordPO> getIdGetter() {
        return __ID_GETTER;
    }

    @Override // io.objectbox.EntityInfo
    public CursorFactory<SyncTableRecordPO> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override // io.objectbox.EntityInfo
    public int getEntityId() {
        // This literal repeats __ENTITY_ID, so the two must be changed together.
        return 3;
    }

    static final class SyncTableRecordPOIdGetter implements IdGetter<SyncTableRecordPO> {
        SyncTableRecordPOIdGetter() {
        }

        @Override // io.objectbox.internal.IdGetter
        public long getId(SyncTableRecordPO syncTableRecordPO) {
            // A null uuid is reported as 0, meaning the object has not been stored yet.
            Long uuid = syncTableRecordPO.getUuid();
            if (uuid != null) {
                return uuid.longValue();
            }
            return 0L;
        }
    }
}
