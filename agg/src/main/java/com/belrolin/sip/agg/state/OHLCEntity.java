/*
 * Supplies the field table and typed accessors shared by the current and historical bars. fields()
 * builds the nine fixed OHLC entries and appends a subclass's extra entries; every accessor passes
 * one fixed id to QuarkEntity's put, has or typed getters.
 */
package com.belrolin.sip.agg.state;

import com.eaio.uuid.UUID;

/**
 * An OHLC bar: the roe StocksOHLCFields field ids (timestamp 1, open 2, high 3, low 4, close 5,
 * volume 6, count 7, lateUpdates 8, maxLatenessMs 9), so the bar's serialized bytes decode as a
 * roe candle; subclasses add fields with ids &gt;= 20, which the roe decoder skips.
 */
abstract class OHLCEntity<T extends OHLCEntity<T>> extends QuarkEntity<T> {
    static final int TIMESTAMP = 1;
    static final int OPEN = 2;
    static final int HIGH = 3;
    static final int LOW = 4;
    static final int CLOSE = 5;
    static final int VOLUME = 6;
    static final int COUNT = 7;
    static final int LATE_UPDATES = 8;
    static final int MAX_LATENESS_MS = 9;

    /**
     * Returns the nine base fields followed by extra in the given order; since toBytes walks this
     * array, this is also the encoding order. CurrentOHLC passes one extra field, giving ten
     * entries with published last.
     */
    static Field[] fields(Field... extra) {
        final Field[] base = {
            field(TIMESTAMP, "timestamp", Kind.LONG),
            field(OPEN, "open", Kind.DOUBLE),
            field(HIGH, "high", Kind.DOUBLE),
            field(LOW, "low", Kind.DOUBLE),
            field(CLOSE, "close", Kind.DOUBLE),
            field(VOLUME, "volume", Kind.LONG),
            field(COUNT, "count", Kind.LONG),
            field(LATE_UPDATES, "lateUpdates", Kind.LONG),
            field(MAX_LATENESS_MS, "maxLatenessMs", Kind.LONG)
        };
        // copyOf pads the tail with nulls for the extras, which the next line overwrites; with no
        // extras the result is just a copy of base.
        final Field[] all = java.util.Arrays.copyOf(base, base.length + extra.length);
        System.arraycopy(extra, 0, all, base.length, extra.length);
        return all;
    }

    OHLCEntity(short typeId, UUID id, Field[] fields) {
        super(typeId, id, fields);
    }

    /**
     * Boxes the value into a Long, the type the getters cast back to.
     */
    public final void setTimestamp(long value) {
        put(TIMESTAMP, value);
    }

    /**
     * Passing null clears the timestamp, the same as clearTimestamp.
     */
    public final void setTimestampAsObject(Long value) {
        put(TIMESTAMP, value);
    }

    /**
     * Reads as 0 when unset; use hasTimestamp to tell 0 from absent.
     */
    public final long getTimestamp() {
        return longValue(TIMESTAMP);
    }

    /**
     * Returns null when unset instead of 0.
     */
    public final Long getTimestampAsObject() {
        return (Long)value(TIMESTAMP);
    }

    public final void clearTimestamp() {
        put(TIMESTAMP, null);
    }

    public final boolean hasTimestamp() {
        return has(TIMESTAMP);
    }

    public final void setOpen(double value) {
        put(OPEN, value);
    }

    public final void setOpenAsObject(Double value) {
        put(OPEN, value);
    }

    /**
     * 0.0 when unset, so an unset open and an open price of zero look alike here; check hasOpen.
     */
    public final double getOpen() {
        return doubleValue(OPEN);
    }

    public final Double getOpenAsObject() {
        return (Double)value(OPEN);
    }

    public final void clearOpen() {
        put(OPEN, null);
    }

    public final boolean hasOpen() {
        return has(OPEN);
    }

    public final void setHigh(double value) {
        put(HIGH, value);
    }

