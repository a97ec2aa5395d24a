package com.belrolin.sip.feed.messages;

import com.neeve.adm.runtime.annotations.AdmGenerated;

@AdmGenerated(compatLevel = "5.0.0", admVersion = "nvx-rumi-adm v4.0 (build 630)", date = "6/29/26, 6:01 AM", buildInfo = "belrolin-sip-feed-2.0.27 (Rumi ADM Maven Plugin)")
public interface IPolygonConditionsMessage extends com.neeve.rog.IRogNode, com.neeve.rog.IRogMessage, com.neeve.rog.IRogCopyableNode<IPolygonConditionsMessage> {
    /**
     * Sets the value of the conditions field.
     *
     * @param conditions The conditions field value.
     */
    public void setConditions(PolygonCondition[] conditions);


    /**
     * Replaces all the existing content of the conditions field by copying the content of the specified
     * `conditions` iterator.
     *
     * @param conditions The iterator whose content will replace the field content. This iterator is
     *        emptied after the method returns.
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public void setConditionsFrom(com.neeve.lang.XIterator<PolygonCondition> conditions);


    /**
     * Replaces all the existing content of the conditions field by lending the objects specified in the
     * `conditions` iterator. The objects in conditions must not be subsequently referenced or changed.
     *
     * @param conditions The iterator whose content will replace the field content. This iterator is
     *        emptied after the method returns.
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public void lendConditionsFrom(com.neeve.lang.XIterator<PolygonCondition> conditions);


    /**
     * Adds a new element to the conditions field by copying the specified `conditions` instance.
     *
     * @param conditions The value to copy.
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public void addConditions(PolygonCondition conditions);


    /**
     * Adds a new element to the conditions field by lending the content of the `conditions` instance.
     *
     *
     * @param conditions The value to lend.
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public void lendConditions(PolygonCondition conditions);


    /**
     * Lends the content of the specified `conditions` array to the conditions field. The conditions array
     * and objects in conditions must not be subsequently referenced or changed.
     *
     * @param conditions The array whose content will replace the field content. Individual elements may be
     *        null to indicate unset over-the-wire values in a *sparse* array. For a *compact* array, there
     *        must be no null elements. For an unset (non-over-the-wire) conditions field, specify null with
     *        zero length.
     */
    public void lendConditions(PolygonCondition[] conditions);


    /**
     * The number of elements in the conditions field.
     *
     * @return The number of elements in the conditions field or zero if the field is not set.
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public int getConditionsCount();


    /**
     * Obtains an element in the conditions field by its position.
     *
     * @param index The zero-based index with the field's value list.
     *
     * @return A reference to the object at the specified `index` in the field's value list.
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public PolygonCondition getConditionsAt(int index);


    /**
     * Obtains an `XIterator` from the conditions field.
     *
     * @return A given iterator. This instance should be returned to the pool when no longer needed (by
     *         calling `recycle()` or a similar method).
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public com.neeve.lang.XIterator<PolygonCondition> getConditionsIterator();


    /**
     * Obtains a direct reference to the conditions field value. This field provides direct access to the
     * field content and should be used with care.
     *
     * @return A reference that provides direct access to the array. Individual elements may be null to
     *         indicate unset over-the-wire values in a *sparse* array. *Compact* arrays will have no null
     *         elements. Elements below the field's count will not hold a value (so may or may not be null)
     *         but points to objects available for re-use.
     */
    public PolygonCondition[] getConditions();


    /**
     * Obtains a direct reference to the conditions field of this message.
     *
     *
     * @return A reference that provides direct access to the field array value. The array will be *compact*
     *         and will not contain any null elements. For unset values, this will return an empty array. See
     *         `getConditions()` if direct access is required.
     */
    public PolygonCondition[] getConditionsEmptyIfNull();


    /**
     * Destructively obtains the value of the conditions field and clears its value.
     *
     * @return An array that is ***the caller's responsibility to recycle***.Individual elements may be null
     *         to indicate unset over-the-wire values in a *sparse* array. For an unset (non-over-the-wire)
     *         conditions field, this will return null with zero length.
     */
    public PolygonCondition[] takeConditions();


    /**
     * Clears the conditions field. The objects formerly held by the conditions field are returned to their
     * object pools, these must not be subsequently referenced or changed.
     */
    public void clearConditions();

    /**
     * Covariant override of copy() to return the directly concrete type.
     *
     * @return The copy of this instance.
     */
     @Override
    PolygonConditionsMessage copy();

    /**
     * Copies the contents of this instance into the given instance of the concrete type.
     *
     * @param that The object instance to receive the contents of this instance.
     */
    void copyInto(PolygonConditionsMessage that);

}
