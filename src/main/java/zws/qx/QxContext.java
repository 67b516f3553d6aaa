package zws.qx;

// What the caller hands every Qx service with an instruction
public class QxContext
{
}
