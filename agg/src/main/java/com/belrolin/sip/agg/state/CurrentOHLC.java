package com.belrolin.sip.agg.state;

import com.eaio.uuid.UUID;

/**
 * The in-flight bar of one frequency: the OHLC fields plus {@code published} (id 20, skipped by
 * roe readers of the bar's bytes).
 */
abstract class CurrentOHLC<T extends CurrentOHLC<T>> extends OHLCEntity<T> implements ICurrentOHLCFields {
    static final int PUBLISHED = 20;
    static final Field[] FIELDS = fields(field(PUBLISHED, "published", Kind.BOOL));

    CurrentOHLC(short typeId, UUID id) {
        super(typeId, id, FIELDS);
    }

    /** Clears every field (the bar stays attached to its symbol). */
    public final void clear(boolean disposeMembers, boolean freeBackingStorage) {
        clearValues();
    }

    public final void setPublished(boolean value) {
        put(PUBLISHED, value);
    }

    public final void setPublishedAsObject(Boolean value) {
        put(PUBLISHED, value);
    }

    public final boolean getPublished() {
        return boolValue(PUBLISHED);
    }

    public final Boolean getPublishedAsObject() {
        return (Boolean)value(PUBLISHED);
    }

    public final void clearPublished() {
        put(PUBLISHED, null);
    }

    public final boolean hasPublished() {
        return has(PUBLISHED);
    }
}
