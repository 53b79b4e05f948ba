/*
 * BleService posts one per notified frame; ConnectActivity arms or cancels a failure timer.
 */
package com.yq.tent.tentble.event;

public class DataErrorEvent {

    /**
     * 1:收到的数据帧头不是5A
     * 2:收到的数据帧头是5A
     */
    public int type;

    public DataErrorEvent(int type) {
        this.type = type;
    }
}
