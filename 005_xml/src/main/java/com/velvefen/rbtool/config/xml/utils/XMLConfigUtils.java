/*
 * Writes a project's configuration as XML files into a temporary folder, checks them with the
 * external xsltproc and xmllint tools, and reads such files back into a Configuration. validate
 * drives the check: it makes a temp directory, has createXMLConfiguration write users.xml and
 * zones.xml at its root and one subfolder per ring, runs validateForRing on every ring, and on
 * failure shows a dialog and offers to save a ZIP of the project and temp folder.
 * updateXMLConfiguration goes the other way, replacing the rings, elements, alarms, users and
 * zones of a Configuration from elements.xml, users.xml and zones.xml. The class keeps no mutable
 * state; its static fields only hold the resolved locations of the bundled stylesheet, schemas and
 * tool executables.
 */
package com.velvefen.rbtool.config.xml.utils;

import com.velvefen.rbtool.config.xml.Alarms;
import com.velvefen.rbtool.config.xml.AuxiliaryElements;
import com.velvefen.rbtool.config.xml.Elements;
import com.velvefen.rbtool.config.xml.GatewayElements;
import com.velvefen.rbtool.config.xml.Users;
import com.velvefen.rbtool.config.xml.Zones;
import com.velvefen.rbtool.config.xml.legacy.LegacySystemStatuses;
import com.velvefen.rbtool.config.xml.legacy.LegacyUserDefinedBinaryInputs;
import com.velvefen.rbtool.config.xml.legacy.LegacyUserDefinedMultistateInputs;
import com.velvefen.rbtool.config.xml.security.Comm;
import com.velvefen.rbtool.config.xml.security.GatewayComm;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.config.AlarmValuePair;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Gateway;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.RingTypes;
import com.velvefen.ringbus.config.devices.DIODevices;
import com.velvefen.ringbus.config.devices.Device;
import com.velvefen.ringbus.config.elements.DI;
import com.velvefen.ringbus.config.functions.Function;
import com.velvefen.ringbus.config.utils.JAXBUtils;
import com.velvefen.util.FileUtils;
import com.velvefen.util.ProgressListener;
import com.velvefen.util.ZIPUtils;

import java.awt.HeadlessException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.netbeans.api.project.ProjectUtils;
import org.openide.filesystems.FileUtil;
import org.openide.modules.InstalledFileLocator;
import org.openide.util.Exceptions;
import org.openide.util.Utilities;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

@SuppressWarnings("NestedAssignment")
public class XMLConfigUtils {

    private final static Logger LOG = Logger.getLogger(XMLConfigUtils.class.getName());

    /**
     * Stylesheet that both validate methods pass to xsltproc to turn elements.xml into
     * elements_serial.xml before schema checking.
     */
    private static final File serialXSLT = InstalledFileLocator.getDefault().locate("xml/serial.xslt", "com.velvefen.rbtool.config.xml", false);
    /**
     * Schema that validateForRing uses for rings whose CPU type RingTypes.isStarBusRing rejects;
     * the next field is used when it accepts.
     */
    private static final File confXSD = InstalledFileLocator.getDefault().locate("xml/conf.xsd", "com.velvefen.rbtool.config.xml", false);
    private static final File conf_starbusXSD = InstalledFileLocator.getDefault().locate("xml/conf_starbus.xsd", "com.velvefen.rbtool.config.xml", false);
    private static final File xmlXSD = InstalledFileLocator.getDefault().locate("xml/xml.xsd", "com.velvefen.rbtool.config.xml", false);
    /**
     * Schema that validateForGateway checks the serialised gateway elements against.
     */
    private static final File gatewayConfXSD = InstalledFileLocator.getDefault().locate("xml/gateway_conf.xsd", "com.velvefen.rbtool.config.xml", false);
    /**
     * On Windows this is the absolute path of the bundled executable; elsewhere the bare name is
     * resolved through the search path of the started process. Like the fields above, it is
     * resolved once, when the class loads.
     */
    private static final String XSLT_EXECUTABLE = Utilities.isWindows() ? InstalledFileLocator.getDefault().locate("libxslt-1.1.26.win32/bin/xsltproc.exe", "com.velvefen.rbtool.config.xml", false).getAbsolutePath() : "xsltproc";
    private static final String XMLLINT_EXECUTABLE = Utilities.isWindows() ? InstalledFileLocator.getDefault().locate("libxml2-2.7.8.win32/bin/xmllint.exe", "com.velvefen.rbtool.config.xml", false).getAbsolutePath() : "xmllint";

