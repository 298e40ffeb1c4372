/*
 * Parses an XML string into a DOM Document with external entity and external DTD loading switched
 * off, returning null when configuration, parsing or reading fails.
 */
package util.xml;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XML tools.
 */
public class XMLUtil {

    /**
     * Gets the document from XML.
     * 
     * @param xml
     *            the XML representation as a string.
     * @return the documet
     */
    public static Document getDocumetFromXML(String xml) {

        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            docBuilderFactory.setIgnoringElementContentWhitespace(true);
            // Do not resolve external entities or DTDs.
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // If the parser does not recognise one of these feature names, setFeature throws
            // ParserConfigurationException and the method returns null.
            docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

            InputSource source = new InputSource(new StringReader(xml));
            Document doc = docBuilder.parse(source);
            // A new StringReader is needed here because the previous parse read the first one to
            // its end; this document replaces the earlier one.
            doc = docBuilder.parse(new InputSource(new StringReader(xml)));
            // Merges adjacent text nodes and removes empty ones beneath the root element.
            doc.getDocumentElement().normalize();

            return doc;

        } catch (SAXException e) {
            return null;
        } catch (IOException e) {
            return null;
        } catch (ParserConfigurationException e1) {
            return null;
        }
    }
}
