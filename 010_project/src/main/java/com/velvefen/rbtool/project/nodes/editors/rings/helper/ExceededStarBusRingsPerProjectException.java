/*
 * Signals that a star bus ring would exceed the per-project limit; its message names Fire for CPU
 * type 3 and Smoke for any other type.
 */
package com.velvefen.rbtool.project.nodes.editors.rings.helper;

public class ExceededStarBusRingsPerProjectException extends Exception {

    private final int cpuType;

    public ExceededStarBusRingsPerProjectException(int cpuType) {
      this.cpuType = cpuType;
    }

    @Override
    public String getMessage() {
        return cpuType == 3 ? Bundle.ERROR_MESSAGE("Fire") : Bundle.ERROR_MESSAGE("Smoke");
    }
}
