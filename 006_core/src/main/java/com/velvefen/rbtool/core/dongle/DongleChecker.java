/*
 * Polls the dongle on a timer thread every two seconds, with the first check about 100 ms after
 * start is called. Each poll logs in with the feature id and vendor code. On success it logs out
 * and hides the glass pane, and it reloads the keys through DongleUtils if the previous poll had
 * failed. On failure it shows the glass pane with the status constant's name or the exception
 * message. getInstance creates one shared instance on first use, and the startup and shutdown
 * hooks drive it through start and stop.
 */
package com.velvefen.rbtool.core.dongle;

import Aladdin.Hasp;
import Aladdin.HaspStatus;

import com.velvefen.rbtool.core.dongle.utils.DongleUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class DongleChecker extends Timer {

    ////////////////////////////////////////////////////////////////////////////
    // application passkey
    public static final String vendorCode = "VENDOR_CODE_PLACEHOLDER";
    ////////////////////////////////////////////////////////////////////////////
    // feature id
    public static final int RBT_FEATURE_ID = 1;
    public static final String FEATURE_BIG_DONGLE =
            "<feature id=\"2\" locked=\"true\" expired=\"false\" disabled=\"false\" usable=\"true\" />";
    public static final String FEATURE_SMALL_DONGLE_PLUS =
            "<feature id=\"3\" locked=\"true\" expired=\"false\" disabled=\"false\" usable=\"true\" />";

    
    private static final int TIME_INTERVAL = 2000;

    private static final ActionListener ACTION_LISTENER
            = new ActionListener() {
                // Starts as true, so keys are reloaded only when a successful login follows a
                // failed one.
                boolean previousResult = true;
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        Hasp hasp = new Hasp(RBT_FEATURE_ID);
                        hasp.login(vendorCode);
                        int status = hasp.getLastError();
                        if (status == HaspStatus.HASP_STATUS_OK) {
                            if(!previousResult){
                                DongleUtils.loadKeys();
                            }
                            hasp.logout();
                            
                            DongleGlassPane.hideGP();
                            previousResult = true;
                        } else {
                            previousResult = false;
                            String haspStatusName = getHaspStatusName(status);
                            System.err.println(haspStatusName);
                            DongleGlassPane.showGP(haspStatusName);
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                        DongleGlassPane.showGP(ex.getMessage());
                    }
                }
            };

    private static DongleChecker instance;

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static DongleChecker getInstance() {
        if (instance == null) {
            instance = new DongleChecker();
        }
        return instance;
    }

    /**
     * Maps a status code back to a constant name by reflecting over HaspStatus's static fields and
     * returning the first one whose int value equals the status. It returns null when none match,
     * and the caller prints and displays that null as it is.
     */
    private static String getHaspStatusName(int status) {
        Field[] declaredFields = HaspStatus.class.getDeclaredFields();
        for (Field field : declaredFields) {
            if (Modifier.isStatic(field.getModifiers())) {
                try {
                    if (field.getInt(null) == status) {
                        return field.getName();
                    }
                } catch (IllegalArgumentException | IllegalAccessException ex) {
                    Logger.getLogger(DongleChecker.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        return null;
    }

    private DongleChecker() {
        // The second argument makes the timer thread a daemon, so it does not keep the JVM running
        // at exit.
        super("DongleChecker", true);
    }

    void start() {
        // Runs first after 100 ms and then repeats with a fixed delay of TIME_INTERVAL, which is
        // 2000 ms. The listener is passed a null event.
        schedule(new TimerTask() {
            @Override
            public void run() {
                ACTION_LISTENER.actionPerformed(null);
            }
        }, 100, TIME_INTERVAL);
    }

    void stop() {
        // cancel discards the scheduled task and ends the timer thread. A cancelled Timer cannot
        // be scheduled again, so calling start after stop throws IllegalStateException.
        cancel();
        purge();
    }
}
