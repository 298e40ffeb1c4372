/*
 * Holds one block editor copy: the source CFC model plus the element and link-group mementos
 * captured at copy time. Values are set only in the constructor and are read through getters. The
 * lists are stored as passed, not copied, so later changes by the caller show through.
 */
package com.velvefen.rbtool.funcblocks.blockEditor;

import app.components.editor.cfcEditor.ViewableElementMemento;
import app.components.editor.cfcEditor.ViewableLinkGroupMemento;
import app.moduls.iedpro.model.blockEditor.CFCModel;

import java.util.List;

public class BlockEditorCopyContent {

    private CFCModel cfcModel;

    private List<ViewableElementMemento> viewables;

    private List<ViewableLinkGroupMemento> groups;

    public BlockEditorCopyContent(CFCModel cfcModel, List<ViewableElementMemento> viewables,
                                                          List<ViewableLinkGroupMemento> groups) {
        super();
        this.cfcModel = cfcModel;
        this.viewables = viewables;
        this.groups = groups;
    }

    public CFCModel getCfcModel() {
        return cfcModel;
    }

    public List<ViewableElementMemento> getViewables() {
        return viewables;
    }

    public List<ViewableLinkGroupMemento> getViewableLinkGroups() {
        return groups;
    }

}
