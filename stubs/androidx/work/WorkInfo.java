// Stand-in for androidx.work.WorkInfo (WorkManager is not served here): the state, output and progress of one work request.
package androidx.work;

import java.util.UUID;

public final class WorkInfo {
    public enum State { ENQUEUED, RUNNING, SUCCEEDED, FAILED, CANCELLED;
        boolean isFinished() {
            return this == SUCCEEDED || this == FAILED || this == CANCELLED;
        }
    }

    final UUID id;
    volatile State state = State.ENQUEUED;
    volatile Data outputData = new Data.Builder().build();
    volatile Data progress = new Data.Builder().build();

    WorkInfo(UUID id) {
        this.id = id;
    }

    public UUID getId() {
        return id;
    }

    public State getState() {
        return state;
    }

    public Data getOutputData() {
        return outputData;
    }

    public Data getProgress() {
        return progress;
    }
}
