/*
 * Stand-in for the docking library's DockKey (com.vlsolutions.swing.docking): the key and the
 * display name of a dockable.
 */
package com.vlsolutions.swing.docking;

public class DockKey {

    private String key;
    private String name;

    public DockKey() {
    }

    public DockKey(String key) {
        this.key = key;
        this.name = key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
