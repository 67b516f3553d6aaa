/*
 * Drives each recorder instruction through RecorderQxService.executeQx as XML text and checks the
 * markup that comes back. The helper run sends one instruction and turns the answer into a string,
 * start pulls the new id out of a start answer, and record fetches a recording's markup by id. The
 * records are static and outlive each test, so every test works in a namespace of its own and
 * checks with contains or startsWith wherever records of other tests may show up.
 */
package zws.qx.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;

import zws.qx.QxContext;
import zws.qx.xml.QxXML;

// Each job of the recorder through executeQx; the store lives as long as the process, so each
// test keeps to a namespace of its own
public class RecorderQxServiceTest
{
    private static String run (String xml)
    {
        // String.valueOf turns a null answer into the text null, which mistakesAnswerNull compares
        // against.
        return String.valueOf(new RecorderQxService().executeQx(new QxContext(), new QxXML(xml)));
    }

    //The id that a start instruction answers
    private static String start (String xml)
    {
        String answer = run(xml);
        // The answer must be a single result element whose value is all digits; otherwise the test
        // fails with the answer as its message.
        assertTrue(answer, answer.matches("<result value=\"\\d+\"/>"));
        // 15 is the length of the opening result tag up to and including the quote of value, and 3
        // that of the closing quote with the tag's end, so an answer whose value is 42 gives 42.
        return answer.substring(15, answer.length() - 3);
    }

    private static String record (String id)
    {
        return run("<getRecording id=\"" + id + "\"/>");
    }

    @Test
    public void recordStartTime ()
    {
        String id = start("<recordStartTime namespace=\"t1\" name=\"n\" status=\"running\"/>");
        // The absent description and notes come back as the text null.
        assertTrue(record(id).contains(" name=\"n\" namespace=\"t1\" description=\"null\" notes=\"null\" status=\"running\""));
    }

    @Test
    public void stampStartTime ()
    {
        String id = start("<stampStartTime namespace=\"t2\" name=\"n\" dotedDate=\"2024.03.05.14.07.09\"/>");
        // The start time shows in Date.toString form; the time zone after the seconds is left out
        // because it depends on the machine.
        assertTrue(record(id).contains(" stampStartTime=\"Tue Mar 05 14:07:09 "));
    }

    @Test
    public void recordChildStartTimeAndParent ()
    {
        String parent = start("<recordStartTime namespace=\"t3\" name=\"p\"/>");
        String child = start("<recordChildStartTime parentId=\"" + parent + "\" namespace=\"t3\" name=\"c\"/>");
        // The parent's markup nests the child's executionRecord element.
        assertTrue(record(parent).contains("<executionRecord id=\"" + child + "\" name=\"c\""));
        assertTrue(run("<getChildRecordings parentId=\"" + parent + "\"/>").startsWith("<result><executionRecord id=\"" + child + "\""));
        assertTrue(run("<getParentRecording childId=\"" + child + "\"/>").startsWith("<result><executionRecord id=\"" + parent + "\""));
        // A top-level record has no parent, and the answer is an empty result, not null.
        assertEquals("<result></result>", run("<getParentRecording childId=\"" + parent + "\"/>"));
    }

    @Test
    public void recordEndTime ()
    {
        String id = start("<recordStartTime namespace=\"t4\" name=\"n\"/>");
        // While the end time is null, no stampEndTime attribute is written.
        assertFalse(record(id).contains("stampEndTime"));
        // recordEndTime with a status sets the end first and then the status.
        assertEquals("<result value=\"recordEndTime completed\"/>", run("<recordEndTime id=\"" + id + "\" status=\"done\"/>"));
        assertTrue(record(id).contains(" status=\"done\""));
        assertTrue(record(id).contains(" stampEndTime=\""));
    }

    @Test
    public void recordAndGetStatus ()
    {
        String id = start("<recordStartTime namespace=\"t5\" name=\"n\"/>");
        assertEquals("<result value=\"recordStatus completed\"/>", run("<recordStatus id=\"" + id + "\" status=\"failed\"/>"));
        assertEquals("<result value=\"failed\"/>", run("<getStatus id=\"" + id + "\"/>"));
    }

