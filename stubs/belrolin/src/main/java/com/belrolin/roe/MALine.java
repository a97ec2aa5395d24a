// Stand-in for the maker's generated roe entity (not the real library).
package com.belrolin.roe;

/**
 * One moving-average line of an SMA/EMA point (ids: periods 1, count 2, ma 3).
 */
public final class MALine extends RoeObject {
    private static final int PERIODS = 1;
    private static final int COUNT = 2;
    private static final int MA = 3;
    private static final Field[] FIELDS = {
        field(PERIODS, "periods", Kind.INT),
        field(COUNT, "count", Kind.INT),
        field(MA, "ma", Kind.DOUBLE)
    };

    public MALine() {
        super(FIELDS);
    }

    public static MALine create() {
        return new MALine();
    }

    /** Starts writing this entity anew. */
    public Serializer serializer() {
        clearAll();
        return new Serializer(this);
    }

    public Serializer serializer(int initialCapacity) {
        return serializer();
    }

    public MALine copy() {
        return copyTo(create());
    }

    public int getPeriods() {
        return getInt(PERIODS);
    }

    public int getCount() {
        return getInt(COUNT);
    }

    public double getMa() {
        return getDouble(MA);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(MALine target) {
            super(target);
        }

        public Serializer periods(int val) {
            return set(PERIODS, val);
        }

        public Serializer count(int val) {
            return set(COUNT, val);
        }

        public Serializer ma(double val) {
            return set(MA, val);
        }
    }
}
