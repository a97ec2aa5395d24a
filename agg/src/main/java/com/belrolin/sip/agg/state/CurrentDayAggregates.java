/*
 * Holds one symbol's day aggregates as optional values keyed by small integer field ids in the
 * QuarkEntity base: open, high, low and last prices, last size and time, trade count, volume and
 * symbol. Every accessor is a thin wrapper: setters store a boxed value under the field id, clear
 * stores null, and has and the getters read back through the base. The FIELDS table gives each id
 * its name and kind. Instances are pooled and obtained through StateFactory via create.
 */
package com.belrolin.sip.agg.state;

import com.eaio.uuid.UUID;
import com.neeve.adm.runtime.annotations.AdmFactoryInfo;
import com.neeve.lang.IXStringFactory;
import com.neeve.lang.XString;
import com.neeve.util.UtlPool;

/**
 * The day trade aggregates of a symbol, with the roe StocksAggregateFieldsWithSymbol field ids
 * (timestamp 1, openPrice 2, openTime 3, highPrice 4, lowPrice 5, lastPrice 6, lastSize 7,
 * lastTime 8, totalCount 9, totalVolume 10, symbol 11).
 */
@AdmFactoryInfo(factoryClass = StateFactory.class, vfid = -2800, ofid = -2800, typeId = 7)
public final class CurrentDayAggregates extends QuarkEntity<CurrentDayAggregates> implements ICurrentDayAggregates {
    /**
     * Adds nothing to CreateArgument; it only gives this type its own argument class for pooled
     * creation.
     */
    static final class CurrentDayAggregatesPoolFactoryItemCreateArgument extends CreateArgument {
    }

    /**
     * The constructor reference is how the pool helper builds a new entity with a given id when it
     * needs one.
     */
    static final UtlPool<CurrentDayAggregates> _entityPool = pool("CurrentDayAggregatesQuarkEntity.2800.7", CurrentDayAggregates.class, CurrentDayAggregates::new);

    /**
     * Each field id is passed to the base by FIELDS and by every accessor below, so an accessor
     * touches whichever field its id names.
     */
    private static final int TIMESTAMP = 1;
    private static final int OPEN_PRICE = 2;
    private static final int OPEN_TIME = 3;
    private static final int HIGH_PRICE = 4;
    private static final int LOW_PRICE = 5;
    private static final int LAST_PRICE = 6;
    private static final int LAST_SIZE = 7;
    private static final int LAST_TIME = 8;
    private static final int TOTAL_COUNT = 9;
    private static final int TOTAL_VOLUME = 10;
    private static final int SYMBOL = 11;
    /**
     * Each kind lines up with the boxed type its setters store and its AsObject getter casts to.
     * For example, LAST_SIZE is INT, matching Integer. openTime is declared DOUBLE, whereas
     * lastTime is LONG.
     */
    private static final Field[] FIELDS = {
        field(TIMESTAMP, "timestamp", Kind.LONG),
        field(OPEN_PRICE, "openPrice", Kind.DOUBLE),
        field(OPEN_TIME, "openTime", Kind.DOUBLE),
        field(HIGH_PRICE, "highPrice", Kind.DOUBLE),
        field(LOW_PRICE, "lowPrice", Kind.DOUBLE),
        field(LAST_PRICE, "lastPrice", Kind.DOUBLE),
        field(LAST_SIZE, "lastSize", Kind.INT),
        field(LAST_TIME, "lastTime", Kind.LONG),
        field(TOTAL_COUNT, "totalCount", Kind.LONG),
        field(TOTAL_VOLUME, "totalVolume", Kind.LONG),
        field(SYMBOL, "symbol", Kind.STRING)
    };

    CurrentDayAggregates(UUID id) {
        // Passes the type id and the shared static FIELDS table to the base, so every instance
        // uses the same field layout.
        super(StateFactory.ID_CurrentDayAggregates, id, FIELDS);
    }

