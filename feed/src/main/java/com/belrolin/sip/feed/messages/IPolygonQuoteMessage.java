package com.belrolin.sip.feed.messages;

import com.neeve.adm.runtime.annotations.AdmGenerated;

@AdmGenerated(compatLevel = "5.0.0", admVersion = "nvx-rumi-adm v4.0 (build 630)", date = "6/29/26, 6:01 AM", buildInfo = "belrolin-sip-feed-2.0.27 (Rumi ADM Maven Plugin)")
public interface IPolygonQuoteMessage extends com.neeve.rog.IRogNode, com.neeve.rog.IRogMessage, com.neeve.rog.IRogCopyableNode<IPolygonQuoteMessage>, com.belrolin.roe.ISIPQuoteMessageFields {
    /**
     * Sets the value of the exchangeTimestamp field.
     *
     * @param exchangeTimestamp The exchangeTimestamp field value.
     */
    public void setExchangeTimestamp(long exchangeTimestamp);


    /**
     * Sets the value of the exchangeTimestamp field.
     *
     * @param exchangeTimestamp The exchangeTimestamp field value.
     */
    public void setExchangeTimestampAsObject(java.lang.Long exchangeTimestamp);


    /**
     * Obtains the value of the exchangeTimestamp field.
     *
     * @return The exchangeTimestamp field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasExchangeTimestamp or add a setter call before the getter if the value may not be set).
     */
    public long getExchangeTimestamp();

    /**
     * Obtains the value of the exchangeTimestamp field.
     *
     * @return The exchangeTimestamp field value. A null value is returned for unset values.
     */
    public java.lang.Long getExchangeTimestampAsObject();

    /**
     * Clears the value of the exchangeTimestamp field.
     */
    public void clearExchangeTimestamp();

    /**
     * @return True if the exchangeTimestamp field has a value, false otherwise.
     */
    public boolean hasExchangeTimestamp();

    /**
     * Sets the value of the bidExchangeID field.
     *
     * @param bidExchangeID The bidExchangeID field value.
     */
    public void setBidExchangeID(int bidExchangeID);


    /**
     * Sets the value of the bidExchangeID field.
     *
     * @param bidExchangeID The bidExchangeID field value.
     */
    public void setBidExchangeIDAsObject(java.lang.Integer bidExchangeID);


    /**
     * Obtains the value of the bidExchangeID field.
     *
     * @return The bidExchangeID field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasBidExchangeID or add a setter call before the getter if the value may not be set).
     */
    public int getBidExchangeID();

    /**
     * Obtains the value of the bidExchangeID field.
     *
     * @return The bidExchangeID field value. A null value is returned for unset values.
     */
    public java.lang.Integer getBidExchangeIDAsObject();

    /**
     * Clears the value of the bidExchangeID field.
     */
    public void clearBidExchangeID();

    /**
     * @return True if the bidExchangeID field has a value, false otherwise.
     */
    public boolean hasBidExchangeID();

    /**
     * Sets the value of the bidPrice field.
     *
     * @param bidPrice The bidPrice field value.
     */
    public void setBidPrice(double bidPrice);


    /**
     * Sets the value of the bidPrice field.
     *
     * @param bidPrice The bidPrice field value.
     */
    public void setBidPriceAsObject(java.lang.Double bidPrice);


    /**
     * Obtains the value of the bidPrice field.
     *
     * @return The bidPrice field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasBidPrice or add a setter call before the getter if the value may not be set).
     */
    public double getBidPrice();

    /**
     * Obtains the value of the bidPrice field.
     *
     * @return The bidPrice field value. A null value is returned for unset values.
     */
    public java.lang.Double getBidPriceAsObject();

    /**
     * Clears the value of the bidPrice field.
     */
    public void clearBidPrice();

    /**
     * @return True if the bidPrice field has a value, false otherwise.
     */
    public boolean hasBidPrice();

