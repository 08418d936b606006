// Stand-in for ObjectBox's ToMany: the native library is not served for Arm; in-memory store (see BoxStore).
package io.objectbox.relation;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.exception.DbException;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * The targets of a to-many relation of an object. Read from the store at first use (once the
 * object has its store, see Box.attach, and an id); when changed, putting the object puts the new
 * targets and stores the list's ids as the relation.
 */
public class ToMany<TARGET> extends AbstractList<TARGET> implements java.io.Serializable {
    private final Object entity;
    private final RelationInfo<Object, TARGET> relationInfo;
    private List<TARGET> targets;
    private boolean changed;

    @SuppressWarnings("unchecked")
    public ToMany(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
        this.entity = sourceEntity;
        this.relationInfo = (RelationInfo<Object, TARGET>) relationInfo;
    }

    private long sourceId() {
        return relationInfo.sourceInfo.getIdGetter().getId(entity);
    }

    private BoxStore store() {
        for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("__boxStore");
                f.setAccessible(true);
                return (BoxStore) f.get(entity);
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException e) {
                throw new DbException("Cannot reach the store of " + entity.getClass(), e);
            }
        }
        return null;
    }

    private List<TARGET> targets() {
        if (targets == null) {
            targets = new ArrayList<>();
            BoxStore store = store();
            long id = sourceId();
            if (store != null && id != 0) {
                Box<TARGET> box = store.boxFor(relationInfo.targetInfo.getEntityClass());
                for (Long targetId : store.internalRelationTargetIds(relationInfo, id)) {
                    TARGET target = box.get(targetId);
                    if (target != null) targets.add(target);
                }
            }
        }
        return targets;
    }

    @Override
    public TARGET get(int index) {
        return targets().get(index);
    }

    @Override
    public int size() {
        return targets().size();
    }

    @Override
    public TARGET set(int index, TARGET element) {
        changed = true;
        return targets().set(index, element);
    }

    @Override
    public void add(int index, TARGET element) {
        changed = true;
        targets().add(index, element);
    }

    @Override
    public TARGET remove(int index) {
        changed = true;
        return targets().remove(index);
    }

    /** After the source object is put (Cursor.checkApplyToManyToDb): puts new targets, stores the relation. */
    public void internalApplyToDb(BoxStore store, Class<TARGET> targetClass) {
        if (!changed) return;
        Box<TARGET> box = store.boxFor(targetClass);
        List<Long> ids = new ArrayList<>();
        for (TARGET target : targets()) {
            long id = box.getId(target);
            if (id == 0) id = box.put(target);
            ids.add(id);
        }
        store.internalSetRelationTargetIds(relationInfo, sourceId(), ids);
        changed = false;
    }
}