    public static CurrentDayAggregates create() {
        // Delegates to StateFactory instead of calling the constructor, which is package-private.
        return StateFactory.createCurrentDayAggregates();
    }

    public final void setTimestamp(long value) {
        // The long autoboxes to Long, the same type getTimestampAsObject casts back to.
        put(TIMESTAMP, value);
    }

    public final void setTimestampAsObject(Long value) {
        // A null argument stores null, which is the same as clearTimestamp.
        put(TIMESTAMP, value);
    }

    public final long getTimestamp() {
        return longValue(TIMESTAMP);
    }

    public final Long getTimestampAsObject() {
        // A null from the base passes through the cast as null; otherwise the cast holds because
        // both setters store a Long.
        return (Long)value(TIMESTAMP);
    }

    public final void clearTimestamp() {
        // Storing null is how every clear method in this class removes a value.
        put(TIMESTAMP, null);
    }

    public final boolean hasTimestamp() {
        return has(TIMESTAMP);
    }

    public final void setOpenPrice(double value) {
        put(OPEN_PRICE, value);
    }

    public final void setOpenPriceAsObject(Double value) {
        put(OPEN_PRICE, value);
    }

    public final double getOpenPrice() {
        return doubleValue(OPEN_PRICE);
    }

    public final Double getOpenPriceAsObject() {
        return (Double)value(OPEN_PRICE);
    }

    public final void clearOpenPrice() {
        put(OPEN_PRICE, null);
    }

    public final boolean hasOpenPrice() {
        return has(OPEN_PRICE);
    }

    public final void setOpenTime(double value) {
        // openTime is stored as a double, unlike lastTime, which is a long.
        put(OPEN_TIME, value);
    }

    public final void setOpenTimeAsObject(Double value) {
        put(OPEN_TIME, value);
    }

    public final double getOpenTime() {
        return doubleValue(OPEN_TIME);
    }

    public final Double getOpenTimeAsObject() {
        return (Double)value(OPEN_TIME);
    }

    public final void clearOpenTime() {
        put(OPEN_TIME, null);
    }

    public final boolean hasOpenTime() {
        return has(OPEN_TIME);
    }

    public final void setHighPrice(double value) {
        put(HIGH_PRICE, value);
    }

    public final void setHighPriceAsObject(Double value) {
        put(HIGH_PRICE, value);
    }

    public final double getHighPrice() {
        return doubleValue(HIGH_PRICE);
    }

    public final Double getHighPriceAsObject() {
        return (Double)value(HIGH_PRICE);
    }

    public final void clearHighPrice() {
        put(HIGH_PRICE, null);
    }

    public final boolean hasHighPrice() {
        return has(HIGH_PRICE);
    }

    public final void setLowPrice(double value) {
        put(LOW_PRICE, value);
    }

    public final void setLowPriceAsObject(Double value) {
        put(LOW_PRICE, value);
    }

    public final double getLowPrice() {
        return doubleValue(LOW_PRICE);
    }

    public final Double getLowPriceAsObject() {
        return (Double)value(LOW_PRICE);
    }

    public final void clearLowPrice() {
        put(LOW_PRICE, null);
    }

    public final boolean hasLowPrice() {
        return has(LOW_PRICE);
    }

    public final void setLastPrice(double value) {
        put(LAST_PRICE, value);
    }

    public final void setLastPriceAsObject(Double value) {
        put(LAST_PRICE, value);
    }

    public final double getLastPrice() {
        return doubleValue(LAST_PRICE);
    }

    public final Double getLastPriceAsObject() {
        return (Double)value(LAST_PRICE);
    }

    public final void clearLastPrice() {
        put(LAST_PRICE, null);
    }

    public final boolean hasLastPrice() {
        return has(LAST_PRICE);
    }

