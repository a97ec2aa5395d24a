package com.belrolin.sip.feed.messages;

import com.neeve.adm.runtime.annotations.AdmGenerated;

@AdmGenerated(compatLevel = "5.0.0", admVersion = "nvx-rumi-adm v4.0 (build 630)", date = "6/29/26, 6:01 AM", buildInfo = "belrolin-sip-feed-2.0.27 (Rumi ADM Maven Plugin)")
public interface IPolygonTradeMessage extends com.neeve.rog.IRogNode, com.neeve.rog.IRogMessage, com.neeve.rog.IRogCopyableNode<IPolygonTradeMessage>, com.belrolin.roe.IStocksTradeFieldsWithSymbol {
    /**
     * Sets the value of the exchangeID field.
     *
     * @param exchangeID The exchangeID field value.
     */
    public void setExchangeID(int exchangeID);


    /**
     * Sets the value of the exchangeID field.
     *
     * @param exchangeID The exchangeID field value.
     */
    public void setExchangeIDAsObject(java.lang.Integer exchangeID);


    /**
     * Obtains the value of the exchangeID field.
     *
     * @return The exchangeID field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasExchangeID or add a setter call before the getter if the value may not be set).
     */
    public int getExchangeID();

    /**
     * Obtains the value of the exchangeID field.
     *
     * @return The exchangeID field value. A null value is returned for unset values.
     */
    public java.lang.Integer getExchangeIDAsObject();

    /**
     * Clears the value of the exchangeID field.
     */
    public void clearExchangeID();

    /**
     * @return True if the exchangeID field has a value, false otherwise.
     */
    public boolean hasExchangeID();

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
     * Sets the value of the trfID field.
     *
     * @param trfID The trfID field value.
     */
    public void setTrfID(int trfID);


    /**
     * Sets the value of the trfID field.
     *
     * @param trfID The trfID field value.
     */
    public void setTrfIDAsObject(java.lang.Integer trfID);


    /**
     * Obtains the value of the trfID field.
     *
     * @return The trfID field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasTrfID or add a setter call before the getter if the value may not be set).
     */
    public int getTrfID();

    /**
     * Obtains the value of the trfID field.
     *
     * @return The trfID field value. A null value is returned for unset values.
     */
    public java.lang.Integer getTrfIDAsObject();

    /**
     * Clears the value of the trfID field.
     */
    public void clearTrfID();

    /**
     * @return True if the trfID field has a value, false otherwise.
     */
    public boolean hasTrfID();

    /**
     * Sets the value of the trfTimestamp field.
     *
     * @param trfTimestamp The trfTimestamp field value.
     */
    public void setTrfTimestamp(long trfTimestamp);


    /**
     * Sets the value of the trfTimestamp field.
     *
     * @param trfTimestamp The trfTimestamp field value.
     */
    public void setTrfTimestampAsObject(java.lang.Long trfTimestamp);


    /**
     * Obtains the value of the trfTimestamp field.
     *
     * @return The trfTimestamp field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasTrfTimestamp or add a setter call before the getter if the value may not be set).
     */
    public long getTrfTimestamp();

    /**
     * Obtains the value of the trfTimestamp field.
     *
     * @return The trfTimestamp field value. A null value is returned for unset values.
     */
    public java.lang.Long getTrfTimestampAsObject();

    /**
     * Clears the value of the trfTimestamp field.
     */
    public void clearTrfTimestamp();

    /**
     * @return True if the trfTimestamp field has a value, false otherwise.
     */
    public boolean hasTrfTimestamp();

    /**
     * Sets the value of the tradePrice field.
     *
     * @param tradePrice The tradePrice field value.
     */
    public void setTradePrice(double tradePrice);


    /**
     * Sets the value of the tradePrice field.
     *
     * @param tradePrice The tradePrice field value.
     */
    public void setTradePriceAsObject(java.lang.Double tradePrice);


    /**
     * Obtains the value of the tradePrice field.
     *
     * @return The tradePrice field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasTradePrice or add a setter call before the getter if the value may not be set).
     */
    public double getTradePrice();

    /**
     * Obtains the value of the tradePrice field.
     *
     * @return The tradePrice field value. A null value is returned for unset values.
     */
    public java.lang.Double getTradePriceAsObject();

    /**
     * Clears the value of the tradePrice field.
     */
    public void clearTradePrice();

    /**
     * @return True if the tradePrice field has a value, false otherwise.
     */
    public boolean hasTradePrice();

    /**
     * Sets the value of the tradeSize field.
     *
     * @param tradeSize The tradeSize field value.
     */
    public void setTradeSize(int tradeSize);


    /**
     * Sets the value of the tradeSize field.
     *
     * @param tradeSize The tradeSize field value.
     */
    public void setTradeSizeAsObject(java.lang.Integer tradeSize);


