/*
 * Converts objects to and from XML with JAXB: it writes UTF-8 files, reads UTF-8 files and builds
 * strings, each through a StAX stream. Every method looks up a JAXBContext for the class in one
 * shared static map, creating and storing it on first use, so later calls for the same class reuse
 * it. Errors from JAXB, I/O or the stream layer are printed and turned into a false or null return
 * rather than thrown. replaceAndWriteToFile builds its text with writeToString, then writes it to
 * a file inside a folder and logs the result under the file name.
 */
package com.velvefen.ringbus.config.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class JAXBUtils {

    private static final Logger LOG = Logger.getLogger(JAXBUtils.class.getName());
    /**
     * Keyed by the object's runtime class when writing and by the requested class when reading, so
     * the writing and reading methods share entries; nothing is ever removed.
     */
    private static final HashMap<Class, JAXBContext> CONTEXTS = new HashMap<Class, JAXBContext>();
    
    /**
     * Returns true only when marshalling finished and the file was closed; on failure it prints
     * the trace and returns false, though the file may already have been created or emptied by
     * then. The object must not be null, because its class is read before the try body can catch
     * anything.
     */
    public static boolean writeToFile(Object object, File xmlFile) {
        boolean ok;
        try {
            JAXBContext context = CONTEXTS.get(object.getClass());
            if (context == null) {
                context = JAXBContext.newInstance(object.getClass());
                CONTEXTS.put(object.getClass(), context);
            }
            Marshaller marshaller = context.createMarshaller();
            XMLOutputFactory xmlOutputFactory = XMLOutputFactory.newInstance();
            try (BufferedWriter fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(xmlFile), "UTF-8"))) {
                XMLStreamWriter xmlStreamWriter = xmlOutputFactory.createXMLStreamWriter(fileWriter);
                marshaller.marshal(object, xmlStreamWriter);
                // Closing the stream writer flushes what it holds, before the resource block
                // closes the file writer underneath it.
                xmlStreamWriter.close();
            }
            ok = true;
        } catch (JAXBException | IOException | XMLStreamException ex) {
            ex.printStackTrace();
            ok = false;
        }
        return ok;
    }

    /**
     * Returns the bound object, or null after printing the trace if the file cannot be opened,
     * parsed or bound.
     */
    public static <T> T readFromFile(Class<T> clazz, File xmlFile) {
        T result;
        try {
            JAXBContext context = CONTEXTS.get(clazz);
            if (context == null) {
                context = JAXBContext.newInstance(clazz);
                CONTEXTS.put(clazz, context);
            }
            Unmarshaller unmarshaller = context.createUnmarshaller();
            XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
            // do not resolve external entities from the read file
            xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            try (BufferedReader fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(xmlFile), "UTF-8"))) {
                XMLStreamReader xmlStreamReader = xmlInputFactory.createXMLStreamReader(fileReader);
                // Unmarshalling with a declared type binds the document's root element to clazz
                // whatever that element is called, and wraps the value in a JAXBElement.
                JAXBElement<T> unmarshal = unmarshaller.unmarshal(xmlStreamReader, clazz);
                xmlStreamReader.close();
                result = unmarshal.getValue();
            }
        } catch (JAXBException | IOException | XMLStreamException ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Returns the marshalled XML text, or null if the context, marshaller or stream writer fails.
     */
    public static String writeToString(Object object) {
        String result;
        try {
            JAXBContext context = CONTEXTS.get(object.getClass());
            if (context == null) {
                context = JAXBContext.newInstance(object.getClass());
                CONTEXTS.put(object.getClass(), context);
            }
            Marshaller marshaller = context.createMarshaller();
            StringWriter stringWriter = new StringWriter();
            XMLOutputFactory xmlOutputFactory = XMLOutputFactory.newInstance();
            XMLStreamWriter xmlStreamWriter = xmlOutputFactory.createXMLStreamWriter(new BufferedWriter(stringWriter));
            marshaller.marshal(object, xmlStreamWriter);
            result = stringWriter.toString();
        } catch (JAXBException | XMLStreamException ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Logs SEVERE and writes nothing when the conversion gives null. A write error is printed and
     * logged but not returned to the caller.
     */
    public static void replaceAndWriteToFile(Object object, String filename, File folder) {
        String fileContents = JAXBUtils.writeToString(object);
        if(fileContents != null) {
            // A successful run logs this line twice, once after the conversion and once after the
            // write.
            LOG.log(Level.INFO, "{0} OK", filename);
            // Turns escaped angle brackets back into literal ones across the whole text, so markup
            // held in text values is written as markup. For example, "&lt;a&gt;" becomes "<a>".
            fileContents = fileContents.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
            // The name is resolved against the folder, and any existing file with that name is
            // overwritten.
            File file = new File(folder, filename);
            boolean ok;
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                writer.write(fileContents);
                writer.flush();
                ok = true;
            } catch (IOException ex) {
                ex.printStackTrace();
                ok = false;
            }
            if(ok) {
                LOG.log(Level.INFO, "{0} OK", filename);
            } else {
                LOG.log(Level.SEVERE, "{0} ERR", filename);
            }
        } else {
            LOG.log(Level.SEVERE, "{0} ERR", filename);
        }
    }
}
