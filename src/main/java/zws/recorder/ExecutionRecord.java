package zws.recorder;

import java.util.SortedSet;

import zws.time.Duration;

// One recording: what ran, its status and times, its activities and its child recordings
public interface ExecutionRecord
{
    /**
     * The recorder numbers records from 1 up and never reuses an id, even after a delete.
     */
    public long getID ();
    public String getName ();
    public String getNamespace ();
    public String getDescription ();
    public String getNotes ();
    public String getStatus ();
    public Duration getDuration ();
    //ActivityRecordBase elements, by time
    public SortedSet getActivity ();
    //child ExecutionRecord elements, by start time
    public SortedSet children ();
}