    /**
     * Obtains the value of the tradeSize field.
     *
     * @return The tradeSize field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasTradeSize or add a setter call before the getter if the value may not be set).
     */
    public int getTradeSize();

    /**
     * Obtains the value of the tradeSize field.
     *
     * @return The tradeSize field value. A null value is returned for unset values.
     */
    public java.lang.Integer getTradeSizeAsObject();

    /**
     * Clears the value of the tradeSize field.
     */
    public void clearTradeSize();

    /**
     * @return True if the tradeSize field has a value, false otherwise.
     */
    public boolean hasTradeSize();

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
     * Sets the value of the tradeID field.
     *
     * @param tradeID The tradeID field value.
     */
    public void setTradeID(java.lang.String tradeID);


    /**
     * Obtains the value of the tradeID field.
     *
     * @return The tradeID field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasTradeID or add a setter call before the getter if the value may not be set).
     */
    public java.lang.String getTradeID();

    /**
     * Lends the value of the tradeID field without copying.
     *
     * @param tradeID The buffer instance to receive the field value.
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
	public void lendTradeID(com.neeve.lang.XString tradeID);


    /**
     * Sets the value of the tradeID field.
     *
     * @param tradeIDSourceOffset The offset in `tradeIDSource` where the value starts, or -1 to unset
     *        the tradeID field.
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public void setTradeIDFrom(long tradeIDSourceOffset);

    /**
     * Obtains the value of the tradeID field.
     *
     * @param tradeIDTarget The factory that will create the target instance to
     *        receive the tradeID field value.
     *
     * @return The tradeID field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasTradeID or add a setter call before the getter if the value may not be set).
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public <T extends com.neeve.lang.XString> T getTradeIDTo(com.neeve.lang.IXStringFactory<T> tradeIDTarget);


    /**
     * Sets the value of the tradeID field.
     *
     * @param tradeID The tradeID field value or null to unset the field.
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public void setTradeIDFrom(com.neeve.lang.XString tradeID);


    /**
     * Obtains the value of the tradeID field.
     *
     * @param tradeIDTarget The instance to receive the field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasTradeID or add a setter call before the getter if the value may not be set).
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
	public void getTradeIDTo(com.neeve.lang.XString tradeIDTarget);


    /**
     * Obtains the value of the tradeID field.
     *
     * @return A direct reference to the underlying field value. This value should NOT be changed in any way.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasTradeID or add a setter call before the getter if the value may not be set).
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public com.neeve.lang.XString getTradeIDUnsafe();


    /**
     * Clears the value of the tradeID field.
     */
    public void clearTradeID();

    /**
     * @return True if the tradeID field has a value, false otherwise.
     */
    public boolean hasTradeID();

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
     * Sets the value of the conditions field.
     *
     * @param conditions The conditions field value.
     */
    public void setConditions(int[] conditions);


    /**
     * Replaces all the existing content of the conditions field by copying the content of the specified
     * `conditions` iterator.
     *
     * @param conditions The iterator whose content will replace the field content. This iterator is emptied
     *        after the method returns.
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public void setConditionsFrom(com.neeve.lang.XIntIterator conditions);


    /**
     * Adds a new element to the conditions field copying the content of the `conditions` instance.
     *
     * @param conditions The value to copy.
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public void addConditions(int conditions);


    /**
     * Obtains an `IntIterator` from the conditions field.
     *
     * @return The field's value list.
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public com.neeve.lang.XIntIterator getConditionsIterator();


    /**
     * The number of elements in the conditions field.
     *
     * @return The number of elements in the conditions field or zero if the field is not set.
     */
    public int getConditionsCount();


    /**
     * Obtains an element in the conditions field by its position.
     *
     * @param index The zero-based index with the field's value list.
     *
     * @return A reference to the object at the specified `index` in the field's value list.
     */
    public int getConditionsAt(int index);


    /**
     * Obtains a direct reference to the conditions field value. This field provides direct access to the
     * field content and should be used with care. The elements below the field's count will not hold a value
     * (so may or may not represent valid conditions data.
     *
     * @return A reference that provides direct access to the array value.
     */
    public int[] getConditions();


    /**
     * Obtains the conditions field value.
     *
     * @return The field value, or an empty array if the field is not set.
     */
    public int[] getConditionsEmptyIfNull();


    /**
     * Clears the conditions field.
     */
    public void clearConditions();

    /**
     * Covariant override of copy() to return the directly concrete type.
     *
     * @return The copy of this instance.
     */
     @Override
    PolygonTradeMessage copy();

    /**
     * Copies the contents of this instance into the given instance of the concrete type.
     *
     * @param that The object instance to receive the contents of this instance.
     */
    void copyInto(PolygonTradeMessage that);

}
