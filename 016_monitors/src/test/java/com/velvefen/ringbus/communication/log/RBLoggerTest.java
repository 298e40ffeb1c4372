/*
 * Tests that RBLogger downloads alarm logs from a ring CPU over HTTPS, using a server on loopback
 * that serves a day index page and per-day CSV files. setUp makes a fresh self-signed key with the
 * JDK keytool, builds a TLS context from it, starts the server on a free port and points a Ring at
 * that port. Each test asks for a date range and checks the AlarmEvent list that comes back, and
 * tearDown stops the server so every test gets its own.
 */
package com.velvefen.ringbus.communication.log;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.monitors.beans.alarms.AlarmType;
import com.velvefen.ringbus.monitors.beans.alarms.listeners.AlarmEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.netbeans.junit.NbTestCase;

/**
 * Downloads the alarm log of a ring CPU from an HTTPS server on loopback.
 */
public class RBLoggerTest extends NbTestCase {

    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
    private HttpsServer server;
    private Ring ring;

    public RBLoggerTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        clearWorkDir();
        File keyStore = new File(getWorkDir(), "server.p12");
        // A fresh self-signed RSA key is made in the cleared work directory for every test, so no
        // key file ships with the tests; it is valid for two days.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", "secret",
                "-alias", "cpu", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-validity", "2")
                .redirectErrorStream(true).start();
        // Reading the merged output to its end before waitFor keeps keytool from blocking on a
        // full pipe; any exit code other than 0 fails the setup.
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            ks.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "secret".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        // Port 0 lets the system pick a free port, which the ring host reads back below; backlog 0
        // takes the system default.
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // the CPU keeps one folder per day; 2024-03-02 has no alarms file
        server.createContext("/logs/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = null;
            // Every path other than these three gets a null body and so a 404, including the
            // 2024-03-02 alarms file that the index lists.
            if (path.equals("/logs/")) {
                body = "<html><body><a href=\"2024-03-01/\">2024-03-01/</a> <a href=\"2024-03-02/\">2024-03-02/</a></body></html>";
            } else if (path.equals("/logs/2024-03-01/alarms.csv")) {
                body = "10:15:00,3,1\n10:20:00,3,0\n";
            } else if (path.equals("/logs/2024-03-01/system.csv")) {
                body = "10:25:00,bbrl,4\n10:30:00,rbm,bat,2,1\n10:35:00,bbrl,-1\n";
            }
            if (body == null) {
                // A length of -1 sends the response with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] data = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, data.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(data);
                }
            }
            exchange.close();
        });
        server.start();
        ring = new Ring("Ring 1", new ArrayList<>());
        ring.setHost("127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    protected void tearDown() throws Exception {
        server.stop(0);
    }

    public void testAlarmsOfADayAreDownloaded() throws Exception {
        // The two alarms.csv lines are expected as two events of alarm 3 in file order, the first
        // activated and the second not.
        List<AlarmEvent> alarms = RBLogger.getAlarmsLog(ring, DAY.parse("2024-03-01"), DAY.parse("2024-03-01"), null);
        assertEquals(2, alarms.size());
        assertEquals(AlarmType.USER_DEF_ALARM, alarms.get(0).getAlarmType());
        assertEquals(3, alarms.get(0).getAlarmId());
        assertTrue(alarms.get(0).isActivated());
        assertFalse(alarms.get(1).isActivated());
    }

    public void testSystemLogReadGoesOnPastAnRbmAlarmOfAnotherKind() throws Exception {
        // Three lines give two expected events: the rbm line in the middle must not end the read,
        // and the last bbrl line must still arrive as a deactivated BUS_BROKEN_LEFT.
        List<AlarmEvent> alarms = RBLogger.getSystemAlarmsLog(ring, DAY.parse("2024-03-01"), DAY.parse("2024-03-01"), null);
        assertEquals(2, alarms.size());
        assertEquals(AlarmType.BUS_BROKEN_LEFT, alarms.get(1).getAlarmType());
        assertFalse(alarms.get(1).isActivated());
    }

    public void testMissingDayReportsNothing() throws Exception {
        // Days that are absent from the index page give an empty list, not an exception.
        assertTrue(RBLogger.getAlarmsLog(ring, DAY.parse("2024-03-05"), DAY.parse("2024-03-06"), null).isEmpty());
        // a day folder without an alarms file
        assertTrue(RBLogger.getAlarmsLog(ring, DAY.parse("2024-03-02"), DAY.parse("2024-03-02"), null).isEmpty());
    }
}
