package zws.qx;

import zws.qx.xml.QxXML;

// A Qx service: answers one XML instruction with an XML result
public interface Qx
{
    /**
     * A service may answer null, as the recorder does for a mistaken instruction.
     */
    public QxXML executeQx (QxContext ctx, QxXML dataInstruction);
}
