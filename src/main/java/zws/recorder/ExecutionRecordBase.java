/*
 * Holds one recording's names, status and notes, a Duration with its start and end, and two sorted
 * sets: its activities and its child records. The parent link lets RecorderSvc walk up a level to
 * detach a record when it is deleted. Ordering by start time, then id, is what sorts children and
 * query results by when they began.
 */
package zws.recorder;

import java.util.Date;
import java.util.SortedSet;
import java.util.TreeSet;

import zws.time.Duration;

// The execution record that the recorder keeps; sorts by start time, then id
public class ExecutionRecordBase implements ExecutionRecord, Comparable
{
    public ExecutionRecordBase (long id, ExecutionRecordBase parent, String namespace, String name,
                                String status, String description, String notes, Date startTime)
    {
        this.id = id;
        this.parent = parent;
        this.namespace = namespace;
        this.name = name;
        this.status = status;
        this.description = description;
        this.notes = notes;
        // The end time stays null until RecorderSvc records it.
        this.duration = new Duration(startTime);
    }

    public int compareTo (Object o)
    {
        ExecutionRecordBase other = (ExecutionRecordBase) o;
        int order = duration.getStartTime().compareTo(other.duration.getStartTime());
        if (0 != order)
            return order;
        // Ids are unique, so only a record compared with itself gives 0, and two records started
        // in the same millisecond both stay in a TreeSet.
        return Long.compare(id, other.id);
    }

    public long getID ()
    {
        return id;
    }

    public String getName ()
    {
        return name;
    }

    public String getNamespace ()
    {
        return namespace;
    }

    public String getDescription ()
    {
        return description;
    }

    public String getNotes ()
    {
        return notes;
    }

    public String getStatus ()
    {
        return status;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }

    public Duration getDuration ()
    {
        return duration;
    }

    public SortedSet getActivity ()
    {
        // The live set itself; RecorderSvc adds activities through it.
        return activity;
    }

    public SortedSet children ()
    {
        return children;
    }

    //null for a record without parent
    public ExecutionRecordBase getParent ()
    {
        return parent;
    }

    private long id = 0;
    private ExecutionRecordBase parent = null;
    private String namespace = null;
    private String name = null;
    private String status = null;
    private String description = null;
    private String notes = null;
    private Duration duration = null;
    private SortedSet activity = new TreeSet();
    /**
     * Child records, in the same start-time-then-id order.
     */
    private SortedSet children = new TreeSet();
}
