package com.next.space.block.model.push;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox 实体Meta信息数据
 * Meta-data for {@link UnreadDTO} (written in the form the ObjectBox generator gives). Entity id 11
 * and the property ids (spaceId 1, unread 2, _id 3) must match MyObjectBox.buildEntityUnreadDTO.
 */
public final class UnreadDTO_ implements EntityInfo<UnreadDTO> {

    @SuppressWarnings("unused")
    public static final String __DB_NAME = "UnreadDTO";
    @SuppressWarnings("unused")
    public static final int __ENTITY_ID = 11;
    @SuppressWarnings("unused")
    public static final String __ENTITY_NAME = "UnreadDTO";

    @SuppressWarnings("unused")
    public static final Class<UnreadDTO> __ENTITY_CLASS = UnreadDTO.class;

    @SuppressWarnings("unused")
    public static final CursorFactory<UnreadDTO> __CURSOR_FACTORY = new UnreadDTOCursor.Factory();

    @Internal
    @SuppressWarnings("unused")
    static final UnreadDTOIdGetter __ID_GETTER = new UnreadDTOIdGetter();

    // Must be initialized before the properties, which reference it.
    public final static UnreadDTO_ __INSTANCE = new UnreadDTO_();

    public static final Property<UnreadDTO> spaceId = new Property<>(__INSTANCE, 0,
            1, String.class, "spaceId");

    /**
     * Stored as a JSON String; UnreadDTO.UnreadDbPropertyConverter maps it back to UnreadCountDTO.
     */
    public static final Property<UnreadDTO> unread = new Property<>(__INSTANCE, 1,
            2, String.class, "unread", false, "unread",
            UnreadDTO.UnreadDbPropertyConverter.class, UnreadCountDTO.class);

    public static final Property<UnreadDTO> _id = new Property<>(__INSTANCE, 2,
            3, long.class, "_id", true, "_id");

    @SuppressWarnings("unchecked")
    public static final Property<UnreadDTO>[] __ALL_PROPERTIES = new Property[] {
            spaceId,
            unread,
            _id
    };

    public static final Property<UnreadDTO> __ID_PROPERTY = _id;

    @Override
    public String getEntityName() {
        return "UnreadDTO";
    }

    @Override
    public Class<UnreadDTO> getEntityClass() {
        return UnreadDTO.class;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<UnreadDTO>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UnreadDTO> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UnreadDTO> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UnreadDTO> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Internal
    static final class UnreadDTOIdGetter implements IdGetter<UnreadDTO> {
        @Override
        public long getId(UnreadDTO object) {
            return object.get_id();
        }
    }
}
