/*
 * Accessor contract for the root state container, holding a next stream id counter, the
 * DayGainsCache, and the status of the last end-of-day run. The cache has only a getter, so
 * callers work on the cache the repository holds rather than replacing it.
 */
package com.belrolin.sip.history.state;

import com.neeve.adm.runtime.annotations.AdmGenerated;
import com.neeve.rog.IRogContainerNode;

@AdmGenerated(compatLevel = "5.0.0", admVersion = "nvx-rumi-adm v4.0 (build 630)", date = "6/29/26, 6:01 AM", buildInfo = "belrolin-sip-history-2.0.27 (Rumi ADM Maven Plugin)")
public interface IRepository extends IRogContainerNode
{
    //
    // Properties
    //

// long nextStreamId
    void setNextStreamId(long nextStreamId);
    void setNextStreamIdAsObject(Long nextStreamId);
    long getNextStreamId();
    Long getNextStreamIdAsObject();
    void clearNextStreamId();
    boolean hasNextStreamId();

// DayGainsCache dayGainsCache
    DayGainsCache getDayGainsCache();

// EODStatus lastRunEODStatus
    void setLastRunEODStatus(EODStatus eodStatus);
    EODStatus getLastRunEODStatus();
    boolean hasLastRunEODStatus();
    void clearLastRunEODStatus();
}
