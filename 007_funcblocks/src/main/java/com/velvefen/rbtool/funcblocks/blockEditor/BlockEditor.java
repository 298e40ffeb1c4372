/*
 * A CFC editor view bound to one block. On construction it registers itself as a "blockChange"
 * listener on the block held by its context, and block events then hide the view or retitle its
 * dock tab. A failure to register is swallowed, and the editor then gets no block updates.
 */
package com.velvefen.rbtool.funcblocks.blockEditor;

import app.components.editor.cfcEditor.CFCEditor;
import app.moduls.iedpro.model.blockEditor.event.BlockEvent;

import com.velvefen.util.fb.core.notification.ListenerListException;
import com.velvefen.util.fb.core.notification.ListenerUtils;

public class BlockEditor extends CFCEditor {

    private static final long serialVersionUID = 1L;

    private BlockEditor() {
    }


    public BlockEditor(BlockEditorContext bec){
        super(bec);
        try {
            ListenerUtils.addListener(bec.getBlock(), this, "blockChange");
        } catch (ListenerListException e) {
        }
    }

    public void onLanguageChange() {

    }

    /**
     * Type 1 hides the view and drops the block's context from the controller. Type 2 copies the
     * block's current name into both the dock key and its display name. Any other type is ignored.
     */
    public void onBlockChange(BlockEvent evt){
        switch(evt.getType()){
            case 1: // block deleted
                setVisibleEditor(false);
                ((BlockEditorController) editorController).removeBlock(evt.getBlock());
                break;
            case 2: // block renamed
                dockKey.setKey(evt.getBlock().getName());
                dockKey.setName(evt.getBlock().getName());
                break;
        }
    }

}
