/*
 * Carries a single visibility flag as an event payload.
 */
package com.valtavan.telemed.event;

public class ProgressVisibilityEvent {
    public boolean visible;

    public ProgressVisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
