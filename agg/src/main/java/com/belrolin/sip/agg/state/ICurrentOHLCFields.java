package com.belrolin.sip.agg.state;

import com.neeve.adm.runtime.annotations.AdmGenerated;

/**
 * Fields shared by the current OHLC state types.
 */
@AdmGenerated(
    compatLevel = "5.0.0",
    buildInfo   = "belrolin-sip-agg-2.0.27 (Rumi ADM Maven Plugin)",
    admVersion  = "nvx-rumi-adm v4.0 (build 630)",
    date        = "6/29/26, 6:01 AM"
)
public interface ICurrentOHLCFields
    extends com.neeve.rog.IRogValidatable, com.belrolin.roe.IStocksOHLCFields {

  // timestamp

  void setTimestamp(long value);

  /**
   * Each field below has a primitive setter and getter and a boxed pair, all reading and writing
   * that one field.
   */
  void setTimestampAsObject(java.lang.Long value);

  /**
   * A primitive getter cannot signal an unassigned field. Check hasTimestamp first when an unset
   * timestamp has to be told apart from a real value.
   */
  long getTimestamp();

  java.lang.Long getTimestampAsObject();

  void clearTimestamp();

  /** @return true if the field has been assigned a value */
  boolean hasTimestamp();

  // open

  void setOpen(double value);

  void setOpenAsObject(java.lang.Double value);

  /**
   * The same applies to every numeric getter in this interface. Pair it with the matching has
   * method wherever an unassigned field matters.
   */
  double getOpen();

  java.lang.Double getOpenAsObject();

  void clearOpen();

  /** @return true if the field has been assigned a value */
  boolean hasOpen();

  // high

  void setHigh(double value);

  void setHighAsObject(java.lang.Double value);

  double getHigh();

  java.lang.Double getHighAsObject();

  void clearHigh();

  /** @return true if the field has been assigned a value */
  boolean hasHigh();

  // low

  void setLow(double value);

  void setLowAsObject(java.lang.Double value);

  double getLow();

  java.lang.Double getLowAsObject();

  void clearLow();

  /** @return true if the field has been assigned a value */
  boolean hasLow();

  // close

  void setClose(double value);

  void setCloseAsObject(java.lang.Double value);

  double getClose();

  java.lang.Double getCloseAsObject();

  void clearClose();

  /** @return true if the field has been assigned a value */
  boolean hasClose();

  // volume

  void setVolume(long value);

  void setVolumeAsObject(java.lang.Long value);

  long getVolume();

  java.lang.Long getVolumeAsObject();

  void clearVolume();

  /** @return true if the field has been assigned a value */
  boolean hasVolume();

  // count

  void setCount(long value);

  void setCountAsObject(java.lang.Long value);

  long getCount();

  java.lang.Long getCountAsObject();

  void clearCount();

  /** @return true if the field has been assigned a value */
  boolean hasCount();

  // late_updates

  void setLateUpdates(long value);

  void setLateUpdatesAsObject(java.lang.Long value);

  long getLateUpdates();

  java.lang.Long getLateUpdatesAsObject();

  void clearLateUpdates();

  /** @return true if the field has been assigned a value */
  boolean hasLateUpdates();

  // max_lateness_ms

  void setMaxLatenessMs(long value);

  void setMaxLatenessMsAsObject(java.lang.Long value);

  long getMaxLatenessMs();

  java.lang.Long getMaxLatenessMsAsObject();

  void clearMaxLatenessMs();

  /** @return true if the field has been assigned a value */
  boolean hasMaxLatenessMs();

  // published

  void setPublished(boolean value);

  void setPublishedAsObject(java.lang.Boolean value);

  /**
   * A false result may also mean the flag was never assigned. Check hasPublished where the
   * difference matters.
   */
  boolean getPublished();

  java.lang.Boolean getPublishedAsObject();

  void clearPublished();

  /** @return true if the field has been assigned a value */
  boolean hasPublished();
}
