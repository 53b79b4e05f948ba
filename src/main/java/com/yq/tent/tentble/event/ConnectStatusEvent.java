/*
 * BleService posts this; ConnectActivity acts only on type 1 and ignores type 2.
 */
package com.yq.tent.tentble.event;

/**
 * 连接状态事件
 */
public class ConnectStatusEvent {
    /**
     * 1:连接成功  2:连接失败
     */
    public int type;

    public ConnectStatusEvent(int type) {
        this.type = type;
    }

    public ConnectStatusEvent() {
    }
}
