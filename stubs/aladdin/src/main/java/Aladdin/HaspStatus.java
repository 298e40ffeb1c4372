/*
 * Stand-in for the HASP licence dongle API (Aladdin.HaspStatus): the status codes the program
 * compares with. No dongle is ever found through this stand-in.
 */
package Aladdin;

public class HaspStatus {

    /** The request succeeded. */
    public static final int HASP_STATUS_OK = 0;

    /** No licence dongle was found. */
    public static final int HASP_HASP_NOT_FOUND = 7;

    /** The call needs a logged-in session, and there is none. */
    public static final int HASP_INV_HND = 9;

    private HaspStatus() {
    }
}