    public final void setHighAsObject(Double value) {
        put(HIGH, value);
    }

    public final double getHigh() {
        return doubleValue(HIGH);
    }

    public final Double getHighAsObject() {
        return (Double)value(HIGH);
    }

    public final void clearHigh() {
        put(HIGH, null);
    }

    public final boolean hasHigh() {
        return has(HIGH);
    }

    public final void setLow(double value) {
        put(LOW, value);
    }

    public final void setLowAsObject(Double value) {
        put(LOW, value);
    }

    public final double getLow() {
        return doubleValue(LOW);
    }

    public final Double getLowAsObject() {
        return (Double)value(LOW);
    }

    public final void clearLow() {
        put(LOW, null);
    }

    public final boolean hasLow() {
        return has(LOW);
    }

    public final void setClose(double value) {
        put(CLOSE, value);
    }

    public final void setCloseAsObject(Double value) {
        put(CLOSE, value);
    }

    public final double getClose() {
        return doubleValue(CLOSE);
    }

    public final Double getCloseAsObject() {
        return (Double)value(CLOSE);
    }

    public final void clearClose() {
        put(CLOSE, null);
    }

    public final boolean hasClose() {
        return has(CLOSE);
    }

    /**
     * Volume is a long, unlike the double price fields, and is encoded as 8 raw bytes like them.
     */
    public final void setVolume(long value) {
        put(VOLUME, value);
    }

    public final void setVolumeAsObject(Long value) {
        put(VOLUME, value);
    }

    public final long getVolume() {
        return longValue(VOLUME);
    }

    public final Long getVolumeAsObject() {
        return (Long)value(VOLUME);
    }

    public final void clearVolume() {
        put(VOLUME, null);
    }

    public final boolean hasVolume() {
        return has(VOLUME);
    }

    /**
     * count, lateUpdates and maxLatenessMs follow the same long pattern: 0 when unset through the
     * primitive getter, null through the AsObject getter.
     */
    public final void setCount(long value) {
        put(COUNT, value);
    }

    public final void setCountAsObject(Long value) {
        put(COUNT, value);
    }

    public final long getCount() {
        return longValue(COUNT);
    }

    public final Long getCountAsObject() {
        return (Long)value(COUNT);
    }

    public final void clearCount() {
        put(COUNT, null);
    }

    public final boolean hasCount() {
        return has(COUNT);
    }

    /**
     * Stored as a Long at id 8; a HistoricalOHLC built through its Serializer leaves this field
     * unset.
     */
    public final void setLateUpdates(long value) {
        put(LATE_UPDATES, value);
    }

    public final void setLateUpdatesAsObject(Long value) {
        put(LATE_UPDATES, value);
    }

    public final long getLateUpdates() {
        return longValue(LATE_UPDATES);
    }

    public final Long getLateUpdatesAsObject() {
        return (Long)value(LATE_UPDATES);
    }

    public final void clearLateUpdates() {
        put(LATE_UPDATES, null);
    }

    public final boolean hasLateUpdates() {
        return has(LATE_UPDATES);
    }

    public final void setMaxLatenessMs(long value) {
        put(MAX_LATENESS_MS, value);
    }

    public final void setMaxLatenessMsAsObject(Long value) {
        put(MAX_LATENESS_MS, value);
    }

    /**
     * Reads 0 when unset, so a bar with no recorded lateness and one with zero lateness both
     * return 0 here.
     */
    public final long getMaxLatenessMs() {
        return longValue(MAX_LATENESS_MS);
    }

    public final Long getMaxLatenessMsAsObject() {
        return (Long)value(MAX_LATENESS_MS);
    }

    public final void clearMaxLatenessMs() {
        put(MAX_LATENESS_MS, null);
    }

    /**
     * True only when id 9 holds a value; clearMaxLatenessMs, and fromBytes on bytes without that
     * field, both make it false.
     */
    public final boolean hasMaxLatenessMs() {
        return has(MAX_LATENESS_MS);
    }
}
