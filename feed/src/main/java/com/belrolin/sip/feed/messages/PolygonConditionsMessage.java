/*
 * Carries a list of PolygonCondition entries in slot 1, declared as an entity-list field whose
 * element factory is PolygonCondition::create. Reads go through conditions(), which substitutes an
 * immutable empty list when the slot is absent, so counts, iterators and arrays work on an empty
 * message. Writes go through getList(CONDITIONS) and append to the stored list. The set methods
 * clear before appending, and take reads before clearing. Instances come from MessageFactory, and
 * the class keeps a Pool built from its constructor.
 */
package com.belrolin.sip.feed.messages;

import com.eaio.uuid.UUID;
import com.neeve.adm.runtime.annotations.AdmFactoryInfo;
import com.neeve.lang.XIterator;

import java.util.Iterator;
import java.util.List;

/**
 * The vendor's trade conditions with their CTS/UTP mappings (sent by the connector at start).
 */
@AdmFactoryInfo(factoryClass=MessageFactory.class, vfid=MessageFactory.VFID, ofid=MessageFactory.OFID, typeId=MessageFactory.ID_PolygonConditionsMessage)
public final class PolygonConditionsMessage extends QuarkEntity<PolygonConditionsMessage> implements IPolygonConditionsMessage {
    private static final int CONDITIONS = 1;
    private static final Field[] FIELDS = {
        entity("conditions", Kind.ENTITIES, PolygonCondition::create)
    };

    static final class PolygonConditionsMessagePoolFactoryItemCreateArgument extends CreateArgument {
    }

    /**
     * Pool whose items are made with the package-private UUID constructor.
     */
    static final Pool<PolygonConditionsMessage> _entityPool = new Pool<PolygonConditionsMessage>(PolygonConditionsMessage::new);

    PolygonConditionsMessage(UUID id) {
        super(MessageFactory.OFID, MessageFactory.VFID, MessageFactory.ID_PolygonConditionsMessage, id, false, FIELDS);
    }

    /**
     * Goes through MessageFactory rather than the constructor, unlike PolygonCondition.create.
     */
    public static PolygonConditionsMessage create() {
        return MessageFactory.createPolygonConditionsMessage();
    }

    @Override
    public PolygonConditionsMessage copy() {
        // Fills a fresh factory-made instance with this one's fields and returns it.
        return copyTo(create());
    }

    @Override
    public void copyInto(PolygonConditionsMessage that) {
        copyTo(that);
    }

    /**
     * The List.of() fallback is immutable, so this view must only be read; every adding method
     * uses getList directly.
     */
    private List<PolygonCondition> conditions() {
        return has(CONDITIONS) ? getList(CONDITIONS) : List.of();
    }

    /**
     * Clearing first makes the array replace the old list. A null array leaves the slot cleared,
     * so getConditions then returns null.
     */
    public void setConditions(PolygonCondition[] val) {
        clearConditions();
        lendConditions(val);
    }

    public void setConditionsFrom(XIterator<PolygonCondition> val) {
        clearConditions();
        lendConditionsFrom(val);
    }

    /**
     * Appends each remaining element in iteration order without clearing what is already there.
     */
    public void lendConditionsFrom(XIterator<PolygonCondition> val) {
        while (val.hasNext()) {
            addConditions(val.next());
        }
    }

    public void addConditions(PolygonCondition val) {
        // Writes into the list stored in the slot, not the read-only view that conditions() may
        // return.
        this.<PolygonCondition>getList(CONDITIONS).add(val);
    }

    public void lendConditions(PolygonCondition val) {
        addConditions(val);
    }

    public void lendConditions(PolygonCondition[] val) {
        if (val != null) {
            // List.of rejects null elements, so an array containing a null throws
            // NullPointerException. A null array itself is skipped.
            this.<PolygonCondition>getList(CONDITIONS).addAll(List.of(val));
        }
    }

    public int getConditionsCount() {
        return conditions().size();
    }

    public PolygonCondition getConditionsAt(int index) {
        // On a message with no conditions this reads the empty fallback, so any index throws
        // IndexOutOfBoundsException.
        return conditions().get(index);
    }

    public XIterator<PolygonCondition> getConditionsIterator() {
        // Adapts the list's java.util iterator to XIterator; the two anonymous methods just
        // forward to it.
        final Iterator<PolygonCondition> it = conditions().iterator();
        return new XIterator<PolygonCondition>() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public PolygonCondition next() {
                return it.next();
            }
        };
    }

    public PolygonCondition[] getConditions() {
        // Distinguishes absent (null) from present but empty (a zero-length array);
        // getConditionsEmptyIfNull never returns null.
        return has(CONDITIONS) ? conditions().toArray(new PolygonCondition[0]) : null;
    }

    public PolygonCondition[] getConditionsEmptyIfNull() {
        return conditions().toArray(new PolygonCondition[0]);
    }

    public PolygonCondition[] takeConditions() {
        // The array is built before the slot is cleared, so the caller gets the elements that were
        // there.
        final PolygonCondition[] val = getConditions();
        clearConditions();
        return val;
    }

    public void clearConditions() {
        put(CONDITIONS, null);
    }
}
