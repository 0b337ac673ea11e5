// Stand-in for androidx.work.WorkManager (not served here): enqueue runs each worker after its initial delay on
// a background thread and records its WorkInfo (state, output, progress); queries and pruning work on those records.
package androidx.work;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class WorkManager {
    private static WorkManager instance;

    private final Context context;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "WorkManager");
        t.setDaemon(true);
        return t;
    });
    private final Map<UUID, WorkInfo> infos = new LinkedHashMap<>();
    private final Map<UUID, WorkRequest> requests = new LinkedHashMap<>();
    private final Map<UUID, Future<?>> scheduled = new LinkedHashMap<>();

    private WorkManager(Context context) {
        this.context = context;
    }

    public static synchronized WorkManager getInstance(Context context) {
        if (instance == null) instance = new WorkManager(context);
        return instance;
    }

    public synchronized void enqueue(WorkRequest request) {
        WorkInfo info = new WorkInfo(request.getId());
        infos.put(request.getId(), info);
        requests.put(request.getId(), request);
        scheduled.put(request.getId(), executor.schedule(() -> run(request, info), request.initialDelayMillis, TimeUnit.MILLISECONDS));
    }

    private void run(WorkRequest request, WorkInfo info) {
        info.state = WorkInfo.State.RUNNING;
        try {
            ListenableWorker worker = request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, new WorkerParameters(request.getId(), request.inputData, request.tags, info));
            ListenableWorker.Result result = ((Worker) worker).doWork();
            info.outputData = result.outputData;
            info.state = result.success ? WorkInfo.State.SUCCEEDED : WorkInfo.State.FAILED;
        } catch (Exception e) {
            e.printStackTrace();
            info.state = WorkInfo.State.FAILED;
        }
    }

    public synchronized Future<List<WorkInfo>> getWorkInfosByTag(String tag) {
        List<WorkInfo> out = new ArrayList<>();
        for (WorkRequest r : requests.values()) {
            if (r.tags.contains(tag)) out.add(infos.get(r.getId()));
        }
        return CompletableFuture.completedFuture(out);
    }

    public synchronized void cancelWorkById(UUID id) {
        WorkInfo info = infos.get(id);
        if (info == null || info.state.isFinished()) return;
        scheduled.get(id).cancel(false);
        info.state = WorkInfo.State.CANCELLED;
    }

    public synchronized void pruneWork() {
        infos.values().removeIf(info -> {
            if (!info.state.isFinished()) return false;
            requests.remove(info.id);
            scheduled.remove(info.id);
            return true;
        });
    }
}
