/*
 * Wraps an event id and label in a FrontiaStatistics event and logs it, and does nothing when no
 * statistics object is given.
 */
package com.garvarel.business.statistics;

import com.baidu.frontia.api.FrontiaStatistics;

public class BdStatistics {

    public static void logEvent(FrontiaStatistics stat, String eventId,
            String label) {
        if (stat != null) {
            FrontiaStatistics.Event eventReceipt = new FrontiaStatistics.Event(
                    eventId, label);
            stat.logEvent(eventReceipt);
        }
    }
}
