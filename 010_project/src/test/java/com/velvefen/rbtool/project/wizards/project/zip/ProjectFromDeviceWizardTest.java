/*
 * Runs the three device-based new-project wizards step by step against a BACnet device that the
 * test itself starts on a loopback address. That device answers as instance HOST_DEVICE_INSTANCE
 * on network HOST_DEVICE_NETWORK, which is how the communicator addresses every CPU and RingView.
 * start() builds the wizard and passes the host step. finishStopsAtTheDongleRefusal() waits for
 * the download, fills in the last step and calls instantiate, and staged() opens the archive that
 * is left behind. These helpers share the iterator and wizard fields, so start() must run first;
 * device and ssh are fields only so that tearDown can stop them.
 */
package com.velvefen.rbtool.project.wizards.project.zip;

import com.serotonin.bacnet4j.LocalDevice;
import com.serotonin.bacnet4j.npdu.ip.IpNetwork;
import com.serotonin.bacnet4j.obj.BACnetObject;
import com.serotonin.bacnet4j.transport.Transport;
import com.serotonin.bacnet4j.type.constructed.Address;
import com.serotonin.bacnet4j.type.enumerated.ObjectType;
import com.serotonin.bacnet4j.type.enumerated.PropertyIdentifier;
import com.serotonin.bacnet4j.type.primitive.CharacterString;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;
import com.velvefen.rbtool.bacnet.utils.BACnetOptions;
import com.velvefen.rbtool.project.wizards.TestEnv;
import com.velvefen.rbtool.project.wizards.project.cpu.RingBusProjectFromCPUWizardIterator;
import com.velvefen.rbtool.project.wizards.project.ringview.RingBusProjectFromRingViewWizardIterator;
import com.velvefen.rbtool.project.wizards.project.xml.RingBusProjectFromXMLWizardIterator;
import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.util.ZIPUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.scp.server.ScpCommandFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.config.keys.AuthorizedKeysAuthenticator;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.netbeans.junit.NbTestCase;
import org.openide.WizardDescriptor;
import org.openide.modules.InstalledFileLocator;

/**
 * New project from a device (ring CPU, RingView, the CPU's XML files), step by step
 * as the wizard runs it, up to the dongle key: the device is a stand-in BACnet device on a
 * loopback address, with an SCP server on port 22 of that address for the XML files.
 */
public class ProjectFromDeviceWizardTest extends NbTestCase {

    /** The download step reads the Back button two classes above the descriptor's own class. */
    private static class Wizard extends WizardDescriptor {
        Wizard(WizardDescriptor.Iterator<WizardDescriptor> it) {
            super(it);
        }
    }

    private static class ProjectWizard extends Wizard {
        ProjectWizard(WizardDescriptor.Iterator<WizardDescriptor> it) {
            super(it);
        }
    }

    /**
     * Set by device() and by the XML test; tearDown checks them for null, because a test may never
     * create them.
     */
    private LocalDevice device;
    private SshServer ssh;
    private RingBusProjectFromProjectZipWizardIterator iterator;
    private WizardDescriptor wizard;

    public ProjectFromDeviceWizardTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        // Each test starts from an empty work folder, so the files of an earlier run cannot
        // satisfy the assertions on the staged project.
        clearWorkDir();
        // the devices' host keys are new in each test: they are known in this test's folder only
        System.setProperty("user.home", getWorkDirPath());
        TestEnv.install();
    }

    @Override
    protected void tearDown() throws Exception {
        // Stops the communicator's shared local device, so the next test's wizard starts a new one
        // on the next host rather than reusing this one.
        BACnetCommunicator.getDefault().terminate();
        if (device != null) {
            device.terminate();
        }
        if (ssh != null) {
            ssh.stop(true);
        }
    }

    /** The CPU or RingView at ip as the stand-in network holds it; files 6 and 8 hold the project. */
    private BACnetObject device(String ip, String model, String version) throws Exception {
        // Uses the same instance that the communicator's hostDevice() asks for, so that requests
        // addressed to a CPU reach this device.
        int instance = BACnetCommunicator.HOST_DEVICE_INSTANCE;
        // Broadcasts on the loopback network and binds to ip, which is what lets each test have
        // its own host on one machine.
        device = new LocalDevice(instance, new Transport(new IpNetwork("127.255.255.255", BACnetOptions.getPort(), ip)));
        // The MAC is built from the instance the same way as BACnetCommunicator.mac(): 1000 gives
        // the bytes 0, 3, 232.
        device.setAddress(new Address(BACnetCommunicator.HOST_DEVICE_NETWORK, new byte[]{(byte) (instance >> 16), (byte) (instance >> 8), (byte) instance}));
        device.getConfiguration().setProperty(PropertyIdentifier.modelName, new CharacterString(model));
        device.getConfiguration().setProperty(PropertyIdentifier.firmwareRevision, new CharacterString(version));
        // Object 6 matches FILE_PROJECT, which the communicator reads when a download is not
        // signed; object 8 is added only by the RingView test.
        BACnetObject project = new BACnetObject(new ObjectIdentifier(ObjectType.file, 6));
        device.addObject(project);
        // The object is added before initialize() so that it is present from the first request on.
        device.initialize();
        return project;
    }

    /** The project archive a device keeps: the configuration and project.properties. */
    private byte[] projectZip() throws Exception {
        // The folder's contents, and not the folder itself, go into the archive, so
        // Plant.rbproject and project.properties sit at the archive's root, where staged() looks
        // for them.
        File dir = new File(getWorkDir(), "device");
        dir.mkdirs();
        Configuration c = TestEnv.configuration(getWorkDir());
        assertTrue(c.saveAs(new File(dir, "Plant.rbproject")));
        // The version and description written here are what testProjectFromCPU later finds in
        // projectVersion and in the unpacked properties.
        Files.writeString(new File(dir, "project.properties").toPath(), "name=Plant\nversion=1.2\ndescription=hall and garage\n");
        File zip = new File(getWorkDir(), "project.zip");
        ZIPUtils.zipFolderContents(zip, dir);
        return Files.readAllBytes(zip.toPath());
    }

    @SuppressWarnings("unchecked")
    private void start(RingBusProjectFromProjectZipWizardIterator it, String host) {
        iterator = it;
        wizard = new ProjectWizard(iterator);
        iterator.initialize(wizard);
        // A host with only three parts is refused first, so the step's address check is exercised
        // before the real host is given.
        wizard.putProperty("host", "10.0.0");
        current().readSettings(wizard);
        assertFalse("not an address", current().isValid());
        // readSettings is called again after each change of host, as the wizard does whenever it
        // shows a step, so that isValid sees the new value.
        wizard.putProperty("host", host);
        current().readSettings(wizard);
        assertTrue(String.valueOf(wizard.getProperty("WizardPanel_errorMessage")), current().isValid());
        current().storeSettings(wizard);
        // Moves on to the download step; calling readSettings on it is what the download starts
        // from.
        iterator.nextPanel();
        current().readSettings(wizard);
    }

    @SuppressWarnings("unchecked")
    private WizardDescriptor.Panel<WizardDescriptor> current() {
        return iterator.current();
    }

    /** Download ends, the last step is filled in and Finish stops at the dongle refusal. */
    @SuppressWarnings("unchecked")
    private void finishStopsAtTheDongleRefusal() throws Exception {
        WizardDescriptor.Panel<WizardDescriptor> download = current();
        // The download runs in the background, so isValid is polled until it turns true.
        assertTrue("download ends", TestEnv.await(() -> download.isValid()));
        assertEquals(TestEnv.MESSAGES.toString(), 0, TestEnv.MESSAGES.size());
        // on success the step moves on by itself
        assertTrue(TestEnv.await(() -> current() != download));
        // The download step's own settings are stored only after the wizard has moved on, just as
        // Next would do.
        download.storeSettings(wizard);
        wizard.putProperty("projDir", new File(getWorkDir(), "Plant"));
        // Only filled in when the downloaded project gave no name, so a name set by the download
        // is kept.
        if (wizard.getProperty("projectName") == null) {
            wizard.putProperty("projectName", "Plant");
        }
        current().readSettings(wizard);
        assertTrue(String.valueOf(wizard.getProperty("WizardPanel_errorMessage")), current().isValid());
        current().storeSettings(wizard);
        // No key comes from the dongle, so instantiate must end with IllegalArgumentException;
        // anything else fails the test.
        try {
            iterator.instantiate();
            fail("the refusing dongle gives no key to encrypt the project with");
        } catch (IllegalArgumentException refused) {
        }
        // File.length() is 0 for a missing file too, so this holds as long as no bytes of an
        // encrypted project were written.
        assertEquals(0, new File(getWorkDir(), "Plant/Plant.rbtproject").length());
    }

    /** What the project archive staged before the key was asked for holds. */
    private Configuration staged(File unpacked) throws Exception {
        // The wizard leaves the downloaded archive as tmp.zip in the project folder before asking
        // for the key; it is unzipped here to check its contents.
        ZIPUtils.unzip(new File(getWorkDir(), "Plant/tmp.zip"), unpacked);
        return Configuration.load(new File(unpacked, "Plant.rbproject"));
    }

    public void testProjectFromCPU() throws Exception {
        // Firmware 4.3.0 leaves the CPU wizard on the unsigned project file 6, which holds the
        // archive from projectZip().
        device("127.0.0.41", "CPU4.10-0001", "4.3.0").setFileData(projectZip());
        start(new RingBusProjectFromCPUWizardIterator(), "127.0.0.41");
        finishStopsAtTheDongleRefusal();

        // Read by the wizard from project.properties inside the downloaded archive, where
        // projectZip() wrote version=1.2.
        assertEquals("1.2", wizard.getProperty("projectVersion"));
        assertEquals("not encrypted on the CPU", Boolean.FALSE, wizard.getProperty("projType"));
        File unpacked = new File(getWorkDir(), "unpacked");
        Configuration c = staged(unpacked);
        assertEquals("Hall", c.getRings().get(0).getName());
        assertEquals(3, c.getElements().size());
        assertTrue(Files.readString(new File(unpacked, "project.properties").toPath()).contains("hall and garage"));
    }

    public void testEncryptedProjectFromRingViewStopsAtTheDongleRefusal() throws Exception {
        device("127.0.0.42", "RingView", "4.4.0").setFileData(projectZip());
        // Counts the reads of object 8, which answers 64 zero bytes that make up no usable signed
        // project.
        AtomicInteger signedReads = new AtomicInteger();
        device.addObject(new BACnetObject(new ObjectIdentifier(ObjectType.file, 8)) {
            @Override
            public byte[] getFileData() {
                signedReads.incrementAndGet();
                return new byte[64];
            }
        });
        // Unlike the CPU test, finishStopsAtTheDongleRefusal is not used: the refusal already ends
        // the download step, so no last step is reached.
        start(new RingBusProjectFromRingViewWizardIterator(), "127.0.0.42");

        assertTrue("the refusal is reported", TestEnv.await(() -> !TestEnv.MESSAGES.isEmpty()));
        // Exactly one read shows that the step read file 8, and read it only once, for firmware
        // 4.4.0.
        assertEquals("from 4.4.0 on the signed project is read", 1, signedReads.get());
        assertFalse("no project to go on with", current().isValid());
        assertNull(wizard.getProperty("projectName"));
    }

    public void testProjectFromTheXMLFilesOfTheCPU() throws Exception {
        String host = "127.0.0.43";
        // the CPU's files of ring Hall, as an upload left them on it
        File root = new File(getWorkDir(), "cpu");
        // Mirrors REMOTE_CONFIG_DIR under the SCP server's root, because the communicator fetches
        // each XML file from that path.
        File config = new File(root, "opt/ringbus/config");
        config.mkdirs();
        // Each name is copied from a test resource next to this class; a missing resource makes
        // Files.copy fail on a null stream.
        for (String name : new String[]{"alarms", "auxiliary", "elements", "sysstatus", "udbi", "udmsi", "users", "zones"}) {
            try (java.io.InputStream in = getClass().getResourceAsStream("cpu/" + name + ".xml")) {
                Files.copy(in, new File(config, name + ".xml").toPath());
            }
        }
        // No project file is set: this wizard reads only the device's identity over BACnet and
        // takes the configuration over SCP.
        device(host, "CPU4.10-0001", "4.4.0");
        ssh = SshServer.setUpDefaultServer();
        ssh.setHost(host);
        ssh.setPort(22);
        ssh.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // Only the public half of the service key, located in the core module, is accepted, and
        // the communicator signs in with that key.
        ssh.setPublickeyAuthenticator(new AuthorizedKeysAuthenticator(InstalledFileLocator.getDefault()
                .locate("keys/velvefen_rb4_service.pub", "com.velvefen.rbtool.core", false).toPath()));
        ssh.setCommandFactory(new ScpCommandFactory.Builder().build());
        ssh.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
        ssh.start();

        // The wizard is the same kind of host step as in the other tests, now followed by an XML
        // download over SCP.
        start(new RingBusProjectFromXMLWizardIterator(), host);
        finishStopsAtTheDongleRefusal();

        Configuration rebuilt = staged(new File(getWorkDir(), "unpacked"));
        Ring ring = rebuilt.getRings().get(0);
        // The ring's name comes from the CPU's XML files, not from the name of the Hall
        // configuration used by the other tests.
        assertEquals("the ring's BACnet name", "HallCPU", ring.getName());
        assertEquals(host, ring.getHost());
        assertEquals(2, rebuilt.getElements().size());
        assertEquals("D1", rebuilt.getElements().get(0).getName());
    }
}
