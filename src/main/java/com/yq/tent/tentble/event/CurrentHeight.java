/*
 * Event BleService posts for notified frames whose second byte is 06, carrying the whole frame as
 * hex.
 */
package com.yq.tent.tentble.event;

public class CurrentHeight {
    public String getInfo() {
        return info;
    }

    public CurrentHeight() {
    }

    public CurrentHeight(String info) {
        this.info = info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String info;
}
