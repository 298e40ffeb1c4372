/*
 * Stand-in for the docking library's Dockable (com.vlsolutions.swing.docking): something that a
 * DockingDesktop can show, named by its DockKey.
 */
package com.vlsolutions.swing.docking;

import java.awt.Component;

public interface Dockable {

    DockKey getDockKey();

    Component getComponent();
}
