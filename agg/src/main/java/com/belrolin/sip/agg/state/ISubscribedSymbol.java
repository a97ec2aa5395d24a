package com.belrolin.sip.agg.state;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.neeve.adm.runtime.annotations.AdmGenerated;

/**
 * Entry of the subscribed symbol maps, carrying the symbol name.
 */
@AdmGenerated(
    compatLevel = "5.0.0",
    buildInfo   = "belrolin-sip-agg-2.0.27 (Rumi ADM Maven Plugin)",
    admVersion  = "nvx-rumi-adm v4.0 (build 630)",
    date        = "6/29/26, 6:01 AM"
)
public interface ISubscribedSymbol extends com.neeve.rog.IRogNode, com.neeve.rog.IRogStringMapElement {

  // name

  void setName(java.lang.String value);

  /**
   * Use this getter when the name must outlive later changes to the entry. The XString variants
   * below lend canonical references that must not be cached.
   */
  java.lang.String getName();

  /**
   * Borrow the string value assigned to this property.
   *
   * @param target The target for the assignment
   */
  @JsonIgnore
  public void lendName(com.neeve.lang.XString target);

  /**
   * Assign the string value of this field to this property.
   *
   * @param from The source for the assignment
   */
  @JsonIgnore
  public void setNameFrom(long from);

  /**
   * Return the string value of this field as a XString
   *
   * @param factory The factory to create the instance
   */
  @JsonIgnore
  public <T extends com.neeve.lang.XString> T getNameTo(com.neeve.lang.IXStringFactory<T> factory);

  /**
   * Assign the string value of this field to this property.
   *
   * @param from The source for the assignment
   */
  @JsonIgnore
  public void setNameFrom(com.neeve.lang.XString from);

  /**
   * Borrow the string value assigned to this property. The target is a canonical
   * reference and must not be cached.
   *
   * @param target the target reference.
   */
  @JsonIgnore
  public void getNameTo(com.neeve.lang.XString target);

  /**
   * Borrow the string value assigned to this property. The returned reference is
   * a canonical reference and must not be cached.
   */
  @JsonIgnore
  public com.neeve.lang.XString getNameUnsafe();

  /**
   * The name is a field of the entry, separate from the key under which a subscribed map stores
   * it. Nothing in this interface keeps the two equal.
   */
  void clearName();

  /** @return true if the field has been assigned a value */
  boolean hasName();
}
