package com.belrolin.sip.agg.state;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.neeve.adm.runtime.annotations.AdmGenerated;

/**
 * Status of an end-of-day run.
 */
@AdmGenerated(
    compatLevel = "5.0.0",
    buildInfo   = "belrolin-sip-agg-2.0.27 (Rumi ADM Maven Plugin)",
    admVersion  = "nvx-rumi-adm v4.0 (build 630)",
    date        = "6/29/26, 6:01 AM"
)
public interface IEODStatus extends com.neeve.rog.IRogNode {

  // timestamp

  void setTimestamp(long value);

  void setTimestampAsObject(java.lang.Long value);

  /**
   * This returns a primitive value. Use hasTimestamp to tell an unassigned run time from a real
   * one.
   */
  long getTimestamp();

  java.lang.Long getTimestampAsObject();

  void clearTimestamp();

  /** @return true if the field has been assigned a value */
  boolean hasTimestamp();

  // state: com.belrolin.roe.EODState

  void setState(com.belrolin.roe.EODState value);

  /**
   * State is held as an object reference, unlike the primitive timestamp. hasState reports whether
   * one was assigned.
   */
  com.belrolin.roe.EODState getState();

  void clearState();

  /** @return true if the field has been assigned a value */
  boolean hasState();

  // status

  void setStatus(java.lang.String value);

  /**
   * Use this getter when the status must outlive later changes to the node. The borrowing XString
   * variants below hand out canonical references that must not be kept.
   */
  java.lang.String getStatus();

  /**
   * Borrow the string value assigned to this property.
   *
   * @param target The target for the assignment
   */
  @JsonIgnore
  public void lendStatus(com.neeve.lang.XString target);

  /**
   * Assign the string value of this field to this property.
   *
   * @param from The source for the assignment
   */
  @JsonIgnore
  public void setStatusFrom(long from);

  /**
   * Return the string value of this field as a XString
   *
   * @param factory The factory to create the instance
   */
  @JsonIgnore
  public <T extends com.neeve.lang.XString> T getStatusTo(com.neeve.lang.IXStringFactory<T> factory);

  /**
   * Assign the string value of this field to this property.
   *
   * @param from The source for the assignment
   */
  @JsonIgnore
  public void setStatusFrom(com.neeve.lang.XString from);

  /**
   * Borrow the string value assigned to this property. The target is a canonical
   * reference and must not be cached.
   *
   * @param target the target reference.
   */
  @JsonIgnore
  public void getStatusTo(com.neeve.lang.XString target);

  /**
   * Borrow the string value assigned to this property. The returned reference is
   * a canonical reference and must not be cached.
   */
  @JsonIgnore
  public com.neeve.lang.XString getStatusUnsafe();

  void clearStatus();

  /** @return true if the field has been assigned a value */
  boolean hasStatus();
}
