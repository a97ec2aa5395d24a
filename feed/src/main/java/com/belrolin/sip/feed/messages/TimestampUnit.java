/*
 * Maps three time-unit constants to integer wire codes and to ASCII names, and parses a name back
 * out of native memory. The static initializer encodes each constant's name as US-ASCII into a
 * native memory block and records its length. It also inserts each name into a case-insensitive
 * character trie. nameASCIILen and nameTo read those blocks, and fromName walks the trie. Integer
 * codes go through hasValue, fromValue, fromCode and the code-string methods.
 */
package com.belrolin.sip.feed.messages;

import com.neeve.adm.runtime.annotations.AdmGenerated;
import com.neeve.io.IOBuffer;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@AdmGenerated(compatLevel="5.0.0", admVersion="nvx-rumi-adm v4.0 (build 630)", date="6/29/26, 6:01 AM", buildInfo="belrolin-sip-feed-2.0.27 (Rumi ADM Maven Plugin)")
public enum TimestampUnit {

    Millis(0),
    Micros(1),
    Nanos(2);

    // constants for on the wire serialization
    public final int val;
    /**
     * Byte length of the ASCII name; each *_Buffer long beside it holds the native address of the
     * block that the static initializer filled with that name.
     */
    private static final int Millis_ASCII_BufferLen;
    private static final long Millis_ASCII_Buffer;
    private static final int Micros_ASCII_BufferLen;
    private static final long Micros_ASCII_Buffer;
    private static final int Nanos_ASCII_BufferLen;
    private static final long Nanos_ASCII_Buffer;

    // lookup tree
    private static final class EnumIndex {

        /**
         * Recurses one character at a time, using the lower-cased character as the child slot.
         * When pos reaches the end of the name, the current node becomes a leaf holding the
         * constant. For example, "Nanos" builds the path n-a-n-o-s, and only the node after 's'
         * holds Nanos.
         */
        private final void insert(final TimestampUnit e, final int pos) {
            final String name = e.name();
            if (pos == name.length()) {
                _isLeaf = true;
                _value = e;
            } else {
                final int idx = Character.toLowerCase(name.charAt(pos));
                if (_children[idx] == null) {
                    _children[idx] = new EnumIndex();
                }
                _children[idx].insert(e, pos + 1);
            }
        }

        final void insert(final TimestampUnit e) {
            insert(e, 0);
        }

        /**
         * Returns null when no inserted name continues with c. Because of lower-casing, "NANOS",
         * "nanos" and "Nanos" follow the same path.
         */
        final EnumIndex next(final char c) {
            return _children[Character.toLowerCase(c)];
        }

        /**
         * Null on any node that is only a prefix, such as the node after "mic", because _value is
         * set only where a name ends.
         */
        final TimestampUnit value() {
            return _value;
        }

        /**
         * One slot for each of the 256 character codes, indexed by the lower-cased character.
         */
        private final EnumIndex[] _children = new EnumIndex[256];
        private boolean _isLeaf;
        private TimestampUnit _value;
    }

    private static final EnumIndex _index;

    private TimestampUnit(final int val) {
        this.val = val;
    }

