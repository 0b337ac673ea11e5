// Stand-in for androidx.work.NetworkType (WorkManager is not served here).
package androidx.work;

public enum NetworkType {
    NOT_REQUIRED, CONNECTED
}
