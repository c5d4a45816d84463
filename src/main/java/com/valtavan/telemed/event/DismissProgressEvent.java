/*
 * Asks WrapActivity to hide its HUD; dismiss true hides it immediately.
 */
package com.valtavan.telemed.event;

public class DismissProgressEvent {
    public boolean dismiss;

    public DismissProgressEvent(boolean dismiss) {
        this.dismiss = dismiss;
    }
}
