/*
 * Carries the message WrapActivity shows in its error HUD.
 */
package com.valtavan.telemed.event;

public class ErrorEvent {
    public String message;

    public ErrorEvent(String message) {
        this.message = message;
    }
}
