package com.yq.tent.tentble.bean;

/**
 * A desk found by the scan: its name, the text of its manufacturer data and its mac.
 */
public class DeviceInfo {
    private String name;
    private String info;
    private String mac;

    public DeviceInfo(String name, String info, String mac) {
        this.name = name;
        this.info = info;
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getMac() {
        return mac;
    }
}
