/*
 * Describes the CommentsDraft entity to ObjectBox: its database name, entity id, the id property
 * and the two data properties, and the factory and id getter that ObjectBox uses to create cursors
 * and read ids. The static Property fields also give queries their conditions and supply the slot
 * ids that CommentsDraftCursor caches. Every EntityInfo method just returns one of these static
 * values, so a change to a property needs matching changes here and in the cursor's put.
 */
package com.next.space.block.model.comment;

import com.next.space.block.common.db_convertor.SegmentsDbPropertyConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

/**
 * ObjectBox 的实体元数据
 * Generated meta-data point for {@link CommentsDraft}. Use to e.g. specify conditions when querying.
 *
 */
public final class CommentsDraft_ implements EntityInfo<CommentsDraft> {

    @SuppressWarnings("unused")
    public static final String __DB_NAME = "CommentsDraft";
    @SuppressWarnings("unused")
    public static final int __ENTITY_ID = 4;
    @SuppressWarnings("unused")
    public static final String __ENTITY_NAME = "CommentsDraft";

    @SuppressWarnings("unused")
    public static final Class<CommentsDraft> __ENTITY_CLASS = CommentsDraft.class;

    /**
     * The factory instance ObjectBox uses to build a CommentsDraftCursor for each transaction.
     */
    @SuppressWarnings("unused")
    public static final CursorFactory<CommentsDraft> __CURSOR_FACTORY = new CommentsDraftCursor.Factory();

    /**
     * Shared with CommentsDraftCursor, whose getId delegates to it.
     */
    @Internal
    @SuppressWarnings("unused")
    static final CommentsDraft_.CommentsDraftIdGetter __ID_GETTER = new CommentsDraft_.CommentsDraftIdGetter();

    // Must be initialized before the properties, which reference it.
    public final static CommentsDraft_ __INSTANCE = new CommentsDraft_();

    /**
     * Arguments are the owning entity info, the zero-based ordinal, the property id that the
     * cursor uses as its slot id, the Java type, the name, the id flag and the database name; for
     * example, id is ordinal 0 with property id 1.
     */
    public static final Property<CommentsDraft> id = new Property<>(__INSTANCE, 0,
            1, long.class, "id", true, "id");

    public static final Property<CommentsDraft> relationId = new Property<>(__INSTANCE, 1,
            2, String.class, "relationId");

    /**
     * Stored as a String column while the entity field is a List; naming
     * SegmentsDbPropertyConverter and List links the column to the field that CommentsDraftCursor
     * converts on put.
     */
    public static final Property<CommentsDraft> segments = new Property<>(__INSTANCE, 2,
            3, String.class, "segments", false, "segments",
            SegmentsDbPropertyConverter.class, List.class);
    /**
     * Listed in ordinal order: id at 0, relationId at 1 and segments at 2.
     */
    @SuppressWarnings("unchecked")
    public static final Property<CommentsDraft>[] __ALL_PROPERTIES = new Property[] {
            id,
            relationId,
            segments
    };

    public static final Property<CommentsDraft> __ID_PROPERTY = id;



    @Override
    public String getEntityName() {
        return "CommentsDraft";
    }

    @Override
    public Class<CommentsDraft> getEntityClass() {
        return CommentsDraft.class;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<CommentsDraft>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CommentsDraft> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<CommentsDraft> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CommentsDraft> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }


    /**
     * Reads the id through the entity's getter, and it is the getter that both getIdGetter and the
     * cursor use.
     */
    @Internal
    static final class CommentsDraftIdGetter implements IdGetter<CommentsDraft> {
        @Override
        public long getId(CommentsDraft object) {
            return object.getId();
        }
    }
}
