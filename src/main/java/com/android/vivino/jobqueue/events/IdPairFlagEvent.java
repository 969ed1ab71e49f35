package com.android.vivino.jobqueue.events;

/**
 * Posted with a vintage id, a local user vintage id and a flag set on them (wishlisted).
 */
public final class IdPairFlagEvent {

    public final Long vintageId;
    public final long localId;
    public final boolean flag;

    public IdPairFlagEvent(Long vintageId, long localId, boolean flag) {
        this.vintageId = vintageId;
        this.localId = localId;
        this.flag = flag;
    }
}