    public final void setLastSize(int value) {
        // Stored as an Integer, the only INT-kind field, so getLastSizeAsObject casts to Integer
        // rather than Long.
        put(LAST_SIZE, value);
    }

    public final void setLastSizeAsObject(Integer value) {
        put(LAST_SIZE, value);
    }

    public final int getLastSize() {
        return intValue(LAST_SIZE);
    }

    public final Integer getLastSizeAsObject() {
        return (Integer)value(LAST_SIZE);
    }

    public final void clearLastSize() {
        put(LAST_SIZE, null);
    }

    public final boolean hasLastSize() {
        return has(LAST_SIZE);
    }

    public final void setLastTime(long value) {
        put(LAST_TIME, value);
    }

    public final void setLastTimeAsObject(Long value) {
        put(LAST_TIME, value);
    }

    public final long getLastTime() {
        return longValue(LAST_TIME);
    }

    public final Long getLastTimeAsObject() {
        return (Long)value(LAST_TIME);
    }

    public final void clearLastTime() {
        put(LAST_TIME, null);
    }

    public final boolean hasLastTime() {
        return has(LAST_TIME);
    }

    public final void setTotalCount(long value) {
        put(TOTAL_COUNT, value);
    }

    public final void setTotalCountAsObject(Long value) {
        put(TOTAL_COUNT, value);
    }

    public final long getTotalCount() {
        return longValue(TOTAL_COUNT);
    }

    public final Long getTotalCountAsObject() {
        return (Long)value(TOTAL_COUNT);
    }

    public final void clearTotalCount() {
        put(TOTAL_COUNT, null);
    }

    public final boolean hasTotalCount() {
        return has(TOTAL_COUNT);
    }

    public final void setTotalVolume(long value) {
        put(TOTAL_VOLUME, value);
    }

    public final void setTotalVolumeAsObject(Long value) {
        put(TOTAL_VOLUME, value);
    }

    public final long getTotalVolume() {
        return longValue(TOTAL_VOLUME);
    }

    public final Long getTotalVolumeAsObject() {
        return (Long)value(TOTAL_VOLUME);
    }

    public final void clearTotalVolume() {
        put(TOTAL_VOLUME, null);
    }

    public final boolean hasTotalVolume() {
        return has(TOTAL_VOLUME);
    }

    public final void setSymbol(String value) {
        // Stores the String as given; a null argument clears the symbol exactly as clearSymbol
        // does.
        put(SYMBOL, value);
    }

    public final String getSymbol() {
        return stringValue(SYMBOL);
    }

    public final void lendSymbol(XString val) {
        // A null XString, or one whose isNull is true, clears the field. Otherwise the XString
        // object is passed to the base as it is.
        put(SYMBOL, val == null || val.isNull() ? null : val);
    }

    public final void setSymbolFrom(long val) {
        // Stores the decimal text of the number; for example, 42 becomes "42" and -7 becomes "-7".
        put(SYMBOL, Long.toString(val));
    }

    public final <X extends XString> X getSymbolTo(IXStringFactory<X> factory) {
        // Reads the symbol into a string made by the given factory, through the base's
        // getStringTo.
        return getStringTo(SYMBOL, factory);
    }

    public final void setSymbolFrom(XString val) {
        // Uses the same null handling as lendSymbol: a null or isNull XString clears the field.
        put(SYMBOL, val == null || val.isNull() ? null : val);
    }

    public final void getSymbolTo(XString val) {
        getStringTo(SYMBOL, val);
    }

    public final XString getSymbolUnsafe() {
        // Returns the stored value as an XString straight from the base, with no factory or target
        // string involved.
        return xstringValue(SYMBOL);
    }

    public final void clearSymbol() {
        put(SYMBOL, null);
    }

    public final boolean hasSymbol() {
        // Goes by what the base holds under SYMBOL. setSymbol(null), clearSymbol and a null
        // XString all store null, so the answer is the same after each of them.
        return has(SYMBOL);
    }
}
