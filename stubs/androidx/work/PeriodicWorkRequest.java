// Stand-in for AndroidX PeriodicWorkRequest: a worker class run again every interval.
package androidx.work;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public final class PeriodicWorkRequest {
    /** The shortest interval WorkManager allows, 15 minutes. */
    public static final long MIN_PERIODIC_INTERVAL_MILLIS = 15 * 60 * 1000L;
    /** The shortest flex period WorkManager allows, 5 minutes. */
    public static final long MIN_PERIODIC_FLEX_MILLIS = 5 * 60 * 1000L;

    final UUID id = UUID.randomUUID();
    final Class<? extends ListenableWorker> workerClass;
    final long intervalMillis;
    final long flexMillis;
    final long initialDelayMillis;
    final Set<String> tags;
    final Data inputData;

    PeriodicWorkRequest(Builder builder) {
        this.workerClass = builder.workerClass;
        this.intervalMillis = builder.intervalMillis;
        this.flexMillis = builder.flexMillis;
        this.initialDelayMillis = builder.initialDelayMillis;
        this.tags = new HashSet<>(builder.tags);
        this.inputData = builder.inputData;
    }

    public UUID getId() {
        return id;
    }

    public Set<String> getTags() {
        return tags;
    }

    public static final class Builder {
        final Class<? extends ListenableWorker> workerClass;
        long intervalMillis;
        long flexMillis;
        long initialDelayMillis;
        final Set<String> tags = new HashSet<>();
        Data inputData = Data.EMPTY;

        public Builder(Class<? extends ListenableWorker> workerClass, long repeatInterval, TimeUnit unit) {
            this.workerClass = workerClass;
            this.intervalMillis = Math.max(unit.toMillis(repeatInterval), MIN_PERIODIC_INTERVAL_MILLIS);
            this.flexMillis = this.intervalMillis;
            this.tags.add(workerClass.getName());
        }

        /** Sets the flex period as long as the interval (the unit names the interval's unit). */
        public Builder g(TimeUnit unit) {
            flexMillis = Math.max(intervalMillis, MIN_PERIODIC_FLEX_MILLIS);
            return this;
        }

        /** Sets the initial delay. */
        public Builder h(long duration, TimeUnit unit) {
            initialDelayMillis = unit.toMillis(duration);
            return this;
        }

        public Builder addTag(String tag) {
            tags.add(tag);
            return this;
        }

        public Builder setInputData(Data inputData) {
            this.inputData = inputData;
            return this;
        }

        public PeriodicWorkRequest build() {
            return new PeriodicWorkRequest(this);
        }
    }
}