    /**
     * Sets the value of the bidSize field.
     *
     * @param bidSize The bidSize field value.
     */
    public void setBidSize(int bidSize);


    /**
     * Sets the value of the bidSize field.
     *
     * @param bidSize The bidSize field value.
     */
    public void setBidSizeAsObject(java.lang.Integer bidSize);


    /**
     * Obtains the value of the bidSize field.
     *
     * @return The bidSize field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasBidSize or add a setter call before the getter if the value may not be set).
     */
    public int getBidSize();

    /**
     * Obtains the value of the bidSize field.
     *
     * @return The bidSize field value. A null value is returned for unset values.
     */
    public java.lang.Integer getBidSizeAsObject();

    /**
     * Clears the value of the bidSize field.
     */
    public void clearBidSize();

    /**
     * @return True if the bidSize field has a value, false otherwise.
     */
    public boolean hasBidSize();

    /**
     * Sets the value of the askExchangeID field.
     *
     * @param askExchangeID The askExchangeID field value.
     */
    public void setAskExchangeID(int askExchangeID);


    /**
     * Sets the value of the askExchangeID field.
     *
     * @param askExchangeID The askExchangeID field value.
     */
    public void setAskExchangeIDAsObject(java.lang.Integer askExchangeID);


    /**
     * Obtains the value of the askExchangeID field.
     *
     * @return The askExchangeID field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasAskExchangeID or add a setter call before the getter if the value may not be set).
     */
    public int getAskExchangeID();

    /**
     * Obtains the value of the askExchangeID field.
     *
     * @return The askExchangeID field value. A null value is returned for unset values.
     */
    public java.lang.Integer getAskExchangeIDAsObject();

    /**
     * Clears the value of the askExchangeID field.
     */
    public void clearAskExchangeID();

    /**
     * @return True if the askExchangeID field has a value, false otherwise.
     */
    public boolean hasAskExchangeID();

    /**
     * Sets the value of the askPrice field.
     *
     * @param askPrice The askPrice field value.
     */
    public void setAskPrice(double askPrice);


    /**
     * Sets the value of the askPrice field.
     *
     * @param askPrice The askPrice field value.
     */
    public void setAskPriceAsObject(java.lang.Double askPrice);


    /**
     * Obtains the value of the askPrice field.
     *
     * @return The askPrice field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasAskPrice or add a setter call before the getter if the value may not be set).
     */
    public double getAskPrice();

    /**
     * Obtains the value of the askPrice field.
     *
     * @return The askPrice field value. A null value is returned for unset values.
     */
    public java.lang.Double getAskPriceAsObject();

    /**
     * Clears the value of the askPrice field.
     */
    public void clearAskPrice();

    /**
     * @return True if the askPrice field has a value, false otherwise.
     */
    public boolean hasAskPrice();

    /**
     * Sets the value of the askSize field.
     *
     * @param askSize The askSize field value.
     */
    public void setAskSize(int askSize);


    /**
     * Sets the value of the askSize field.
     *
     * @param askSize The askSize field value.
     */
    public void setAskSizeAsObject(java.lang.Integer askSize);


    /**
     * Obtains the value of the askSize field.
     *
     * @return The askSize field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasAskSize or add a setter call before the getter if the value may not be set).
     */
    public int getAskSize();

    /**
     * Obtains the value of the askSize field.
     *
     * @return The askSize field value. A null value is returned for unset values.
     */
    public java.lang.Integer getAskSizeAsObject();

    /**
     * Clears the value of the askSize field.
     */
    public void clearAskSize();

    /**
     * @return True if the askSize field has a value, false otherwise.
     */
    public boolean hasAskSize();

    /**
     * Sets the value of the sipTimestamp field.
     *
     * @param sipTimestamp The sipTimestamp field value.
     */
    public void setSipTimestamp(long sipTimestamp);


    /**
     * Sets the value of the sipTimestamp field.
     *
     * @param sipTimestamp The sipTimestamp field value.
     */
    public void setSipTimestampAsObject(java.lang.Long sipTimestamp);


