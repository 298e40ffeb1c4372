/*
 * Tests the XML export of a project that TestEnv builds. Each test installs the environment,
 * builds a configuration and a project, and runs syntaxCheck first. It then either writes the XML
 * into a folder and validates it per ring or per gateway, or runs validate on the whole project.
 * Each test starts from an emptied work directory. A configuration that breaks the schema is
 * checked through the message that TestEnv records, while a background thread cancels file
 * choosers.
 */
package com.velvefen.rbtool.config.xml.utils;

import com.velvefen.rbtool.config.xml.TestEnv;
import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.devices.DIODevices;

import java.awt.HeadlessException;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.netbeans.junit.NbTestCase;

/**
 * The XML configuration of a project: written per ring, transformed with serial.xslt and
 * validated with xmllint against the installed schemas.
 */
public class XMLConfigurationTest extends NbTestCase {

    public XMLConfigurationTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        // Empties the work directory before TestEnv.install, so output folders and error logs left
        // by an earlier test cannot make the file checks pass.
        clearWorkDir();
        TestEnv.install();
    }

    /**
     * Reads the whole file as UTF-8, so the assertions can search the written XML or the error.log
     * text.
     */
    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    public void testRingsAreWrittenAndValidated() throws Exception {
        Configuration configuration = TestEnv.configuration(getWorkDir());
        RBProjectBase project = TestEnv.project(getWorkDir(), configuration);
        // Every test runs the syntax check on the project before exporting or validating it,
        // passing no progress listener.
        project.syntaxCheck((com.velvefen.util.ProgressListener) null, false);
        File out = new File(getWorkDir(), "out");
        out.mkdir();

        // With the flags true, false the output holds users.xml and zones.xml at the top of out,
        // plus one folder per ring, such as Hall. The gateway test passes false, true instead.
        XMLConfigUtils.createXMLConfiguration(project, configuration, out, true, false, null);

        assertTrue(read(new File(out, "users.xml")).contains("<username>guard</username>"));
        assertTrue(read(new File(out, "zones.xml")).contains("<name>North</name>"));
        File hall = new File(out, "Hall");
        // Each ring folder must hold these six files. The file name is the assertion message, so a
        // failure names the missing file.
        for (String name : new String[]{"sysstatus", "udbi", "udmsi", "alarms", "auxiliary", "elements"}) {
            assertTrue(name, new File(hall, name + ".xml").isFile());
        }
        assertTrue(read(new File(hall, "elements.xml")).contains("<net_number>1</net_number>"));
        for (Ring ring : configuration.getRings()) {
            // validateForRing works on the ring's folder below out. On failure, the assertion
            // message shows that folder's error.log.
            boolean valid = XMLConfigUtils.validateForRing(out, ring);
            assertTrue(ring.getName() + ": " + read(new File(new File(out, ring.getName()), "error.log")), valid);
        }
        // the copies made for the validation are gone again
        assertFalse(new File(hall, "users.xml").exists());
    }

    /** Validating a project leaves the DIO devices of its rings in place. */
    public void testValidateKeepsTheRingsDioDevices() throws Exception {
        Configuration configuration = TestEnv.configuration(getWorkDir());
        RBProjectBase project = TestEnv.project(getWorkDir(), configuration);
        project.syntaxCheck((com.velvefen.util.ProgressListener) null, false);
        // Keeps the first ring's DIO devices object, so the identity check after validate can tell
        // whether validation replaced it.
        DIODevices hall = configuration.getRings().get(0).getDioDevices();
        assertNotNull(hall);

        // A null result stands for a project with no failing ring. The failing test below gets the
        // list of failed rings instead.
        assertNull(XMLConfigUtils.validate(project));

        // assertSame and not assertEquals: the ring must still hold the very same object, not an
        // equal copy.
        assertSame(hall, configuration.getRings().get(0).getDioDevices());
    }

    public void testConfigurationBreakingTheSchemaIsReported() throws Exception {
        Configuration configuration = TestEnv.configuration(getWorkDir());
        // An empty user name on the second user breaks the schema, and the report then lists both
        // rings, Hall and Garage.
        configuration.getUsers().get(1).setUsername("");
        RBProjectBase project = TestEnv.project(getWorkDir(), configuration);
        project.syntaxCheck((com.velvefen.util.ProgressListener) null, false);

        List<Ring> failed;
        // The returned thread cancels file choosers opened while the report is up. It is
        // interrupted in the finally block, so it ends with the test even when validate throws.
        Thread closer = TestEnv.cancelFileChoosers();
        try {
            failed = XMLConfigUtils.validate(project);
        } catch (HeadlessException noDisplay) {
            // the report was shown; saving it needs a file chooser
            failed = null;
        } finally {
            closer.interrupt();
        }
        // The first recorded message is the failure report, whose HTML list names the failed rings
        // in order.
        String report = TestEnv.MESSAGES.get(0);
        assertTrue(report, report.contains("<li>Hall</li><li>Garage</li>"));
        // failed stays null when there is no display and HeadlessException was caught, so the
        // count is only checked when validate returned normally.
        if (failed != null) {
            assertEquals(2, failed.size());
        }
    }

    public void testGatewayConfigurationIsValidated() throws Exception {
        Configuration configuration = TestEnv.configuration(getWorkDir());
        // Adds gateway GW1 at 127.0.0.21. The export writes its files into a folder named after
        // it.
        configuration.getGateways().add(TestEnv.gateway("GW1", "127.0.0.21", 31));
        RBProjectBase project = TestEnv.project(getWorkDir(), configuration);
        project.syntaxCheck((com.velvefen.util.ProgressListener) null, false);
        File out = new File(getWorkDir(), "gw");
        out.mkdir();

        // With the flags false, true the output holds one folder per gateway, here GW1.
        XMLConfigUtils.createXMLConfiguration(project, configuration, out, false, true, null);

        File folder = new File(out, "GW1");
        String elements = read(new File(folder, "elements.xml"));
        assertTrue(elements, elements.contains("<ip>127.0.0.21</ip>"));
        // The gateway's elements.xml must carry its address but no legacy element.
        assertFalse(elements, elements.contains("<legacy>"));
        boolean valid = XMLConfigUtils.validateForGateway(folder, configuration.getGateways().get(0));
        assertTrue(read(new File(folder, "error.log")), valid);
    }
}
