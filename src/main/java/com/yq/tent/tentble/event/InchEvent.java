/*
 * Empty event type with no fields; only its class carries meaning.
 */
package com.yq.tent.tentble.event;

public class InchEvent {
}
