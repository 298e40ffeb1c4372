/*
 * Outcome of a row drop: rejected, or rows moved up or down.
 */
package com.velvefen.rbtool.project.nodes.editors.table.ccpdnd;

public enum DropResult {
    INVALID , MOVED_UP, MOVED_DOWN
    
}
