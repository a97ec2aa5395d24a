/*
 * Describes one symbol run with an optional symbol string and optional start and end log
 * positions, each held as a nullable object so "unset" differs from zero. encode writes only the
 * fields that are set, each behind a 2-byte tag: field 1 is length-prefixed UTF-8, while fields 2
 * and 3 are 8-byte longs. decode reads the same layout until its buffer runs out, which is why
 * IndexMessage limits the buffer to one element. toMap supplies both toString and the JSON that
 * IndexMessage builds.
 */
package com.belrolin.sip.history.messages;

import com.neeve.lang.IXStringFactory;
import com.neeve.lang.XString;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where one symbol's contiguous run of entries lies in a log: the positions of its first and last
 * entry (embedded in an IndexMessage). Quark field ids: symbol 1, logStartPos 2, logEndPos 3.
 */
public final class SymbolIndex implements ISymbolIndex {
    /**
     * A null field means unset. The long getters then return 0, so hasX is the way to tell an
     * unset field from a stored 0.
     */
    private String _symbol;
    private Long _logStartPos;
    private Long _logEndPos;

    public static SymbolIndex create() {
        return new SymbolIndex();
    }

    public final SymbolIndex copy() {
        // A field-by-field copy is enough because String and Long are immutable.
        final SymbolIndex copy = new SymbolIndex();
        copy._symbol = _symbol;
        copy._logStartPos = _logStartPos;
        copy._logEndPos = _logEndPos;
        return copy;
    }

    /** The fields are plain Java values already; nothing to materialize. */
    public final SymbolIndex pojo(boolean onlyPojos) {
        return this;
    }

    @Override public final void setLogStartPos(long value) { _logStartPos = value; }
    @Override public final void setLogStartPosAsObject(Long value) { _logStartPos = value; }
    @Override public final long getLogStartPos() { return _logStartPos == null ? 0L : _logStartPos; }
    @Override public final Long getLogStartPosAsObject() { return _logStartPos; }
    @Override public final void clearLogStartPos() { _logStartPos = null; }
    @Override public final boolean hasLogStartPos() { return _logStartPos != null; }
    @Override public final void setLogEndPos(long value) { _logEndPos = value; }
    @Override public final void setLogEndPosAsObject(Long value) { _logEndPos = value; }
    @Override public final long getLogEndPos() { return _logEndPos == null ? 0L : _logEndPos; }
    @Override public final Long getLogEndPosAsObject() { return _logEndPos; }
    @Override public final void clearLogEndPos() { _logEndPos = null; }
    @Override public final boolean hasLogEndPos() { return _logEndPos != null; }
    @Override public final void setSymbol(String value) { _symbol = value; }
    @Override public final String getSymbol() { return _symbol; }
    /**
     * A null XString, or one that reports isNull(), clears the symbol; otherwise its text is
     * stored as a String.
     */
    @Override public final void lendSymbol(XString value) { _symbol = value == null || value.isNull() ? null : value.toString(); }
    /**
     * Stores the decimal text of the number, e.g. 42 becomes "42".
     */
    @Override public final void setSymbolFrom(long value) { _symbol = String.valueOf(value); }
    @Override public final void setSymbolFrom(XString value) { lendSymbol(value); }
    @Override public final void getSymbolTo(XString value) { value.setFrom(_symbol); }
    /**
     * Builds a new XString on each call rather than returning a held one.
     */
    @Override public final XString getSymbolUnsafe() { return _symbol == null ? null : XString.create(_symbol); }
    @Override public final void clearSymbol() { _symbol = null; }
    @Override public final boolean hasSymbol() { return _symbol != null; }

    @Override
    public final <T extends XString> T getSymbolTo(IXStringFactory<T> factory) {
        if (_symbol == null) {
            return null;
        }
        // Only reached when a symbol is set, so the factory is not called for an unset symbol.
        final T val = factory.create(false);
        val.setFrom(_symbol);
        return val;
    }

    final byte[] encode() {
        final byte[] symbol = _symbol == null ? null : _symbol.getBytes(StandardCharsets.UTF_8);
        // 26 is the largest fixed overhead: 6 for the symbol's tag and length, plus 10 (2 tag + 8
        // long) for each position. Arrays.copyOf then trims to what was written. For example,
        // symbol "AB" with both positions gives 8 + 10 + 10 = 28 bytes, and "AB" alone gives 8.
        final ByteBuffer b = ByteBuffer.allocate(26 + (symbol == null ? 0 : symbol.length)).order(ByteOrder.nativeOrder());
        if (symbol != null) {
            b.putShort((short)((1 << 3) | 0)).putInt(symbol.length).put(symbol);
        }
        if (_logStartPos != null) {
            b.putShort((short)((2 << 3) | 4)).putLong(_logStartPos);
        }
        if (_logEndPos != null) {
            b.putShort((short)((3 << 3) | 4)).putLong(_logEndPos);
        }
        return Arrays.copyOf(b.array(), b.position());
    }

    static SymbolIndex decode(ByteBuffer b) {
        final SymbolIndex val = new SymbolIndex();
        // A repeated tag overwrites the earlier value, so the last occurrence wins. Unknown tags
        // are skipped using their width code, which lets the layout carry extra fields.
        while (b.remaining() >= 2) {
            final int tag = b.getShort() & 0xFFFF;
            switch (tag) {
                case (1 << 3) | 0: {
                    final byte[] s = new byte[b.getInt()];
                    b.get(s);
                    val._symbol = new String(s, StandardCharsets.UTF_8);
                    break;
                }
                case (2 << 3) | 4: val._logStartPos = b.getLong(); break;
                case (3 << 3) | 4: val._logEndPos = b.getLong(); break;
                default: IndexMessage.skip(b, tag);
            }
        }
        return val;
    }

    final Map<String, Object> toMap() {
        final Map<String, Object> map = new LinkedHashMap<String, Object>();
        // Unset fields are omitted. The key names are the ones IndexMessage.deserializeFromJson
        // reads back, and LinkedHashMap keeps the output order fixed.
        if (_symbol != null) map.put("symbol", _symbol);
        if (_logStartPos != null) map.put("logStartPos", _logStartPos);
        if (_logEndPos != null) map.put("logEndPos", _logEndPos);
        return map;
    }

    @Override
    public final String toString() {
        return toMap().toString();
    }
}
