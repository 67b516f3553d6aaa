/*
 * Turns a recorder request carried as QxXML into one static RecorderSvc call and wraps the outcome
 * in a result element. executeQx reads the instruction's name and every recorder parameter up
 * front, then a chain of name comparisons picks one branch, and null checks on the optional
 * parameters choose among RecorderSvc overloads. Query results are serialized by the toXML
 * overloads: a set turns into records, activities or name elements, and a record nests its
 * activities and child records recursively. prepareArg and escapeXml turn every value into an
 * escaped attribute. Any exception is printed and the caller gets null.
 */
package zws.qx.service;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.SortedSet;

import zws.qx.Qx;
import zws.qx.QxContext;
import zws.qx.program.QxInstruction;
import zws.qx.xml.QxXML;
import zws.recorder.ActivityRecordBase;
import zws.recorder.ExecutionRecord;
import zws.service.recorder.qx.RecorderClient;
import zws.service.recorder.qx.RecorderSvc;
import zws.time.Duration;

public class RecorderQxService implements Qx
{
    /**
     * Returns a QxXML whose content depends on the branch: a value attribute for start times and
     * status, a fixed completion message for updates, or nested elements for queries. Ids arrive
     * as strings and are parsed with new Long, so a missing or non-numeric id, parentId or childId
     * throws NumberFormatException, which the catch below turns into a null return.
     */
    public QxXML executeQx (QxContext ctx, QxXML dataInstruction)
    {
        QxXML result = null;
        String strResult = null;
        try
        {
            QxInstruction qxInst = dataInstruction.toQxProgram();
            String methodName  = qxInst.getName();
            String id          = qxInst.get(RecorderClient.sID);
            String msg         = qxInst.get(RecorderClient.sMSG);
            String name        = qxInst.get(RecorderClient.sNAME);
            String node        = qxInst.get(RecorderClient.sNODE);
            String notes       = qxInst.get(RecorderClient.sNOTES);
            String status      = qxInst.get(RecorderClient.sSTATUS);
            String domain      = qxInst.get(RecorderClient.sDOMAIN);
            String childId     = qxInst.get(RecorderClient.sCHILDID);
            String msgType     = qxInst.get(RecorderClient.sMSGTYPE);
            String parentId    = qxInst.get(RecorderClient.sPARENTID);
            String namespace   = qxInst.get(RecorderClient.sNAMESPACE);
            String dotedDate   = qxInst.get(RecorderClient.sDOTEDDATE);
            String cutOffTime  = qxInst.get(RecorderClient.sCUTOFFTIME);
            String description = qxInst.get(RecorderClient.sDESCRIPTION);
            // Only the start-time branches assign startTime; the other branches never read it.
            long   startTime   = 0;
            ExecutionRecord record = null;
            SortedSet ts = null;

            if (RecorderClient.sRECORD_START_TIME.equals(methodName))
            {
                // The overload is chosen from status, description and notes. For example, status
                // "RUN" with no description or notes takes the second branch and makes the
                // three-argument call. With description "d" and notes "n", the else branch passes
                // all five. If only notes is set, the else branch also runs and passes a null
                // description.
                if ((null == status) && ((null == description) && (null == notes)))
                    startTime = RecorderSvc.recordStartTime(namespace, name);
                else if ((null == description) && (null == notes))
                    startTime = RecorderSvc.recordStartTime(namespace, name, status);
                else if ((null != description) && (null == notes))
                    startTime = RecorderSvc.recordStartTime(namespace, name, status, description);
                else
                    startTime = RecorderSvc.recordStartTime(namespace, name, status, description, notes);

                // startTime is a long, so the attribute holds only digits and a minus sign and
                // needs no escaping.
                result = new QxXML ("<result value=\"" + String.valueOf(startTime) + "\"/>");
            }
            else if (RecorderClient.sSTAMP_START_TIME.equals(methodName))
            {
                // The same selection as recordStartTime applies, but dotedDate is always passed,
                // after status and before description when those are present.
                if ((null == status) && ((null == description) && (null == notes)))
                    startTime = RecorderSvc.stampStartTime(namespace, name, dotedDate);
                else if ((null == description) && (null == notes))
                    startTime = RecorderSvc.stampStartTime(namespace, name, status, dotedDate);
                else if ((null != description) && (null == notes))
                    startTime = RecorderSvc.stampStartTime(namespace, name, status, dotedDate, description);
                else
                    startTime = RecorderSvc.stampStartTime(namespace, name, status, dotedDate,
                    description, notes);

                result = new QxXML ("<result value=\"" + String.valueOf(startTime) + "\"/>");
            }
            else if (RecorderClient.sRECORD_CHILD_START_TIME.equals(methodName))
            {
                if ((null == status) && ((null == description) && (null == notes)))
                {
                    // parentId must parse as a long in every branch here; it is parsed before the
                    // recorder is called, so a bad value skips the call entirely.
                    startTime = RecorderSvc.recordChildStartTime(new Long(parentId).longValue(),
                                                                 namespace, name);
                }
                else if ((null == description) && (null == notes))
                {
                    startTime = RecorderSvc.recordChildStartTime(new Long(parentId).longValue(),
                                                                 namespace, name, status);
                }
                else if ((null != description) && (null == notes))
                {
                    startTime = RecorderSvc.recordChildStartTime(new Long(parentId).longValue(),
                                                                 namespace, name, status, description);
                }
                else
                {
                    startTime = RecorderSvc.recordChildStartTime(new Long(parentId).longValue(),
                                namespace, name, status, description, notes);
                }

                result = new QxXML ("<result value=\"" + String.valueOf(startTime) + "\"/>");
            }
            else if (RecorderClient.sRECORD_END_TIME.equals(methodName))
            {
                // The id is required; status only picks between the one-argument and two-argument
                // overloads.
                if (null == status)
                    RecorderSvc.recordEndTime(new Long(id).longValue());
                else
                    RecorderSvc.recordEndTime(new Long(id).longValue(), status);

                result = new QxXML( "<result value=\"recordEndTime completed\"/>");
            }
            else if (RecorderClient.sGET_LAST_RECORDING.equals(methodName))
            {
                // Without a name, the namespace-only overload is used.
                if (null != name)
                    record = RecorderSvc.getLastRecording(namespace, name);
                else
                    record = RecorderSvc.getLastRecording(namespace);

               // toXML returns an empty string for a null record, so a missing recording yields an
               // empty result element rather than an error.
               result = new QxXML( "<result>"+ toXML(record)  +"</result>");
            }
            else if (RecorderClient.sRECORD_STATUS.equals(methodName))
            {
                RecorderSvc.recordStatus(new Long(id), status);
                result = new QxXML( "<result value=\"recordStatus completed\"/>");
            }
            else if (RecorderClient.sRECORD_ACTIVITY.equals(methodName))
            {
                RecorderSvc.recordActivity(new Long(id).longValue(), domain, node, msgType, msg, notes);
                result = new QxXML( "<result value=\"recordActivity completed\"/>");
            }
            else if (RecorderClient.sDELETE_RECORD.equals(methodName))
            {
                RecorderSvc.deleteRecord(new Long(id));
                result = new QxXML( "<result value=\"deleteRecord completed\"/>");
            }
            else if (RecorderClient.sPURGE_RECORDS.equals(methodName))
            {
                // The pattern has the shape of java.util.Date.toString() output, e.g. "Tue Mar 05
                // 14:07:09 GMT 2024", on the 24-hour clock. Day and month names are English, as
                // toString writes them. A mismatch throws ParseException and nothing is purged.
                SimpleDateFormat sf = new SimpleDateFormat( "EEE MMM dd HH:mm:ss zzz yyyy", Locale.US );
                RecorderSvc.purgeRecords(sf.parse(cutOffTime));
                result = new QxXML("<result value=\"purgeRecords completed\"/>");
            }
            else if (RecorderClient.sGET_STATUS.equals(methodName))
            {
                strResult = RecorderSvc.getStatus(new Long(id));
                // escapeXml returns null for a null status, and string concatenation then writes
                // the text null into the attribute.
                result = new QxXML("<result value=\"" + escapeXml(strResult) + "\"/>");

            }
            else if (RecorderClient.sGET_RECORDINGS.equals(methodName))
            {
                // Like the other set queries, a null set becomes an empty result element, because
                // toXML skips null.
                ts = RecorderSvc.getRecordings(namespace, name);
                result = new QxXML( "<result>"+ toXML(ts)+ "</result>");

            }
            else if (RecorderClient.sGET_RECORDINGS_BY_STATUS.equals(methodName))
            {
                ts = RecorderSvc.getRecordingsByStatus(namespace, status);
                result = new QxXML( "<result>"+ toXML(ts) + "</result>");

            }
            else if (RecorderClient.sGET_CHILD_RECORDINGS.equals(methodName))
            {
            	 ts = RecorderSvc.getChildRecordings(new Long(parentId));
            	 result = new QxXML( "<result>"+ toXML(ts)+ "</result>");
            }
            else if (RecorderClient.sGET_PARENT_RECORDING.equals(methodName))
            {
            	record = RecorderSvc.getParentRecording(new Long(childId));
            	 result = new QxXML( "<result>"+ toXML(record) + "</result>");
            }
            else if (RecorderClient.sGET_ACTIVITY.equals(methodName))
            {
            	ts = RecorderSvc.getActivity(new Long(id));
            	result = new QxXML( "<result>"+ toXML(ts)  + "</result>");
            }
            else if (RecorderClient.sGET_NAMES.equals(methodName))
            {
            	 ts = RecorderSvc.getNames(namespace);
            	 result = new QxXML( "<result>"+ toXML(ts)+ "</result>");
            }
            else if (RecorderClient.sGET_NAMESPACES.equals(methodName))
            {
            	 ts = RecorderSvc.getNamespaces();
            	 result = new QxXML( "<result>"+ toXML(ts) + "</result>");
            }
            else if (RecorderClient.sGET_RECORDING.equals(methodName))
            {
            	record = RecorderSvc.getRecording(new Long(id));
            	result = new QxXML( "<result>"+ toXML(record) + "</result>");
            }
            else
            {
            	// An unrecognized method name returns a plain message instead of a result element;
            	// no exception is raised.
            	result = new QxXML("Error:: Method name is not identified in RecorderQxService");
            }
          
        }
        catch (Exception e)
        {
            // result is assigned only at the end of each branch, so any exception leaves it null.
            e.printStackTrace();
        }
        return result;
    }
    
     
    //Converts each execution record, activity or name of the sorted set to XML
    private String toXML (SortedSet sortedSet)
    {
        // Elements are written in the set's own iteration order. Execution records and activities
        // use their own converters; anything else goes through String.valueOf. For example, the
        // element "x" becomes START_TAG, the sNAME tag, ` value="x"` and END_TAG.
        StringBuffer xmlRecord = new StringBuffer();
        Object element = null;
        
        if (null != sortedSet)
        {
        	Iterator itr = sortedSet.iterator();
            
        	while(itr.hasNext())
        	{
        		element = itr.next();
        		if (element instanceof ExecutionRecord)
        		    xmlRecord.append(toXML((ExecutionRecord) element));
        		else if (element instanceof ActivityRecordBase)
        		    xmlRecord.append(toXML((ActivityRecordBase) element));
        		else // a name or a namespace
        		    xmlRecord.append(START_TAG).append(RecorderClient.sNAME).
        		              append(prepareArg("value", String.valueOf(element))).append(END_TAG);
        	}
        }
        return xmlRecord.toString();
    }

