// Stand-in for the maker's generated deserializer runtime (not the real library): an entity's encoded bytes.
package com.belrolin.roe;

import com.neeve.io.IOBuffer;
import com.neeve.lang.XStringDeserializer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of every nested {@code Deserializer}: holds an entity's encoded bytes, which a parent
 * serializer appends as one element, or which a subclass's run(Callback) walks field by field.
 */
public abstract class RoeDeserializer {
    private final byte[] _bytes;
    private final List<IOBuffer> _texts = new ArrayList<IOBuffer>();

    protected RoeDeserializer(byte[] bytes) {
        _bytes = bytes;
    }

    public final byte[] bytes() {
        return _bytes;
    }

    /** A string handed to a callback: its bytes in native memory, kept as long as this deserializer. */
    protected final XStringDeserializer text(String s) {
        final byte[] b = s.getBytes(StandardCharsets.UTF_8);
        final IOBuffer buf = IOBuffer.create(b.length);
        buf.putFrom(0, b, 0, b.length);
        _texts.add(buf);
        return XStringDeserializer.create().init(buf.getNativeAddress(), 0, b.length);
    }
}
