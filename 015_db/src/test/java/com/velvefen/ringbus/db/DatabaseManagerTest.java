/*
 * Integration tests that run DatabaseManager against a live database reached through DBConn. Each
 * test starts from an empty commands table, writes or updates rows through DatabaseManager, then
 * reads them back with plain SQL. The nested Handler supplies the connection settings, records the
 * status reported to it, and lets a test switch the active flag or the password. The probe test
 * builds a DBThread with a wrong password and waits for it to report an error.
 */
package com.velvefen.ringbus.db;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import org.netbeans.junit.NbTestCase;

/**
 * DatabaseManager against a MySQL-protocol server; its address, user, password and database come from the
 * system properties db.host, db.user, db.password and db.name (the CI script starts MariaDB on this machine).
 */
public class DatabaseManagerTest extends NbTestCase {

    private final Handler handler = new Handler();
    private DBConn conn;

    public DatabaseManagerTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        conn = new DBConn(handler);
        conn.connect();
        try (InputStream in = DatabaseManager.class.getResourceAsStream("commands.sql")) {
            // Lines starting with -- are blanked first, so only the SQL statements of commands.sql
            // reach the server.
            conn.doQueryNoTimeout(new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", ""));
        }
        // Rows left by earlier tests would change the counts and the order checked below.
        conn.update("delete from commands");
        // DatabaseManager is set up only after the table is ready, and with the same handler whose
        // active flag the tests change.
        DatabaseManager.init(handler);
    }

    @Override
    protected void tearDown() throws Exception {
        conn.disconnect();
    }

    public void testCommandIsLoggedAndItsStatusUpdated() throws Exception {
        DatabaseManager.getDefault().writeCommandToDB(1000L, "1", "12", "OPEN", "SENT", null);
        DatabaseManager.getDefault().writeCommandToDB(2000L, "1", "12", "OPEN", "SENT", "bob");
        // The assertions below expect this to change only the row at timestamp 1000, although the
        // row at 2000 has the same ring, address and command.
        DatabaseManager.getDefault().updateCommandStatus(1000L, "1", "12", "OPEN", "DONE", null);

        // Ordering by timestamp puts the row written at 1000 first.
        ResultSet rs = conn.doQuery("select timestamp, user, ring, address, command, status from commands order by timestamp");
        assertTrue(rs.next());
        // A null user is expected to be stored as *.
        assertEquals("*|1|12|OPEN|DONE", rs.getString(2) + "|" + rs.getString(3) + "|" + rs.getString(4) + "|"
                + rs.getString(5) + "|" + rs.getString(6));
        assertTrue(rs.next());
        assertEquals("bob", rs.getString(2));
        assertEquals("SENT", rs.getString(6));
        assertFalse(rs.next());
    }

    public void testNothingIsWrittenWhileTheDatabaseIsInactive() throws Exception {
        // DatabaseManager reads this through isDatabaseActive; with it off, the write below must
        // leave the table at a count of zero.
        handler.active = false;
        DatabaseManager.getDefault().writeCommandToDB(1000L, "1", "12", "OPEN", "SENT", null);
        ResultSet rs = conn.doQuery("select count(*) from commands");
        assertTrue(rs.next());
        assertEquals(0, rs.getInt(1));
    }

    public void testProbeReportsAnUnreachableServer() throws Exception {
        Handler bad = new Handler();
        bad.password = "wrong-" + bad.password;
        DBThread probe = new DBThread(bad);
        // Polls every 100 ms for at most 100 rounds, about ten seconds, until the probe reports a
        // status through setDatabaseStatus.
        for (int i = 0; i < 100 && bad.status == null; i++) {
            Thread.sleep(100);
        }
        probe.stopLive();
        assertEquals(DBStatus.ERR, bad.status);
    }

    private static final class Handler implements DatabaseHandler {

        boolean active = true;
        /**
         * Falls back to rbtool when the property is absent; the probe test prefixes it to make it
         * wrong.
         */
        String password = System.getProperty("db.password", "rbtool");
        /**
         * volatile because the probe thread writes it while the test thread polls it.
         */
        volatile DBStatus status;

        @Override
        public String getIPAddress() {
            return System.getProperty("db.host", "localhost");
        }

        @Override
        public String getUsername() {
            return System.getProperty("db.user", "rbtool");
        }

        @Override
        public String getPassword() {
            return password;
        }

        @Override
        public String getDBName() {
            return System.getProperty("db.name", "rbtool");
        }

        @Override
        public boolean isDatabaseActive() {
            return active;
        }

        @Override
        public void setDatabaseStatus(DBStatus status) {
            this.status = status;
        }
    }
}
