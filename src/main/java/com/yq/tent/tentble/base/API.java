package com.yq.tent.tentble.base;

import android.content.Context;

import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.yq.tent.tentble.utils.DeviceSp;

import java.util.UUID;

/**
 * The desk's commands. A frame is 5A, its length in bytes, the command and its data, like the
 * frames the desk sends back (5A 06 ... for a height, 5A 09 21 ... for the device info).
 */
public class API {
    private static final UUID SERVICE = UUID.fromString("0000fee0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fee2-0000-1000-8000-00805f9b34fb");

    private static byte[] frame(int command, byte... data) {
        byte[] frame = new byte[3 + data.length];
        frame[0] = 0x5A;
        frame[1] = (byte) frame.length;
        frame[2] = (byte) command;
        System.arraycopy(data, 0, frame, 3, data.length);
        return frame;
    }

    /**
     * Answered by the desk with 5A 09 21, its current, lowest and highest height.
     */
    public static byte[] getDeviceInfo() {
        return frame(0x21);
    }

    public static byte[] liftingDesk() {
        return frame(0x01);
    }

    public static byte[] dropDesk() {
        return frame(0x02);
    }

    public static byte[] stopDesk() {
        return frame(0x03);
    }

    /**
     * Moves to height cm, sent in tenths of a cm, high byte first.
     */
    public static byte[] operationSpecifyHeight(int cm) {
        int tenths = cm * 10;
        return frame(0x04, (byte) (tenths >> 8), (byte) tenths);
    }

    /**
     * Writes the frame to the saved device's fee2 characteristic.
     */
    public static void operate(Context context, byte[] frame, BleWriteResponse response) {
        App.getClient().write(DeviceSp.getCurrentDeviceMac(context), SERVICE, WRITE, frame, response);
    }

    /**
     * The message for the error byte that the desk reports with a height.
     */
    public static String getErrorMsg(boolean zh, String code) {
        return zh ? "桌子运行出错，错误码 " + code : "The desk stopped with error " + code;
    }
}
