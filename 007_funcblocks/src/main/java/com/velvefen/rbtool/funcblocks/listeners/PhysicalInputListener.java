/*
 * Callback that receives a physical input's name and whether it is enabled.
 */
package com.velvefen.rbtool.funcblocks.listeners;

public interface PhysicalInputListener {
    void physicalInputAction(String name, boolean enable);

}
