/*
 * Stand-in for the HASP licence dongle API (Aladdin.Hasp). It stands for a machine with no dongle
 * plugged in: every login is refused, no session is ever opened, nothing is read from dongle memory
 * and no licence information is given. The last error tells why.
 */
package Aladdin;

public class Hasp {

    private boolean loggedIn;
    private int lastError = HaspStatus.HASP_STATUS_OK;

    /**
     * A handle for one feature (licence) of the dongle.
     */
    public Hasp(long feature) {
    }

    /**
     * Logs in to the feature with the vendor code. Without a dongle the login fails.
     *
     * @return true when a session was opened
     */
    public boolean login(String vendorCode) {
        // The vendor code is ignored here, whereas the real HASP API checks it against the dongle.
        loggedIn = false;
        lastError = HaspStatus.HASP_HASP_NOT_FOUND;
        return loggedIn;
    }

    /**
     * Closes the session.
     *
     * @return true when a session was open
     */
    public boolean logout() {
        if (!loggedIn) {
            lastError = HaspStatus.HASP_INV_HND;
            return false;
        }
        loggedIn = false;
        lastError = HaspStatus.HASP_STATUS_OK;
        return true;
    }

    /**
     * Reads from a memory file of the dongle into the buffer. Needs a session; the buffer is left
     * as it is when there is none.
     *
     * @return true when the buffer was filled
     */
    public boolean read(long fileId, int offset, byte[] buffer) {
        if (!loggedIn) {
            lastError = HaspStatus.HASP_INV_HND;
            return false;
        }
        lastError = HaspStatus.HASP_HASP_NOT_FOUND;
        return false;
    }

    /**
     * Queries licence information. Without a dongle there is none.
     *
     * @return the information as XML, or null
     */
    public String getInfo(String scope, String format, String vendorCode) {
        lastError = HaspStatus.HASP_HASP_NOT_FOUND;
        return null;
    }

    public int getLastError() {
        return lastError;
    }
}
