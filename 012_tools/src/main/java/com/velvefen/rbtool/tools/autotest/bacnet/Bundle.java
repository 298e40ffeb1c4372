/*
 * Static accessors that turn message keys into localized text through NbBundle.getMessage, which
 * looks each key up in this package's Bundle resources and fills its numbered placeholders with
 * the given arguments in order. The bus test listener builds its broken-wire and short-circuit
 * messages from these, passing TERMINAL_BLACK or TERMINAL_YELLOW text as the terminal argument.
 */
package com.velvefen.rbtool.tools.autotest.bacnet;

import org.openide.util.NbBundle;

class Bundle {
    /**
     * The four arguments fill placeholders 0 to 3. For example, a bus break reported with value 1
     * on integer value 0 becomes BROKEN("Bus", 1, 2, "").
     */
    static String BROKEN(Object type, Object a, Object b, Object term) {
        return NbBundle.getMessage(Bundle.class, "BROKEN", type, a, b, term);
    }

    static String BROKEN_AFTER(Object type, Object a, Object term) {
        return NbBundle.getMessage(Bundle.class, "BROKEN_AFTER", type, a, term);
    }

    static String BROKEN_BEFORE(Object type, Object a, Object term) {
        return NbBundle.getMessage(Bundle.class, "BROKEN_BEFORE", type, a, term);
    }

    static String ERR_UNKNOWN_DEVICE(Object model) {
        return NbBundle.getMessage(Bundle.class, "ERR_UNKNOWN_DEVICE", model);
    }

    static String SEND_LIMIT_ERR() {
        return NbBundle.getMessage(Bundle.class, "SEND_LIMIT_ERR");
    }

    static String SHORT_CIRCUIT(Object a, Object b) {
        return NbBundle.getMessage(Bundle.class, "SHORT_CIRCUIT", a, b);
    }

    static String SHORT_CIRCUIT_AFTER(Object a) {
        return NbBundle.getMessage(Bundle.class, "SHORT_CIRCUIT_AFTER", a);
    }

    static String SHORT_CIRCUIT_BEFORE(Object a) {
        return NbBundle.getMessage(Bundle.class, "SHORT_CIRCUIT_BEFORE", a);
    }

    static String START_AUTOMATIC_TEST() {
        return NbBundle.getMessage(Bundle.class, "START_AUTOMATIC_TEST");
    }

    static String START_ERR() {
        return NbBundle.getMessage(Bundle.class, "START_ERR");
    }

    static String TERMINAL_BLACK() {
        return NbBundle.getMessage(Bundle.class, "TERMINAL_BLACK");
    }

    static String TERMINAL_YELLOW() {
        return NbBundle.getMessage(Bundle.class, "TERMINAL_YELLOW");
    }

    private void Bundle() {
    }
}
