/*
 * Keeps every execution record in one static map from id to record, shared by all callers for the
 * life of the process. Each start overload chain fills absent trailing arguments with null and
 * ends in start, which draws the next id, links the record under its parent and stores it. Writes
 * look the id up through find, and reads go through getRecording. Queries filter the map through
 * select into sets sorted by start time, then id, and deletion goes through remove, which takes a
 * record's children with it.
 */
package zws.service.recorder.qx;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.SortedSet;
import java.util.TreeSet;

import zws.recorder.ActivityRecordBase;
import zws.recorder.ExecutionRecord;
import zws.recorder.ExecutionRecordBase;

// The recorder: keeps execution records, children among them, by id for the life of the process.
// Writes to an id that names no record throw; reads of it give null.
public class RecorderSvc
{
    public static long recordStartTime (String namespace, String name)
    {
        return recordStartTime(namespace, name, null);
    }

    public static long recordStartTime (String namespace, String name, String status)
    {
        return recordStartTime(namespace, name, status, null);
    }

    public static long recordStartTime (String namespace, String name, String status,
                                        String description)
    {
        return recordStartTime(namespace, name, status, description, null);
    }

    //Starts a recording now and answers its id
    public static long recordStartTime (String namespace, String name, String status,
                                        String description, String notes)
    {
        return start(null, namespace, name, status, new Date(), description, notes);
    }

    public static long stampStartTime (String namespace, String name, String dotedDate)
        throws ParseException
    {
        return stampStartTime(namespace, name, null, dotedDate);
    }

    public static long stampStartTime (String namespace, String name, String status,
                                       String dotedDate) throws ParseException
    {
        return stampStartTime(namespace, name, status, dotedDate, null);
    }

    public static long stampStartTime (String namespace, String name, String status,
                                       String dotedDate, String description) throws ParseException
    {
        return stampStartTime(namespace, name, status, dotedDate, description, null);
    }

    //Starts a recording at dotedDate, written yyyy.MM.dd.HH.mm.ss
    public static long stampStartTime (String namespace, String name, String status,
                                       String dotedDate, String description, String notes)
        throws ParseException
    {
        // A new SimpleDateFormat on each call, in the default time zone; text that does not match
        // throws ParseException before any id is drawn. HH takes hours 0 to 23.
        Date startTime = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").parse(dotedDate);
        return start(null, namespace, name, status, startTime, description, notes);
    }

    public static long recordChildStartTime (long parentId, String namespace, String name)
    {
        return recordChildStartTime(parentId, namespace, name, null);
    }

    public static long recordChildStartTime (long parentId, String namespace, String name,
                                             String status)
    {
        return recordChildStartTime(parentId, namespace, name, status, null);
    }

    public static long recordChildStartTime (long parentId, String namespace, String name,
                                             String status, String description)
    {
        return recordChildStartTime(parentId, namespace, name, status, description, null);
    }

    //Starts a recording now among the children of parentId
    public static long recordChildStartTime (long parentId, String namespace, String name,
                                             String status, String description, String notes)
    {
        // find runs before start, so an unknown parent throws before an id is drawn and nothing is
        // stored.
        return start(find(parentId), namespace, name, status, new Date(), description, notes);
    }

    public static void recordEndTime (long id)
    {
        // Each call overwrites the end time, and nothing compares it with the start.
        find(id).getDuration().setEndTime(new Date());
    }

    public static void recordEndTime (long id, String status)
    {
        // End time first: an unknown id throws here, so the status call is never reached.
        recordEndTime(id);
        recordStatus(id, status);
    }

    public static void recordStatus (long id, String status)
    {
        find(id).setStatus(status);
    }

    //Adds an activity stamped now
    public static void recordActivity (long id, String domain, String node, String msgType,
                                       String msg, String notes)
    {
        // The activity set orders by timestamp, then by sequence, so two activities logged in the
        // same millisecond both stay.
        find(id).getActivity().add(new ActivityRecordBase(domain, node, msgType, msg, notes,
                                                          System.currentTimeMillis()));
    }

    public static String getStatus (long id)
    {
        ExecutionRecord record = getRecording(id);
        return (null == record) ? null : record.getStatus();
    }

    public static ExecutionRecord getRecording (long id)
    {
        // new Long(id) equals the key that start put for the same value; an id never issued, or
        // already deleted, answers null.
        return (ExecutionRecord) records.get(new Long(id));
    }

    public static ExecutionRecord getParentRecording (long childId)
    {
        // Only start puts into the map, always an ExecutionRecordBase, so the cast holds.
        ExecutionRecordBase record = (ExecutionRecordBase) getRecording(childId);
        // A top-level record answers null, just as an unknown id does.
        return (null == record) ? null : record.getParent();
    }

    public static SortedSet getChildRecordings (long parentId)
    {
        ExecutionRecord record = getRecording(parentId);
        // The record's own children set is handed out, so changes made to it reach the store.
        return (null == record) ? null : record.children();
    }

