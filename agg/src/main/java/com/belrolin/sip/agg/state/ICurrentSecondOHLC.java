package com.belrolin.sip.agg.state;

import com.neeve.adm.runtime.annotations.AdmGenerated;

/**
 * Current OHLC bar at second resolution.
 */
@AdmGenerated(
    compatLevel = "5.0.0",
    buildInfo   = "belrolin-sip-agg-2.0.27 (Rumi ADM Maven Plugin)",
    admVersion  = "nvx-rumi-adm v4.0 (build 630)",
    date        = "6/29/26, 6:01 AM"
)
public interface ICurrentSecondOHLC extends com.neeve.rog.IRogNode, com.belrolin.sip.agg.state.ICurrentOHLCFields {

  // timestamp

  @Override
  void setTimestamp(long value);

  @Override
  void setTimestampAsObject(java.lang.Long value);

  /**
   * This returns a primitive value, so an unassigned timestamp cannot be seen from the result
   * alone. Check hasTimestamp first.
   */
  @Override
  long getTimestamp();

  @Override
  java.lang.Long getTimestampAsObject();

  @Override
  void clearTimestamp();

  /** @return true if the field has been assigned a value */
  @Override
  boolean hasTimestamp();

  // open

  @Override
  void setOpen(double value);

  @Override
  void setOpenAsObject(java.lang.Double value);

  @Override
  double getOpen();

  @Override
  java.lang.Double getOpenAsObject();

  @Override
  void clearOpen();

  /** @return true if the field has been assigned a value */
  @Override
  boolean hasOpen();

  // high

  @Override
  void setHigh(double value);

  @Override
  void setHighAsObject(java.lang.Double value);

  @Override
  double getHigh();

  @Override
  java.lang.Double getHighAsObject();

  @Override
  void clearHigh();

  /** @return true if the field has been assigned a value */
  @Override
  boolean hasHigh();

  // low

  @Override
  void setLow(double value);

  @Override
  void setLowAsObject(java.lang.Double value);

  @Override
  double getLow();

  @Override
  java.lang.Double getLowAsObject();

  @Override
  void clearLow();

  /** @return true if the field has been assigned a value */
  @Override
  boolean hasLow();

  // close

  @Override
  void setClose(double value);

  @Override
  void setCloseAsObject(java.lang.Double value);

  @Override
  double getClose();

  @Override
  java.lang.Double getCloseAsObject();

  @Override
  void clearClose();

  /** @return true if the field has been assigned a value */
  @Override
  boolean hasClose();

  // volume

  @Override
  void setVolume(long value);

  @Override
  void setVolumeAsObject(java.lang.Long value);

  /**
   * As with the timestamp, volume and the other long and double getters give no sign of an
   * unassigned field. Use the matching has method to tell that case apart.
   */
  @Override
  long getVolume();

  @Override
  java.lang.Long getVolumeAsObject();

  @Override
  void clearVolume();

  /** @return true if the field has been assigned a value */
  @Override
  boolean hasVolume();

  // count

  @Override
  void setCount(long value);

  @Override
  void setCountAsObject(java.lang.Long value);

  @Override
  long getCount();

  @Override
  java.lang.Long getCountAsObject();

  @Override
  void clearCount();

  /** @return true if the field has been assigned a value */
  @Override
  boolean hasCount();

  // late_updates

  @Override
  void setLateUpdates(long value);

  @Override
  void setLateUpdatesAsObject(java.lang.Long value);

  @Override
  long getLateUpdates();

  @Override
  java.lang.Long getLateUpdatesAsObject();

  @Override
  void clearLateUpdates();

  /** @return true if the field has been assigned a value */
  @Override
  boolean hasLateUpdates();

  // max_lateness_ms

  @Override
  void setMaxLatenessMs(long value);

  /**
   * Of the fields here, only published is missing from IHistoricalOHLC. Copying this bar into a
   * historical one carries every field except that flag.
   */
  @Override
  void setMaxLatenessMsAsObject(java.lang.Long value);

  @Override
  long getMaxLatenessMs();

  @Override
  java.lang.Long getMaxLatenessMsAsObject();

  @Override
  void clearMaxLatenessMs();

  /** @return true if the field has been assigned a value */
  @Override
  boolean hasMaxLatenessMs();

  // published

  @Override
  void setPublished(boolean value);

  @Override
  void setPublishedAsObject(java.lang.Boolean value);

  /**
   * A false result does not show whether the flag was set to false or never assigned. hasPublished
   * makes that distinction.
   */
  @Override
  boolean getPublished();

  @Override
  java.lang.Boolean getPublishedAsObject();

  @Override
  void clearPublished();

  /** @return true if the field has been assigned a value */
  @Override
  boolean hasPublished();
}
