package com.velvefen.rbtool.tools.autotest.bacnet;

import com.velvefen.rbtool.bacnet.utils.BACnetOptions;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.core.utils.Utils;
import com.velvefen.rbtool.ringview.MonitorsManager;
import com.velvefen.rbtool.tools.autotest.configuration.AutoTestConfiguration;
import com.velvefen.rbtool.tools.autotest.configuration.AutoTestConfigurationProperties;
import com.velvefen.rbtool.tools.autotest.csv.CSVResultWriter;
import com.velvefen.rbtool.tools.autotest.csv.TestEntry;
import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.RingTypes;
import com.velvefen.ringbus.config.devices.BKNDoubleFireDamperDevice;
import com.velvefen.ringbus.config.devices.DIN2Device;
import com.velvefen.ringbus.config.devices.DINDevice;
import com.velvefen.ringbus.config.devices.DOM12Device;
import com.velvefen.ringbus.config.devices.DOM16Device;
import com.velvefen.ringbus.config.devices.DOM2Device;
import com.velvefen.ringbus.config.devices.DOM8Device;
import com.velvefen.ringbus.config.devices.Device;
import com.velvefen.ringbus.config.devices.DoubleFireDamperDevice;
import com.velvefen.ringbus.config.devices.DoubleFireLowCostDamperDevice;
import com.velvefen.ringbus.config.devices.DoubleMotorlessDamperDevice;
import com.velvefen.ringbus.config.devices.FIO_3_02_Device;
import com.velvefen.ringbus.config.devices.FIO_3_10_Device;
import com.velvefen.ringbus.config.devices.FIO_3_20_Device;
import com.velvefen.ringbus.config.devices.FIO_3_30_Device;
import com.velvefen.ringbus.config.devices.FireDamperDevice;
import com.velvefen.ringbus.config.devices.LocalFireDamperDevice;
import com.velvefen.ringbus.config.devices.MotorlessDamperDevice;
import com.velvefen.ringbus.config.devices.RBMDevice;
import com.velvefen.ringbus.config.devices.SmokeDamperCloseDevice;
import com.velvefen.ringbus.config.devices.SmokeDamperDevice;
import com.velvefen.ringbus.config.devices.SmokeDamperOpenCloseDevice;
import com.velvefen.ringbus.config.devices.SmokeDamperOpenDevice;
import com.velvefen.ringbus.config.elements.DI;
import com.velvefen.ringbus.config.elements.DO;
import com.velvefen.ringbus.config.elements.FireDamperElement;
import com.velvefen.ringbus.config.elements.MotorlessDamperElement;
import com.velvefen.ringbus.config.elements.SmokeDamperElement;
import com.velvefen.ringbus.monitors.beans.MonitorDevice;
import com.velvefen.ringbus.monitors.beans.MonitorElement;
import com.velvefen.ringbus.monitors.beans.MonitorRing;
import com.velvefen.ringbus.monitors.devices.MonitorDIN02Device;
import com.velvefen.ringbus.monitors.devices.MonitorDINDevice;
import com.velvefen.ringbus.monitors.devices.MonitorDOM02Device;
import com.velvefen.ringbus.monitors.devices.MonitorDOM08Device;
import com.velvefen.ringbus.monitors.devices.MonitorDOM12Device;
import com.velvefen.ringbus.monitors.devices.MonitorDOM16Device;
import com.velvefen.ringbus.monitors.devices.MonitorDoubleDamperDevice;
import com.velvefen.ringbus.monitors.devices.MonitorFIODevice;
import com.velvefen.ringbus.monitors.devices.MonitorFireDoubleMotorDevice;
import com.velvefen.ringbus.monitors.devices.MonitorFireSmokeMotorlessDevice;
import com.velvefen.ringbus.monitors.devices.MonitorLowCostFireDoubleMotorDevice;
import com.velvefen.ringbus.monitors.devices.MonitorRBMDevice;
import com.serotonin.bacnet4j.RemoteDevice;
import com.serotonin.bacnet4j.RemoteObject;
import com.serotonin.bacnet4j.exception.BACnetException;
import com.serotonin.bacnet4j.exception.BACnetTimeoutException;
import com.serotonin.bacnet4j.service.acknowledgement.ReadPropertyAck;
import com.serotonin.bacnet4j.type.Encodable;
import com.serotonin.bacnet4j.type.constructed.Address;
import com.serotonin.bacnet4j.type.enumerated.BinaryPV;
import com.serotonin.bacnet4j.type.enumerated.ObjectType;
import com.serotonin.bacnet4j.type.enumerated.PropertyIdentifier;
import com.serotonin.bacnet4j.type.enumerated.Segmentation;
import com.serotonin.bacnet4j.type.primitive.CharacterString;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;
import com.serotonin.bacnet4j.type.primitive.OctetString;
import com.serotonin.bacnet4j.type.primitive.UnsignedInteger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Logger;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Exceptions;
import org.openide.util.RequestProcessor;

/**
 * Implements the AutoTestBACNetObserver callbacks readDevice, setDevice and handleErrorMessage,
 * and is shared through getInstance. A later run therefore reuses the same object, and its
 * monitorRing and flags are overwritten or reset by that run rather than by construction.
 */
public class AutoTestBACNetCommunicator implements AutoTestDeviceEventListener.AutoTestBACNetObserver {

    /**
     * Worker thread for test runs. It is not final because stopTest's shutdownNow leaves it unable
     * to run tasks, and startAutoTest then replaces it with a fresh processor when isShutdown()
     * reports true.
     */
    private static RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(AutoTestBACNetCommunicator.class);
    private static final Logger LOG = Logger.getLogger(AutoTestBACNetCommunicator.class.getName());

    private static final ObjectIdentifier COMM_SIDE_OBJECT_IDENTIFIER
            = new ObjectIdentifier(ObjectType.multiStateInput, 0);
    /**
     * Object read by readDevice for units: binaryValue 0, whose BinaryPV int value 1 is taken as
     * GND OK and any other value as not OK.
     */
    private static final ObjectIdentifier GND_OK_OBJECT_IDENTIFIER
            = new ObjectIdentifier(ObjectType.binaryValue, 0);
    /**
     * Object read by readDevice for units: binaryValue 1, whose BinaryPV int value 1 is taken as
     * COM OK.
     */
    private static final ObjectIdentifier COM_OK_OBJECT_IDENTIFIER
            = new ObjectIdentifier(ObjectType.binaryValue, 1);
    /**
     * positiveIntegerValue 1 holds the raw GND AD count that setDevice converts to volts through
     * calculateGND_AD before showing it.
     */
    private static final ObjectIdentifier GND_AD_OBJECT_IDENTIFIER
            = new ObjectIdentifier(ObjectType.positiveIntegerValue, 1);
    /**
     * positiveIntegerValue 2 holds the raw COM AD count, which setDevice shows unconverted.
     */
    private static final ObjectIdentifier COM_AD_OBJECT_IDENTIFIER
            = new ObjectIdentifier(ObjectType.positiveIntegerValue, 2);
    private static final ObjectIdentifier COMM_ERRORS_IDENTIFIER
            = new ObjectIdentifier(ObjectType.positiveIntegerValue, 0);
    private static final ObjectIdentifier CFG_OK_OBJECT_IDENTIFIER
            = new ObjectIdentifier(ObjectType.integerValue, 8);

    /**
     * Linear conversion used by calculateGND_AD: volts = count * GND_AD_SCALE + GND_AD_OFFSET,
     * then rounded to two decimals.
     */
    private static final BigDecimal GND_AD_SCALE = new BigDecimal("0.0098181818");
    private static final BigDecimal GND_AD_OFFSET = new BigDecimal("0.0076363636");

    private static final int COMMUNICATION_TIMEOUT_MS = 1 * 1000;
    private static final int SECONDS_FOR_TIMEOUT = 10;
    /**
     * Input number on the first DIN2 device that checkInput reads. It must be on when the stages
     * begin, and the InputChecker stops the test when it drops.
     */
    private static final int INPUT_1 = 1;

    /**
     * Lazily created singleton, guarded by the synchronized getInstance.
     */
    private static AutoTestBACNetCommunicator instance;

    /**
     * Model of the ring under test. It is rebuilt by createMonitoringRing on each run and filled
     * by setDevice, and most stage helpers look devices up in it by instance id.
     */
    private MonitorRing monitorRing;
    /**
     * BACnet view of the ring CPU with the integerValue objects that subscribe and unsubscribe
     * iterate over. It is set by setRingRemoteDevice at the start of monitoring.
     */
    private RemoteDevice ringRemoteDevice;
    /**
     * Event listener registered while monitoring runs. It is removed by stopCommunication,
     * stopMonitoring and removeDeviceListener.
     */
    private AutoTestDeviceEventListener deviceListener;
    /**
     * True after start has sent the start command, so startCommunicationTest does not start again.
     * stopCommunication and removeDeviceListener clear it.
     */
    private boolean started;
    /**
     * True while subscriptions and monitoring are active, so start does not call startMonitoring a
     * second time.
     */
    private boolean monitoringStarted;

    private Listener listener;
    /**
     * Set by stopTest or handleErrorMessage to abort a run. The worker's finally block resets it
     * to false so the next run can be stopped again.
     */
    private boolean shutdown = false;
    /**
     * Background thread watching INPUT 1 during the current run. It is replaced on each run and
     * shut down both on the success path and in the worker's finally block.
     */
    private InputChecker inputChecker;

    /**
     * A listener has to be set before startAutoTest: the worker calls it without a null check in
     * its catch and finally blocks and for the barcode.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        this.listener = null;
    }

    /**
     * Sends progress text to the listener when one is set, and always prints it to standard
     * output, so the text is still printed after removeListener.
     */
    private void writeOut(String text) {
        if (listener != null) {
            listener.writeOut(text);
        }

        System.out.print(text);
    }

    /**
     * Devices read by readDevice that had a serial number. Duplicates collapse according to
     * RingBusDevice equality, and reInit empties the set.
     */
    private Set<RingBusDevice> testDevices = new HashSet<>();

    /**
     * Which end the ring is driven from in startCommunicationTest: LEFT sends the left limit with
     * the unit count, RIGHT sends the right limit with 0.
     */
    private enum CommunicationSide {
        LEFT, RIGHT
    };

    /**
     * Target state for checkExtPwr; it also chooses the wait budget, which is four times longer
     * for OFF.
     */
    private enum ExternalPower {
        ON, OFF
    };

    private enum MotorCommand {
        OPEN, CLOSE
    };

    /**
     * Outcome passed to generateReport: SUCCESS writes the fixed text "SUCCESS", FAIL writes the
     * given message.
     */
    private enum TestReport {
        SUCCESS, FAIL
    };

