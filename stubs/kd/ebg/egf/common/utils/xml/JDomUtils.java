package kd.ebg.egf.common.utils.xml;

import org.jdom2.Element;

/** Stand-in for the receipt platform that loads this plug-in:  XML helpers. */
public class JDomUtils {
    public static Element addChild(Element parent, String name, String text) {
        Element child = new Element(name).setText(text);
        parent.addContent(child);
        return child;
    }
}
