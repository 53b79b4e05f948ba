package com.yq.tent.tentble.event;

/**
 * Posted when the sit or stand height changes, with both in the chosen unit.
 */
public class SitReminderEvent {
    public int sit;
    public int stand;

    public SitReminderEvent(int sit, int stand) {
        this.sit = sit;
        this.stand = stand;
    }
}
