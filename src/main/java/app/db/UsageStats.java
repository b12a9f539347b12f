/*
 * Holds one usage interval for UsageStatsDao to store and to rebuild through the six-argument
 * constructor. The interval is a start and end time as longs, with an optional label and
 * first-seen and last-seen dates.
 */
package app.db;

import java.util.Date;

import strings.StringDecoder;

public class UsageStats extends BaseEntity {

    public Long key;
    public long startTime;
    public long endTime;
    public String label;
    public Date firstSeenAt;
    public Date lastSeenAt;

    public UsageStats() {
    }

    /**
     * The name is startTime and endTime joined with fixed text fragments, so two records with the
     * same interval report the same name.
     */
    @Override
    public String getName() {
        return startTime + StringDecoder.a(-63999759788083L) + endTime + StringDecoder.a(-63978284951603L);
    }

    @Override
    public Long getRecordId() {
        return key;
    }

    @Override
    public void setRecordId(Long key) {
        this.key = key;
    }

    /**
     * The base-class modification time is lastSeenAt. setRecordId and setKey both write key.
     */
    @Override
    public Date getModifiedAt() {
        return lastSeenAt;
    }

    @Override
    public void setModifiedAt(Date lastSeenAt) {
        this.lastSeenAt = lastSeenAt;
    }

    public Date getFirstSeenAt() {
        return firstSeenAt;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public Date getLastSeenAt() {
        return lastSeenAt;
    }

    public Long getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    /**
     * The arguments follow UsageStatsDao's column order. UsageStatsDao binds firstSeenAt and
     * lastSeenAt with no null check, so both must be non-null before a write.
     */
    public UsageStats(Long key, long startTime, long endTime, String label, Date firstSeenAt, Date lastSeenAt) {
        this.key = key;
        this.startTime = startTime;
        this.endTime = endTime;
        this.label = label;
        this.firstSeenAt = firstSeenAt;
        this.lastSeenAt = lastSeenAt;
    }
}