    /**
     * Obtains the value of the sipTimestamp field.
     *
     * @return The sipTimestamp field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasSipTimestamp or add a setter call before the getter if the value may not be set).
     */
    public long getSipTimestamp();

    /**
     * Obtains the value of the sipTimestamp field.
     *
     * @return The sipTimestamp field value. A null value is returned for unset values.
     */
    public java.lang.Long getSipTimestampAsObject();

    /**
     * Clears the value of the sipTimestamp field.
     */
    public void clearSipTimestamp();

    /**
     * @return True if the sipTimestamp field has a value, false otherwise.
     */
    public boolean hasSipTimestamp();

    /**
     * Sets the value of the sequenceNumber field.
     *
     * @param sequenceNumber The sequenceNumber field value.
     */
    public void setSequenceNumber(long sequenceNumber);


    /**
     * Sets the value of the sequenceNumber field.
     *
     * @param sequenceNumber The sequenceNumber field value.
     */
    public void setSequenceNumberAsObject(java.lang.Long sequenceNumber);


    /**
     * Obtains the value of the sequenceNumber field.
     *
     * @return The sequenceNumber field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasSequenceNumber or add a setter call before the getter if the value may not be set).
     */
    public long getSequenceNumber();

    /**
     * Obtains the value of the sequenceNumber field.
     *
     * @return The sequenceNumber field value. A null value is returned for unset values.
     */
    public java.lang.Long getSequenceNumberAsObject();

    /**
     * Clears the value of the sequenceNumber field.
     */
    public void clearSequenceNumber();

    /**
     * @return True if the sequenceNumber field has a value, false otherwise.
     */
    public boolean hasSequenceNumber();

    /**
     * Sets the value of the tape field.
     *
     * @param tape The tape field value.
     */
    public void setTape(com.belrolin.roe.Tape tape);


    /**
     * Obtains the value of the tape field.
     *
     * @return The tape field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasTape or add a setter call before the getter if the value may not be set).
     */
    public com.belrolin.roe.Tape getTape();

    /**
     * Clears the value of the tape field.
     */
    public void clearTape();

    /**
     * @return True if the tape field has a value, false otherwise.
     */
    public boolean hasTape();

    /**
     * Sets the value of the condition field.
     *
     * @param condition The condition field value.
     */
    public void setCondition(int condition);


    /**
     * Sets the value of the condition field.
     *
     * @param condition The condition field value.
     */
    public void setConditionAsObject(java.lang.Integer condition);


    /**
     * Obtains the value of the condition field.
     *
     * @return The condition field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasCondition or add a setter call before the getter if the value may not be set).
     */
    public int getCondition();

    /**
     * Obtains the value of the condition field.
     *
     * @return The condition field value. A null value is returned for unset values.
     */
    public java.lang.Integer getConditionAsObject();

    /**
     * Clears the value of the condition field.
     */
    public void clearCondition();

    /**
     * @return True if the condition field has a value, false otherwise.
     */
    public boolean hasCondition();

    /**
     * Sets the value of the timestampUnit field.
     *
     * @param timestampUnit The timestampUnit field value.
     */
    public void setTimestampUnit(TimestampUnit timestampUnit);


    /**
     * Obtains the value of the timestampUnit field.
     *
     * @return The timestampUnit field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasTimestampUnit or add a setter call before the getter if the value may not be set).
     */
    public TimestampUnit getTimestampUnit();

    /**
     * Clears the value of the timestampUnit field.
     */
    public void clearTimestampUnit();

    /**
     * @return True if the timestampUnit field has a value, false otherwise.
     */
    public boolean hasTimestampUnit();

    /**
     * Sets the value of the symbol field.
     *
     * @param symbol The symbol field value.
     */
    public void setSymbol(java.lang.String symbol);


