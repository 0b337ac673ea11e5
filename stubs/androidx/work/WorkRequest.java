// Stand-in for androidx.work.WorkRequest (WorkManager is not served here): a worker class with its input, tags, constraints and delay.
package androidx.work;

import java.util.Set;
import java.util.UUID;

public abstract class WorkRequest {
    final UUID id = UUID.randomUUID();
    final Class<? extends ListenableWorker> workerClass;
    final Data inputData;
    final Set<String> tags;
    final Constraints constraints;
    final long initialDelayMillis;

    WorkRequest(Class<? extends ListenableWorker> workerClass, Data inputData, Set<String> tags, Constraints constraints, long initialDelayMillis) {
        this.workerClass = workerClass;
        this.inputData = inputData;
        this.tags = tags;
        this.constraints = constraints;
        this.initialDelayMillis = initialDelayMillis;
    }

    public UUID getId() {
        return id;
    }
}
