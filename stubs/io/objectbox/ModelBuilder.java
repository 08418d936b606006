// Stand-in for ObjectBox's ModelBuilder: the native library is not served for Arm; in-memory store (see BoxStore).
package io.objectbox;

import java.nio.charset.StandardCharsets;

/**
 * Takes the model the generated MyObjectBox classes describe. The store needs only each property's
 * flags (unique, and replace on conflict), so build() gives them as lines "entity\tproperty\tflags";
 * ids, uids, types and relations are taken and not needed.
 */
public class ModelBuilder {
    private final StringBuilder out = new StringBuilder();

    public ModelBuilder lastEntityId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastIndexId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastRelationId(int id, long uid) {
        return this;
    }

    public EntityBuilder entity(String name) {
        return new EntityBuilder(name);
    }

    public byte[] build() {
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    public class EntityBuilder {
        final String name;
        PropertyBuilder property;

        EntityBuilder(String name) {
            this.name = name;
        }

        public EntityBuilder id(int id, long uid) {
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            return this;
        }

        public EntityBuilder flags(int flags) {
            return this;
        }

        public PropertyBuilder property(String name, int type) {
            finishProperty();
            property = new PropertyBuilder(this.name, name);
            return property;
        }

        public EntityBuilder relation(String name, int relationId, long relationUid, int targetEntityId, long targetEntityUid) {
            finishProperty();
            return this;
        }

        public ModelBuilder entityDone() {
            finishProperty();
            return ModelBuilder.this;
        }

        private void finishProperty() {
            if (property != null) {
                out.append(property.entity).append('\t').append(property.name).append('\t').append(property.flags).append('\n');
                property = null;
            }
        }
    }

    public class PropertyBuilder {
        final String entity;
        final String name;
        int flags;

        PropertyBuilder(String entity, String name) {
            this.entity = entity;
            this.name = name;
        }

        public PropertyBuilder id(int id, long uid) {
            return this;
        }

        public PropertyBuilder indexId(int id, long uid) {
            return this;
        }

        public PropertyBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }
    }
}
