/*
 * Callback that receives the block objects in the current selection.
 */
package com.velvefen.rbtool.funcblocks.listeners;

import app.moduls.iedpro.model.blockEditor.CommonBlockObject;

import java.util.List;

public interface SelectionChangedListener {
    void onSelectionChanged(List<CommonBlockObject> commonBlockObjects);
}
