package com.velvefen.rbtool.project.wizards.project.csv;

import com.velvefen.rbtool.project.wizards.TestEnv;
import com.velvefen.ringbus.config.Configuration;

import java.awt.EventQueue;
import java.io.File;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.scp.server.ScpCommandFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.netbeans.junit.NbTestCase;
import org.openide.WizardDescriptor;

/**
 * New project from CSV files that come over SCP from a host on loopback: an SCP server on
 * port 22 signing in the account rbtscp with its password, its files in the test's folder.
 */
public class RingBusProjectCSVOverSCPTest extends NbTestCase {

    private static final String HOST = "127.0.0.44";

    /** The loading step reads the Back button two classes above the descriptor's own class. */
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

    private SshServer ssh;

    public RingBusProjectCSVOverSCPTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        clearWorkDir();
        // the devices' host keys are new in each test: they are known in this test's folder only
        System.setProperty("user.home", getWorkDirPath());
        TestEnv.install();
        ssh = SshServer.setUpDefaultServer();
        ssh.setHost(HOST);
        ssh.setPort(22);
        ssh.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        ssh.setPasswordAuthenticator((user, password, session) -> "rbtscp".equals(user) && "rbtscp-test".equals(password));
        ssh.setCommandFactory(new ScpCommandFactory.Builder().build());
        ssh.setFileSystemFactory(new VirtualFileSystemFactory(TestEnv.csvFolder(new File(getWorkDir(), "host")).toPath()));
        ssh.start();
    }

    @Override
    protected void tearDown() throws Exception {
        ssh.stop(true);
    }

    @SuppressWarnings("unchecked")
    private WizardDescriptor.Panel<WizardDescriptor>[] source(String password) throws Exception {
        RingBusProjectCSVWizardIterator iterator = RingBusProjectCSVWizardIterator.createIterator();
        WizardDescriptor wizard = new ProjectWizard(iterator);
        iterator.initialize(wizard);
        wizard.putProperty("local", false);
        wizard.putProperty("host", HOST);
        wizard.putProperty("username", "rbtscp");
        wizard.putProperty("password", password);
        WizardDescriptor.Panel<WizardDescriptor> source = iterator.current();
        source.readSettings(wizard);
        assertTrue(String.valueOf(wizard.getProperty("WizardPanel_errorMessage")), source.isValid());
        source.storeSettings(wizard);
        iterator.nextPanel();
        WizardDescriptor.Panel<WizardDescriptor> loading = iterator.current();
        loading.readSettings(wizard);
        this.wizard = wizard;
        return new WizardDescriptor.Panel[]{source, loading};
    }

    private WizardDescriptor wizard;

    public void testCsvFilesComeOverSCP() throws Exception {
        WizardDescriptor.Panel<WizardDescriptor> loading = source("rbtscp-test")[1];
        // Asked on the event thread, as the wizard asks it, so that a check made while loading ends
        // cannot put the wait message back over the success message set there.
        boolean[] valid = new boolean[1];
        assertTrue("loading ends", TestEnv.await(() -> {
            try {
                EventQueue.invokeAndWait(() -> valid[0] = loading.isValid());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return valid[0];
        }));
        assertEquals(TestEnv.MESSAGES.toString(), 0, TestEnv.MESSAGES.size());
        assertEquals(Bundle.LOADING_SUCCESS(), wizard.getProperty("WizardPanel_infoMessage"));
        loading.storeSettings(wizard);
        Configuration c = (Configuration) wizard.getProperty("configuration");
        assertEquals("Hall", c.getRings().get(0).getName());
        assertEquals(3, c.getElements().size());
        assertEquals(2, c.getAlarms().size());
    }

    public void testRefusedLoginIsReported() throws Exception {
        WizardDescriptor.Panel<WizardDescriptor> loading = source("wrong")[1];
        assertTrue(TestEnv.await(() -> !TestEnv.MESSAGES.isEmpty()));
        assertTrue(TestEnv.MESSAGES.get(0), TestEnv.MESSAGES.get(0).contains("Auth fail"));
        assertFalse("nothing loaded to go on with", loading.isValid());
    }
}
