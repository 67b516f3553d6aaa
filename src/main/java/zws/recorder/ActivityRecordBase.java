/*
 * Holds one activity's strings and its millisecond timestamp, plus a sequence number drawn at
 * construction from a counter that all instances share. compareTo looks at the sequence only when
 * timestamps tie, so a TreeSet keeps every activity.
 */
package zws.recorder;

// One activity of a recording; sorts by time, then by the order it was logged in
public class ActivityRecordBase implements Comparable
{
    public ActivityRecordBase (String domain, String nodeName, String type, String message,
                               String notes, long timestamp)
    {
        this.domain = domain;
        this.nodeName = nodeName;
        this.type = type;
        this.message = message;
        this.notes = notes;
        this.timestamp = timestamp;
        // Counts constructions across the class, so the first activity gets 1 and each later one a
        // higher number.
        this.sequence = ++lastSequence;
    }

    public int compareTo (Object o)
    {
        ActivityRecordBase other = (ActivityRecordBase) o;
        // With timestamps 1000 and 1000 and sequences 3 and 4, the activity with 3 sorts first.
        if (timestamp != other.timestamp)
            return Long.compare(timestamp, other.timestamp);
        // two activities of the same millisecond are both kept
        return Long.compare(sequence, other.sequence);
    }

    public String getType ()
    {
        return type;
    }

    public String getDomain ()
    {
        return domain;
    }

    public String getNodeName ()
    {
        return nodeName;
    }

    public String getMessage ()
    {
        return message;
    }

    public String getNotes ()
    {
        return notes;
    }

    //milliseconds since 1970
    public long getTimestamp ()
    {
        return timestamp;
    }

    private static long lastSequence = 0;

    private String domain = null;
    private String nodeName = null;
    private String type = null;
    private String message = null;
    private String notes = null;
    private long timestamp = 0;
    private long sequence = 0;
}
