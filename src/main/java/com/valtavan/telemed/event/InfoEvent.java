/*
 * Carries the message WrapActivity shows in its info HUD.
 */
package com.valtavan.telemed.event;

public class InfoEvent {
    public String message;

    public InfoEvent(String message) {
        this.message = message;
    }
}
