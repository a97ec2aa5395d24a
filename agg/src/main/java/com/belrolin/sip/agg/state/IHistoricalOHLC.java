package com.belrolin.sip.agg.state;

import com.neeve.adm.runtime.annotations.AdmGenerated;

/**
 * Historical OHLC bar, held as an element of the historical OHLC queues.
 */
@AdmGenerated(
    compatLevel = "5.0.0",
    buildInfo   = "belrolin-sip-agg-2.0.27 (Rumi ADM Maven Plugin)",
    admVersion  = "nvx-rumi-adm v4.0 (build 630)",
    date        = "6/29/26, 6:01 AM"
)
public interface IHistoricalOHLC extends
    com.neeve.rog.IRogNode, com.belrolin.roe.IStocksOHLCFields, com.neeve.rog.IRogQueueElement {

  // timestamp

  void setTimestamp(long value);

  /**
   * This field set matches ICurrentOHLCFields except that it has no published flag. As an
   * IRogQueueElement, an instance is an element of the historical OHLC queues.
   */
  void setTimestampAsObject(java.lang.Long value);

  /**
   * This returns a primitive value, so a zero or any other result does not show whether the field
   * was assigned. Check hasTimestamp when that matters.
   */
  long getTimestamp();

  java.lang.Long getTimestampAsObject();

  void clearTimestamp();

  /** @return true if the field has been assigned a value */
  boolean hasTimestamp();

  // open

  void setOpen(double value);

  void setOpenAsObject(java.lang.Double value);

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

  /**
   * lateUpdates and maxLatenessMs are carried over field for field from the current bar types. The
   * same has-before-get rule applies to them.
   */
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
}
