package zws.qx.xml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

import zws.qx.program.QxInstruction;

// XML text, an instruction or a result
public class QxXML
{
    public QxXML (String xml)
    {
        // Kept as text. Nothing checks it until toQxProgram parses it.
        this.xml = xml;
    }

    //Parses the text: the root element is the instruction, its attributes the parameters
    public QxInstruction toQxProgram () throws Exception
    {
        // Each call parses afresh. Text that is not well-formed XML throws here.
        InputSource source = new InputSource(new StringReader(xml));
        return new QxInstruction(DocumentBuilderFactory.newInstance().newDocumentBuilder().
                                 parse(source).getDocumentElement());
    }

    public String toString ()
    {
        // The text as given. This is what the runner prints as the answer.
        return xml;
    }

    private String xml = null;
}
