// Stand-in for the maker's generated roe message (not the real library).
package com.belrolin.roe;

import com.neeve.lang.XString;

/**
 * Starts replaying a day of historical ticks.
 */
public final class StartHistoricalStocksTickReplayRequestMessage extends RoeMessage {
    public static final short TYPE = 125;
    private static final int DATE = 1;
    private static final int RATE_TYPE = 2;
    private static final int RATE = 3;
    private static final int START_TIME = 4;
    private static final int START_POINT = 5;
    private static final int DURATION = 6;
    private static final Field[] FIELDS = {
        field(DATE, "date", Kind.STRING),
        enumField(RATE_TYPE, "rateType", HistoricalFeedRateType.class, false),
        field(RATE, "rate", Kind.INT),
        field(START_TIME, "startTime", Kind.STRING),
        field(START_POINT, "startPoint", Kind.STRING),
        field(DURATION, "duration", Kind.STRING)
    };

    public StartHistoricalStocksTickReplayRequestMessage() {
        super(TYPE, FIELDS);
    }

    public static StartHistoricalStocksTickReplayRequestMessage create() {
        return new StartHistoricalStocksTickReplayRequestMessage();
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
    public StartHistoricalStocksTickReplayRequestMessage copy() {
        return copyTo(create());
    }

    public String getDate() {
        return getString(DATE);
    }

    public HistoricalFeedRateType getRateType() {
        return (HistoricalFeedRateType)getEnum(RATE_TYPE);
    }

    public int getRate() {
        return getInt(RATE);
    }

    public String getStartTime() {
        return getString(START_TIME);
    }

    public String getStartPoint() {
        return getString(START_POINT);
    }

    public String getDuration() {
        return getString(DURATION);
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(StartHistoricalStocksTickReplayRequestMessage target) {
            super(target);
        }

        public Serializer date(String val) {
            return set(DATE, val);
        }

        public Serializer date(XString val) {
            return set(DATE, val);
        }

        public Serializer rateType(HistoricalFeedRateType val) {
            return set(RATE_TYPE, val);
        }

        public Serializer rate(int val) {
            return set(RATE, val);
        }

        public Serializer startTime(String val) {
            return set(START_TIME, val);
        }

        public Serializer startTime(XString val) {
            return set(START_TIME, val);
        }

        public Serializer startPoint(String val) {
            return set(START_POINT, val);
        }

        public Serializer startPoint(XString val) {
            return set(START_POINT, val);
        }

        public Serializer duration(String val) {
            return set(DURATION, val);
        }

        public Serializer duration(XString val) {
            return set(DURATION, val);
        }
    }
}
