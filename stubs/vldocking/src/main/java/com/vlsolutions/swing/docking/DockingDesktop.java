/*
 * Stand-in for the docking library's DockingDesktop (com.vlsolutions.swing.docking): a plain panel
 * that lays out the components of the dockables added to it, one tab each.
 */
package com.vlsolutions.swing.docking;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Unlike VLDocking's DockingDesktop, which docks each dockable in resizable split views with title
 * bars, this stub only shows them as tabs of one JTabbedPane.
 */
public class DockingDesktop extends JPanel {

    private static final long serialVersionUID = 1L;

    private final String desktopName;
    private final List<Dockable> dockables = new ArrayList<>();
    private final JTabbedPane tabs = new JTabbedPane();

    public DockingDesktop() {
        this(null);
    }

    public DockingDesktop(String desktopName) {
        super(new BorderLayout());
        this.desktopName = desktopName;
        add(tabs, BorderLayout.CENTER);
    }

    public String getDesktopName() {
        return desktopName;
    }

    /**
     * Shows the dockable's component in a tab titled with its key's name. A dockable already on
     * this desktop is not added twice.
     */
    public void addDockable(Dockable dockable) {
        if (dockables.contains(dockable)) {
            return;
        }
        dockables.add(dockable);
        DockKey key = dockable.getDockKey();
        String title = key == null || key.getName() == null ? "" : key.getName();
        tabs.addTab(title, dockable.getComponent());
    }

    public void remove(Dockable dockable) {
        int index = dockables.indexOf(dockable);
        if (index >= 0) {
            dockables.remove(index);
            tabs.removeTabAt(index);
        }
    }

    public List<Dockable> getDockables() {
        return new ArrayList<>(dockables);
    }
}