    private AutoTestBACNetCommunicator() {
        MonitorsManager.getDefault();
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public synchronized static AutoTestBACNetCommunicator getInstance() {
        if (instance == null) {
            instance = new AutoTestBACNetCommunicator();
        }

        return instance;
    }

    /**
     * Clears only the collected testDevices. monitorRing and the flags keep their values until the
     * next run rebuilds or resets them.
     */
    public void reInit() {
        testDevices.clear();
    }

    /**
     * Reads model name, serial number and firmware revision of the remote device. For instance
     * numbers below 1000 (units, as opposed to the DIO devices from 1001 up) it also reads the
     * GND/COM OK flags and the raw AD counts. It then logs the values and wraps them in a
     * RingBusDevice. It is synchronized because it is called from readDIODevices on the worker and
     * also through the observer interface. DIO devices keep gndOk and comOk false and both AD
     * values at -1.
     */
    @Override
    public synchronized RingBusDevice readDevice(RemoteDevice remoteDevice, UnsignedInteger commSide) {
        // Each of these reads goes through readDeviceProperty, which tries up to three times
        // before giving up.
        String modelName = ((CharacterString) readDeviceProperty(remoteDevice, PropertyIdentifier.modelName)).getValue();
        String serialNo = ((CharacterString) readDeviceProperty(remoteDevice, PropertyIdentifier.serialNumber)).getValue();
        String firmwareRev = ((CharacterString) readDeviceProperty(remoteDevice, PropertyIdentifier.firmwareRevision)).getValue();
        
        boolean gndOk = false;
        boolean comOk = false;
        int gndAd = -1;
        int comAd = -1;
        UnsignedInteger commErrors = null;
        if (remoteDevice.getInstanceNumber() < 1000) {
            try {
                // Waits 100 ms before the four diagnostic object reads on a unit; an interrupt
                // during this wait is ignored.
                Thread.sleep(100);
            } catch (InterruptedException ex) {
            }
            gndOk = ((BinaryPV) readDeviceProperty(remoteDevice, GND_OK_OBJECT_IDENTIFIER)).intValue() == 1;
            comOk = ((BinaryPV) readDeviceProperty(remoteDevice, COM_OK_OBJECT_IDENTIFIER)).intValue() == 1;
            gndAd = ((UnsignedInteger) readDeviceProperty(remoteDevice, GND_AD_OBJECT_IDENTIFIER)).intValue();
            comAd = ((UnsignedInteger) readDeviceProperty(remoteDevice, COM_AD_OBJECT_IDENTIFIER)).intValue();
        }

        // Logged at WARNING level. DIO devices show false for both OK flags and -1 for both AD
        // values, since those reads are skipped for them.
        LOG.warning(MessageFormat.format("\nDevice id: {0}\n"
                + "\tModel name:\t   {1}\n"
                + "\tSerial No:\t    {2}\n"
                + "\tFirmware Rev:\t {3}\n"
                + "\tGND_OK:\t       {4}\n"
                + "\tCOM_OK:\t       {5}\n"
                + "\tGND_AD:\t       {6} mV\n"
                + "\tCOM_AD:\t       {7} mV\n\n",
                remoteDevice.getInstanceNumber(),
                modelName,
                serialNo,
                firmwareRev,
                gndOk,
                comOk,
                gndAd,
                comAd));

        RingBusDevice ringBusDevice = new RingBusDevice(
                remoteDevice.getInstanceNumber(),
                modelName,
                serialNo,
                firmwareRev,
                gndOk,
                comOk,
                gndAd,
                comAd,
                commSide,
                commErrors
        );
        
        // A device without a serial number is still returned to the caller but is not recorded in
        // testDevices.
        if (serialNo != null) {
            testDevices.add(ringBusDevice);
        }
        
        return ringBusDevice;
    }
    
    /**
     * Reads one property of the device object with up to three attempts. Each BACnetException is
     * followed by a 100 ms pause, and once retries reaches 3 the loop ends with property still
     * null. Example: fail, fail, success returns the value on the third try; three failures return
     * null.
     */
    private Encodable readDeviceProperty(RemoteDevice remoteDevice, PropertyIdentifier propertyIdentifier) {
        int retries = 0;
        Encodable property = null;
        while (true) {
            try {
                ReadPropertyAck readProperty = BACnetCommunicator.getDefault().readProperty(remoteDevice, propertyIdentifier);
                property = readProperty.getValue();
                break;
            } catch (BACnetException ex) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex1) {
                }
                retries += 1;
                if (retries == 3) {
                    break;
                }
            }
        }
        