    @Test
    public void recordAndGetActivity ()
    {
        String id = start("<recordStartTime namespace=\"t6\" name=\"n\"/>");
        String activity = "<recordActivity id=\"" + id + "\" domain=\"d\" node=\"host1\" msgType=\"info\" msg=\"copied\" notes=\"n\"/>";
        assertEquals("<result value=\"recordActivity completed\"/>", run(activity));
        // The same activity twice in quick succession; the regex checks that both are kept, since
        // the activity set falls back to the sequence number when timestamps tie.
        run(activity);
        String answer = run("<getActivity id=\"" + id + "\"/>");
        assertTrue(answer, answer.matches("<result>(<activity msgType=\"info\" domain=\"d\" node=\"host1\" msg=\"copied\" notes=\"n\" timeStamp=\"\\d+\"/>){2}</result>"));
        // 8 and 9 are the lengths of the opening and closing result tags, so this checks that the
        // activities appear, in the same form, inside the record's markup.
        assertTrue(record(id).contains(answer.substring(8, answer.length() - 9)));
    }

    @Test
    public void getLastRecording ()
    {
        String now = start("<recordStartTime namespace=\"t7\" name=\"a\"/>");
        // This record is stamped at a fixed past time, so it sorts before the one started now, and
        // getLastRecording answers the one started now.
        start("<stampStartTime namespace=\"t7\" name=\"a\" dotedDate=\"2024.03.05.14.07.09\"/>");
        assertTrue(run("<getLastRecording namespace=\"t7\" name=\"a\"/>").startsWith("<result><executionRecord id=\"" + now + "\""));
        // Without a name, every record of the namespace counts.
        assertTrue(run("<getLastRecording namespace=\"t7\"/>").startsWith("<result><executionRecord id=\"" + now + "\""));
        // No record matches name b, so the answer is an empty result.
        assertEquals("<result></result>", run("<getLastRecording namespace=\"t7\" name=\"b\"/>"));
    }

    @Test
    public void getRecordings ()
    {
        start("<recordStartTime namespace=\"t8\" name=\"a\" status=\"done\"/>");
        start("<recordStartTime namespace=\"t8\" name=\"b\" status=\"failed\"/>");
        String byName = run("<getRecordings namespace=\"t8\" name=\"a\"/>");
        assertTrue(byName.contains("name=\"a\"") && !byName.contains("name=\"b\""));
        String byStatus = run("<getRecordingsByStatus namespace=\"t8\" status=\"failed\"/>");
        assertTrue(byStatus.contains("name=\"b\"") && !byStatus.contains("name=\"a\""));
    }

    @Test
    public void getNamesAndNamespaces ()
    {
        start("<recordStartTime namespace=\"t9\" name=\"b\"/>");
        start("<recordStartTime namespace=\"t9\" name=\"a\"/>");
        // Names come out in TreeSet order, a before b, though b started first.
        assertEquals("<result><name value=\"a\"/><name value=\"b\"/></result>", run("<getNames namespace=\"t9\"/>"));
        // contains, because the namespaces of other tests are listed too.
        assertTrue(run("<getNamespaces/>").contains("<name value=\"t9\"/>"));
    }

    @Test
    public void deleteRecordTakesChildren ()
    {
        String parent = start("<recordStartTime namespace=\"t10\" name=\"p\"/>");
        String child = start("<recordChildStartTime parentId=\"" + parent + "\" namespace=\"t10\" name=\"c\"/>");
        String grandchild = start("<recordChildStartTime parentId=\"" + child + "\" namespace=\"t10\" name=\"g\"/>");
        // Deleting the middle record takes the grandchild with it through remove's recursion and
        // drops the child from the parent's children.
        assertEquals("<result value=\"deleteRecord completed\"/>", run("<deleteRecord id=\"" + child + "\"/>"));
        assertEquals("<result></result>", record(child));
        assertEquals("<result></result>", record(grandchild));
        assertFalse(record(parent).contains("name=\"c\""));
    }

