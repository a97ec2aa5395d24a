// Stand-in for the maker's generated serializer runtime (not the real library): fluent field writer.
package com.belrolin.roe;

/**
 * Base of every nested {@code Serializer}: setters write into the target object; a child
 * serializer (from a parent's entity field) appends its entity to the parent on done().
 */
public abstract class RoeSerializer<S extends RoeSerializer<S>> {
    protected final RoeObject _target;
    private RoeSerializer<?> _parent;
    private int _parentField;

    protected RoeSerializer(RoeObject target) {
        _target = target;
    }

    @SuppressWarnings("unchecked")
    protected final S set(int field, Object val) {
        _target.set(field, val);
        return (S)this;
    }

    @SuppressWarnings("unchecked")
    protected final S add(int field, Object val) {
        _target.add(field, val);
        return (S)this;
    }

    /** Appends len raw (already encoded) bytes of a native buffer as one element of an entity field. */
    protected final S addRaw(int field, com.neeve.io.IOBuffer buffer, int off, int len) {
        return add(field, RoeObject.bytesOf(buffer, off, len));
    }

    /** Starts a child entity that is appended to field on its done(). */
    protected final <C extends RoeSerializer<?>> C child(int field, C child) {
        final RoeSerializer<?> c = child;
        c._parent = this;
        c._parentField = field;
        return child;
    }

    /** Ends the serialization; returns the encoded length. */
    public int done() {
        final byte[] bytes = _target.toBytes();
        if (_parent != null) {
            _parent._target.setOrAdd(_parentField, bytes);
        }
        else {
            _target.sync();
        }
        return bytes.length;
    }
}
