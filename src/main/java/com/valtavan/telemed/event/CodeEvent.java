/*
 * Carries a single integer code as an event payload, fixed at construction.
 */
package com.valtavan.telemed.event;

public class CodeEvent {
    public int code;

    public CodeEvent(int code) {
        this.code = code;
    }
}
