/*
 * Gathers the strings that both sides of the XML exchange use: each instruction's element name,
 * its attribute names as parameters, and the element and attribute names of the answers.
 */
package zws.service.recorder.qx;

// The names that the recorder's client and service share
public class RecorderClient
{
    // instructions, each the name of the RecorderSvc method it calls
    public static final String sRECORD_START_TIME = "recordStartTime";
    /**
     * Its dotedDate parameter takes yyyy.MM.dd.HH.mm.ss, the pattern RecorderSvc parses with.
     */
    public static final String sSTAMP_START_TIME = "stampStartTime";
    public static final String sRECORD_CHILD_START_TIME = "recordChildStartTime";
    public static final String sRECORD_END_TIME = "recordEndTime";
    public static final String sRECORD_STATUS = "recordStatus";
    public static final String sRECORD_ACTIVITY = "recordActivity";
    public static final String sDELETE_RECORD = "deleteRecord";
    public static final String sPURGE_RECORDS = "purgeRecords";
    public static final String sGET_STATUS = "getStatus";
    public static final String sGET_RECORDING = "getRecording";
    public static final String sGET_LAST_RECORDING = "getLastRecording";
    public static final String sGET_RECORDINGS = "getRecordings";
    public static final String sGET_RECORDINGS_BY_STATUS = "getRecordingsByStatus";
    public static final String sGET_CHILD_RECORDINGS = "getChildRecordings";
    public static final String sGET_PARENT_RECORDING = "getParentRecording";
    public static final String sGET_ACTIVITY = "getActivity";
    public static final String sGET_NAMES = "getNames";
    public static final String sGET_NAMESPACES = "getNamespaces";

    // parameters
    public static final String sID = "id";
    /**
     * Read through QxInstruction.get, which gives null for an absent attribute; in the tests an
     * absent one comes back as the text null.
     */
    public static final String sMSG = "msg";
    public static final String sNAME = "name";
    public static final String sNODE = "node";
    public static final String sNOTES = "notes";
    public static final String sSTATUS = "status";
    public static final String sDOMAIN = "domain";
    public static final String sCHILDID = "childId";
    public static final String sMSGTYPE = "msgType";
    public static final String sPARENTID = "parentId";
    public static final String sNAMESPACE = "namespace";
    public static final String sDOTEDDATE = "dotedDate";
    /**
     * The tests send this value as Date.toString text.
     */
    public static final String sCUTOFFTIME = "cutOffTime";
    public static final String sDESCRIPTION = "description";

    // result markup
    public static final String sEXECUTION_RECORD = "executionRecord";
    public static final String sACTIVITY = "activity";
    /**
     * Per the tests, written on an executionRecord only once its end time is set; the record's
     * start appears under the instruction name stampStartTime.
     */
    public static final String sSTAMP_END_TIME = "stampEndTime";
    /**
     * Per the tests, holds an activity's timestamp as milliseconds digits.
     */
    public static final String sTIME_STAMP = "timeStamp";
}
