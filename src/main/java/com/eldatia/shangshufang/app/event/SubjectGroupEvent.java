package com.eldatia.shangshufang.app.event;

/** Posted (sticky) when the user's subject group was changed. */
public class SubjectGroupEvent {
    /**
     * The only payload: a receiver learns only whether something changed.
     */
    public boolean changed;

    public SubjectGroupEvent(boolean changed) {
        this.changed = changed;
    }
}