    /**
     * The users.xml file is always written to the folder root; then the flags decide the rest: all
     * without gateway adds zones.xml plus one subfolder per ring, all with gateway adds zones.xml
     * plus gateway subfolders, gateway alone writes only gateway subfolders, and neither flag
     * stops after users.xml. progressListener may be null, as validate passes it.
     */
    public static void createXMLConfiguration(RBProjectBase project, Configuration configuration, File tempFolder, boolean all, boolean gateway, ProgressListener progressListener) {
        Users users = new Users(configuration.getUsers());
        JAXBUtils.replaceAndWriteToFile(users, "users.xml", tempFolder);

        // This OK closes the users.xml step; each ring below then reports its own running action
        // and OK.
        if (progressListener != null) {
            progressListener.setPreviousActionStatus(ProgressListener.ProgressStatus.OK);
        }

        if (all) {
            Zones zones = new Zones(configuration.getZones());
            JAXBUtils.replaceAndWriteToFile(zones, "zones.xml", tempFolder);
            if (!gateway) {
                // One Comm is built and shared by every ring's Elements file.
                Comm comm = new Comm(configuration.getBACnetNet(), project.getProjectKey());
                configuration.getRings().stream().forEach((ring) -> {
                    if (progressListener != null) {
                        progressListener.setRunningAction("Preparing ring " + ring.getHost());
                    }
                    // Each ring's files go into a subfolder named after the ring; validateForRing
                    // later looks them up by the same name. The mkdir result is not checked, so an
                    // already existing folder is simply reused.
                    File folder = new File(tempFolder, ring.getName());
                    folder.mkdir();

                    LegacySystemStatuses legacySystemStatuses = new LegacySystemStatuses(configuration.getBacnetElements(), ring);
                    String filename = "sysstatus.xml";
                    // Only sysstatus.xml goes through writeToFile with a full path and has its
                    // boolean result logged; the other files use replaceAndWriteToFile with a name
                    // and folder.
                    boolean ok = JAXBUtils.writeToFile(legacySystemStatuses, new File(folder, filename));
                    if (ok) {
                        LOG.log(Level.INFO, "{0} OK", filename);
                    } else {
                        LOG.log(Level.SEVERE, "{0} ERR", filename);
                    }

                    LegacyUserDefinedBinaryInputs legacyUserDefinedBinaryInputs = new LegacyUserDefinedBinaryInputs(configuration.getBacnetBinaryObjects(), ring);
                    filename = "udbi.xml";
                    JAXBUtils.replaceAndWriteToFile(legacyUserDefinedBinaryInputs, filename, folder);

                    LegacyUserDefinedMultistateInputs legacyUserDefinedMultistateInputs = new LegacyUserDefinedMultistateInputs(configuration.getBacnetMultistateObjects(), ring);
                    filename = "udmsi.xml";
                    JAXBUtils.replaceAndWriteToFile(legacyUserDefinedMultistateInputs, filename, folder);

                    Alarms alarms = new Alarms(configuration.getAlarms(), ring);
                    filename = "alarms.xml";
                    JAXBUtils.replaceAndWriteToFile(alarms, filename, folder);

                    AuxiliaryElements auxiliaryElements = new AuxiliaryElements(configuration.getAuxiliaryElements(), ring);
                    filename = "auxiliary.xml";
                    JAXBUtils.replaceAndWriteToFile(auxiliaryElements, filename, folder);
                    // elements.xml is the input that validateForRing feeds to xsltproc, so its
                    // file name must stay in step with that method.
                    Elements elements = new Elements(comm, ring);
                    filename = "elements.xml";
                    JAXBUtils.replaceAndWriteToFile(elements, filename, folder);
                    if (progressListener != null) {
                        progressListener.setPreviousActionStatus(ProgressListener.ProgressStatus.OK);
                    }
                });
            } else {
                createElementsForGateway(configuration, project, tempFolder);
            }
        } else if (gateway) {
            createElementsForGateway(configuration, project, tempFolder);
        }
    }

