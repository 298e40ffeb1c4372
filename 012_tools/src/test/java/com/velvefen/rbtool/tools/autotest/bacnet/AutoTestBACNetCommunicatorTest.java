/*
 * Runs the production auto test against a TestRing in RBT mode with four DIO devices and two
 * units, and listens to it through the same listener interface the test window implements. setUp
 * sets the BACnet port preference to the port of the ring, and tearDown stops both the ring and
 * the default communicator. The test stores a configuration, reloads it as the window does, and
 * starts the test with it. It then waits on a latch that onTestFinished releases, and checks the
 * report built from writeOut and the CSV file written into the work directory.
 */
package com.velvefen.rbtool.tools.autotest.bacnet;

import com.velvefen.rbtool.bacnet.options.BACnetSettingsPanel;
import com.velvefen.rbtool.tools.TestDialogs;
import com.velvefen.rbtool.tools.TestRing;
import com.velvefen.rbtool.tools.autotest.configuration.AutoTestConfiguration;
import com.velvefen.rbtool.tools.autotest.configuration.AutoTestConfigurationProperties;
import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.netbeans.junit.MockServices;
import org.netbeans.junit.NbTestCase;
import org.openide.util.NbPreferences;

/**
 * Production test of unit 2 on a test bench ring, as the test window starts it with the
 * configured settings: the communication test passes on both sides; the bench gives the unit no
 * external power, so the test stops there and its result row goes to the CSV file.
 */
public class AutoTestBACNetCommunicatorTest extends NbTestCase implements AutoTestBACNetCommunicator.Listener {

    /**
     * Appended by writeOut and read by getReport, both synchronized on this object, so text
     * written from another thread is complete when the test reads it.
     */
    private final StringBuilder log = new StringBuilder();
    /**
     * One count; onTestFinished releases the await in the test.
     */
    private final CountDownLatch finished = new CountDownLatch(1);
    private TestRing ring;

    public AutoTestBACNetCommunicatorTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        clearWorkDir();
        MockServices.setServices(TestDialogs.class);
        // Same port as the ring built next, so the communicator reaches its devices.
        NbPreferences.forModule(BACnetSettingsPanel.class).putInt("bacnetPort", 47812);
        // By TestRing's parsing, the DIO models give 2, 2, 8 and 16 objects.
        ring = new TestRing(47812, "CPU21-0002", true, new String[]{"DIN2", "DOM2", "DOM8", "DOM16"},
                new String[]{"Fire Damper", "Fire Damper"});
    }

    @Override
    protected void tearDown() throws Exception {
        ring.terminate();
        // The default communicator outlives this test instance, so it is terminated here together
        // with the ring.
        BACnetCommunicator.getDefault().terminate();
    }

    public void testConfiguredTestsWriteTheirResultRow() throws Exception {
        // Values not set here keep what the stored configuration already holds, such as the test
        // counts and motor limits.
        AutoTestConfiguration c = AutoTestConfigurationProperties.load();
        c.setIpAddress(TestRing.HOST);
        c.setUnitsNum(2);
        // Unit 2 of 2, whose serial in the ring is SN-2, the UnitNo expected in the result row.
        c.setUnitIndex(2);
        c.setCsvFolderPath(getWorkDirPath());
        // The CSV file is named with this pattern plus ".csv", which is how the test finds it
        // below.
        c.setDateFormat("yyyy-MM-dd");
        AutoTestConfigurationProperties.update(c);

        // what the test button of the window starts
        AutoTestConfiguration configuration = AutoTestConfigurationProperties.load();
        AutoTestBACNetCommunicator.getInstance().setListener(this);
        AutoTestBACNetCommunicator.getInstance().startAutoTest(configuration.getIpAddress(), configuration.getUnitIndex(),
                configuration.getUnitsNum(), configuration.getCommunicationTestNum(), configuration.getMotorTestNum(),
                configuration.getMotorTimeout(), configuration.getMotorOpeningInterval(), configuration.getMotorOpenPosMin(),
                configuration.getMotorOpenPosMax(), configuration.isTasterPresent(), configuration.getTasterPressTimer(),
                configuration.isFreezeUnit());
        // Waits at most 60 s for onTestFinished.
        assertTrue("the test ends", finished.await(60, TimeUnit.SECONDS));

        String report = getReport();
        assertTrue(report, report.contains("LEFT Side Communication. OK") && report.contains("RIGHT Side Communication. OK"));
        List<String> rows = Files.readAllLines(new File(getWorkDir(),
                LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")) + ".csv").toPath());
        assertEquals("Date,UnitNo,Result", rows.get(0));
        // A header and exactly one result row.
        assertEquals(2, rows.size());
        // The row holds the time of day, the serial, then the failure at stage 2.
        assertTrue(rows.get(1), rows.get(1).matches("\\d\\d:\\d\\d:\\d\\d,SN-2,ERROR: STAGE 2 External Power OFF"));
    }

    @Override
    public synchronized void writeOut(String text) {
        log.append(text);
    }

    @Override
    public void onTestFinished() {
        finished.countDown();
    }

    @Override
    public void generateBarcode(String serialNo) {
    }

    @Override
    public void showInfoPushButtonDialog() {
    }

    @Override
    public void showErrorDialog() {
    }

    @Override
    public void closeInfoDialog() {
    }

    @Override
    public synchronized String getReport() {
        return log.toString();
    }
}
