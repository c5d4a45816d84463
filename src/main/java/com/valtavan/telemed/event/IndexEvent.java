/*
 * Carries a single integer index as an event payload.
 */
package com.valtavan.telemed.event;

public class IndexEvent {
    public int index;

    public IndexEvent(int index) {
        this.index = index;
    }
}
