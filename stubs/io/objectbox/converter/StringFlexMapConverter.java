// Stand-in for ObjectBox's StringFlexMapConverter: the native library is not served for Arm; in-memory store (see BoxStore).
package io.objectbox.converter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/** A map with string keys and plain values (strings, numbers, booleans) stored as bytes (Java serialization). */
public class StringFlexMapConverter implements PropertyConverter<Object, byte[]> {
    @Override
    public byte[] convertToDatabaseValue(Object map) {
        return encode((Map<?, ?>) map);
    }

    @Override
    public Object convertToEntityProperty(byte[] bytes) {
        return decode(bytes);
    }

    static byte[] encode(Map<?, ?> map) {
        if (map == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ObjectOutputStream objects = new ObjectOutputStream(out)) {
            objects.writeObject(new HashMap<>(map));
        } catch (IOException e) {
            throw new IllegalArgumentException("The map holds a value that cannot be stored", e);
        }
        return out.toByteArray();
    }

    static Map<?, ?> decode(byte[] bytes) {
        if (bytes == null) return null;
        try (ObjectInputStream objects = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (Map<?, ?>) objects.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Not a stored map", e);
        }
    }
}