    /**
     * Gives each gateway a subfolder named after it holding elements.xml and users.xml. Every
     * gateway's GatewayElements is built from the same inputs, all rings and all gateways, and
     * removeLegacyTag must run after elements.xml is written because it rewrites that file in
     * place.
     */
    private static void createElementsForGateway(final Configuration configuration, final RBProjectBase project, final File tempFolder) {
        configuration.getGateways().forEach(gateway -> {
            File folder = new File(tempFolder, gateway.getName());
            folder.mkdir();
            // The GatewayComm is rebuilt for each gateway from the same network, port and project
            // key values.
            GatewayComm comm = new GatewayComm(configuration.getBACnetNet(), configuration.getBACnetPort(), project.getProjectKey());
            GatewayElements elements = new GatewayElements(comm, configuration.getRings(), configuration.getGateways(), configuration);
            String filename = "elements.xml";
            JAXBUtils.replaceAndWriteToFile(elements, filename, folder);
            Users users = new Users(configuration.getUsers());
            JAXBUtils.replaceAndWriteToFile(users, "users.xml", folder);
            removeLegacyTag(folder, filename);
        });
    }

    /**
     * Returns false only when tempFolder is null or any step throws; when listFiles yields null,
     * because the path is not a readable directory, nothing is changed and true is returned. The
     * configuration is changed step by step, so a failure while reading users.xml or zones.xml
     * returns false after rings, alarms and elements have already been replaced.
     */
    public static boolean updateXMLConfiguration(Configuration configuration, File tempFolder, String host) {
        if (tempFolder == null) {
            return false;
        }
        File[] tempFiles = tempFolder.listFiles();
        if (tempFiles != null) {
            try {
                Elements elements = (Elements) JAXBUtils.readFromFile(Elements.class, new File(tempFolder, "elements.xml"));
                //root elements

                if (elements == null || elements.getRing() == null) {
                    // Missing or unparsable elements.xml, or one without a ring, ends here with
                    // false.
                    throw new Exception(Bundle.INVALID_ELEMENTS_XML());
                }

                //Update ring
                Ring ring = elements.getRing();
                // The single ring read from the file is given the caller's host and fixed id and
                // CPU type values before it replaces every ring in the configuration.
                ring.setHost(host);
                ring.setId(1);
                ring.setCpuType(5);

                //Update rings
                List<Ring> rings = new ArrayList<>();
                rings.add(ring);
                configuration.setRings(rings);
                // Elements are collected in a fixed order: DIN2 inputs, then DOM2 outputs, then
                // each unit's elements; that order becomes the configuration's element order.
                List<Element> elementList = new ArrayList<>();
                List<Alarm> alarmList = new ArrayList<>();

                if (ring.getDioDevices() == null) {
                    throw new Exception(Bundle.INVALID_ELEMENTS_XML());
                }

                DIODevices dioDevices = ring.getDioDevices();
                // A ring without DIN2 devices gets no generated alarms, so alarmList stays empty
                // and the pairing loop below changes nothing.
                if (dioDevices.getDin2Devices() != null) {
                    // Alarm numbering runs on across all DIN2 devices, so every input gets its own
                    // alarm name and id.
                    int[] alarmNumber = {1};
                    dioDevices.getDin2Devices().forEach(din2Device -> {
                        for (Iterator<DI> iterator = din2Device.getDiElements().iterator(); iterator.hasNext();) {
                            DI diElement = iterator.next();
                            // DIN2 inputs are created with order value 1 and DOM2 outputs below
                            // with 2, while unit elements take the unit's own order; all get the
                            // shared alarmList.
                            Element element = new Element(diElement.getName(), ring, din2Device.getType(), diElement.getType(), 1, diElement.getAddress(), alarmList);
                            element.setUnitId("003.003.003");
                            elementList.add(element);
                            Alarm alarm = new Alarm();
                            // A one-element array holds the counter because the lambda cannot
                            // assign a local variable. The post-increment reads before adding, so
                            // the first input gets name A1 and id 1, the next A2 and id 2.
                            alarm.setName("A" + alarmNumber[0]);
                            alarm.setId(alarmNumber[0]++);
                            alarm.setRing(ring);
                            // The alarm function is built from the input name, e.g. an input named
                            // door gives the text !door.i.
                            String function = "!" + diElement.getName() + ".i";
                            alarm.setFunction(new Function(function));
                            alarmList.add(alarm);
                        }
                    });
                }
                if (dioDevices.getDom2Devices() != null) {
                    dioDevices.getDom2Devices().forEach(dom2Device -> dom2Device.getDoElements().forEach(doElement -> {
                        Element element = new Element(doElement.getName(), ring, dom2Device.getType(), doElement.getType(), 2, doElement.getAddress(), alarmList);
                        element.setUnitId("004.004.004");
                        elementList.add(element);
                    }));
                }

                // Alarms are set before the unit loop; the unit elements below receive the same
                // alarmList object that the configuration now holds.
                configuration.setAlarms(alarmList);

                if (ring.getUnits() == null) {
                    throw new Exception(Bundle.INVALID_ELEMENTS_XML());
                }
                List<Device> units = ring.getUnits();
                for (Device unit : units) {
                    for (Element element : unit.getElements()) {
                        // Unit elements are rebuilt from the unit's type and order with each
                        // element's own name, type and address.
                        elementList.add(new Element(element.getName(), ring, unit.getType(), element.getType(), unit.getOrder(), element.getAddress(), alarmList));
                    }
                }
                //update all elements
                configuration.setElements(elementList);
                // Alarms are matched to the ring's alarm value pairs by index: existing pairs are
                // re-pointed and missing ones appended with true. With three alarms and one
                // existing pair, pair 0 gets A1 and two new pairs are added for A2 and A3; pairs
                // beyond the alarm count are left unchanged.
                for (int i = 0; i < configuration.getAlarms().size(); i++) {
                    Alarm alarm = configuration.getAlarms().get(i);
                    if (i < ring.getAlarmValuePairs().size()) {
                        ring.getAlarmValuePairs().get(i).setAlarm(alarm);
                    } else {
                        ring.getAlarmValuePairs().add(new AlarmValuePair(alarm, true));
                    }
                }

                // Runs after elements and alarms are in place and before users and zones are read.
                configuration.updateBACnetObjects(false);
                Users users = (Users) JAXBUtils.readFromFile(Users.class, new File(tempFolder, "users.xml"));
                if (users != null) {
                    configuration.setUsers(users.getUsers());
                } else {
                    throw new Exception(Bundle.INVALID_USERS_XML());
                }

                Zones zones = (Zones) JAXBUtils.readFromFile(Zones.class, new File(tempFolder, "zones.xml"));
                if (zones != null) {
                    configuration.setZones(zones.getZones());
                } else {
                    throw new Exception(Bundle.INVALID_ZONES_XML());
                }
            } catch (Exception ex) {
                // Every failure, including the bundle-message exceptions thrown above, is reported
                // here and turned into false.
                Exceptions.printStackTrace(ex);
                return false;
            }
        }
        return true;
    }

