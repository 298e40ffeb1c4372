/*
 * A process-wide singleton that builds the test chain and runs it on a background thread.
 * createTest must be called before startTest. Each call replaces the stored start command with a
 * fresh chain.
 */
package com.velvefen.rbtool.tools.autotest.commands;

public class TestExecutor {

    private static TestExecutor instance;
    private Command startCommand;

    private TestExecutor() {

    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized TestExecutor getInstance() {
        if (instance == null) {
            instance = new TestExecutor();
        }

        return instance;
    }

    public void createTest(int communicationTestNum, int motorTestNum, int unitNo, String ipAddress) {
        // The chain is built from the end backwards because each constructor needs its already
        // built successor. The resulting order is start, communication, power on, motor, power
        // off, CSV, barcode.
        Command barcodeCommand = new CreateBarcodeCommand();
        Command writeToCommand = new WriteToCSVCommand(barcodeCommand);
        Command externalPowerOffCommand = new ExternalPowerOffTest(writeToCommand, unitNo);
        Command motorTestCommand = new MotorTest(externalPowerOffCommand, motorTestNum);
        Command externalPowerOnCommand = new ExternalPowerOnTest(motorTestCommand, unitNo);
        Command communicationTest = new CommunicationTest(externalPowerOnCommand, ipAddress, communicationTestNum);
        this.startCommand = new StartTest(communicationTest, ipAddress);
    }

    public void startTest() {
        new Thread(() -> {
            if (startCommand == null) {
                // This check runs inside the new thread, so calling startTest before createTest
                // throws there, not in the caller.
                throw new RuntimeException("test not created!");
            }
            startCommand.execute();
        }).start();
    }

}