        return property;
    }
    
    /**
     * Same three-attempt retry as the PropertyIdentifier overload, but reads from the given object
     * (for example GND_OK_OBJECT_IDENTIFIER) through the ObjectIdentifier form of readProperty. It
     * returns null after three failures.
     */
    private Encodable readDeviceProperty(RemoteDevice remoteDevice, ObjectIdentifier objectIdentifier) {
        int retries = 0;
        Encodable property = null;
        while (true) {
            try {
                ReadPropertyAck readProperty = BACnetCommunicator.getDefault().readProperty(remoteDevice, objectIdentifier);
                property = readProperty.getValue();
                break;
            } catch (BACnetException ex) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex1) {
                }
                retries += 1;
                if (retries == 3) {
                    break;
                }
            }
        }
        
        return property;
    }

    /**
     * Aborts the running test once: it sets shutdown, shuts down the worker processor and prints a
     * notice. Further calls while shutdown is still true do nothing. The InputChecker calls it
     * when INPUT 1 goes off.
     */
    public void stopTest() {
        if (!shutdown) {
            shutdown = true;
            // shutdownNow interrupts the running task, so a Thread.sleep in progress throws
            // InterruptedException. Several loops here catch that and carry on, so the run ends
            // through a later failure, the shutdown check or normal completion.
            REQUEST_PROCESSOR.shutdownNow();
            writeOut("\n\t\tSTOPPING TEST\n\n");
        }
    }
    
    /**
     * Entry point for a test run. It validates the IP address on the caller's thread, throwing
     * before anything is posted, then posts the run to REQUEST_PROCESSOR and returns at once.
     * tasterTimer is in seconds, motorTimeout is how many seconds the motor is held open in each
     * cycle, and the opening interval and open-position bounds are handed to MotorStopwatch for
     * each motor cycle.
     */
    public void startAutoTest(String ipAddress, int unitTestNo,
            int unitsNum,
            int communicationTestsNum,
            int motorTestsNum,
            int motorTimeout,
            int motorOpeningInterval,
            int motorOpenPosMin,
            int motorOpenPosMax,
            boolean tasterPresent,
            int tasterTimer,
            boolean freezeUnit) {
        
        ProgressHandle progressHandle = ProgressHandleFactory.createHandle(Bundle.START_AUTOMATIC_TEST());
        progressHandle.start();

        checkRingIpAddress(ipAddress);

        // A processor shut down by an earlier stopTest can no longer run tasks, so a new one is
        // created before posting.
        if(REQUEST_PROCESSOR.isShutdown()) {
            REQUEST_PROCESSOR = new RequestProcessor(AutoTestBACNetCommunicator.class);            
        }
        
        REQUEST_PROCESSOR.post(() -> {
            try {
                BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
                boolean rbtModeActive = BACnetCommunicator.getDefault().isRBTModeActive(ipAddress);
                if (rbtModeActive) {
                    int cpuType = RingTypes.findTypeFromCPUID(BACnetCommunicator.getDefault().readCPUId(ipAddress));
                    int dioNo = BACnetCommunicator.getDefault().readDIONo(ipAddress);
                    // If the ring is already running, it is stopped and given 3 s before the model
                    // is rebuilt, so the test always begins from a stopped ring.
                    if (BACnetCommunicator.getDefault().isStartedWT(ipAddress)) {
                        stopCommunication(ipAddress, dioNo, unitsNum);
                        Thread.sleep(3000);
                    }
                    // Order matters here. The ring model is created, sized with dioNo and unitsNum
                    // and given its CPU type before readDIODevices runs, because readDIODevices
                    // checks the CPU type for star bus rings and setDevice stores devices into
                    // this ring.
                    monitorRing = createMonitoringRing(ipAddress);
                    monitorRing.setNumOfUnits(dioNo, unitsNum);
                    monitorRing.getRingDevice().getRing().setCpuType(cpuType);
                    readDIODevices(ipAddress, dioNo);
                    startAutoTest( dioNo, ipAddress, unitTestNo,
                            unitsNum,
                            communicationTestsNum,
                            motorTestsNum,
                            motorTimeout,
                            motorOpeningInterval,
                            motorOpenPosMin,
                            motorOpenPosMax,
                            tasterPresent,
                            tasterTimer,
                            freezeUnit);
                    
                } else {
                    // Otherwise the CPU is switched into RBT mode. Only the results 0 and 2
                    // continue the run; any other result skips the test and goes straight to the
                    // finally block.
                    int goToRBTModeResult = BACnetCommunicator.getDefault().setRingMode(ipAddress, true, BACnetOptions.getPort());
                    if (goToRBTModeResult == 0 || goToRBTModeResult == 2) {
                        // After the mode change the communicator is re-initialized and the code
                        // waits 3 s before reading the CPU ID and DIO count.
                        BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException ex) {
                        }
                        writeOut("TEST STARTED\n\n\n");
                        RingTypes.findTypeFromCPUID(BACnetCommunicator.getDefault().readCPUId(ipAddress));
                        int dioNo = BACnetCommunicator.getDefault().readDIONo(ipAddress);
                        monitorRing = createMonitoringRing(ipAddress);
                        monitorRing.setNumOfUnits(dioNo, unitsNum);
                        readDIODevices(ipAddress, dioNo);
                        startAutoTest( dioNo, ipAddress, unitTestNo,
                                unitsNum,
                                communicationTestsNum,
                                motorTestsNum,
                                motorTimeout,
                                motorOpeningInterval,
                                motorOpenPosMin,
                                motorOpenPosMax,
                                tasterPresent,
                                tasterTimer,
                                freezeUnit);
                    }
                }
            } catch (RuntimeException e) {
                // Test failures surface as RuntimeException. A FAIL row carrying the exception
                // message goes to the CSV file, and the listener's report text is saved as a .txt
                // file named after the tested unit's serial.
                generateReport(TestReport.FAIL, getTestDeviceSerialNo(), e.getMessage());
                generateReportFile(listener.getReport(), getTestDeviceSerialNo());
            } catch (Exception ex) {
                // Other exceptions, such as BACnet errors or interrupts thrown out of the stages,
                // are only printed; no CSV row or report file is written for them.
                Exceptions.printStackTrace(ex);
            } finally {
                // Runs on every outcome. The ring is stopped, the progress bar ends, the listener
                // is told the run finished, shutdown is reset so the next run starts clean, and
                // the input checker is told to stop.
                try {
                    stopCommunication(ipAddress, unitsNum, unitsNum);
                } catch (BACnetException ex) {
                    Exceptions.printStackTrace(ex);
                }
                progressHandle.finish();
                listener.onTestFinished();
                shutdown = false;
                if(inputChecker != null) {
                    inputChecker.shutdown();
                }
            }
        });
        
        
    }

    /**
     * Runs the stages in order and throws RuntimeException on the first failure. Stage numbers
     * shift with the unit. With a push button (taster): 1 communication, 2 button, 3 external
     * power on, 4 button, 5 motor cycles, 6 motor-start check and optional freeze, 7 external
     * power off. Without a taster, stage 2 is external power on and the rest follow as 3, 4 and 5.
     * For a low-cost unit, stages 2 and 5 are announced as skipped and power is only switched.
     */
    private void startAutoTest(int dioNo,
            String ipAddress, 
            int unitTestNo,
            int unitsNum,
            int communicationTestsNum,
            int motorTestsNum,
            int motorTimeout,
            int motorOpeningInterval,
            int motorOpenPosMin,
            int motorOpenPosMax,
            boolean tasterPresent,
            int tasterTimer,
            boolean freezeUnit) throws BACnetException,
            InterruptedException, RuntimeException {
        // INPUT 1 must be on before anything is sent. checkInput also returns false when no DIN2
        // device was found, which fails here in the same way.
        if(!checkInput()) {
            writeOut("ERROR: INPUT 1 is OFF");
            throw new RuntimeException("ERROR: INPUT 1 is OFF");
        }
        
        // The checker is started before the stages and polls INPUT 1 every 250 ms. When it reads
        // the input as off, it switches external power off and calls stopTest.
        inputChecker = new InputChecker(this);
        inputChecker.start();
        
        // Sends the expected unit count to the CPU before the first communication run.
        BACnetCommunicator.getDefault().sendUnitsNo(ipAddress, unitsNum);
        
        int stage = 1;
        
        writeOut("Stage " + stage + ". Communication Test\n\n\n");
        // Paused for the whole communication stage. While paused the checker sleeps instead of
        // reading INPUT 1, so it cannot abort anything during this stage.
        inputChecker.pause();
        
        // Each cycle runs the ring from the LEFT side, stops it, then runs it from the RIGHT side.
        // The stop after RIGHT is skipped in the last cycle, so the ring keeps running with its
        // units still in monitorRing for the later stages. Example: communicationTestsNum = 2
        // gives LEFT, stop, RIGHT, stop, LEFT, stop, RIGHT.
        for (int i = 1; i <= communicationTestsNum; i++) {
            writeOut("\t" + i + ". Communication Test\n\n\n");

            writeOut("\tLEFT Side Communication");
            startCommunicationTest(CommunicationSide.LEFT, ipAddress, unitsNum, stage);
            // shutdown may have been set by handleErrorMessage, stopTest or the input checker. The
            // worker checks it only here, after each LEFT run, and reports it as a communication
            // timeout after stopping the ring.
            if (shutdown) {
                writeOut(" ERROR: Communication timeout");
                stopCommunication(ipAddress, dioNo, unitsNum);
                throw new RuntimeException("ERROR: STAGE " + stage + " Communication timeout");
            }
            writeOut(" OK\n\n");

            writeOut("\tSTOP Communication");
            stopCommunication(ipAddress, dioNo, unitsNum);
            writeOut(" OK\n\n");

            writeOut("\tRIGHT Side Communication");
            startCommunicationTest(CommunicationSide.RIGHT, ipAddress, unitsNum, stage);
            writeOut(" OK\n\n");

            if (i != communicationTestsNum) {
                writeOut("\tSTOP Communication");
                stopCommunication(ipAddress, dioNo, unitsNum);
                writeOut(" OK\n\n\n");
            }
        }
        stage += 1;
        inputChecker.unpause();
        // The serial is read now, while the unit is present in monitorRing, and reused for the
        // barcode and the success report after the ring has been stopped.
        String testedDeviceSerialNo = getTestDeviceSerialNo();
        
        // A unit that reports the freeze state is unfrozen before the power and motor stages send
        // any command to it.
        if (isFreezeUnit(unitTestNo))
        {
            unfreezeUnit(unitTestNo);
        }
        
        // Low-cost detection relies on setDevice having created a
        // MonitorLowCostFireDoubleMotorDevice for the "Low-Cost Damper" model name.
        boolean isLowCostUnit = isUnitLowCost(unitTestNo);
        if(isLowCostUnit) {
            writeOut("\n");
            writeOut("\tLow cost unit detected! Skipping Stage " + stage + ".\n\n");
            setExtPwr(true);
        }else if (tasterPresent) {
            
            // Taster flow: the button is checked first. Then external power is switched on and a
            // close command is sent before the power check, and the button is checked a second
            // time in the following stage.
            checklPushButtonPressed(stage, tasterTimer, unitTestNo);
            stage += 1;
            
            writeOut("\n");
            String text = "Stage " + stage + ". Extrnal Power ON Test";
            writeOut(text + "\n\n");
            setExtPwr(true);
            closeMotor(unitTestNo);
            checkExtPwr(unitTestNo, ExternalPower.ON, stage);
            stage += 1;
            checklPushButtonPressed(stage, tasterTimer, unitTestNo);

        } else {
            writeOut("\n");
            String text = "Stage " + stage + ". Extrnal Power ON Test";
            writeOut(text + "\n\n");
            setExtPwr(true);
            checkExtPwr(unitTestNo, ExternalPower.ON, stage);
        }
        
        stage += 1;

        writeOut("Stage " + stage + ". Motor Test" + "\n\n\n");
        
        // Each cycle gets a fresh MotorStopwatch, so measured times and the opening and
        // open-position checks never carry over between cycles.
        for (int i = 1; i <= motorTestsNum; i++) {
            MotorStopwatch motorStopwatch = new MotorStopwatch(motorOpeningInterval, motorOpenPosMin, motorOpenPosMax);
            writeOut("\t" + i + ". Motor Test\n\n\n");

            writeOut("\tOpening Motor on Unit with Id " + unitTestNo);
            motorTest(MotorCommand.OPEN, unitTestNo, motorStopwatch, i, stage);
            // The motor is held open for motorTimeout seconds. The closing run then stamps when
            // the open flag clears, so this hold counts toward the open-position time that
            // MotorStopwatch compares with its min and max.
            Thread.sleep(motorTimeout * 1000);
            writeOut(" OK\n\n");

            // isSecondMotorPresent is set only by doubleFireMotorTest, so single-motor units print
            // one opening time and one open-position time.
            if (motorStopwatch.isSecondMotorPresent()) {
                writeOut("\tOpening time M1: " + motorStopwatch.openingTimeInSeconds() + "s\n\n");
                writeOut("\tOpening time M2: " + motorStopwatch.openingTimeInSeconds2() + "s\n\n");
            } else {
                writeOut("\tOpening time: " + motorStopwatch.openingTimeInSeconds() + "s\n\n");
            }

            writeOut("\tClosing Motor on Unit with Id " + unitTestNo);
            motorTest(MotorCommand.CLOSE, unitTestNo, motorStopwatch, i, stage);
            writeOut(" OK\n\n");

            if (motorStopwatch.isSecondMotorPresent()) {
                writeOut("\tOpen position time M1: " + motorStopwatch.openPosTimeInSeconds() + "s\n\n");
                writeOut("\tOpen position time M2: " + motorStopwatch.openPosTimeInSeconds2() + "s\n\n");
            } else {
                writeOut("\tOpen position time: " + motorStopwatch.openPosTimeInSeconds() + "s\n\n");
            }

            if (i != motorTestsNum) {
                writeOut("\n");
            }
        }
        
        // Final open: sendMotorCommand issues open commands, and checkMotorStartedOpening requires
        // the motor or motors to report running within about 3 s. The unit is left opening
        // afterwards.
        stage += 1;
        sendMotorCommand(MotorCommand.OPEN, unitTestNo);
        checkMotorStartedOpening(unitTestNo, stage);
        
        // Freezing is optional and happens after the open command and check, in the same stage
        // number.
        if(freezeUnit) {
            writeOut("\nStage " + stage + ". Freeze Unit\n");
            freezeUnit(unitTestNo);
        }
        
        stage += 1;
        
        if(isLowCostUnit) {
            writeOut("\n");
            writeOut("Low cost unit detected! Skipping Stage " + stage + ".\n\n");
            setExtPwr(false);
            
        } else {
        
            writeOut("\n");
            String text = "Stage " + stage + ". External Power OFF Test";
            writeOut(text + "\n\n");
            setExtPwr(false);
            checkExtPwr(unitTestNo, ExternalPower.OFF, stage);
        }
        
        // Normal end: the ring is stopped and the checker shut down before the barcode and the
        // SUCCESS row are produced.
        writeOut("\nTest Completed Stopping ring ...");
        stopCommunication(ipAddress, dioNo, unitsNum);
        if(inputChecker != null) {
            inputChecker.shutdown();
        }
        writeOut(" OK\n\n");
        writeOut("Generating report ... OK\n\n\n");
        listener.generateBarcode(testedDeviceSerialNo);
        generateReport(TestReport.SUCCESS, testedDeviceSerialNo, ipAddress);
    }

    /**
     * Asks the operator to press the unit's push button and polls it every 100 ms for tasterTimer
     * seconds (tasterTimer * 10 polls). A dot is printed whenever the remaining count is a
     * multiple of 20. Example: tasterTimer 5 gives 50 polls, about 5 s, with dots at counts 40 and
     * 20. The info dialog is closed either way.
     */
    private void checklPushButtonPressed(int stage, int tasterTimer, int unitTestNo) throws InterruptedException, RuntimeException {
        listener.showInfoPushButtonDialog();
        
        writeOut("\n");
        writeOut("\tStage " + stage + ".  Taster detected! Please press it in next " + tasterTimer + "seconds ");
        long extPowerTimer = tasterTimer * 10;
        while (extPowerTimer > 0) {
            Thread.sleep(100L);
            if (isPushBtnPressed(unitTestNo)) {
                break;
            }

            if (extPowerTimer % 20 == 0) {
                writeOut(".");
            }

            extPowerTimer--;
        }
        
        listener.closeInfoDialog();
        
        // The button state is read once more after the loop, so a press seen on the last poll
        // still passes. Otherwise the error dialog is shown and a RuntimeException ends the run.
        if (!isPushBtnPressed(unitTestNo)) {
            listener.showErrorDialog();
            writeOut("\n\nERROR: Timer passed, Taster was not pressed!\n");
            throw new RuntimeException("ERROR: Timer passed, Taster was not pressed!");
        }
        
        writeOut("\n\n");
    }
    
    /**
     * Sends the freeze command if the unit is in monitorRing and then waits 1 s. A unit that is
     * not found is skipped silently.
     */
    private void freezeUnit(int unitNo) throws InterruptedException {
        Optional<MonitorDevice> unit = getUnit(unitNo);
        if(unit.isPresent())
        {
            unit.get().doFreezeCommand(true);
            Thread.sleep(1000);
        }
    }
    
    /**
     * Same lookup as freezeUnit; there is no wait after the unfreeze command, and a missing unit
     * is skipped.
     */
    private void unfreezeUnit(int unitNo) {
        Optional<MonitorDevice> unit = getUnit(unitNo);
        if(unit.isPresent())
        {
            unit.get().doFreezeCommand(false);
        }
    }
    
    /**
     * False when the unit is not in monitorRing, so an unknown unit is never unfrozen.
     */
    private boolean isFreezeUnit(int unitNo) {
        Optional<MonitorDevice> unit = getUnit(unitNo);
        if(unit.isPresent())
        {
            return unit.get().isFreeze();
        }
 
        return false;
    }
    
    /**
     * The tested unit here is the unit index from AutoTestConfigurationProperties, not the
     * unitTestNo argument of the run. "N/A" is returned when that unit is not in monitorRing.
     */
    private String getTestDeviceSerialNo() {
        
        int unitNo = AutoTestConfigurationProperties.load().getUnitIndex();
        
        Optional<MonitorDevice> opDevice = getUnit(unitNo); 
        
        if(opDevice.isPresent()) {
            return opDevice.get().getDeviceSerialNumber();
        }
        
        return "N/A";
    }
    
    /**
     * Returns the first device in monitorRing whose config device has this instance id, skipping
     * null slots, which stopCommunication creates. monitorRing has to be set.
     */
    private Optional<MonitorDevice> getUnit(int unitNo) {
        return monitorRing.getDevices()
                .stream()
                .filter(device -> device != null
                && device.getDevice() != null
                && device.getDevice().getInstanceId() == unitNo)
                .findFirst();
    }
    
    /**
     * Appends one CSV row built from the current configuration. The result is "SUCCESS" for a
     * passing run and the failure message otherwise; the unit serial and the current time are
     * added.
     */
    private void generateReport(TestReport testReport, String unitSerialNo, String message) {

        TestEntry testEntry = new TestEntry(AutoTestConfigurationProperties.load());
        if (TestReport.SUCCESS.equals(testReport)) {
            testEntry.setResult("SUCCESS");
        } else {
            testEntry.setResult(message);
        }

        testEntry.setUnitNo(unitSerialNo);
        testEntry.setTime(LocalDateTime.now());
        CSVResultWriter.getInstance().write(testEntry);
    }
    
    /**
     * Writes the report text as UTF-8 to <csv folder>/<date>-<time>-<serial>.txt. Any ':', '.' or
     * '/' in the name becomes '-', so a time of 12:05 gives 12-05 and a serial AB/7 gives AB-7. An
     * existing file of the same name is overwritten: createNewFile then returns false, but the
     * file exists.
     */
    private void generateReportFile(String message, String unitSerialNo) {
            
        AutoTestConfiguration config = AutoTestConfigurationProperties.load();
        File file = null;
        try {
            final String fileName = getReportFileName(config, unitSerialNo)
                                            .replace(":", "-")
                                            .replace(".", "-")
                                            .replace("/", "-");
            file = new File(config.getCsvFolderPath() 
                    + File.separator 
                    + fileName 
                    + ".txt");
            // If createNewFile throws, the error is only printed. The exists check below then
            // decides whether anything is written.
            file.createNewFile();
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

        if (file != null && file.exists()) {
            try (BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                writer.write(message);
                writer.flush();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }
    
    /**
     * Date and time are formatted with the configured patterns from two separate now() calls and
     * joined with the serial by '-'. The caller later replaces characters that are not wanted in a
     * file name.
     */
    protected String getReportFileName(AutoTestConfiguration config, String unitSerialNo) {
        LocalDate localDate = LocalDate.now();
        String dateFormat = config.getDateFormat();
        String date = localDate.format(DateTimeFormatter.ofPattern(dateFormat));
        LocalDateTime now = LocalDateTime.now();
        String timeFormat = config.getTimeFormat();
        String time = now.format(DateTimeFormatter.ofPattern(timeFormat));
        return date + "-" + time + "-" + unitSerialNo;
    }
    
    private void checkAndStopRBT(String ipAddress) throws BACnetException {
        BACnetCommunicator.getDefault().
                maybeReInit(BACnetOptions.getBindAddress(),
                        BACnetOptions.getPort());
        boolean rbtModeActive = BACnetCommunicator.getDefault().isRBTModeActive(ipAddress);
        if (rbtModeActive) {
            removeDeviceListener();
            if (BACnetCommunicator.getDefault().isStartedWT(ipAddress)) {
                BACnetCommunicator.getDefault().sendStopWT(ipAddress);
            }
            started = false;
            monitoringStarted = false;

            BACnetCommunicator.getDefault().setRingMode(ipAddress, false, BACnetOptions.getPort());
        }
    }

    /**
     * Unregisters the device listener if one is set and clears both state flags, so the next start
     * subscribes and starts monitoring again.
     */
    private void removeDeviceListener() {
        if (deviceListener != null) {
            BACnetCommunicator.getDefault().removeDeviceEventListener(deviceListener);
            deviceListener = null;
        }
        started = false;
        monitoringStarted = false;
    }
    
    /**
     * Reads DIO devices 1001 to 1000 + dioNo (dioNo 3 gives 1001, 1002 and 1003) and stores each
     * through setDevice. Monitoring is started first; it registers monitorRing in the monitoring
     * configuration. With a dioNo of 0, nothing is read and monitoring is not started here.
     */
    private void readDIODevices(String ipAddress, int dioNo) throws BACnetException {
        if (dioNo > 0) {
            startMonitoring(ipAddress);
            for (int i = 1001; i <= 1000 + dioNo; i++) {
                RemoteDevice remoteDevice = BACnetCommunicator.getDefault().createRemoteDeviceInternal(ipAddress, i);
                RingBusDevice device = readDevice(remoteDevice, null);
                setDevice(device, dioNo);
            }
            // For star bus rings the units are read here as well, from 1 up to the maximum unit
            // count of the CPU type rather than unitsNum.
            if (RingTypes.isStarBusRing(monitorRing.getRingDevice().getRing().getCpuType())) {
                int cpuType = monitorRing.getRingDevice().getRing().getCpuType();
                for (int i = 1; i <= RingTypes.getMaxNumOfUnits(cpuType); i++) {
                    RemoteDevice remoteDevice = BACnetCommunicator.getDefault().createRemoteDeviceInternal(ipAddress, i);
                    RingBusDevice device = readDevice(remoteDevice, null);
                    setDevice(device, dioNo);
                }
            }
        }
    }
    
    /**
     * Adds a device read from the ring to monitorRing. Nothing happens when the ring, its device
     * list or the model name is missing, or when the instance id is already present. DIO devices
     * (ids above 1000) go to index id - 1001 of the DIO slots; units go to index dioNo + id - 1.
     * Example with dioNo 2: 1001 -> 0, 1002 -> 1, unit 1 -> 2, unit 5 -> 6.
     */
    @Override
    public void setDevice(RingBusDevice rbDevice, int dioNo) {
        if (monitorRing != null
                && monitorRing.getDevices() != null
                && rbDevice.getModelName() != null) {
        int indexInDevices;
        if (rbDevice.getInstanceId() > 1000) {
            indexInDevices = rbDevice.getInstanceId() - 1 - 1000;
        } else {
            indexInDevices = dioNo + rbDevice.getInstanceId() - 1;
        }
        if (!monitorRing.containsDevice(rbDevice.getInstanceId() > 1000, rbDevice.getInstanceId())) {
            Device device = null;
            MonitorDevice monitorDevice = null;
            int instanceId = rbDevice.getInstanceId();
            // The model name chooses the config device, its elements and the MonitorDevice wrapper
            // whose getters the test loops poll. Each element gets the unit number, an address
            // counting from 1 and a type code per model. A name with no case leaves both device
            // and monitorDevice null.
            switch (rbDevice.getModelName()) {
                case "Fire Damper":
                    device = new FireDamperDevice(instanceId, instanceId, 0);
                    FireDamperElement fireDamperElement = new FireDamperElement();
                    fireDamperElement.setDeviceType(1);
                    fireDamperElement.setUnit(instanceId);
                    fireDamperElement.setAddress(1);
                    fireDamperElement.setRing(monitorRing);
                    device.addElement(fireDamperElement);
                    monitorDevice = new MonitorFireSmokeMotorlessDevice(device);
                    break;
                case "Local Fire Damper":
                    device = new LocalFireDamperDevice(instanceId, instanceId, 0);
                    FireDamperElement fireDamperElement1 = new FireDamperElement();
                    fireDamperElement1.setDeviceType(20);
                    fireDamperElement1.setUnit(instanceId);
                    fireDamperElement1.setAddress(1);
                    fireDamperElement1.setRing(monitorRing);
                    device.addElement(fireDamperElement1);
                    monitorDevice = new MonitorFireSmokeMotorlessDevice(device);
                    break;
                case "Smoke Damper":
                    device = new SmokeDamperDevice(instanceId, instanceId, 0);
                    SmokeDamperElement smokeDamperElement = new SmokeDamperElement();
                    smokeDamperElement.setType(2);
                    smokeDamperElement.setDeviceType(2);
                    smokeDamperElement.setUnit(instanceId);
                    smokeDamperElement.setAddress(1);
                    smokeDamperElement.setRing(monitorRing);
                    device.addElement(smokeDamperElement);
                    monitorDevice = new MonitorFireSmokeMotorlessDevice(device);
                    break;
                case "Local Smoke Damper":
                    device = new LocalFireDamperDevice(instanceId, instanceId, 0);
                    SmokeDamperElement smokeDamperElement1 = new SmokeDamperElement();
                    smokeDamperElement1.setType(2);
                    smokeDamperElement1.setDeviceType(22);
                    smokeDamperElement1.setUnit(instanceId);
                    smokeDamperElement1.setAddress(1);
                    smokeDamperElement1.setRing(monitorRing);
                    device.addElement(smokeDamperElement1);
                    monitorDevice = new MonitorFireSmokeMotorlessDevice(device);
                    break;
                case "Field Input-Output 3.02":
                    device = new FIO_3_02_Device(instanceId, instanceId, 0);
                    for (int i = 0; i < 8; i++) {
                        DI di = new DI();
                        di.setDeviceType(3);
                        di.setUnit(instanceId);
                        di.setAddress(i + 1);
                        di.setRing(monitorRing);
                        ((FIO_3_02_Device) device).addElement(di);

                        DO d = new DO();
                        d.setDeviceType(3);
                        d.setUnit(instanceId);
                        d.setAddress(i + 1);
                        d.setRing(monitorRing);
                        ((FIO_3_02_Device) device).addElement(d);
                    }
                    monitorDevice = new MonitorFIODevice(device);
                    break;
                case "Field Input-Output 3.10":
                    device = new FIO_3_10_Device(instanceId, instanceId, 0);
                    for (int i = 0; i < 12; i++) {
                        DI di = new DI();
                        di.setDeviceType(16);
                        di.setUnit(instanceId);
                        di.setAddress(i + 1);
                        di.setRing(monitorRing);
                        ((FIO_3_10_Device) device).addElement(di);
                    }
                    monitorDevice = new MonitorFIODevice(device);
                    break;
                case "Field Input-Output 3.20":
                    device = new FIO_3_20_Device(instanceId, instanceId, 0);
                    for (int i = 0; i < 8; i++) {
                        DI di = new DI();
                        di.setDeviceType(17);
                        di.setUnit(instanceId);
                        di.setAddress(i + 1);
                        di.setRing(monitorRing);
                        ((FIO_3_20_Device) device).addElement(di);
                    }
                    for (int i = 0; i < 4; i++) {
                        DO d = new DO();
                        d.setDeviceType(17);
                        d.setUnit(instanceId);
                        d.setAddress(i + 1);
                        d.setRing(monitorRing);
                        ((FIO_3_20_Device) device).addElement(d);
                    }
                    monitorDevice = new MonitorFIODevice(device);
                    break;
                case "Field Input-Output 3.30":
                    device = new FIO_3_30_Device(instanceId, instanceId, 0);
                    for (int i = 0; i < 12; i++) {
                        DO d = new DO();
                        d.setDeviceType(18);
                        d.setUnit(instanceId);
                        d.setAddress(i + 1);
                        d.setRing(monitorRing);
                        ((FIO_3_30_Device) device).addElement(d);
                    }
                    monitorDevice = new MonitorFIODevice(device);
                    break;
                case "Double Fire Damper":
                    device = new DoubleFireDamperDevice(instanceId, instanceId, 0);
                    FireDamperElement fireDamperElement2 = new FireDamperElement();
                    fireDamperElement2.setDeviceType(4);
                    fireDamperElement2.setUnit(instanceId);
                    fireDamperElement2.setAddress(1);
                    fireDamperElement2.setRing(monitorRing);
                    device.addElement(fireDamperElement2);

                    fireDamperElement2 = new FireDamperElement();
                    fireDamperElement2.setDeviceType(4);
                    fireDamperElement2.setUnit(instanceId);
                    fireDamperElement2.setAddress(2);
                    fireDamperElement2.setRing(monitorRing);
                    device.addElement(fireDamperElement2);
                    monitorDevice = new MonitorFireDoubleMotorDevice(device);
                    break;
                case "BKN Double Fire Damper":
                    device = new BKNDoubleFireDamperDevice(instanceId, instanceId, 0);
                    FireDamperElement fireDamperElement3 = new FireDamperElement();
                    fireDamperElement3.setDeviceType(19);
                    fireDamperElement3.setUnit(instanceId);
                    fireDamperElement3.setAddress(1);
                    fireDamperElement3.setRing(monitorRing);
                    device.addElement(fireDamperElement3);
                    fireDamperElement3 = new FireDamperElement();
                    fireDamperElement3.setDeviceType(19);
                    fireDamperElement3.setUnit(instanceId);
                    fireDamperElement3.setAddress(2);
                    fireDamperElement3.setRing(monitorRing);
                    device.addElement(fireDamperElement3);
                    monitorDevice = new MonitorFireDoubleMotorDevice(device);
                    break;
                case "Motorless Damper":
                    device = new MotorlessDamperDevice(instanceId, instanceId, 0);
                    MotorlessDamperElement motorlessDamperElement = new MotorlessDamperElement();
                    motorlessDamperElement.setDeviceType(5);
                    motorlessDamperElement.setUnit(instanceId);
                    motorlessDamperElement.setAddress(1);
                    motorlessDamperElement.setRing(monitorRing);
                    device.addElement(motorlessDamperElement);
                    monitorDevice = new MonitorFireSmokeMotorlessDevice(device);
                    break;
                case "Smoke Open Damper":
                    device = new SmokeDamperOpenDevice(instanceId, instanceId, 0);
                    SmokeDamperElement smokeDamperElement2 = new SmokeDamperElement();
                    smokeDamperElement2.setType(6);
                    smokeDamperElement2.setDeviceType(10);
                    smokeDamperElement2.setUnit(instanceId);
                    smokeDamperElement2.setAddress(1);
                    smokeDamperElement2.setRing(monitorRing);
                    device.addElement(smokeDamperElement2);
                    monitorDevice = new MonitorFireSmokeMotorlessDevice(device);
                    break;
                case "Smoke Close Damper":
                    device = new SmokeDamperCloseDevice(instanceId, instanceId, 0);
                    SmokeDamperElement smokeDamperElement3 = new SmokeDamperElement();
                    smokeDamperElement3.setType(7);
                    smokeDamperElement3.setDeviceType(11);
                    smokeDamperElement3.setUnit(instanceId);
                    smokeDamperElement3.setAddress(1);
                    smokeDamperElement3.setRing(monitorRing);
                    device.addElement(smokeDamperElement3);
                    monitorDevice = new MonitorFireSmokeMotorlessDevice(device);
                    break;
                case "Smoke Open-Close Damper":
                    device = new SmokeDamperOpenCloseDevice(instanceId, instanceId, 0);
                    SmokeDamperElement smokeDamperElement4 = new SmokeDamperElement();
                    smokeDamperElement4.setType(8);
                    smokeDamperElement4.setDeviceType(12);
                    smokeDamperElement4.setUnit(instanceId);
                    smokeDamperElement4.setAddress(1);
                    smokeDamperElement4.setRing(monitorRing);
                    device.addElement(smokeDamperElement4);
                    monitorDevice = new MonitorFireSmokeMotorlessDevice(device);
                    break;
                case "Double Motorless Damper":
                    device = new DoubleMotorlessDamperDevice(instanceId, instanceId, 0);
                    MotorlessDamperElement motorlessDamperElement1 = new MotorlessDamperElement();
                    motorlessDamperElement1.setDeviceType(13);
                    motorlessDamperElement1.setUnit(instanceId);
                    motorlessDamperElement1.setAddress(1);
                    motorlessDamperElement1.setRing(monitorRing);
                    device.addElement(motorlessDamperElement1);
                    motorlessDamperElement1 = new MotorlessDamperElement();
                    motorlessDamperElement1.setDeviceType(13);
                    motorlessDamperElement1.setUnit(instanceId);
                    motorlessDamperElement1.setAddress(2);
                    motorlessDamperElement1.setRing(monitorRing);
                    device.addElement(motorlessDamperElement1);
                    monitorDevice = new MonitorFireDoubleMotorDevice(device);
                    break;
                case "Low-Cost Damper":
                    device = new DoubleFireLowCostDamperDevice(instanceId, instanceId, 0);
                    FireDamperElement fireDamperElement4 = new FireDamperElement();
                    fireDamperElement4.setDeviceType(14);
                    fireDamperElement4.setUnit(instanceId);
                    fireDamperElement4.setAddress(1);
                    fireDamperElement4.setRing(monitorRing);
                    device.addElement(fireDamperElement4);
                    fireDamperElement4 = new FireDamperElement();
                    fireDamperElement4.setDeviceType(14);
                    fireDamperElement4.setUnit(instanceId);
                    fireDamperElement4.setAddress(2);
                    fireDamperElement4.setRing(monitorRing);
                    device.addElement(fireDamperElement4);
                    monitorDevice = new MonitorLowCostFireDoubleMotorDevice(device);
                    break;
                // The ring bus master is numbered id - 1000 and is built without elements.
                case ("Ring Bus Master"):
                    device = new RBMDevice(monitorRing, instanceId - 1000, instanceId);
                    monitorDevice = new MonitorRBMDevice(device);
                    break;
                // DIN, DIN2, DOM16 and DOM2 derive their order from the instance id: id - 1002
                // normally, id - 1000 on a star bus ring. Example: 1003 gives order 1, or 3 on a
                // star bus ring. The order is also used as the unit of each element.
                case ("DIN"):
                    int order = instanceId - 1000 - 2;
                    if (RingTypes.isStarBusRing(monitorRing.getCpuType())) {
                        order = instanceId - 1000;
                    }
                    device = new DINDevice(order, instanceId, 0);
                    for (int i = 0; i < 16; i++) {
                        DI di = new DI();
                        di.setDeviceType(6);
                        di.setUnit(order);
                        di.setAddress(i + 1);
                        di.setRing(monitorRing);
                        ((DINDevice) device).addElement(di);
                    }
                    monitorDevice = new MonitorDINDevice(device);
                    break;
                case ("DIN2"):
                    order = instanceId - 1000 - 2;
                    if (RingTypes.isStarBusRing(monitorRing.getCpuType())) {
                        order = instanceId - 1000;
                    }
                    device = new DIN2Device(order, instanceId, 0);
                    for (int i = 0; i < 2; i++) {
                        DI di = new DI();
                        di.setDeviceType(23);
                        di.setUnit(order);
                        di.setAddress(i + 1);
                        di.setRing(monitorRing);
                        ((DIN2Device) device).addElement(di);
                    }
                    monitorDevice = new MonitorDIN02Device(device);
                    break;
                case ("DOM16"):
                    order = instanceId - 1000 - 2;
                    if (RingTypes.isStarBusRing(monitorRing.getCpuType())) {
                        order = instanceId - 1000;
                    }
                    device = new DOM16Device(order, instanceId, 0);
                    for (int i = 0; i < 16; i++) {
                        DO d = new DO();
                        d.setDeviceType(21);
                        d.setUnit(order);
                        d.setAddress(i + 1);
                        d.setRing(monitorRing);
                        ((DOM16Device) device).addElement(d);
                    }
                    monitorDevice = new MonitorDOM16Device(device);
                    break;
                case ("DOM2"):
                    order = instanceId - 1000 - 2;
                    if (RingTypes.isStarBusRing(monitorRing.getCpuType())) {
                        order = instanceId - 1000;
                    }
                    device = new DOM2Device(order, instanceId, 0);
                    for (int i = 0; i < 2; i++) {
                        DO d = new DO();
                        d.setDeviceType(24);
                        d.setUnit(order);
                        d.setAddress(i + 1);
                        d.setRing(monitorRing);
                        ((DOM2Device) device).addElement(d);
                    }
                    monitorDevice = new MonitorDOM02Device(device);
                    break;
                // DOM12 and DOM8 always use id - 1002 as their order, with no star bus case.
                case ("DOM12"):
                    device = new DOM12Device(instanceId - 1000 - 2, instanceId, 0);
                    for (int i = 0; i < 12; i++) {
                        DO d = new DO();
                        d.setDeviceType(7);
                        d.setUnit(instanceId - 1000 - 2);
                        d.setAddress(i + 1);
                        d.setRing(monitorRing);
                        ((DOM12Device) device).addElement(d);
                    }
                    monitorDevice = new MonitorDOM12Device(device);
                    break;
                case ("DOM8"):
                    device = new DOM8Device(instanceId - 1000 - 2, instanceId, 0);
                    for (int i = 0; i < 8; i++) {
                        DO d = new DO();
                        d.setDeviceType(15);
                        d.setUnit(instanceId - 1000 - 2);
                        d.setAddress(i + 1);
                        d.setRing(monitorRing);
                        ((DOM8Device) device).addElement(d);
                    }
                    monitorDevice = new MonitorDOM08Device(device);
                    break;
            }
            // Only a recognised model reaches this block. The serial and firmware go on the config
            // device, and the monitor device gets the diagnostics from readDevice with all of
            // these display flags switched on.
            if (device != null && monitorDevice != null) {
                device.setDeviceSerialNumber(rbDevice.getSerialNo());
                device.setFirmwareRev(rbDevice.getFirmwareRev());

                monitorDevice.setWiringMode(true);
                monitorDevice.setGndOK(rbDevice.isGndOK());
                // GND AD is shown in volts with two decimals; COM AD is shown as the raw count.
                monitorDevice.setGndAD(calculateGND_AD(rbDevice.getGndAD()) + " V");
                monitorDevice.setComOK(rbDevice.isComOK());
                monitorDevice.setComAD(rbDevice.getComAD() + "");
                monitorDevice.setCommSide(rbDevice.getCommSide());
                monitorDevice.setCommErrors(rbDevice.getCommErrors());
                monitorDevice.setShowCommErrors(true);
                monitorDevice.setShowBusPowError(true);
                monitorDevice.setShowExtPowError(true);

                monitorDevice.setShowTimeoutError(true);
                monitorDevice.setShowEndSwitchError(true);
                monitorDevice.setShowCommErrors(true);
                monitorDevice.setShowBAEAlarm(true);
                monitorDevice.setShowFreezeStatus(true);

                // Uses the same split as indexInDevices: ids above 1000 go into the DIO slots, all
                // others into the unit slots.
                if (rbDevice.getInstanceId() > 1000) {
                    monitorRing.setDIODevice(indexInDevices, device, monitorDevice);
                } else {
                    monitorRing.setDevice(indexInDevices, device, monitorDevice);
                }

                // The communicator's device objects are re-initialized after each device is added.
                BACnetCommunicator.getDefault().reinitDeviceObjects();
            } else if (!rbDevice.getModelName().equals("RingBus4 BACnet Gateway")) {
                DialogUtils.showErrorDialog(Bundle.ERR_UNKNOWN_DEVICE(rbDevice.getModelName()));
            }
        }
        }
    }
        
    /**
     * Builds a fresh MonitorRing for the IP with the DIO count read from the CPU, and sets its CPU
     * type from the CPU ID read here.
     */
    private MonitorRing createMonitoringRing(String ipAddress) throws BACnetException {
        int dioNo = BACnetCommunicator.getDefault().readDIONo(ipAddress);
        String cpuId = BACnetCommunicator.getDefault().readCPUId(ipAddress);
        MonitorRing monitorRing = new MonitorRing(ipAddress, dioNo, 0);
        monitorRing.getRingDevice().getRing().setCpuType(RingTypes.findTypeFromCPUID(cpuId));
        return monitorRing;
    }
    
    /**
     * Rebuilt on every startMonitoring, replacing the previous remote device and its object list.
     */
    private void setRingRemoteDevice(String ipAddress) {
        ringRemoteDevice = new RemoteDevice(
                0,
                new Address(536, new byte[]{0, 0, 0}),
                new OctetString(ipAddress, BACnetOptions.getPort()));
        ringRemoteDevice.setSegmentationSupported(Segmentation.noSegmentation);
        ringRemoteDevice.setMaxAPDULengthAccepted(1476);
        // Registers eight integerValue objects, numbered 0 to 7, which are exactly the objects
        // subscribe and unsubscribe iterate over.
        int intValueId = 0;
        ringRemoteDevice.setObject(new RemoteObject(new ObjectIdentifier(ObjectType.integerValue, intValueId++)));
        ringRemoteDevice.setObject(new RemoteObject(new ObjectIdentifier(ObjectType.integerValue, intValueId++)));
        ringRemoteDevice.setObject(new RemoteObject(new ObjectIdentifier(ObjectType.integerValue, intValueId++)));
        ringRemoteDevice.setObject(new RemoteObject(new ObjectIdentifier(ObjectType.integerValue, intValueId++)));
        ringRemoteDevice.setObject(new RemoteObject(new ObjectIdentifier(ObjectType.integerValue, intValueId++)));
        ringRemoteDevice.setObject(new RemoteObject(new ObjectIdentifier(ObjectType.integerValue, intValueId++)));
        ringRemoteDevice.setObject(new RemoteObject(new ObjectIdentifier(ObjectType.integerValue, intValueId++)));
        ringRemoteDevice.setObject(new RemoteObject(new ObjectIdentifier(ObjectType.integerValue, intValueId++)));
    }
    
    /**
     * Subscribes to each object of ringRemoteDevice. It pauses 1 s before every 251st object, when
     * the counter passes 250 and restarts from 0, so the eight objects from setRingRemoteDevice
     * never trigger a pause. A failed subscription is printed and the loop continues with the next
     * object.
     */
    private void subscribe() {
        int subscribeCount = 0;
        for (RemoteObject object : ringRemoteDevice.getObjects()) {
            subscribeCount++;
            if (subscribeCount > 250) {
                subscribeCount = 0;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
            try {
                BACnetCommunicator.getDefault().subscribe(ringRemoteDevice,
                        object.getObjectIdentifier(),
                        new UnsignedInteger(0));
            } catch (BACnetException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }
    
    /**
     * Mirror of subscribe with the same 250-object pacing. A timeout ends the loop and leaves the
     * remaining objects subscribed; other errors are printed and skipped. It does nothing before
     * the first setRingRemoteDevice.
     */
    private void unsubscribe() {
        int unsubscribeCount = 0;
        if (ringRemoteDevice != null) {
            for (RemoteObject object : ringRemoteDevice.getObjects()) {
                unsubscribeCount++;
                if (unsubscribeCount > 250) {
                    unsubscribeCount = 0;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
                try {
                    BACnetCommunicator.getDefault().unsubscribe(ringRemoteDevice,
                            object.getObjectIdentifier());
                } catch (BACnetTimeoutException btEx) {
                    break;
                } catch (BACnetException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }
    }
    
    /**
     * Order matters: ringRemoteDevice must exist before subscribe walks its objects, and the
     * listener is registered before subscribing. The monitoring configuration holds just this ring
     * on BACnet network 0, and the status-bar label is switched to its active state.
     */
    private void startMonitoring(String ipAddress) throws BACnetException {
        setRingRemoteDevice(ipAddress);
        deviceListener = new AutoTestDeviceEventListener(ipAddress, this);
        BACnetCommunicator.getDefault().addDeviceEventListener(deviceListener);
        
        subscribe();
        
        Configuration configuration = new Configuration(null);
        configuration.setBACnetNet(0);
        configuration.getRings().add(monitorRing);
        
        BACnetCommunicator.getDefault().startMonitoring(configuration, false, false, true);
        MonitorsManager.StatusBarLabel.getDefault().updateStatusBarLabel(true);
        monitoringStarted = true;
    }
    
    /**
     * Reverse of startMonitoring: unsubscribe, drop the listener, stop monitoring and clear the
     * flag. It does not reset started; stopCommunication does that.
     */
    private void stopMonitoring(String ipAddress) {
        unsubscribe();
        BACnetCommunicator.getDefault().removeDeviceEventListener(deviceListener);
        BACnetCommunicator.getDefault().stopMonitoring(false);
        monitoringStarted = false;
    }
    
    /**
     * Sends the start command and starts monitoring if it is not already running. On a
     * BACnetException it shows an error dialog, logs the message and returns false, leaving
     * started false.
     */
    private boolean start(String ipAddress) {
        try {
            BACnetCommunicator.getDefault()
                    .maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
            BACnetCommunicator.getDefault().sendStartWT(ipAddress);
            if (!monitoringStarted) {
                startMonitoring(ipAddress);
            }
            started = true;
            return true;
            
        } catch (BACnetException e) {
            DialogUtils.showErrorDialog(Bundle.START_ERR());
            LOG.severe(e.getMessage());
            e.printStackTrace();
            return false;
        }
        
    }
    
    /**
     * Starts communication if needed, sets the LEFT limit (with unitsNum) or the RIGHT limit (with
     * 0), then waits until monitorRing holds unitsNum units. It polls every 500 ms at most 20
     * times, about 10 s, and throws a communication-timeout RuntimeException when the budget
     * reaches zero. If start fails, it returns without waiting. An interrupt, for example from
     * stopTest, ends it silently.
     */
    private void startCommunicationTest(CommunicationSide communicationSide, String ipAddress, int unitsNum, int stage) throws BACnetException {
        try {
            if (started || start(ipAddress)) {
                if (CommunicationSide.LEFT.equals(communicationSide)) {
                    BACnetCommunicator.getDefault().sendLeftLimit(ipAddress, unitsNum);
                } else {
                    BACnetCommunicator.getDefault().sendRightLimit(ipAddress, 0);
                }
                
                int timeout = 20;
                while (numOfUnits() < unitsNum) {
                    Thread.sleep(500);
                    writeOut(".");
                    timeout -= 1;
                    if (timeout == 0) {
                        writeOut(" ERROR: Communication timeout");
                        throw new RuntimeException("ERROR: STAGE " + stage + " Communication timeout");
                    }
                }
                // Waits an extra 1 s after all units are counted before the caller carries on.
                Thread.sleep(1000);
            }
        } catch (InterruptedException ex) {
        }
    }
    
    /**
     * Counts non-null unit slots. stopCommunication nulls the first unitsNum slots, so units seen
     * in an earlier communication run are not counted again.
     */
    private int numOfUnits() {
        int units = 0;
        for (Device unit : monitorRing.getUnits()) {
            if (unit != null) {
                units += 1;
            }
        }
        return units;
    }
    
    /**
     * Stops the ring and monitoring, then clears the model so the next communication run has to
     * find its devices again: device slots with an index above dioNo and the first unitsNum unit
     * slots are set to null. The final 20 x 50 ms loop waits about 1 s and prints a dot per step.
     */
    private void stopCommunication(String ipAddress, int dioNo, int unitsNum) throws BACnetException {
        BACnetCommunicator.getDefault().sendStopWT(ipAddress);
        BACnetCommunicator.getDefault().removeDeviceEventListener(deviceListener);
        stopMonitoring(ipAddress);
        started = false;
        // Without a ring model there is nothing to clear; the stop commands above have still been
        // sent.
        if (monitorRing == null) {
            return;
        }
        for (int i = 0; i < monitorRing.getDevices().size(); i++) {
            if (i > dioNo) {
                monitorRing.getDevices().set(i, null);
            }
        }
        
        for (int i = 0; i < unitsNum; i++) {
            monitorRing.getUnits().set(i, null);
        }
        
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
            }
            writeOut(".");
        }
    }

    /**
     * True only when the device with this instance id is a MonitorLowCostFireDoubleMotorDevice;
     * false when there is no ring or no match.
     */
    private boolean isUnitLowCost(int unitNo) {
        if (monitorRing != null) {
            Optional<MonitorDevice> opDevice = monitorRing.getDevices()
                    .stream()
                    .filter(dev -> dev.getDevice().getInstanceId() == unitNo)
                    .findFirst();

            if (opDevice.isPresent()) {

                if(opDevice.get() instanceof MonitorLowCostFireDoubleMotorDevice) {
                    return true;
                }
            }
        }

        return false;
    }
    
    /**
     * Returns the monitored push-button state of the unit; false when the ring or the unit is
     * missing.
     */
    private boolean isPushBtnPressed(int unitTestNo) {
        if (monitorRing != null) {
            Optional<MonitorDevice> opDevice = monitorRing.getDevices()
                    .stream()
                    .filter(dev -> dev.getDevice().getInstanceId() == unitTestNo)
                    .findFirst();

            if (opDevice.isPresent()) {

                MonitorDevice monitorUnit = opDevice.get();

                return monitorUnit.isPushButton();
            }
        }

        return false;
    }

    /**
     * Waits for the unit's external-power flag to reach the requested state, printing a dot every
     * 500 ms. ON allows 10 polls (about 5 s); OFF multiplies the budget by 4 to 40 polls (about 20
     * s). If the state is not reached, a RuntimeException names the stage and the state that
     * remained. A missing ring or unit makes the check pass silently.
     */
    private void checkExtPwr(int unitNo, ExternalPower externalPower, int stage) {
        if (monitorRing != null) {
            Optional<MonitorDevice> opDevice = monitorRing.getDevices()
                    .stream()
                    .filter(dev -> dev.getDevice().getInstanceId() == unitNo)
                    .findFirst();

            if (opDevice.isPresent()) {

                MonitorDevice monitorUnit = opDevice.get();

                int timeout = 10;

                if (ExternalPower.ON.equals(externalPower)) {
                    writeOut("\tExternal Power ON ");
                    while (!monitorUnit.isExtPow()) {
                        writeOut(".");
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException ex) {
                        }
                        timeout -= 1;
                        if (timeout == 0) {
                            break;
                        }
                    }
                    if (monitorUnit.isExtPow()) {
                        writeOut(" ON\n\n\n");
                    } else {
                        writeOut("\tERROR: STAGE " + stage + " External Power OFF\n\n");
                        throw new RuntimeException("ERROR: STAGE " + stage + " External Power OFF");
                    }
                } else {
                    timeout *= 4;
                    writeOut("\tExternal Power OFF ");
                    while (monitorUnit.isExtPow()) {
                        writeOut(".");
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException ex) {
                        }
                        timeout -= 1;

                        if (timeout == 0) {
                            break;
                        }
                    }
                    if (!monitorUnit.isExtPow()) {
                        writeOut(" OFF\n\n\n");
                    } else {
                        writeOut("\tERROR: STAGE " + stage + " External Power ON\n\n");
                        throw new RuntimeException("ERROR: STAGE " + stage + " External Power ON");
                    }
                }

            }
        }
    }
    
    /**
     * Reads INPUT_1 on the first DIN2 monitor device in the ring. It returns false when there is
     * no ring or no DIN2 device, which startAutoTest and the InputChecker treat as the input being
     * off.
     */
    private boolean checkInput() {
        if (monitorRing != null) {
            Optional<MonitorDevice> opDin2 = monitorRing.getDevices().stream().filter(dev -> dev instanceof MonitorDIN02Device).findFirst();

            if (opDin2.isPresent()) {

                MonitorDIN02Device din2 = (MonitorDIN02Device) opDin2.get();
                
                return din2.isIN(INPUT_1);
            }
        }
        
        return false;
    }
    
    /**
     * Switches both outputs (elements 0 and 1) of the first DOM2 monitor device to the given
     * value. It throws a RuntimeException when there is no ring or no DOM2 device, so every power
     * step, including the one in the InputChecker, needs a DOM2 in the ring.
     */
    private void setExtPwr(boolean value) {
        if (monitorRing != null) {
            Optional<MonitorDevice> opDom2 = monitorRing.getDevices().stream().filter(dev -> dev instanceof MonitorDOM02Device).findFirst();

            if (opDom2.isPresent()) {

                MonitorDOM02Device dom2 = (MonitorDOM02Device) opDom2.get();
                
                dom2.commandOut(dom2.getElements().get(0), value);
                
                dom2.commandOut(dom2.getElements().get(1), value);
                return;
            }
        }
        throw new RuntimeException("ERROR: Can't set external power to " + (value ? "ON" : "OFF"));
    }
    
    /**
     * Sends close to element 0 of single-motor units and to elements 0 and 1 of double-damper
     * units. It does not wait for the motor to move.
     */
    private void closeMotor(int unitTestNo) {
        if (monitorRing != null) {
            Optional<MonitorDevice> opDevice = monitorRing.getDevices()
                    .stream()
                    .filter(dev -> dev.getDevice().getInstanceId() == unitTestNo)
                    .findFirst();

            if (opDevice.isPresent()) {

                MonitorDevice monitorUnit = opDevice.get();

                if (monitorUnit instanceof MonitorFireSmokeMotorlessDevice) {
                    ((MonitorFireSmokeMotorlessDevice) monitorUnit).commandClose(monitorUnit.getElements().get(0));
                }
                if (monitorUnit instanceof MonitorDoubleDamperDevice) {
                    ((MonitorDoubleDamperDevice) monitorUnit).commandClose(monitorUnit.getElements().get(0));
                    ((MonitorDoubleDamperDevice) monitorUnit).commandClose(monitorUnit.getElements().get(1));
                }
            }
        }
    }
    
    /**
     * Sends open commands to the unit's motor element or elements, then waits 250 ms, even when
     * the unit is not found.
     */
    private void sendMotorCommand(MotorCommand motorCommand, int unitNo) throws InterruptedException {
        
        Optional<MonitorDevice> opDevice = getUnit(unitNo);
        if (opDevice.isPresent()) {

            MonitorDevice monitorUnit = opDevice.get();
            
            if (monitorUnit instanceof MonitorFireSmokeMotorlessDevice) {
                ((MonitorFireSmokeMotorlessDevice) monitorUnit).commandOpen(monitorUnit.getElements().get(0));
            }
            if (monitorUnit instanceof MonitorDoubleDamperDevice) {
                ((MonitorDoubleDamperDevice) monitorUnit).commandOpen(monitorUnit.getElements().get(0));
                ((MonitorDoubleDamperDevice) monitorUnit).commandOpen(monitorUnit.getElements().get(1));
            }
        }
        
        Thread.sleep(250L);
    }
    
    /**
     * Polls every 250 ms, at most 12 times (about 3 s), until a single motor reports running or
     * both motors of a double damper do, and throws otherwise. For a double damper the failure
     * names m1 when motor 1 reports closed, and m2 in every other case.
     */
    private void checkMotorStartedOpening(int unitNo, int stage) throws InterruptedException {
        
        Optional<MonitorDevice> opDevice = getUnit(unitNo);
        
        if(opDevice.isPresent()){
        
            MonitorDevice monitorUnit = opDevice.get();
            
            int timeout = 12;
            
            if (monitorUnit instanceof MonitorFireSmokeMotorlessDevice) {
                MonitorFireSmokeMotorlessDevice singleMotorUnit = (MonitorFireSmokeMotorlessDevice) monitorUnit;
                while (!singleMotorUnit.isMotorOn()) {
                    Thread.sleep(250L);
                    timeout -= 1;
                    if(timeout <= 0) {
                        throw new RuntimeException("ERROR: STAGE " + stage + " Open motor check failed!");
                    }
                }
            }
            
            if (monitorUnit instanceof MonitorDoubleDamperDevice) {
                MonitorDoubleDamperDevice doubleMotorUnit = (MonitorDoubleDamperDevice) monitorUnit;
                
                while(true) {
                    if (doubleMotorUnit.isMotorOn1() && doubleMotorUnit.isMotorOn2()) {
                        break;
                    }
                    Thread.sleep(250L);
                    timeout -= 1;
                    
                    if(timeout <= 0) {
                        String motorFailed = doubleMotorUnit.isClose1() ? "m1" : "m2";
                        throw new RuntimeException("ERROR: STAGE " + stage + " Open motor check failed on motor " + motorFailed);
                    }
                };
            }
        }
        
    }
    
    /**
     * Dispatches by monitor type: single-motor units go to fireSmokeMotorTest and double dampers
     * to doubleFireMotorTest. Other types and a missing unit pass without any test.
     */
    private void motorTest(MotorCommand motorTest, int unitNo, MotorStopwatch motorStopwatch, int i, int stage) {
        if (monitorRing != null) {
            Optional<MonitorDevice> opDevice = monitorRing.getDevices()
                    .stream()
                    .filter(dev -> dev.getDevice().getInstanceId() == unitNo)
                    .findFirst();
            
            if (opDevice.isPresent()) {
                
                MonitorDevice monitorUnit = opDevice.get();
                
                if (monitorUnit instanceof MonitorFireSmokeMotorlessDevice) {
                    fireSmokeMotorTest(monitorUnit, motorTest, motorStopwatch, i, stage);
                }
                
                if (monitorUnit instanceof MonitorDoubleDamperDevice) {
                    doubleFireMotorTest(monitorUnit, motorTest, motorStopwatch, i, stage);
                }
            }
        }
    }

    /**
     * OPEN sends the open command, starts the opening stopwatch and polls every 500 ms until the
     * unit reports open. It fails on the user opening interval, a device timeout error or lost
     * external power, and on success stamps the opening end and the start of the open position.
     * CLOSE sends close and polls until the unit reports closed, with the same timeout and power
     * checks.
     */
    private void fireSmokeMotorTest(MonitorDevice monitorUnit,
            MotorCommand motorTest,
            MotorStopwatch motorStopwatch,
            int i, int stage) throws RuntimeException {

        MonitorFireSmokeMotorlessDevice motorDevice = (MonitorFireSmokeMotorlessDevice) monitorUnit;
        int writeOutControll = 0;
        if (MotorCommand.OPEN.equals(motorTest)) {

            motorDevice.commandOpen(motorDevice.getElements().get(0));
            long startOpen = System.currentTimeMillis();
            motorStopwatch.setMotorOpeningStart(startOpen);
            while (!motorDevice.isOpen()) {
                if (motorStopwatch.isOpeningIntervalExceeded()) {
                    writeOut("ERROR: STAGE " + stage + " Cycle: " + i + " Motor Opening User Timeout (" + motorStopwatch.getMotorOpeningInterval() + "s)");
                    throw new RuntimeException("ERROR: STAGE " + stage + " Cycle: " + i + " Motor Opening User Timeout (" + motorStopwatch.getMotorOpeningInterval() + "s)");
                }

                if (motorDevice.isTimeoutError()) {
                    writeOut("TIMEOUT");
                    throw new RuntimeException("ERROR: STAGE " + stage + " Cycle: " + i + " Motor Opening Timeout");
                }

                if (!motorDevice.isExtPow()) {
                    writeOut("EXTERNAL POWER OFF");
                    throw new RuntimeException("ERROR: STAGE " + stage + " Cycle: " + i + " Motor Opening External Power Off");
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                }

                // Post-increment, so dots print on passes 0, 4, 8 and so on: about every 2 s at
                // 500 ms per pass.
                if ((writeOutControll++) % 4 == 0) {
                    writeOut(".");
                }
            }

            if (motorDevice.isOpen()) {
                motorStopwatch.setMotorOpeningEnd(System.currentTimeMillis());
                motorStopwatch.setMotorOpenPosStart(System.currentTimeMillis());
            }

        } else {
            boolean motorOpenPos = true;
            motorDevice.commandClose(motorDevice.getElements().get(0));
            while (!motorDevice.isClose()) {
                // The first pass that sees the open flag cleared stamps the end of the open
                // position and checks its length against the min and max once; motorOpenPos then
                // prevents a second stamp.
                if (motorOpenPos && !motorDevice.isOpen()) {
                    motorStopwatch.setMotorOpenPosEnd(System.currentTimeMillis());
                    if (motorStopwatch.isOpenPosUnderMin()) {
                        writeOut("ERROR: STAGE " + stage + " Cycle: " + i + " Motor Open position is too shot. Lasted (" + motorStopwatch.openPosTimeInSeconds() + "s). User defined value ("
                                + motorStopwatch.getMotorOpenPosMin() + "s)");
                        throw new RuntimeException("ERROR: STAGE " + stage + " Cycle: " + i + " Motor Open position is too shot. Lasted (" + motorStopwatch.openPosTimeInSeconds()
                                + "s). User defined value (" + motorStopwatch.getMotorOpenPosMin() + "s)");
                    }

                    if (motorStopwatch.isOpenPosExeededMax()) {
                        writeOut("ERROR: STAGE " + stage + " Cycle: " + i + " Motor Open position exeeds maximum. Lasted (" + motorStopwatch.openPosTimeInSeconds()
                                + "s). User defined value (" + motorStopwatch.getMotorOpenPosMax() + "s)");
                        throw new RuntimeException("ERROR: STAGE " + stage + " Cycle: " + i + " Motor Open position exeeds maximum. Lasted (" + motorStopwatch.openPosTimeInSeconds()
                                + "s). User defined value (" + motorStopwatch.getMotorOpenPosMax() + "s)");
                    }

                    motorOpenPos = false;
                }

                if (motorDevice.isTimeoutError()) {
                    writeOut("TIMEOUT");
                    throw new RuntimeException("ERROR: STAGE " + stage + " Cycle: " + i + " Motor Closing Timeout");
                }

                if (!motorDevice.isExtPow()) {
                    writeOut("EXTERNAL POWER OFF");
                    throw new RuntimeException("ERROR: STAGE " + stage + " Cycle: " + i + " Motor Closing External Power Off");
                }

                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                }

                // A dot on every second pass, about once per second while closing.
                if ((writeOutControll++) % 2 == 0) {
                    writeOut(".");
                }
            }

            if (motorDevice.isClose()) {
            }
        }
    }

    /**
     * Two-motor variant. Both motors get each command together and share the start stamp, and the
     * loops wait until both are open or both are closed, failing on either motor's user interval
     * or timeout error or on lost external power. It also marks the stopwatch as having a second
     * motor, which makes startAutoTest print separate M1 and M2 times.
     */
    private void doubleFireMotorTest(MonitorDevice monitorUnit,
            MotorCommand motorTest,
            MotorStopwatch motorStopwatch,
            int i, int stage) throws RuntimeException {

        MonitorDoubleDamperDevice motorDevice = (MonitorDoubleDamperDevice) monitorUnit;
        motorStopwatch.setSecondMotorPresent(true);
        int writeOutControll = 0;

        if (MotorCommand.OPEN.equals(motorTest)) {

            motorDevice.commandOpen(motorDevice.getElements().get(0));
            motorDevice.commandOpen(motorDevice.getElements().get(1));

            long startOpen = System.currentTimeMillis();
            // Both motors share one start stamp, taken after both open commands were sent.
            motorStopwatch.setMotorOpeningStart(startOpen);
            motorStopwatch.setMotorOpeningStart2(startOpen);
            while (!motorDevice.isOpen1() || !motorDevice.isOpen2()) {

                if (motorStopwatch.isOpeningIntervalExceeded()) {
                    writeOut("ERROR: STAGE " + stage + " Cycle: " + i + " Motor Opening User Timeout (" + motorStopwatch.getMotorOpeningInterval() + "s)");
                    throw new RuntimeException("ERROR: STAGE " + stage + " Cycle: " + i
                            + " Motor 1 Opening User Timeout (" + motorStopwatch.getMotorOpeningInterval() + "s)");
                }

                if (motorStopwatch.isOpeningIntervalExceeded2()) {
                    writeOut("ERROR: STAGE " + stage + " Cycle: " + i + " Motor Opening User Timeout (" + motorStopwatch.getMotorOpeningInterval2() + "s)");
                    throw new RuntimeException("ERROR: STAGE " + stage + " Cycle: " + i
                            + " Motor 2 Opening User Timeout (" + motorStopwatch.getMotorOpeningInterval2() + "s)");
                }

                if (motorDevice.isTimeoutError1()) {
                    writeOut("TIMEOUT M1");
                    throw new RuntimeException("ERROR: STAGE " + stage + " Cycle: " + i + " Motor 1 Opening Timeout");
                }

                if (motorDevice.isTimeoutError2()) {
                    writeOut("TIMEOUT M2");
                    throw new RuntimeException("ERROR: STAGE " + stage + " Cycle: " + i + " Motor 2 Opening Timeout");
                }

                if (!motorDevice.isExtPow()) {
                    writeOut("EXTERNAL POWER OFF");
                    throw new RuntimeException("ERROR: STAGE " + stage + " Cycle: " + i + " Motor Opening External Power Off");
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                }

                if ((writeOutControll++) % 4 == 0) {
                    writeOut(".");
                }
            }

            // Both end stamps are taken only after the loop exits, that is once both motors report
            // open.
            if (motorDevice.isOpen1()) {
                motorStopwatch.setMotorOpeningEnd(System.currentTimeMillis());
                motorStopwatch.setMotorOpenPosStart(System.currentTimeMillis());
            }

            if (motorDevice.isOpen2()) {
                motorStopwatch.setMotorOpeningEnd2(System.currentTimeMillis());
                motorStopwatch.setMotorOpenPosStart2(System.currentTimeMillis());
            }

        } else {
            boolean motorOpenPos = true;

            motorDevice.commandClose(motorDevice.getElements().get(0));
            motorDevice.commandClose(motorDevice.getElements().get(1));

            while (!motorDevice.isClose1() || !motorDevice.isClose2()) {

                // The open-position end is stamped for both motors on the first pass where neither
                // motor reports open, and all four min/max checks run once at that moment.
                if (motorOpenPos && (!motorDevice.isOpen1() && !motorDevice.isOpen2())) {
                    motorStopwatch.setMotorOpenPosEnd(System.currentTimeMillis());
                    motorStopwatch.setMotorOpenPosEnd2(System.currentTimeMillis());

                    if (motorStopwatch.isOpenPosUnderMin()) {
                        writeOut("ERROR: STAGE " + stage + " Cycle: " + i + " Motor 1 Open position is too shot. Lasted (" + motorStopwatch.openPosTimeInSeconds() + "s). User defined value ("
                                + motorStopwatch.getMotorOpenPosMin() + "s)");
                        throw new RuntimeException("ERROR: STAGE " + stage + " Cycle: " + i + " Motor 1 Open position is too shot. Lasted (" + motorStopwatch.openPosTimeInSeconds()
                                + "s). User defined value (" + motorStopwatch.getMotorOpenPosMin() + "s)");
                    }

                    if (motorStopwatch.isOpenPosUnderMin2()) {
                        writeOut("ERROR: STAGE " + stage + " Cycle: " + i + " Motor 2 Open position is too shot. Lasted (" + motorStopwatch.openPosTimeInSeconds2() + "s). User defined value ("
                                + motorStopwatch.getMotorOpenPosMin2() + "s)");
                        throw new RuntimeException("ERROR: STAGE " + stage + " Cycle: " + i + " Motor 2 Open position is too shot. Lasted (" + motorStopwatch.openPosTimeInSeconds2()
                                + "s). User defined value (" + motorStopwatch.getMotorOpenPosMin2() + "s)");
                    }

                    if (motorStopwatch.isOpenPosExeededMax()) {
                        writeOut("ERROR: STAGE " + stage + " Cycle: " + i + " Motor 1 Open position exeeds maximum. Lasted (" + motorStopwatch.openPosTimeInSeconds()
                                + "s). User defined value (" + motorStopwatch.getMotorOpenPosMax() + "s)");
                        throw new RuntimeException("ERROR: STAGE " + stage + " Cycle: " + i + " Motor 1 Open position exeeds maximum. Lasted (" + motorStopwatch.openPosTimeInSeconds()
                                + "s). User defined value (" + motorStopwatch.getMotorOpenPosMax() + "s)");
                    }

                    if (motorStopwatch.isOpenPosExeededMax2()) {
                        writeOut("ERROR: STAGE " + stage + " Cycle: " + i + " Motor 2 Open position exeeds maximum. Lasted (" + motorStopwatch.openPosTimeInSeconds2()
                                + "s). User defined value (" + motorStopwatch.getMotorOpenPosMax2() + "s)");
                        throw new RuntimeException("ERROR: STAGE " + stage + " Cycle: " + i + " Motor 2 Open position exeeds maximum. Lasted (" + motorStopwatch.openPosTimeInSeconds2()
                                + "s). User defined value (" + motorStopwatch.getMotorOpenPosMax2() + "s)");
                    }

                    motorOpenPos = false;
                }

                if (motorDevice.isTimeoutError1()) {
                    writeOut("TIMEOUT");
                    throw new RuntimeException("ERROR: STAGE " + stage + " Cycle: " + i + " Motor 1 Closing Timeout");
                }

                if (motorDevice.isTimeoutError2()) {
                    writeOut("TIMEOUT");
                    throw new RuntimeException("ERROR: STAGE " + stage + " Cycle: " + i + " Motor 2 Closing Timeout");
                }

                if (!motorDevice.isExtPow()) {
                    writeOut("EXTERNAL POWER OFF");
                    throw new RuntimeException("ERROR: STAGE " + stage + " Cycle: " + i + " Motor Closing External Power Off");
                }

                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                }

                if ((writeOutControll++) % 2 == 0) {
                    writeOut(".");
                }
            }

            if (motorDevice.isClose1()) {
            }

            if (motorDevice.isClose2()) {
            }
        }
    }
    
    /**
     * Observer callback for an error reported during the run. It prints the message, writes a FAIL
     * CSV row with it and sets shutdown, which the worker reads after a LEFT communication run.
     */
    @Override
    public void handleErrorMessage(String errorMessage) {
        writeOut(" " + errorMessage + "\n\n");
        generateReport(TestReport.FAIL, getTestDeviceSerialNo(), errorMessage);
        shutdown = true;
    }
    
    /**
     * Rejects an address that Utils.isValidIPAddress does not accept, with a message that points
     * to the CPU configuration.
     */
    private void checkRingIpAddress(String ipAddress) throws RuntimeException {
        if (!Utils.isValidIPAddress(ipAddress)) {
            throw new RuntimeException("Check CPU configuration. Invalid IP address");
        }
    }
    
    // Converts the raw GND AD reading to volts.
    private BigDecimal calculateGND_AD(int gndAD) {
        BigDecimal gndAd = new BigDecimal(gndAD);
        // Example: a count of 500 gives 0.0098181818 * 500 + 0.0076363636 = 4.9167272636, which
        // rounds HALF_UP to 4.92.
        BigDecimal result = GND_AD_SCALE.multiply(gndAd).add(GND_AD_OFFSET);
        return result.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Callbacks into the test UI: progress text, end of run, a barcode for the tested serial, the
     * push-button info and error dialogs, and getReport, whose text becomes the .txt report after
     * a failed run.
     */
    public interface Listener {

        void writeOut(String text);

        void onTestFinished();

        void generateBarcode(String serialNo);
        
        void showInfoPushButtonDialog();
        
        void showErrorDialog();

        void closeInfoDialog();
        
        String getReport();
        
    }

    /**
     * Background thread that aborts the run when INPUT 1 goes off. Every 250 ms it reads
     * checkInput; on false it ends its own loop, switches external power off and calls stopTest.
     * While paused it sleeps 1 s per pass instead. Each check runs inside synchronized(this), so
     * shutdown() waits for a check in progress to finish.
     */
    private static final class InputChecker extends Thread {
        
        private static final int SLEEP_250_MS = 250;
        
        private final AutoTestBACNetCommunicator autoTestBACNetCommunicator;
        /**
         * Loop condition, cleared by shutdown() or by the checker itself after it has stopped the
         * test.
         */
        private boolean isRunning;
        /**
         * Toggled by pause() and unpause() and read once per pass of the loop.
         */
        private boolean paused;
        
        public InputChecker(AutoTestBACNetCommunicator autoTestBACNetCommunicator) {
            this.autoTestBACNetCommunicator = autoTestBACNetCommunicator;
            this.isRunning = true;
        }

        public synchronized void shutdown() {
            this.isRunning = false;
        }
        
        public void pause() {
            this.paused = true;
        }
        
        public void unpause() {
            this.paused = false;
        }
        
        @Override
        public void run() {
            while (isRunning) {
                
                try {
                    synchronized (this) {

                        // The paused sleep happens while the lock is held, so a shutdown() call
                        // can wait up to about 1 s while the checker is paused.
                        if (paused) {
                            Thread.sleep(1000);
                            continue;
                        }

                        boolean input = autoTestBACNetCommunicator.checkInput();
                        if (!input) {
                            isRunning = false;
                            autoTestBACNetCommunicator.setExtPwr(false);
                            autoTestBACNetCommunicator.stopTest();
                        }
                    }

                    // Interrupts during either sleep are caught and ignored; only isRunning ends
                    // the loop.
                    Thread.sleep(SLEEP_250_MS);
                } catch (InterruptedException e) { }


            }
        }
        
    }
}