    /**
     * Rewrites the given file without any legacy elements. Parsing disallows a DOCTYPE
     * declaration, so such a file throws, lands in the catch and stays unchanged. Any error is
     * only printed to standard output, so the caller cannot tell whether the file was rewritten.
     */
    private static void removeLegacyTag(File folder, String filename) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

            Document document = dbf.newDocumentBuilder().parse(new File(folder + File.separator + filename));

            XPathFactory xpf = XPathFactory.newInstance();
            XPath xPath = xpf.newXPath();
            int i = 0;
            XPathExpression xPathExpression = xPath.compile("//legacy");
            // Each pass evaluates //legacy as a single NODE, which yields the first match in
            // document order, and removes its whole subtree, so nested legacy elements go with it;
            // the loop leaves through the break once no match remains.
            while (xPathExpression != null) {
                Node legacyNode = (Node) xPathExpression.evaluate(document, XPathConstants.NODE);
                if (legacyNode != null) {
                    legacyNode.getParentNode().removeChild(legacyNode);
                    xPathExpression = xPath.compile("//legacy");
                } else {
                    break;
                }
            }
            
            // A transformer made without a stylesheet copies the DOM unchanged, so this writes the
            // pruned document back over the same file.
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.transform(new DOMSource(document), new StreamResult(new File(folder + File.separator + filename)));
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Expects users.xml and zones.xml in tempFolder and elements.xml in the ring's subfolder, as
     * createXMLConfiguration writes them. The two shared files are copied next to elements.xml,
     * xsltproc serialises elements.xml, and xmllint checks the result against the schema chosen by
     * ring CPU type. Returns true only when xsltproc exits with 0 and xmllint with 0 or 1.
     */
    public static boolean validateForRing(File tempFolder, Ring ring) {
        File ringFolder = new File(tempFolder, ring.getName());
        Process process;
        try {
            LOG.info("Copping zones.xml and user.xml...");
            FileUtils.copyFiles(new File[]{new File(tempFolder, "zones.xml"), new File(tempFolder, "users.xml")}, ringFolder);
            LOG.info("zones.xml and user.xml are successfully copied");
            File elementsSerial = new File(ringFolder, "elements_serial.xml");
            // File names are relative and the working directory is set to the ring folder, so both
            // input and output resolve inside that folder.
            ProcessBuilder pb = new ProcessBuilder(XSLT_EXECUTABLE, "-o", elementsSerial.getName(), serialXSLT.getAbsolutePath(), "elements.xml");
            pb.directory(ringFolder);

            // Redirecting to a File truncates it, so the xmllint run below overwrites these logs
            // and they end up holding the output of the last tool that ran.
            pb.redirectError(new File(ringFolder, "error.log"));
            pb.redirectOutput(new File(ringFolder, "output.log"));
            // On Windows the child's Path is replaced, not extended, with the bundled library bin
            // folders, so the bundled executables run with those folders on their search path.
            if (Utilities.isWindows()) {
                Map<String, String> env = pb.environment();
                String key = "Path";
                String path = "";
                path += InstalledFileLocator.getDefault().locate("libxslt-1.1.26.win32/bin", "com.velvefen.rbtool.config.xml", false);
                path += ";";
                path += InstalledFileLocator.getDefault().locate("libxml2-2.7.8.win32/bin", "com.velvefen.rbtool.config.xml", false);
                path += ";";
                path += InstalledFileLocator.getDefault().locate("iconv-1.9.2.win32/bin", "com.velvefen.rbtool.config.xml", false);
                path += ";";
                path += InstalledFileLocator.getDefault().locate("zlib-1.2.5/bin", "com.velvefen.rbtool.config.xml", false);
                env.put(key, path);
            }

            LOG.info("Running xslt...");
            LOG.log(Level.INFO, "XSLT Path: {0}", XSLT_EXECUTABLE);
            process = pb.start();
            int result = process.waitFor();
            LOG.log(Level.INFO, "xslt result = {0}", result);
            // A failed transform skips xmllint; the finally block still removes the copies and any
            // partial output.
            if (result != 0) {
                return false;
            }

            // The star bus check picks between the two ring schemas; elementsSerial is again given
            // by name, relative to the ring folder.
            pb = new ProcessBuilder(XMLLINT_EXECUTABLE, "--xinclude", "--schema", RingTypes.isStarBusRing(ring.getCpuType()) ? conf_starbusXSD.getAbsolutePath() : confXSD.getAbsolutePath(), elementsSerial.getName());
            pb.directory(ringFolder);

            pb.redirectError(new File(ringFolder, "error.log"));
            pb.redirectOutput(new File(ringFolder, "output.log"));

            if (Utilities.isWindows()) {
                Map<String, String> env = pb.environment();
                String key = "Path";
                String path = "";
                path += InstalledFileLocator.getDefault().locate("libxslt-1.1.26.win32/bin", "com.velvefen.rbtool.config.xml", false);
                path += ";";
                path += InstalledFileLocator.getDefault().locate("libxml2-2.7.8.win32/bin", "com.velvefen.rbtool.config.xml", false);
                path += ";";
                path += InstalledFileLocator.getDefault().locate("iconv-1.9.2.win32/bin", "com.velvefen.rbtool.config.xml", false);
                path += ";";
                path += InstalledFileLocator.getDefault().locate("zlib-1.2.5/bin", "com.velvefen.rbtool.config.xml", false);
                env.put(key, path);
            }

            LOG.info("Running xmllint...");
            process = pb.start();
            result = process.waitFor();
            LOG.log(Level.INFO, "xmllint result = {0}", result);
            return result <= 1; // xmllint exit codes 0 and 1 are both accepted
        } catch (IOException | InterruptedException ex) {
            LOG.severe("ERROR!!!");
            Exceptions.printStackTrace(ex);
        } finally {
            new File(ringFolder, "zones.xml").delete();
            new File(ringFolder, "users.xml").delete();
            new File(ringFolder, "elements_serial.xml").delete(); 
        }
        // Reached only after an IOException or InterruptedException.
        return false;
    }

