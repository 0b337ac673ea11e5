// Stand-in for androidx.work.OneTimeWorkRequest (WorkManager is not served here): a request that runs its worker once.
package androidx.work;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class OneTimeWorkRequest extends WorkRequest {
    OneTimeWorkRequest(Builder b) {
        super(b.workerClass, b.inputData, b.tags, b.constraints, b.initialDelayMillis);
    }

    public static final class Builder {
        final Class<? extends ListenableWorker> workerClass;
        Data inputData = new Data.Builder().build();
        final Set<String> tags = new LinkedHashSet<>();
        Constraints constraints = new Constraints.Builder().build();
        long initialDelayMillis;

        /**
         * Adds no tag here, unlike WorkManager, whose builder tags each request with the worker
         * class's name.
         */
        public Builder(Class<? extends ListenableWorker> workerClass) {
            this.workerClass = workerClass;
        }

        public Builder setInputData(Data data) {
            inputData = data;
            return this;
        }

        public Builder addTag(String tag) {
            tags.add(tag);
            return this;
        }

        public Builder setConstraints(Constraints c) {
            constraints = c;
            return this;
        }

        public Builder setInitialDelay(long duration, TimeUnit unit) {
            initialDelayMillis = unit.toMillis(duration);
            return this;
        }

        public OneTimeWorkRequest build() {
            return new OneTimeWorkRequest(this);
        }
    }
}
