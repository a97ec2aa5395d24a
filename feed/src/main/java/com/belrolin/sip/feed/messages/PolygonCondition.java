/*
 * Holds one vendor trade condition as five numbered slots: an int id, the CTS and UTP
 * sale-condition enums, and name and type strings, all read and written through the put/get/has
 * methods inherited from QuarkEntity. Each slot number is the field's one-based position in
 * FIELDS. Clearing a field means putting null in its slot, which the matching has method then
 * reports as absent. PolygonConditionsMessage builds its list elements with this class's create.
 */
package com.belrolin.sip.feed.messages;

import com.belrolin.roe.CTSSaleCondition;
import com.belrolin.roe.UTPSaleCondition;
import com.eaio.uuid.UUID;
import com.neeve.lang.IXStringFactory;
import com.neeve.lang.XString;

/**
 * A vendor trade condition and its CTS/UTP mapping (element of PolygonConditionsMessage).
 */
public final class PolygonCondition extends QuarkEntity<PolygonCondition> implements IPolygonCondition {
    /**
     * Slot numbers passed to put/get/has; each equals the one-based position of the field's entry
     * in FIELDS below, e.g. NAME = 4 is the fourth entry.
     */
    private static final int ID = 1;
    private static final int CTS_SALE_CONDITION = 2;
    private static final int UTP_SALE_CONDITION = 3;
    private static final int NAME = 4;
    private static final int TYPE = 5;
    /**
     * Field names and kinds in slot order; the two enum entries carry their enum class, which
     * getEnum relies on to return typed constants.
     */
    private static final Field[] FIELDS = {
        field("id", Kind.INT),
        enumField("ctsSaleCondition", CTSSaleCondition.class),
        enumField("utpSaleCondition", UTPSaleCondition.class),
        field("name", Kind.STRING),
        field("type", Kind.STRING)
    };

    /**
     * The UUID may be null, as create passes; the false flag and FIELDS go straight to
     * QuarkEntity.
     */
    PolygonCondition(UUID id) {
        super(MessageFactory.OFID, MessageFactory.VFID, MessageFactory.ID_PolygonCondition, id, false, FIELDS);
    }

    /**
     * Builds directly with a null id instead of going through MessageFactory, as the message
     * classes in this package do.
     */
    public static PolygonCondition create() {
        return new PolygonCondition(null);
    }

    public void setId(int val) {
        put(ID, val);
    }

    /**
     * Boxed variant; passing null stores null, the same effect as clearId.
     */
    public void setIdAsObject(Integer val) {
        put(ID, val);
    }

    public int getId() {
        return getInt(ID);
    }

    /**
     * Returns the raw slot value cast to Integer rather than the int that getId reads through
     * getInt.
     */
    public Integer getIdAsObject() {
        return (Integer)get(ID);
    }

    public void clearId() {
        put(ID, null);
    }

    public boolean hasId() {
        return has(ID);
    }

    public void setCtsSaleCondition(CTSSaleCondition val) {
        put(CTS_SALE_CONDITION, val);
    }

    public CTSSaleCondition getCtsSaleCondition() {
        return getEnum(CTS_SALE_CONDITION);
    }

    public void clearCtsSaleCondition() {
        put(CTS_SALE_CONDITION, null);
    }

    public boolean hasCtsSaleCondition() {
        return has(CTS_SALE_CONDITION);
    }

    public void setUtpSaleCondition(UTPSaleCondition val) {
        put(UTP_SALE_CONDITION, val);
    }

    public UTPSaleCondition getUtpSaleCondition() {
        return getEnum(UTP_SALE_CONDITION);
    }

    public void clearUtpSaleCondition() {
        put(UTP_SALE_CONDITION, null);
    }

    public boolean hasUtpSaleCondition() {
        return has(UTP_SALE_CONDITION);
    }

    public void setName(String val) {
        put(NAME, val);
    }

    public String getName() {
        return getString(NAME);
    }

    /**
     * Stores the given XString in the slot exactly as setNameFrom(XString) does.
     */
    public void lendName(XString val) {
        put(NAME, val);
    }

    /**
     * Stores the number's decimal text, so 42 becomes the name "42".
     */
    public void setNameFrom(long val) {
        put(NAME, Long.toString(val));
    }

    /**
     * The factory supplies the XString type the caller wants, and the name is read into it.
     */
    public <X extends XString> X getNameTo(IXStringFactory<X> factory) {
        return getXStringTo(NAME, factory);
    }

    public void setNameFrom(XString val) {
        put(NAME, val);
    }

    public void getNameTo(XString target) {
        getXStringTo(NAME, target);
    }

    /**
     * Hands back the slot's XString from getXString, not a value built by a caller-supplied
     * factory or target.
     */
    public XString getNameUnsafe() {
        return getXString(NAME);
    }

    public void clearName() {
        put(NAME, null);
    }

    public boolean hasName() {
        return has(NAME);
    }

    public void setType(String val) {
        put(TYPE, val);
    }

    public String getType() {
        return getString(TYPE);
    }

    public void lendType(XString val) {
        put(TYPE, val);
    }

    /**
     * Stores decimal text, so 7 becomes the type "7".
     */
    public void setTypeFrom(long val) {
        put(TYPE, Long.toString(val));
    }

    public <X extends XString> X getTypeTo(IXStringFactory<X> factory) {
        return getXStringTo(TYPE, factory);
    }

    public void setTypeFrom(XString val) {
        put(TYPE, val);
    }

    public void getTypeTo(XString target) {
        getXStringTo(TYPE, target);
    }

    public XString getTypeUnsafe() {
        return getXString(TYPE);
    }

    public void clearType() {
        put(TYPE, null);
    }

    public boolean hasType() {
        return has(TYPE);
    }

}
