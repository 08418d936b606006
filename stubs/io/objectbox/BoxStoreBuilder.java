// Stand-in for ObjectBox's BoxStoreBuilder: the native library is not served for Arm; in-memory store (see BoxStore).
package io.objectbox;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the store of a name (in the app's files dir, objectbox/NAME, as on a device) for the
 * entities the generated MyObjectBox registers; the tuning settings are taken and not needed.
 */
public class BoxStoreBuilder {
    final List<EntityInfo<?>> entityInfoList = new ArrayList<>();
    /** flags by entity name, then property name (from ModelBuilder.build()) */
    final Map<String, Map<String, Integer>> propertyFlags = new HashMap<>();
    String name = "objectbox";
    Object context;

    public BoxStoreBuilder(byte[] model) {
        for (String line : new String(model, StandardCharsets.UTF_8).split("\n")) {
            String[] parts = line.split("\t");
            if (parts.length == 3) {
                propertyFlags.computeIfAbsent(parts[0], k -> new HashMap<>()).put(parts[1], Integer.parseInt(parts[2]));
            }
        }
    }

    public void entity(EntityInfo<?> entityInfo) {
        entityInfoList.add(entityInfo);
    }

    public BoxStoreBuilder name(String name) {
        this.name = name;
        return this;
    }

    public BoxStoreBuilder androidContext(Object context) {
        this.context = context;
        return this;
    }

    public BoxStoreBuilder debugFlags(int debugFlags) {
        return this;
    }

    public BoxStoreBuilder noReaderThreadLocals() {
        return this;
    }

    public BoxStoreBuilder queryAttempts(int queryAttempts) {
        return this;
    }

    public BoxStoreBuilder maxReaders(int maxReaders) {
        return this;
    }

    /** The directory the store is known by. */
    String path() {
        File base = context != null ? new File(((Context) context).getFilesDir(), "objectbox") : new File("objectbox");
        return new File(base, name).getAbsolutePath();
    }

    public BoxStore build() {
        return new BoxStore(this);
    }
}
