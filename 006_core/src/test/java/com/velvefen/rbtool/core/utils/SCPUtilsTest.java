/*
 * Tests SCPUtils.downloadCSVFiles against a real OpenSSH server that setUp starts on a free
 * loopback port, with a fresh host key and a config that allows only password login for the test
 * account. When the server binary, root rights or the account are missing, setUp prints a skip
 * note and leaves sshd null, and then each test returns at once. user.home points at the work
 * directory, so the known_hosts file written by SCPUtils.checkHostKey stays inside the test. Two
 * CSV files are placed in the account's home folder and removed again in tearDown.
 */
package com.velvefen.rbtool.core.utils;

import com.jcraft.jsch.JSchException;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.netbeans.junit.NbTestCase;

/**
 * SCP download of the CSV files used by the CSV project wizard, against an OpenSSH server this
 * test starts on loopback. The server checks the password of the local account rbtscp, which the
 * CI script creates (password rbtscp-test).
 */
public class SCPUtilsTest extends NbTestCase {

    /**
     * The only account the server admits. setUp checks with id that it exists.
     */
    private static final String USER = "rbtscp";
    private static final String PASSWORD = "rbtscp-test";
    private static final File SSHD = new File("/usr/sbin/sshd");

    /**
     * The server process. It stays null when setUp skips, which is how the tests and tearDown know
     * to do nothing.
     */
    private Process sshd;
    /**
     * Free loopback port found in setUp. It is written into the server config and passed to every
     * download.
     */
    private int port;
    private File home;

    public SCPUtilsTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        clearWorkDir();
        // the known host keys go to this test's folder
        System.setProperty("user.home", getWorkDirPath());
        String skip = null;
        if (!SSHD.canExecute()) {
            skip = "no OpenSSH server (Debian package openssh-server)";
        } else if (!"root".equals(System.getProperty("user.name"))) {
            skip = "the SSH server must start as root to check passwords";
        } else if (run("id", USER) != 0) {
            skip = "no local account " + USER;
        }
        if (skip != null) {
            System.out.println("SKIPPED " + getName() + ": " + skip);
            return;
        }
        File dir = getWorkDir();
        File hostKey = new File(dir, "host_key");
        // A new ed25519 host key without a passphrase. -q keeps the tool quiet, and the run must
        // exit with 0.
        assertEquals(0, run("ssh-keygen", "-q", "-t", "ed25519", "-N", "", "-f", hostKey.getPath()));
        // Port 0 lets the system pick a free port. The socket is closed at once so that sshd can
        // bind that port.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        File config = new File(dir, "sshd_config");
        // Password login only, no PAM and no keyboard-interactive login, and only the test account
        // allowed. StrictModes no turns off sshd's ownership and permission checks.
        Files.writeString(config.toPath(), "ListenAddress 127.0.0.1\nPort " + port + "\nHostKey " + hostKey
                + "\nPidFile " + new File(dir, "sshd.pid") + "\nPasswordAuthentication yes\nUsePAM no\n"
                + "KbdInteractiveAuthentication no\nStrictModes no\nAllowUsers " + USER + "\n");
        // sshd needs /run/sshd to exist. mkdirs does nothing when it is already there.
        new File("/run/sshd").mkdirs();
        // -D keeps sshd in the foreground, so this Process is the server and destroy stops it. -e
        // sends its log to stderr, which goes to sshd.log.
        sshd = new ProcessBuilder(SSHD.getPath(), "-D", "-e", "-f", config.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "sshd.log")).start();
        // Waits up to 50 times 100 ms, about 5 seconds, for the server to accept a connection. If
        // it never does, the loop just ends and the tests fail at the download.
        for (int i = 0; i < 50; i++) {
            try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
                break;
            } catch (IOException ex) {
                Thread.sleep(100);
            }
        }
        home = new File("/home/" + USER);
        // Only two of the CSV files exist on the host, so the download must skip the others.
        Files.writeString(new File(home, "rings.csv").toPath(), "Name;Type;Host\nR1;1;127.0.0.1\n");
        Files.writeString(new File(home, "zones.csv").toPath(), "Name;Description\nZ1;first floor\n");
    }

    @Override
    protected void tearDown() throws Exception {
        // Only a started server is stopped. waitFor makes sure it is gone before the CSV files are
        // deleted.
        if (sshd != null) {
            sshd.destroy();
            sshd.waitFor();
            new File(home, "rings.csv").delete();
            new File(home, "zones.csv").delete();
        }
    }

    public void testCsvFilesLandInTheTargetFolder() throws Exception {
        if (sshd == null) {
            return;
        }
        File target = new File(getWorkDir(), "csv");
        target.mkdir();
        // Uses the package-private overload, which takes the test port instead of port 22.
        SCPUtils.downloadCSVFiles("127.0.0.1", port, USER, PASSWORD, target);

        assertEquals("Name;Type;Host\nR1;1;127.0.0.1\n", Files.readString(new File(target, "rings.csv").toPath()));
        assertEquals("Name;Description\nZ1;first floor\n", Files.readString(new File(target, "zones.csv").toPath()));
        // files the host does not have are left out
        assertFalse(new File(target, "elements.csv").exists());
    }

    public void testWrongPasswordReportsTheFailure() throws Exception {
        if (sshd == null) {
            return;
        }
        File target = new File(getWorkDir(), "csv");
        target.mkdir();
        try {
            SCPUtils.downloadCSVFiles("127.0.0.1", port, USER, "wrong", target);
            fail("login with a wrong password must fail");
        } catch (JSchException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("Auth fail"));
        }
        // The folder stays empty because the login fails before any file is copied.
        assertEquals(0, target.list().length);
    }

    public void testChangedHostKeyIsRefusedBeforeTheLogin() throws Exception {
        if (sshd == null) {
            return;
        }
        File target = new File(getWorkDir(), "csv");
        target.mkdir();
        // The first download adds the server's key to known_hosts. Its two files are then deleted
        // so the later emptiness check starts clean.
        SCPUtils.downloadCSVFiles("127.0.0.1", port, USER, PASSWORD, target);
        new File(target, "rings.csv").delete();
        new File(target, "zones.csv").delete();
        // another host answers at the same address: the server reads a new key for each connection
        File hostKey = new File(getWorkDir(), "host_key");
        hostKey.delete();
        new File(getWorkDir(), "host_key.pub").delete();
        // A new key in the same file: the next connection to the same address shows a different
        // host key.
        assertEquals(0, run("ssh-keygen", "-q", "-t", "ed25519", "-N", "", "-f", hostKey.getPath()));
        try {
            SCPUtils.downloadCSVFiles("127.0.0.1", port, USER, PASSWORD, target);
            fail("a changed host key must be refused");
        } catch (JSchException ex) {
            // checkHostKey only adds the keys of hosts not seen before. With strict checking on, a
            // different key for a known host is refused before the login.
            assertTrue(ex.getMessage(), ex.getMessage().contains("HostKey has been changed"));
        }
        assertEquals(0, target.list().length);
    }

    /**
     * Runs a command, discards its output and returns its exit code.
     */
    private static int run(String... command) throws IOException, InterruptedException {
        return new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
    }
}
