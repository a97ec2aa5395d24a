// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

/**
 * A message without fields.
 */
public final class EmptyMessage extends RoeMessage {
    public static final short TYPE = 4;
    private static final Field[] FIELDS = {};

    public EmptyMessage() {
        super(TYPE, FIELDS);
    }

    public static EmptyMessage create() {
        return new EmptyMessage();
    }

    /** Starts writing this message anew. */
    public Serializer serializer() {
        clearAll();
        return new Serializer(this);
    }

    public Serializer serializer(int initialCapacity) {
        return serializer();
    }

    @Override
    public EmptyMessage copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(EmptyMessage target) {
            super(target);
        }
    }
}