    //Converts an execution record with its activities and children to XML
    private String toXML (ExecutionRecord record)

    {
    	// A null record contributes nothing, so callers can concatenate the result without checks.
    	if (null == record )
            return "";

        StringBuffer xmlRecord = null;
        SortedSet ts = null;
        SortedSet children = null;

        xmlRecord = new StringBuffer();
        // The start tag is left open so the attributes can be appended; CLOSE_TAG below ends it,
        // letting activities and children nest inside.
        xmlRecord.append(START_TAG).append(RecorderClient.sEXECUTION_RECORD);
        xmlRecord.append(prepareArg(RecorderClient.sID, String.valueOf(record.getID())));
        xmlRecord.append(prepareArg(RecorderClient.sNAME, record.getName()));
        xmlRecord.append(prepareArg(RecorderClient.sNAMESPACE,record.getNamespace()));
        xmlRecord.append(prepareArg(RecorderClient.sDESCRIPTION,record.getDescription()));
        xmlRecord.append(prepareArg(RecorderClient.sNOTES,record.getNotes()));
        xmlRecord.append(prepareArg(RecorderClient.sSTATUS,record.getStatus()));
        Duration duration = record.getDuration();

        if (null != duration)
        {
            // Start and end times are written only when present, so a record with no end time
            // simply has no end attribute. The values come from the times' toString.
            if (null != duration.getStartTime())
                xmlRecord.append(prepareArg(RecorderClient.sSTAMP_START_TIME,
                                 duration.getStartTime().toString()));

            if (null != duration.getEndTime())
                xmlRecord.append(prepareArg(RecorderClient.sSTAMP_END_TIME,
                                 duration.getEndTime().toString()));
        }

        xmlRecord.append(CLOSE_TAG);

        ts = record.getActivity();
        if (null != ts)
        {
            Iterator actItr = ts.iterator();
            while (actItr.hasNext())
            {
                // Each element of the activity set must be an ActivityRecordBase. Any other type
                // throws ClassCastException, which executeQx catches, and the whole request then
                // returns null.
                xmlRecord.append(toXML((ActivityRecordBase) actItr.next()));
            }
        }

        children = record.children();
        if (null != children)
        {
            Iterator childrenItr = children.iterator();
            while (childrenItr.hasNext())
            {
                // Children are converted by this same method, so nesting depth in the output
                // matches the depth of the record tree.
                xmlRecord.append(toXML((ExecutionRecord) childrenItr.next()));
            }
        }
        // A closing tag built from START_TAG, SLASH, the record tag and CLOSE_TAG balances the
        // start tag opened above.
        xmlRecord.append(START_TAG).append(SLASH).
                  append(RecorderClient.sEXECUTION_RECORD).append(CLOSE_TAG);

        return xmlRecord.toString();
    }

