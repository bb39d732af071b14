/*
 * Converts between XML text and DOM trees with the standard JAXP factories, parsing a string into
 * a Document and writing a node back out as text.
 */
package com.lanmetra.util;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;

public class XmlUtils {
    public static Document parseDocument(String xml) throws Exception {
        // Malformed XML throws, as does a null string; the default factory isn't namespace-aware.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /** The node as XML text, without a declaration; empty when it can't be written. */
    public static String nodeToString(Node node) {
        try {
            // A transformer made without a stylesheet copies the node as it is.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
