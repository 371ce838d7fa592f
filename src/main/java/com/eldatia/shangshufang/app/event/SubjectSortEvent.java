package com.eldatia.shangshufang.app.event;

/** Posted (sticky) when the user switched to another subject. */
public class SubjectSortEvent {
    /**
     * The only payload: a receiver learns only whether something changed.
     */
    public boolean changed;

    public SubjectSortEvent(boolean changed) {
        this.changed = changed;
    }
}