    //Converts an activity to XML
    private String toXML (ActivityRecordBase activity)
    {
        // An activity has no children, so it is written as a single self-closing element. Unlike
        // the record converter, this one has no null guard, so activity must not be null.
        StringBuffer actBuffer = new StringBuffer();
        actBuffer.append(START_TAG).append(RecorderClient.sACTIVITY);
        actBuffer.append(prepareArg(RecorderClient.sMSGTYPE , activity.getType()));
        actBuffer.append(prepareArg(RecorderClient.sDOMAIN , activity.getDomain()));
        actBuffer.append(prepareArg(RecorderClient.sNODE , activity.getNodeName()));
        actBuffer.append(prepareArg(RecorderClient.sMSG , activity.getMessage()));
        actBuffer.append(prepareArg(RecorderClient.sNOTES , activity.getNotes()));
        // The timestamp goes through String.valueOf before it is escaped.
        actBuffer.append(prepareArg(RecorderClient.sTIME_STAMP ,String.valueOf(activity.getTimestamp())));
        actBuffer.append(END_TAG);
        return actBuffer.toString();
    }

    //formatting the argument
    private String prepareArg(String key, String value)
    {
        // Produces a leading-space attribute such as ` status="done"`. Because StringBuffer.append
        // writes a null String as the text null, a null value becomes `status="null"`, not an
        // omitted attribute.
        StringBuffer argBuffer = new StringBuffer();
        argBuffer.append(SPACE).append(key).append(EQUALTO).
                           append(QUOTE).append(escapeXml(value)).append(QUOTE);
        return argBuffer.toString();
    }