    @Test
    public void purgeRecordsKeepsWhatStartedAfterNoonCutOff () throws Exception
    {
        String before = start("<stampStartTime namespace=\"t11\" name=\"n\" dotedDate=\"2024.03.05.12.00.00\"/>");
        String after = start("<stampStartTime namespace=\"t11\" name=\"n\" dotedDate=\"2024.03.05.12.30.00\"/>");
        // The cut-off, seven minutes past noon, goes as Date.toString text: the noon record
        // started before it and is purged, while the half past twelve record started after it and
        // stays.
        String cutOff = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").parse("2024.03.05.12.07.09").toString();
        // the cut-off is read in the English of toString, whatever the machine's locale
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try
        {
            assertEquals("<result value=\"purgeRecords completed\"/>", run("<purgeRecords cutOffTime=\"" + cutOff + "\"/>"));
        }
        finally
        {
            // The default locale is restored in finally, so later tests run under the machine's
            // own locale.
            Locale.setDefault(locale);
        }
        // A purged record reads as an empty result.
        assertEquals("<result></result>", record(before));
        assertTrue(record(after).startsWith("<result><executionRecord id=\"" + after + "\""));
    }

    @Test
    public void overloadFollowsAbsentParameters ()
    {
        String id = start("<recordStartTime namespace=\"t12\" name=\"n\" description=\"d\"/>");
        // A description alone lands in description, not in status, so the service picks the
        // overload by which parameters are present, not by their position.
        assertTrue(record(id).contains(" description=\"d\" notes=\"null\" status=\"null\""));
        id = start("<recordStartTime namespace=\"t12\" name=\"n\" notes=\"x\"/>");
        assertTrue(record(id).contains(" description=\"null\" notes=\"x\" status=\"null\""));
        id = start("<stampStartTime namespace=\"t12\" name=\"n\" status=\"s\" dotedDate=\"2024.03.05.14.07.09\" description=\"d\"/>");
        assertTrue(record(id).contains(" description=\"d\" notes=\"null\" status=\"s\""));
        // The child starts under the stamped record from the line above, whose id is reused as
        // parentId.
        id = start("<recordChildStartTime parentId=\"" + id + "\" namespace=\"t12\" name=\"c\" notes=\"x\"/>");
        assertTrue(record(id).contains(" description=\"null\" notes=\"x\" status=\"null\""));
    }

    @Test
    public void mistakesAnswerNull ()
    {
        // An id that is not a number, a missing id, a write to an unknown id, text that is not
        // XML, an unreadable date and an unreadable cut-off all answer null.
        assertEquals("null", run("<getStatus id=\"x\"/>"));
        assertEquals("null", run("<getRecording/>"));
        assertEquals("null", run("<recordStatus id=\"999999\" status=\"s\"/>"));
        assertEquals("null", run("not xml"));
        assertEquals("null", run("<stampStartTime namespace=\"t13\" name=\"n\" dotedDate=\"yesterday\"/>"));
        assertEquals("null", run("<purgeRecords cutOffTime=\"yesterday\"/>"));
        // Reads of an unknown id answer an empty result, or a value of null for getStatus, rather
        // than null, since RecorderSvc reads give null instead of throwing.
        assertEquals("<result></result>", record("999999"));
        assertEquals("<result value=\"null\"/>", run("<getStatus id=\"999999\"/>"));
    }

    @Test
    public void unknownInstruction ()
    {
        // An unknown instruction name answers this fixed error text, not null.
        assertEquals("Error:: Method name is not identified in RecorderQxService", run("<noSuchThing/>"));
    }

    @Test
    public void valuesAreEscaped ()
    {
        // The XML parser turns the entities back into characters, and the answer escapes them
        // again, the single quote now included.
        String id = start("<recordStartTime namespace=\"t14\" name=\"n\" notes=\"a&lt;b&amp;&quot;'\"/>");
        assertTrue(record(id).contains(" notes=\"a&lt;b&amp;&quot;&apos;\""));
    }
}
