package zws.qx;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import zws.qx.service.RecorderQxService;
import zws.qx.xml.QxXML;

// Does the Qx host's part: hands each line of standard input to the recorder service as an
// instruction and prints the answer
public class QxRunner
{
    public static void main (String[] args) throws Exception
    {
        Qx service = new RecorderQxService();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line = null;
        // Each line must hold one whole XML instruction. The loop ends at end of input.
        while (null != (line = in.readLine()))
        {
            // Blank lines are skipped, not parsed, so they print no answer at all.
            if (0 == line.trim().length())
                continue;
            // println writes a null answer as "null"
            System.out.println(service.executeQx(new QxContext(), new QxXML(line)));
        }
    }
}
