/*
 * Callback that receives a mouse-over message and returns text.
 */
package com.velvefen.rbtool.funcblocks.listeners;

public interface MouseOverInputListener {
    String onMouseOver(String message);
}
