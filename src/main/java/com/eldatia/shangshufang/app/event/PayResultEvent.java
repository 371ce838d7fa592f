package com.eldatia.shangshufang.app.event;

/** Posted (sticky) when a payment may have changed what the user owns. */
public class PayResultEvent {
    /**
     * The only payload: a receiver learns only whether something changed.
     */
    public boolean changed;

    public PayResultEvent(boolean changed) {
        this.changed = changed;
    }
}
