/*
 * A parse failure becomes a ReceiptException carrying only the parser's message; output is
 * compact, with a GBK declaration.
 */
package kd.ebg.receipt.common.framework.receipt.util;

import java.io.IOException;
import java.io.StringReader;

import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/** Stand-in for the receipt platform that loads this plug-in:  XML helpers for GBK messages. */
public class JDomExtUtils {
    public static Element createRoot(String name) {
        return new Element(name);
    }

    public static String doc2StrGBK(Document doc) {
        return new XMLOutputter(Format.getCompactFormat().setEncoding("GBK")).outputString(doc);
    }

    public static Document str2DocGBK(String text) {
        try {
            return new SAXBuilder().build(new StringReader(text));
        } catch (JDOMException | IOException e) {
            throw new ReceiptException(e.getMessage());
        }
    }

    public static String getChildText(Element element, String name) {
        return element.getChildText(name);
    }

    public static Element getChildElement(Element element, String name) {
        return element.getChild(name);
    }
}
