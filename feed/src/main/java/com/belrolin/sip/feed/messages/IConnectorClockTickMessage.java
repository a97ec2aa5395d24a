package com.belrolin.sip.feed.messages;

import com.neeve.adm.runtime.annotations.AdmGenerated;

/**
 * Both fields are optional and independent of each other. ConnectorClockTickMessage's primitive
 * getters do not throw when a field is unset; they return 0 or false. A tick without
 * sourceTimestamp therefore has to be told apart with hasSourceTimestamp, or read through
 * getSourceTimestampAsObject, which returns null. sortByExchangeTs has three states: true, false
 * and unset. getSortByExchangeTs returns false for unset, so code that must tell unset from false
 * uses the AsObject form or checks hasSortByExchangeTs first. The clear methods put a field back
 * to unset.
 */
@AdmGenerated(compatLevel = "5.0.0", admVersion = "nvx-rumi-adm v4.0 (build 630)", date = "6/29/26, 6:01 AM", buildInfo = "belrolin-sip-feed-2.0.27 (Rumi ADM Maven Plugin)")
public interface IConnectorClockTickMessage extends com.neeve.rog.IRogNode, com.neeve.rog.IRogMessage, com.neeve.rog.IRogCopyableNode<IConnectorClockTickMessage> {
    /**
     * Sets the value of the sourceTimestamp field.
     *
     * @param sourceTimestamp The sourceTimestamp field value.
     */
    public void setSourceTimestamp(long sourceTimestamp);


    /**
     * Sets the value of the sourceTimestamp field.
     *
     * @param sourceTimestamp The sourceTimestamp field value.
     */
    public void setSourceTimestampAsObject(java.lang.Long sourceTimestamp);


    /**
     * Obtains the value of the sourceTimestamp field.
     *
     * @return The sourceTimestamp field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasSourceTimestamp or add a setter call before the getter if the value may not be set).
     */
    public long getSourceTimestamp();

    /**
     * Obtains the value of the sourceTimestamp field.
     *
     * @return The sourceTimestamp field value. A null value is returned for unset values.
     */
    public java.lang.Long getSourceTimestampAsObject();

    /**
     * Clears the value of the sourceTimestamp field.
     */
    public void clearSourceTimestamp();

    /**
     * @return True if the sourceTimestamp field has a value, false otherwise.
     */
    public boolean hasSourceTimestamp();

    /**
     * Sets the value of the sortByExchangeTs field.
     *
     * @param sortByExchangeTs The sortByExchangeTs field value.
     */
    public void setSortByExchangeTs(boolean sortByExchangeTs);


    /**
     * Sets the value of the sortByExchangeTs field.
     *
     * @param sortByExchangeTs The sortByExchangeTs field value.
     */
    public void setSortByExchangeTsAsObject(java.lang.Boolean sortByExchangeTs);


    /**
     * Obtains the value of the sortByExchangeTs field.
     *
     * @return The sortByExchangeTs field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasSortByExchangeTs or add a setter call before the getter if the value may not be set).
     */
    public boolean getSortByExchangeTs();

    /**
     * Obtains the value of the sortByExchangeTs field.
     *
     * @return The sortByExchangeTs field value. A null value is returned for unset values.
     */
    public java.lang.Boolean getSortByExchangeTsAsObject();

    /**
     * Clears the value of the sortByExchangeTs field.
     */
    public void clearSortByExchangeTs();

    /**
     * @return True if the sortByExchangeTs field has a value, false otherwise.
     */
    public boolean hasSortByExchangeTs();

    /**
     * Covariant override of copy() to return the directly concrete type.
     *
     * @return The copy of this instance.
     */
     @Override
    ConnectorClockTickMessage copy();

    /**
     * Copies the contents of this instance into the given instance of the concrete type.
     *
     * @param that The object instance to receive the contents of this instance.
     */
    void copyInto(ConnectorClockTickMessage that);

}
