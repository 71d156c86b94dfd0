/*
 * Shipment tracking payload: carrier name, phone, the number in nu, and the tracking entries that
 * LogisticsActivity shows as a timeline.
 */
package com.torrivel.mall.data.api.resp;

import java.util.List;

public class LogisticsResp {
    public String state;
    public String company;
    public String phone;
    public String nu;
    public List<LogisticItem> list;

    /**
     * A non-static inner class; the timeline rows show each entry's context and time.
     */
    public class LogisticItem {
        public String ftime;
        public String context;
        public String location;
        public String time;
    }
}
