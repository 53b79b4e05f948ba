/*
 * Empty event BleService posts after disconnecting a different, previously remembered device.
 */
package com.yq.tent.tentble.event;

public class DisableEvent {
}