    /**
     * Same two-step check as validateForRing, but run directly in the given folder with the
     * gateway schema and without copying users.xml or zones.xml first.
     */
    public static boolean validateForGateway(File tempFolder, Gateway gateway) {
        try {
            File elementsSerial = new File(tempFolder, "elements_serial.xml");
            ProcessBuilder pb = new ProcessBuilder(XSLT_EXECUTABLE, "-o", elementsSerial.getName(), serialXSLT.getAbsolutePath(), "elements.xml");
            pb.directory(tempFolder);

            pb.redirectError(new File(tempFolder, "error.log"));
            pb.redirectOutput(new File(tempFolder, "output.log"));
            if (Utilities.isWindows()) {
                Map<String, String> env = pb.environment();
                String key = "Path";
                String path = "";
                path += InstalledFileLocator.getDefault().locate("libxslt-1.1.26.win32/bin", "com.velvefen.rbtool.config.xml", false);
                path += ";";
                path += InstalledFileLocator.getDefault().locate("libxml2-2.7.8.win32/bin", "com.velvefen.rbtool.config.xml", false);
                path += ";";
                path += InstalledFileLocator.getDefault().locate("iconv-1.9.2.win32/bin", "com.velvefen.rbtool.config.xml", false);
                path += ";";
                path += InstalledFileLocator.getDefault().locate("zlib-1.2.5/bin", "com.velvefen.rbtool.config.xml", false);
                env.put(key, path);
            }

            LOG.info("Running xslt...");
            LOG.log(Level.INFO, "XSLT Path: {0}", XSLT_EXECUTABLE);
            Process process = pb.start();
            int result = process.waitFor();
            LOG.log(Level.INFO, "xslt result = {0}", result);
            if (result != 0) {
                return false;
            }

            pb = new ProcessBuilder(XMLLINT_EXECUTABLE, "--xinclude", "--schema", gatewayConfXSD.getAbsolutePath(), elementsSerial.getName());
            pb.directory(tempFolder);

            pb.redirectError(new File(tempFolder, "error.log"));
            pb.redirectOutput(new File(tempFolder, "output.log"));

            if (Utilities.isWindows()) {
                Map<String, String> env = pb.environment();
                String key = "Path";
                String path = "";
                path += InstalledFileLocator.getDefault().locate("libxslt-1.1.26.win32/bin", "com.velvefen.rbtool.config.xml", false);
                path += ";";
                path += InstalledFileLocator.getDefault().locate("libxml2-2.7.8.win32/bin", "com.velvefen.rbtool.config.xml", false);
                path += ";";
                path += InstalledFileLocator.getDefault().locate("iconv-1.9.2.win32/bin", "com.velvefen.rbtool.config.xml", false);
                path += ";";
                path += InstalledFileLocator.getDefault().locate("zlib-1.2.5/bin", "com.velvefen.rbtool.config.xml", false);
                env.put(key, path);
            }

            LOG.info("Running xmllint...");
            process = pb.start();
            result = process.waitFor();
            LOG.log(Level.INFO, "xmllint result = {0}", result);
            return result <= 1; // xmllint exit codes 0 and 1 are both accepted
        } catch (IOException | InterruptedException ex) {
            LOG.severe("ERROR!!!");
            Exceptions.printStackTrace(ex);
        } finally {
            // Only the serialised output is removed; elements.xml and the logs stay in the folder.
            new File(tempFolder, "elements_serial.xml").delete(); 
        }
        return false;
    }

