// Stand-in for androidx.work.WorkManager (not served here): enqueue runs each worker after its initial delay on
// a background thread and records its WorkInfo (state, output, progress); queries and pruning work on those records.
// It hands its workers no context, and runs where android.* is missing (the desktop).
package androidx.work;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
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

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "WorkManager");
        t.setDaemon(true);
        return t;
    });
    private final Map<UUID, WorkInfo> infos = new LinkedHashMap<>();
    private final Map<UUID, WorkRequest> requests = new LinkedHashMap<>();
    private final Map<UUID, Future<?>> scheduled = new LinkedHashMap<>();

    public static synchronized WorkManager getInstance(Context context) {
        if (instance == null) instance = new WorkManager();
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
            Object worker = workerConstructor(request.workerClass)
                    .invoke(new WorkerParameters(request.getId(), request.inputData, request.tags, info));
            ListenableWorker.Result result = ((Worker) worker).doWork();
            info.outputData = result.outputData;
            info.state = result.success ? WorkInfo.State.SUCCEEDED : WorkInfo.State.FAILED;
        } catch (Throwable e) {
            e.printStackTrace();
            info.state = WorkInfo.State.FAILED;
        }
    }

    /**
     * The worker's constructor (Context, WorkerParameters), called with no context. Reflection on it would load
     * android.content.Context, so a class of one method, create(WorkerParameters), is written here: its bytecode
     * names the constructor, and the JVM resolves that without loading the parameter types.
     */
    private static MethodHandle workerConstructor(Class<?> workerClass) throws IOException, ReflectiveOperationException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0xCAFEBABE);
        out.writeInt(61); // class file version 61.0 (Java 17)
        out.writeShort(14); // constant pool: entries 1 to 13
        utf8(out, "androidx/work/WorkerCreator"); // 1
        entry(out, 7, 1); // 2: this class
        utf8(out, "java/lang/Object"); // 3
        entry(out, 7, 3); // 4: its superclass
        utf8(out, workerClass.getName().replace('.', '/')); // 5
        entry(out, 7, 5); // 6: the worker class
        utf8(out, "<init>"); // 7
        utf8(out, "(Landroid/content/Context;Landroidx/work/WorkerParameters;)V"); // 8
        entry(out, 12, 7, 8); // 9: name and type
        entry(out, 10, 6, 9); // 10: the constructor
        utf8(out, "create"); // 11
        utf8(out, "(Landroidx/work/WorkerParameters;)Ljava/lang/Object;"); // 12
        utf8(out, "Code"); // 13
        // public final super, this, super, no interfaces, no fields, one method: public static create, one attribute
        shorts(out, 0x31, 2, 4, 0, 0, 1, 0x09, 11, 12, 1);
        // new worker; dup; aconst_null; aload_0; invokespecial <init>; areturn
        byte[] code = {(byte) 0xBB, 0, 6, 0x59, 0x01, 0x2A, (byte) 0xB7, 0, 10, (byte) 0xB0};
        out.writeShort(13);
        out.writeInt(12 + code.length);
        shorts(out, 4, 1); // max stack, max locals
        out.writeInt(code.length);
        out.write(code);
        shorts(out, 0, 0, 0); // no exception table, no code attributes, no class attributes
        MethodHandles.Lookup creator = MethodHandles.lookup().defineHiddenClass(bytes.toByteArray(), true);
        return creator.findStatic(creator.lookupClass(), "create", MethodType.methodType(Object.class, WorkerParameters.class));
    }

    private static void utf8(DataOutputStream out, String text) throws IOException {
        out.writeByte(1);
        out.writeUTF(text);
    }

    private static void entry(DataOutputStream out, int tag, int... indexes) throws IOException {
        out.writeByte(tag);
        shorts(out, indexes);
    }

    private static void shorts(DataOutputStream out, int... values) throws IOException {
        for (int value : values) out.writeShort(value);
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
