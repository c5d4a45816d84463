/*
 * Carries the message WrapActivity shows in its success HUD.
 */
package com.valtavan.telemed.event;

public class SuccessEvent {
    public String message;

    public SuccessEvent(String message) {
        this.message = message;
    }
}