    /**
     * Builds the failed ring names as HTML list items for the message, shows the error dialog at
     * once, then offers to save the error report.
     */
    public static void showValidationFailedDialog(RBProjectBase project, File tempFolder, List<Ring> failedRings) {
        StringBuilder listOfRings = new StringBuilder();
        failedRings.stream().forEach((r) -> {
            listOfRings.append("<li>").append(r.getName()).append("</li>");
        });

        DialogUtils.showErrorDialogNow(Bundle.VALIDATE_FAILED_MSG(listOfRings.toString()));

        saveErrorFile(project, tempFolder);
    }

    /**
     * Same as the ring dialog but with the gateway message, so the gateway names go into the list.
     */
    public static void showValidationFailedGatewayDialog(RBProjectBase project, File tempFolder, List<Gateway> failedGateways) {
        StringBuilder listOfRings = new StringBuilder();
        failedGateways.stream().forEach((gateway) -> {
            listOfRings.append("<li>").append(gateway.getName()).append("</li>");
        });

        DialogUtils.showErrorDialogNow(Bundle.VALIDATE_GATEWAY_FAILED_MSG(listOfRings.toString()));

        saveErrorFile(project, tempFolder);
    }

    /**
     * Asks for a ZIP target and, if approved, packs the project directory and tempFolder into it;
     * cancelling writes nothing. The caller must still own tempFolder here, since it is zipped
     * before validate deletes it.
     */
    private static void saveErrorFile(RBProjectBase project, File tempFolder) throws HeadlessException {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
                if (f.isDirectory()) {
                    return true;
                }
                return f.getName().toLowerCase().endsWith(".zip");
            }

