// Stand-in for androidx.work.WorkerParameters (WorkManager is not served here): what a worker is started with.
package androidx.work;

import java.util.Set;
import java.util.UUID;

public final class WorkerParameters {
    final UUID id;
    final Data inputData;
    final Set<String> tags;
    final WorkInfo info;

    WorkerParameters(UUID id, Data inputData, Set<String> tags, WorkInfo info) {
        this.id = id;
        this.inputData = inputData;
        this.tags = tags;
        this.info = info;
    }
}
