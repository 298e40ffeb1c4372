/*
 * Defines the callbacks a long job sends to a progress display, together with the status values
 * and the ProgressUnit row type a display can keep. A job opens a section with setAction and
 * starts each step with setRunningAction. It then sets that step's status with
 * setPreviousActionStatus, or an earlier step's status with setActionStatus, and reports the
 * amount done with progress.
 */
package com.velvefen.util;

/**
 * Receives the steps of a long running job (upload, update, log download) so that a dialog can
 * show them row by row.
 */
public interface ProgressListener {

    /**
     * Status of one step.
     */
    public enum ProgressStatus {
        RUNNING, OK, ERROR, UNKNOWN
    }

    /**
     * One shown step: its message and its status. The status is null for headings.
     */
    public static class ProgressUnit {

        /**
         * Fixed after construction, and the only field that equality and hashing use.
         */
        private final String msg;
        /**
         * Can change while the unit is stored without changing its hash, so the unit stays
         * findable in hash sets and maps.
         */
        private ProgressStatus status;

        public ProgressUnit(String msg, ProgressStatus status) {
            this.msg = msg;
            this.status = status;
        }

        public String getMsg() {
            return msg;
        }

        public ProgressStatus getStatus() {
            return status;
        }

        public void setStatus(ProgressStatus status) {
            this.status = status;
        }

        /**
         * Units are equal when their messages are equal, so a row can be found again by a unit
         * built with the same message whatever its status is now.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ProgressUnit)) {
                return false;
            }
            ProgressUnit other = (ProgressUnit) obj;
            return msg == null ? other.msg == null : msg.equals(other.msg);
        }

        @Override
        public int hashCode() {
            return msg == null ? 0 : msg.hashCode();
        }

        @Override
        public String toString() {
            // For example, a unit with message Upload and status OK prints as Upload [OK], and a
            // heading prints as Upload [null].
            return msg + " [" + status + "]";
        }
    }

    /**
     * Starts a new section with a heading.
     */
    void setAction(String msg);

    /**
     * Starts a step. msg is a message key or the text itself; parameters fill the message.
     */
    void setRunningAction(String msg, Object... parameters);

    /**
     * Sets the status of the step started last.
     */
    void setPreviousActionStatus(ProgressStatus status);

    /**
     * Sets the status of an earlier step of the given action.
     */
    void setActionStatus(String action, ProgressStatus status, Object... parameters);

    /**
     * Reports how much work is done.
     */
    void progress(int done);
}
