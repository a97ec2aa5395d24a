package com.belrolin.sip.feed.messages;

import com.neeve.adm.runtime.annotations.AdmGenerated;

@AdmGenerated(compatLevel = "5.0.0", admVersion = "nvx-rumi-adm v4.0 (build 630)", date = "6/29/26, 6:01 AM", buildInfo = "belrolin-sip-feed-2.0.27 (Rumi ADM Maven Plugin)")
public interface IPolygonCondition extends com.neeve.rog.IRogValidatable {
    /**
     * Sets the value of the id field.
     *
     * @param id The id field value.
     */
    public void setId(int id);


    /**
     * Sets the value of the id field.
     *
     * @param id The id field value.
     */
    public void setIdAsObject(java.lang.Integer id);


    /**
     * Obtains the value of the id field.
     *
     * @return The id field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasId or add a setter call before the getter if the value may not be set).
     */
    public int getId();

    /**
     * Obtains the value of the id field.
     *
     * @return The id field value. A null value is returned for unset values.
     */
    public java.lang.Integer getIdAsObject();

    /**
     * Clears the value of the id field.
     */
    public void clearId();

    /**
     * @return True if the id field has a value, false otherwise.
     */
    public boolean hasId();

    /**
     * Sets the value of the ctsSaleCondition field.
     *
     * @param ctsSaleCondition The ctsSaleCondition field value.
     */
    public void setCtsSaleCondition(com.belrolin.roe.CTSSaleCondition ctsSaleCondition);


    /**
     * Obtains the value of the ctsSaleCondition field.
     *
     * @return The ctsSaleCondition field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasCtsSaleCondition or add a setter call before the getter if the value may not be set).
     */
    public com.belrolin.roe.CTSSaleCondition getCtsSaleCondition();

    /**
     * Clears the value of the ctsSaleCondition field.
     */
    public void clearCtsSaleCondition();

    /**
     * @return True if the ctsSaleCondition field has a value, false otherwise.
     */
    public boolean hasCtsSaleCondition();

    /**
     * Sets the value of the utpSaleCondition field.
     *
     * @param utpSaleCondition The utpSaleCondition field value.
     */
    public void setUtpSaleCondition(com.belrolin.roe.UTPSaleCondition utpSaleCondition);


    /**
     * Obtains the value of the utpSaleCondition field.
     *
     * @return The utpSaleCondition field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasUtpSaleCondition or add a setter call before the getter if the value may not be set).
     */
    public com.belrolin.roe.UTPSaleCondition getUtpSaleCondition();

    /**
     * Clears the value of the utpSaleCondition field.
     */
    public void clearUtpSaleCondition();

    /**
     * @return True if the utpSaleCondition field has a value, false otherwise.
     */
    public boolean hasUtpSaleCondition();

    /**
     * Sets the value of the name field.
     *
     * @param name The name field value.
     */
    public void setName(java.lang.String name);


    /**
     * Obtains the value of the name field.
     *
     * @return The name field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasName or add a setter call before the getter if the value may not be set).
     */
    public java.lang.String getName();

    /**
     * Lends the value of the name field without copying.
     *
     * @param name The buffer instance to receive the field value.
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
	public void lendName(com.neeve.lang.XString name);


    /**
     * Sets the value of the name field.
     *
     * @param nameSourceOffset The offset in `nameSource` where the value starts, or -1 to unset
     *        the name field.
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public void setNameFrom(long nameSourceOffset);

    /**
     * Obtains the value of the name field.
     *
     * @param nameTarget The factory that will create the target instance to
     *        receive the name field value.
     *
     * @return The name field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasName or add a setter call before the getter if the value may not be set).
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public <T extends com.neeve.lang.XString> T getNameTo(com.neeve.lang.IXStringFactory<T> nameTarget);


    /**
     * Sets the value of the name field.
     *
     * @param name The name field value or null to unset the field.
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public void setNameFrom(com.neeve.lang.XString name);


    /**
     * Obtains the value of the name field.
     *
     * @param nameTarget The instance to receive the field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasName or add a setter call before the getter if the value may not be set).
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
	public void getNameTo(com.neeve.lang.XString nameTarget);


    /**
     * Obtains the value of the name field.
     *
     * @return A direct reference to the underlying field value. This value should NOT be changed in any way.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasName or add a setter call before the getter if the value may not be set).
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public com.neeve.lang.XString getNameUnsafe();


    /**
     * Clears the value of the name field.
     */
    public void clearName();

    /**
     * @return True if the name field has a value, false otherwise.
     */
    public boolean hasName();

    /**
     * Sets the value of the type field.
     *
     * @param type The type field value.
     */
    public void setType(java.lang.String type);


    /**
     * Obtains the value of the type field.
     *
     * @return The type field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasType or add a setter call before the getter if the value may not be set).
     */
    public java.lang.String getType();

    /**
     * Lends the value of the type field without copying.
     *
     * @param type The buffer instance to receive the field value.
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
	public void lendType(com.neeve.lang.XString type);


    /**
     * Sets the value of the type field.
     *
     * @param typeSourceOffset The offset in `typeSource` where the value starts, or -1 to unset
     *        the type field.
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public void setTypeFrom(long typeSourceOffset);

    /**
     * Obtains the value of the type field.
     *
     * @param typeTarget The factory that will create the target instance to
     *        receive the type field value.
     *
     * @return The type field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasType or add a setter call before the getter if the value may not be set).
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public <T extends com.neeve.lang.XString> T getTypeTo(com.neeve.lang.IXStringFactory<T> typeTarget);


    /**
     * Sets the value of the type field.
     *
     * @param type The type field value or null to unset the field.
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public void setTypeFrom(com.neeve.lang.XString type);


    /**
     * Obtains the value of the type field.
     *
     * @param typeTarget The instance to receive the field value.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasType or add a setter call before the getter if the value may not be set).
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
	public void getTypeTo(com.neeve.lang.XString typeTarget);


    /**
     * Obtains the value of the type field.
     *
     * @return A direct reference to the underlying field value. This value should NOT be changed in any way.
     *
     * @throws com.neeve.rog.RogValidationException Thrown if the field does not have a value set
     *         (test hasType or add a setter call before the getter if the value may not be set).
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public com.neeve.lang.XString getTypeUnsafe();


    /**
     * Clears the value of the type field.
     */
    public void clearType();

    /**
     * @return True if the type field has a value, false otherwise.
     */
    public boolean hasType();

}
