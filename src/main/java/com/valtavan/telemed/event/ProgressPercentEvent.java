/*
 * Carries a single integer percent value as an event payload.
 */
package com.valtavan.telemed.event;

public class ProgressPercentEvent {
    public int percent;

    public ProgressPercentEvent(int percent) {
        this.percent = percent;
    }
}