    /**
     * Obtains the value of the symbol field.
     *
     * @return The symbol field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasSymbol or add a setter call before the getter if the value may not be set).
     */
    public java.lang.String getSymbol();

    /**
     * Lends the value of the symbol field without copying.
     *
     * @param symbol The buffer instance to receive the field value.
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
	public void lendSymbol(com.neeve.lang.XString symbol);


    /**
     * Sets the value of the symbol field.
     *
     * @param symbolSourceOffset The offset in `symbolSource` where the value starts, or -1 to unset
     *        the symbol field.
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public void setSymbolFrom(long symbolSourceOffset);

    /**
     * Obtains the value of the symbol field.
     *
     * @param symbolTarget The factory that will create the target instance to
     *        receive the symbol field value.
     *
     * @return The symbol field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasSymbol or add a setter call before the getter if the value may not be set).
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public <T extends com.neeve.lang.XString> T getSymbolTo(com.neeve.lang.IXStringFactory<T> symbolTarget);


    /**
     * Sets the value of the symbol field.
     *
     * @param symbol The symbol field value or null to unset the field.
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public void setSymbolFrom(com.neeve.lang.XString symbol);


    /**
     * Obtains the value of the symbol field.
     *
     * @param symbolTarget The instance to receive the field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasSymbol or add a setter call before the getter if the value may not be set).
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
	public void getSymbolTo(com.neeve.lang.XString symbolTarget);


    /**
     * Obtains the value of the symbol field.
     *
     * @return A direct reference to the underlying field value. This value should NOT be changed in any way.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasSymbol or add a setter call before the getter if the value may not be set).
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public com.neeve.lang.XString getSymbolUnsafe();


    /**
     * Clears the value of the symbol field.
     */
    public void clearSymbol();

    /**
     * @return True if the symbol field has a value, false otherwise.
     */
    public boolean hasSymbol();

    /**
     * Sets the value of the indicators field.
     *
     * @param indicators The indicators field value.
     */
    public void setIndicators(int[] indicators);


    /**
     * Replaces all the existing content of the indicators field by copying the content of the specified
     * `indicators` iterator.
     *
     * @param indicators The iterator whose content will replace the field content. This iterator is emptied
     *        after the method returns.
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public void setIndicatorsFrom(com.neeve.lang.XIntIterator indicators);


    /**
     * Adds a new element to the indicators field copying the content of the `indicators` instance.
     *
     * @param indicators The value to copy.
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public void addIndicators(int indicators);


    /**
     * Obtains an `IntIterator` from the indicators field.
     *
     * @return The field's value list.
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public com.neeve.lang.XIntIterator getIndicatorsIterator();


    /**
     * The number of elements in the indicators field.
     *
     * @return The number of elements in the indicators field or zero if the field is not set.
     */
    public int getIndicatorsCount();


    /**
     * Obtains an element in the indicators field by its position.
     *
     * @param index The zero-based index with the field's value list.
     *
     * @return A reference to the object at the specified `index` in the field's value list.
     */
    public int getIndicatorsAt(int index);


    /**
     * Obtains a direct reference to the indicators field value. This field provides direct access to the
     * field content and should be used with care. The elements below the field's count will not hold a value
     * (so may or may not represent valid indicator data.
     *
     * @return A reference that provides direct access to the array value.
     */
    public int[] getIndicators();


    /**
     * Obtains the indicators field value.
     *
     * @return The field value, or an empty array if the field is not set.
     */
    public int[] getIndicatorsEmptyIfNull();


    /**
     * Clears the indicators field.
     */
    public void clearIndicators();

    /**
     * Covariant override of copy() to return the directly concrete type.
     *
     * @return The copy of this instance.
     */
     @Override
    PolygonQuoteMessage copy();

    /**
     * Copies the contents of this instance into the given instance of the concrete type.
     *
     * @param that The object instance to receive the contents of this instance.
     */
    void copyInto(PolygonQuoteMessage that);

}