    public static SortedSet getActivity (long id)
    {
        ExecutionRecord record = getRecording(id);
        return (null == record) ? null : record.getActivity();
    }

    public static SortedSet getRecordings (String namespace, String name)
    {
        return select(namespace, name, null);
    }

    public static SortedSet getRecordingsByStatus (String namespace, String status)
    {
        return select(namespace, null, status);
    }

    //The recording of the namespace that started last, null when there is none
    public static ExecutionRecord getLastRecording (String namespace)
    {
        return getLastRecording(namespace, null);
    }

    public static ExecutionRecord getLastRecording (String namespace, String name)
    {
        // found is sorted by start time, then id, so last() is the latest start and, on a tie, the
        // higher id: records 5 and 7 started in the same millisecond give 7.
        SortedSet found = select(namespace, name, null);
        return found.isEmpty() ? null : (ExecutionRecord) found.last();
    }

    public static SortedSet getNames (String namespace)
    {
        // A TreeSet drops duplicate names and sorts them, so two recordings named a give one
        // entry.
        SortedSet names = new TreeSet();
        Iterator itr = select(namespace, null, null).iterator();
        while (itr.hasNext())
        {
            String name = ((ExecutionRecord) itr.next()).getName();
            // Null names are skipped, since a TreeSet with natural ordering throws on null.
            if (null != name)
                names.add(name);
        }
        return names;
    }

    public static SortedSet getNamespaces ()
    {
        SortedSet namespaces = new TreeSet();
        // Every record counts here, children included, and a namespace shows once however many
        // records carry it.
        Iterator itr = records.values().iterator();
        while (itr.hasNext())
        {
            String namespace = ((ExecutionRecord) itr.next()).getNamespace();
            if (null != namespace)
                namespaces.add(namespace);
        }
        return namespaces;
    }

    //Deletes the record with its children
    public static void deleteRecord (long id)
    {
        // An unknown id throws, so deleting the same id twice throws the second time.
        remove(find(id));
    }

    //Deletes every record that started before cutOff, with its children
    public static void purgeRecords (Date cutOff)
    {
        // Iterates a copy because remove changes records while the loop runs. A child already
        // taken with its parent can still come from the copy, and removing it again changes
        // nothing.
        Iterator itr = new ArrayList(records.values()).iterator();
        while (itr.hasNext())
        {
            ExecutionRecordBase record = (ExecutionRecordBase) itr.next();
            // before is strict, so a record started exactly at cutOff stays; a child started after
            // cutOff still goes when its parent is purged.
            if (record.getDuration().getStartTime().before(cutOff))
                remove(record);
        }
    }

    private static long start (ExecutionRecordBase parent, String namespace, String name,
                               String status, Date startTime, String description, String notes)
    {
        // lastID is raised before use, so the first id is 1 and 0 is never issued.
        ExecutionRecordBase record = new ExecutionRecordBase(++lastID, parent, namespace, name,
                                                             status, description, notes, startTime);
        // The parent's children set sorts the new record by start time, then id, so a stamped
        // start earlier than its siblings sorts before them.
        if (null != parent)
            parent.children().add(record);
        records.put(new Long(lastID), record);
        return lastID;
    }

    //The record of id for a write: none there throws
    private static ExecutionRecordBase find (long id)
    {
        ExecutionRecordBase record = (ExecutionRecordBase) getRecording(id);
        if (null == record)
            throw new IllegalArgumentException("No execution record " + id);
        return record;
    }

    //The records of the namespace with that name and status; a null name or status takes any
    private static SortedSet select (String namespace, String name, String status)
    {
        // A TreeSet ordered by start time, then id; no two records compare equal since ids differ,
        // so none is lost.
        SortedSet found = new TreeSet();
        Iterator itr = records.values().iterator();
        while (itr.hasNext())
        {
            ExecutionRecord record = (ExecutionRecord) itr.next();
            // Objects.equals lets a null namespace match records whose namespace is null; name and
            // status match only exactly, case included.
            if (Objects.equals(namespace, record.getNamespace())
                && ((null == name) || name.equals(record.getName()))
                && ((null == status) || status.equals(record.getStatus())))
                found.add(record);
        }
        return found;
    }

    private static void remove (ExecutionRecordBase record)
    {
        // Order: out of the map, out of the parent's children, then each child in turn. The
        // parent's TreeSet finds the record by start time and id, a pair that only this record
        // carries.
        records.remove(new Long(record.getID()));
        if (null != record.getParent())
            record.getParent().children().remove(record);
        // Iterates a copy, since each recursive call removes that child from this record's
        // children set.
        Iterator itr = new ArrayList(record.children()).iterator();
        while (itr.hasNext())
            remove((ExecutionRecordBase) itr.next());
    }

    /**
     * Counter shared by all starts; deleting records never lowers it.
     */
    private static long lastID = 0;
    /**
     * Keys are Long ids, values ExecutionRecordBase records, top-level and child alike.
     */
    private static Map records = new HashMap();
}
