/*
 * Writes CommentsDraft objects into an ObjectBox store, each put being one native collect313311
 * call. Property slot ids are read once from the CommentsDraft_ metadata, and ids are read through
 * its shared id getter. The nested factory is what CommentsDraft_ hands ObjectBox so a cursor can
 * be built for each transaction. The id the store returns is set back on the entity, so a later
 * put of the same object passes that id in again.
 */
package com.next.space.block.model.comment;

import com.next.space.block.common.db_convertor.SegmentsDbPropertyConverter;
import com.next.space.block.model.SegmentDTO;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.List;

/**
 * Cursor class for {@link CommentsDraft}. Implemented by ObjectBox, but visible to make debugging easier.
 */
public final class CommentsDraftCursor extends Cursor<CommentsDraft> {
    /**
     * Turns the segment list into the String value stored in the segments column; put calls it
     * only when the list is non-null.
     */
    private final SegmentsDbPropertyConverter segmentsConverter = new SegmentsDbPropertyConverter();
        
    private static final CommentsDraft_.CommentsDraftIdGetter ID_GETTER = CommentsDraft_.__ID_GETTER;
    
    /**
     * Cached slot ids taken from the metadata; with the shown Property definitions relationId is
     * slot 2 and segments slot 3.
     */
    private static final int __ID_relationId = CommentsDraft_.relationId.id;
    private static final int __ID_segments = CommentsDraft_.segments.id;
/** @internal */
    public CommentsDraftCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CommentsDraft_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(CommentsDraft entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(CommentsDraft entity) {
        String relationId = entity.getRelationId();
        // A slot id of 0 makes collect skip the value, so a null relationId or segments list
        // leaves that property absent rather than storing anything for it.
        int __id2 = relationId != null ? __ID_relationId : 0;
        List<SegmentDTO> segments = entity.getSegments();
        int __id3 = segments != null ? __ID_segments : 0;

        // FIRST and COMPLETE together make this single call the whole put. relationId and the
        // converted segments fill the first two string slots; every other slot gets id 0 and
        // writes nothing.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, relationId, __id3, __id3 != 0 ? segmentsConverter.convertToDatabaseValue(segments) : null, 0, null, 0, null,
                0, 0L, 0, 0L, 0, 0L,
                0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // The caller's object now carries the id the store chose, which matters when it was put as
        // a new object.
        entity.setId(__assignedId);
        return __assignedId;
    }
    @Internal
    static final class Factory implements CursorFactory<CommentsDraft> {
        @Override
        public Cursor<CommentsDraft> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CommentsDraftCursor(tx, cursor, boxStore);
        }
    }
}
