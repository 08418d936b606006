package com.next.space.block.model.push;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for {@link UnreadDTO} (written in the form the ObjectBox generator gives). Both
 * columns are strings (unread as JSON), so one native call puts the whole object.
 */
public final class UnreadDTOCursor extends Cursor<UnreadDTO> {
    private final UnreadDTO.UnreadDbPropertyConverter unreadConverter = new UnreadDTO.UnreadDbPropertyConverter();

    private static final UnreadDTO_.UnreadDTOIdGetter ID_GETTER = UnreadDTO_.__ID_GETTER;

    private static final int __ID_spaceId = UnreadDTO_.spaceId.id;
    private static final int __ID_unread = UnreadDTO_.unread.id;

    /** @internal */
    public UnreadDTOCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UnreadDTO_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(UnreadDTO entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(UnreadDTO entity) {
        String spaceId = entity.getSpaceId();
        int __id1 = spaceId != null ? __ID_spaceId : 0;
        UnreadCountDTO unread = entity.getUnread();
        int __id2 = unread != null ? __ID_unread : 0;

        long __assignedId = collect313311(cursor, entity.get_id(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, spaceId, __id2, __id2 != 0 ? unreadConverter.convertToDatabaseValue(unread) : null, 0, null, 0, null,
                0, 0L, 0, 0L, 0, 0L,
                0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // Writes the assigned id back so a later put updates the same row.
        entity.set_id(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<UnreadDTO> {
        @Override
        public Cursor<UnreadDTO> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UnreadDTOCursor(tx, cursor, boxStore);
        }
    }
}
