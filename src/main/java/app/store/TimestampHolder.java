/*
 * A mutable holder for one long timestamp that can be updated in place.
 */
package app.store;

public final class TimestampHolder {
    public long timestamp;

    public TimestampHolder(long timestamp) {
        this.timestamp = timestamp;
    }
}
