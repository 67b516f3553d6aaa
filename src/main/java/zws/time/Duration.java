package zws.time;

import java.util.Date;

// The start and end of a recording; the end stays null while it runs
public class Duration
{
    public Duration (Date startTime)
    {
        // The start has no setter, so a record's place among its siblings stays put.
        this.startTime = startTime;
    }

    public Date getStartTime ()
    {
        return startTime;
    }

    public Date getEndTime ()
    {
        return endTime;
    }

    public void setEndTime (Date endTime)
    {
        // Overwrites any earlier end.
        this.endTime = endTime;
    }

    private Date startTime = null;
    private Date endTime = null;
}
