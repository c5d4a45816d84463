/*
 * Opens WrapActivity's progress HUD; a null or empty message shows the spinner alone.
 */
package com.valtavan.telemed.event;

public class ShowProgressEvent {
    public String message;

    public ShowProgressEvent(String message) {
        this.message = message;
    }
}
