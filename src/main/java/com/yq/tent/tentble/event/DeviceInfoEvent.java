package com.yq.tent.tentble.event;

/**
 * Carries the whole device-info notification (5A 09 21 ...) as hex.
 */
public class DeviceInfoEvent {
    public String info;

    public DeviceInfoEvent(String info) {
        this.info = info;
    }
}
