// Stand-in for the maker's generated deserializer runtime (not the real library): an entity's encoded bytes.
package com.belrolin.roe;

/**
 * Base of every nested {@code Deserializer}: holds an entity's encoded bytes, which a parent
 * serializer appends as one element, or which a subclass's run(Callback) walks field by field.
 */
public abstract class RoeDeserializer {
    private final byte[] _bytes;

    protected RoeDeserializer(byte[] bytes) {
        _bytes = bytes;
    }

    public final byte[] bytes() {
        return _bytes;
    }
}
