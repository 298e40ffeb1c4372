/*
 * The first chain link: execute checks the configured IP address with Utils.isValidIPAddress and
 * throws if it is invalid, without running the next command. The chain moves on only when onFinish
 * is called.
 */
package com.velvefen.rbtool.tools.autotest.commands;

import com.velvefen.rbtool.core.utils.Utils;

public class StartTest extends CommandDecorator implements Command, FinishHandle {

    private final String ipAddress;

    public StartTest(Command nextCommand, String ipAddress) {
        super(nextCommand);
        this.ipAddress = ipAddress;
    }

    @Override
    public void execute() {
        enterCommissioningMode();
    }

    private void enterCommissioningMode() {
        checkRingIpAddress();

    }

    private void checkRingIpAddress() throws RuntimeException {
        if (!Utils.isValidIPAddress(ipAddress)) {
            throw new RuntimeException("Check CPU configuration. Invalid IP address");
        }
    }

    @Override
    public void onFinish() {
        // A new thread named CommunicationTest runs the rest of the chain, so onFinish returns at
        // once. An exception from a later step ends that thread, not the caller.
        new Thread(() -> runNextCommand(), "CommunicationTest").start();
    }

}
