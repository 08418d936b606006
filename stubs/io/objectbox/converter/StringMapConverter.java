// Stand-in for ObjectBox's StringMapConverter: the native library is not served for Arm; in-memory store (see BoxStore).
package io.objectbox.converter;

import java.util.Map;

/** A map of strings stored as bytes (see StringFlexMapConverter for the encoding). */
public class StringMapConverter implements PropertyConverter<Map<String, String>, byte[]> {
    @Override
    public byte[] convertToDatabaseValue(Map<String, String> map) {
        return StringFlexMapConverter.encode(map);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, String> convertToEntityProperty(byte[] bytes) {
        return (Map<String, String>) StringFlexMapConverter.decode(bytes);
    }
}