    //escaping markup characters of an attribute value
    private String escapeXml(String value)
    {
        // A null result is passed on unchanged; callers that append it render it as the text null.
        if (null == value)
            return null;
        // The length is only the initial capacity. Entities make the output longer, e.g. `a<b` (3
        // chars) becomes `a&lt;b` (6 chars).
        StringBuffer buf = new StringBuffer(value.length());
        // Each character is checked on its own, so an existing entity such as `&amp;` is escaped
        // again, to `&amp;amp;`.
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '&':  buf.append("&amp;");  break;
                case '<':  buf.append("&lt;");   break;
                case '>':  buf.append("&gt;");   break;
                case '"':  buf.append("&quot;"); break;
                // The single quote is escaped as &apos;, which XML defines, so the value can also
                // sit inside single-quoted attributes.
                case '\'': buf.append("&apos;"); break;
                default:   buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * These fragments are concatenated by the builders above. For example, START_TAG, SLASH, a tag
     * name and CLOSE_TAG make a closing tag. Because the fields are public static and not final,
     * reassigning one changes every piece of XML this class writes.
     */
    public static String QUOTE = "\"";
    public static String EQUALTO = "=";
    public static String START_TAG = "<";
    public static String END_TAG = "/>";
    public static String CLOSE_TAG = ">";
    public static String SLASH = "/";
    public static String SPACE = " ";
}