            @Override
            public String getDescription() {
                return Bundle.ZIP_FILES();
            }
        });
        fileChooser.setAcceptAllFileFilterUsed(false);
        // Every character outside letters, digits, dot and hyphen becomes an underscore, so a
        // display name like My Project gives My_Project in the suggested file name.
        String filename = ProjectUtils.getInformation(project).getDisplayName().replaceAll("[^a-zA-Z0-9.-]", "_");

        fileChooser.setSelectedFile(new File(Bundle.ERR_REPORT_FILENAME(filename, new SimpleDateFormat("yyyyMMdd").format(new Date()))));
        int showSaveDialog = fileChooser.showSaveDialog(null);
        if (showSaveDialog == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            // A chosen name without the extension gets it appended, so report becomes report.zip;
            // the lower-case test also accepts REPORT.ZIP as it is.
            if (!file.getName().toLowerCase().endsWith(".zip")) {
                file = new File(file.getAbsolutePath() + ".zip");
            }
            // An existing file of that name is deleted before zipping, so it is replaced rather
            // than added to.
            if (file.exists()) {
                file.delete();
            }
            ZIPUtils.zip(file, new File[]{FileUtil.toFile(project.getProjectDirectory()), tempFolder});
            DialogUtils.showInformationDialog(Bundle.ERR_REPORT_SAVED(file.getPath()));
        }
    }

    /**
     * Returns the rings that failed validation, or null when all pass or when creating the temp
     * folder or writing to it throws IOException. Callers must therefore treat null, not an empty
     * list, as success.
     */
    public static List<Ring> validate(RBProjectBase project) {
        try {
            File tempFolder = Files.createTempDirectory("rbtool").toFile();
            Configuration configuration = project.getConfiguration();
            // The all flag is true and gateway false, so ring subfolders are written, and no
            // progress listener is passed.
            createXMLConfiguration(project, configuration, tempFolder, true, false, null);
            // The filter calls validateForRing for every ring, so all rings are checked even after
            // one fails.
            List<Ring> failedRings = configuration.getRings().stream().filter((ring) -> {
                return !validateForRing(tempFolder, ring);
            }).collect(Collectors.toList());
            if (!failedRings.isEmpty()) {
                // The dialog, and the ZIP it may save, must come before deleting the folder, which
                // is why deleteDirectory follows it.
                showValidationFailedDialog(project, tempFolder, failedRings);
                FileUtils.deleteDirectory(tempFolder);
                return failedRings;
            }
            FileUtils.deleteDirectory(tempFolder);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return null;
    }

}