    /**
     * True exactly for 0, 1 and 2, the codes given to the three constants.
     */
    public static final boolean hasValue(final int val) {
        switch (val) {
            case 0: {
                return true;
            }
            case 1: {
                return true;
            }
            case 2: {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the precomputed byte count: 6 for Millis and Micros, 5 for Nanos.
     */
    public static final int nameASCIILen(final TimestampUnit val) {
        switch (val) {
            case Millis: {
                return Millis_ASCII_BufferLen;
            }
            case Micros: {
                return Micros_ASCII_BufferLen;
            }
            case Nanos: {
                return Nanos_ASCII_BufferLen;
            }
            default: {
                throw new IllegalArgumentException("invalid const: '" + val + "'");
            }
        }
    }

    /**
     * Copies the constant's ASCII name to addr+offset and returns the number of bytes written so
     * the caller can advance its offset. Nanos writes 5 bytes and returns 5. The caller must
     * ensure that much room.
     */
    public static final int nameTo(final TimestampUnit val, final long addr, final int offset)
    {
        switch (val) {
            case Millis: {
                IOBuffer.copy(Millis_ASCII_Buffer, 0, addr, offset, Millis_ASCII_BufferLen);
                return Millis_ASCII_BufferLen;
            }
            case Micros: {
                IOBuffer.copy(Micros_ASCII_Buffer, 0, addr, offset, Micros_ASCII_BufferLen);
                return Micros_ASCII_BufferLen;
            }
            case Nanos: {
                IOBuffer.copy(Nanos_ASCII_Buffer, 0, addr, offset, Nanos_ASCII_BufferLen);
                return Nanos_ASCII_BufferLen;
            }
            default: {
                throw new IllegalArgumentException("invalid const: '" + val + "'");
            }
        }
    }

    /**
     * Reads ASCII characters from offset up to limit, stepping through the trie until it meets
     * delim. parsedCount.value ends as the count of characters read, delimiter included. With
     * delim ',' the input "micros," reads 7 characters and returns Micros. The input "Mic," stops
     * on a node without a value and throws. An empty field (delimiter first) or a missing
     * delimiter before limit also throws.
     */
    public static final TimestampUnit fromName(final long buffer, int offset, final int limit, final char delim, IOBuffer.ParsedCount parsedCount) {
        // parsedCount also serves as the read cursor, so it must start at zero.
        parsedCount.value = 0;

        EnumIndex index = _index;
        TimestampUnit c = null;
        boolean successfulParse = false;
        while ((offset + parsedCount.value) < limit) {
            char ch = IOBuffer.getASCIIChar(buffer, offset + parsedCount.value++);
            if (ch == delim) {
                c = (index != null) ? index.value() : null;
                break;
            }
            // After a mismatch index stays null, but reading continues to the delimiter, so
            // parsedCount covers the whole field before the exception.
            index = (index != null) ? index.next(ch) : null;
        }

        if (c == null) {
            throw new IllegalArgumentException("invalid serialized enum name");
        }
        return c;
    }

    /**
     * Inverse of val: 0, 1 and 2 map to Millis, Micros and Nanos, and any other value throws.
     */
    public static final TimestampUnit fromValue(final int val) {
        switch (val) {
            case 0: {
                return Millis;
            }
            case 1: {
                return Micros;
            }
            case 2: {
                return Nanos;
            }
        }
        throw new IllegalArgumentException("invalid value: '" + val + "'");
    }

    public static final TimestampUnit fromCode(final int code) {
        return fromValue(code);
    }

    /**
     * Decimal form of val; Micros gives "1".
     */
    public final String getCodeString() {
        return String.valueOf(val);
    }

    public static final Class<?> getCodeType() {
        return Integer.class;
    }

    /**
     * Integer.parseInt throws NumberFormatException for non-numeric text; "2" yields Nanos.
     */
    public static final TimestampUnit fromCodeString(String codeString) {
        return fromCode(Integer.parseInt(codeString));
    }

    /**
     * Immutable collection of TimestampUnit enum values.
     */
    public static final List<TimestampUnit> VALUES = Collections.unmodifiableList(Arrays.asList(values()));
    /**
     * Shared zero-length array, so callers need not allocate an empty one.
     */
    public static final TimestampUnit[] EMPTY_ARRAY = new TimestampUnit[0];

    /**
     * Each constant goes through the same steps: encode the name, record its length, allocate a
     * native block of that size, copy the bytes in, and insert the name into the trie.
     */
    static
    {
        byte[] buf;

        buf = Millis.name().getBytes(Charset.forName("US-ASCII"));
        Millis_ASCII_BufferLen = buf.length;
        Millis_ASCII_Buffer = IOBuffer.allocateMemoryBlock(buf.length);
        IOBuffer.putFrom(Millis_ASCII_Buffer, 0, buf, 0, buf.length);
        // The trie root must exist before the first insert, so it is created after the first
        // buffer is set up.
        _index = new EnumIndex();
        _index.insert(Millis);
        buf = Micros.name().getBytes(Charset.forName("US-ASCII"));
        Micros_ASCII_BufferLen = buf.length;
        Micros_ASCII_Buffer = IOBuffer.allocateMemoryBlock(buf.length);
        IOBuffer.putFrom(Micros_ASCII_Buffer, 0, buf, 0, buf.length);
        _index.insert(Micros);
        buf = Nanos.name().getBytes(Charset.forName("US-ASCII"));
        Nanos_ASCII_BufferLen = buf.length;
        Nanos_ASCII_Buffer = IOBuffer.allocateMemoryBlock(buf.length);
        IOBuffer.putFrom(Nanos_ASCII_Buffer, 0, buf, 0, buf.length);
        _index.insert(Nanos);
    }
}
