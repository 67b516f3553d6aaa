package zws.qx.program;

import org.w3c.dom.Element;

// One instruction: a name and its parameters
public class QxInstruction
{
    public QxInstruction (Element element)
    {
        this.element = element;
    }

    public String getName ()
    {
        // The root element's tag name, taken as it stands.
        return element.getTagName();
    }

    //The parameter's value, null when it is absent
    public String get (String key)
    {
        // getAttribute cannot tell an absent attribute from an empty one, so hasAttribute decides
        // first.
        if (!element.hasAttribute(key))
            return null;
        return element.getAttribute(key);
    }

    private Element element = null;
}
