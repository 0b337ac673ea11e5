// Stand-in for androidx.work.ListenableWorker (WorkManager is not served here): a worker's input, id, tags and progress.
package androidx.work;

import android.content.Context;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public abstract class ListenableWorker {
    private final WorkerParameters params;

    /**
     * The context is dropped and may be null here, unlike WorkManager, whose constructor throws on
     * a null context.
     */
    public ListenableWorker(Context context, WorkerParameters params) {
        this.params = params;
    }

    public final Data getInputData() {
        return params.inputData;
    }

    public final UUID getId() {
        return params.id;
    }

    public final Set<String> getTags() {
        return params.tags;
    }

    public final Future<Void> setProgressAsync(Data progress) {
        params.info.progress = progress;
        return CompletableFuture.completedFuture(null);
    }

    public void onStopped() {
    }

    public static final class Result {
        final boolean success;
        final Data outputData;

        private Result(boolean success, Data outputData) {
            this.success = success;
            this.outputData = outputData;
        }

        public static Result success(Data outputData) {
            return new Result(true, outputData);
        }
    }
}
