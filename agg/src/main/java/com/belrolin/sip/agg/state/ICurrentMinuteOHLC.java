/*
 * Declares a node type that exposes only the members of ICurrentOHLCFields, combined with
 * IRogNode. Those members cover the bar timestamp, open, high, low and close prices, volume,
 * count, late-update statistics and a published flag. Because every declaration is an @Override,
 * this interface's member set is the same as ICurrentHourOHLC's, so shared code can treat minute
 * and hour bars through the common fields interface.
 */
package com.belrolin.sip.agg.state;

import com.neeve.adm.runtime.annotations.AdmGenerated;
import com.neeve.rog.IRogNode;

@AdmGenerated(
  compatLevel = "5.0.0",
  admVersion = "nvx-rumi-adm v4.0 (build 630)",
  date = "6/29/26, 6:01 AM",
  buildInfo = "belrolin-sip-agg-2.0.27 (Rumi ADM Maven Plugin)")
public interface ICurrentMinuteOHLC extends IRogNode, ICurrentOHLCFields {

    /**
     * Each field follows one shape: primitive set and get, boxed set and get accepting null, then
     * clear and has.
     */
    @Override
    void setTimestamp(long timestamp);
    @Override
    void setTimestampAsObject(Long timestamp);
    @Override
    long getTimestamp();
    @Override
    Long getTimestampAsObject();
    @Override
    void clearTimestamp();
    @Override
    boolean hasTimestamp();
    /**
     * Prices are stored as doubles for all four of open, high, low and close.
     */
    @Override
    void setOpen(double open);
    @Override
    void setOpenAsObject(Double open);
    @Override
    double getOpen();
    @Override
    Double getOpenAsObject();
    @Override
    void clearOpen();
    @Override
    boolean hasOpen();
    @Override
    void setHigh(double high);
    @Override
    void setHighAsObject(Double high);
    @Override
    double getHigh();
    @Override
    Double getHighAsObject();
    @Override
    void clearHigh();
    @Override
    boolean hasHigh();
    @Override
    void setLow(double low);
    @Override
    void setLowAsObject(Double low);
    @Override
    double getLow();
    @Override
    Double getLowAsObject();
    @Override
    void clearLow();
    @Override
    boolean hasLow();
    @Override
    void setClose(double close);
    @Override
    void setCloseAsObject(Double close);
    @Override
    double getClose();
    @Override
    Double getCloseAsObject();
    @Override
    void clearClose();
    @Override
    boolean hasClose();
    /**
     * Volume and count use long, which gives room for totals beyond int range.
     */
    @Override
    void setVolume(long volume);
    @Override
    void setVolumeAsObject(Long volume);
    @Override
    long getVolume();
    @Override
    Long getVolumeAsObject();
    @Override
    void clearVolume();
    @Override
    boolean hasVolume();
    @Override
    void setCount(long count);
    @Override
    void setCountAsObject(Long count);
    @Override
    long getCount();
    @Override
    Long getCountAsObject();
    @Override
    void clearCount();
    @Override
    boolean hasCount();
    /**
     * The late-update count and the largest lateness below are separate longs, so each can be
     * cleared or tested on its own.
     */
    @Override
    void setLateUpdates(long lateUpdates);
    @Override
    void setLateUpdatesAsObject(Long lateUpdates);
    @Override
    long getLateUpdates();
    @Override
    Long getLateUpdatesAsObject();
    @Override
    void clearLateUpdates();
    @Override
    boolean hasLateUpdates();

    /**
     * A millisecond value held as a long.
     */
    @Override
    void setMaxLatenessMs(long maxLatenessMs);
    @Override
    void setMaxLatenessMsAsObject(Long maxLatenessMs);
    @Override
    long getMaxLatenessMs();
    @Override
    Long getMaxLatenessMsAsObject();
    @Override
    void clearMaxLatenessMs();
    @Override
    boolean hasMaxLatenessMs();
    /**
     * The published flag has a plain boolean getter named getPublished and a Boolean getter for a
     * null-capable read.
     */
    @Override
    void setPublished(boolean published);
    @Override
    void setPublishedAsObject(Boolean published);
    @Override
    boolean getPublished();
    @Override
    Boolean getPublishedAsObject();
    @Override
    void clearPublished();
    @Override
    boolean hasPublished();


}
