/*
 * Tracks a CFC model's blocks and creates one BlockEditor per block on demand. When the model
 * reports an added block, a BlockEditorContext is stored for it; these contexts and the model are
 * the persisted state. Editors are built lazily from those contexts, registered with the base
 * controller and cached. Removing a block drops only its context, and closing the project hides
 * every cached editor.
 */
package com.velvefen.rbtool.funcblocks.blockEditor;

import app.components.editor.cfcEditor.CFCEditorController;
import app.moduls.iedpro.model.blockEditor.Block;
import app.moduls.iedpro.model.blockEditor.CFCModel;
import app.moduls.iedpro.model.blockEditor.event.BlockEvent;

import com.velvefen.util.fb.core.notification.ListenerListException;
import com.velvefen.util.fb.core.notification.ListenerUtils;
import com.velvefen.util.fb.core.persist.annotations.Persist;

import java.util.HashMap;
import java.util.Map;

public class BlockEditorController extends CFCEditorController {

    private int ID;

    private @Persist CFCModel cFCModel;

    private Map<Block, BlockEditor> blockEditors = new HashMap<>();

    /**
     * Persisted per-block contexts, filled by onAddBlock and read by findBlockEditor.
     */
    private @Persist Map<Block, BlockEditorContext> blockEditorContexts = new HashMap<>();


    private BlockEditorController() {
    }

    /**
     * @param cFCModel
     */
    public BlockEditorController(CFCModel cFCModel) {
        this.cFCModel = cFCModel;
        afterRead();
    }

    /**
     * The constructor also calls this, so a new controller starts listening for added blocks. A
     * registration failure is printed, and no further contexts are created.
     */
    public void afterRead() {
        try {
            ListenerUtils.addListener(cFCModel, this, "addBlock");
        } catch (ListenerListException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param block
     * @return
     */
    public BlockEditor findBlockEditor(Block block) {
        // On the first request, builds the editor from the block's stored context, names its dock
        // tab after the block, registers it with addEditor and caches it. Later calls return that
        // same instance.
        if (!blockEditors.containsKey(block)) {
            BlockEditor newBlockEditor = new BlockEditor(blockEditorContexts.get(block));
            newBlockEditor.getDockKey().setName(block.getName());
            addEditor(newBlockEditor);
            blockEditors.put(block, newBlockEditor);
            return blockEditors.get(block);
        } else {
            return blockEditors.get(block);
        }
    }

    public void onAddBlock(BlockEvent evt) {
        BlockEditorContext blockEditorContext = new BlockEditorContext(evt.getBlock());
        blockEditorContexts.put(evt.getBlock(), blockEditorContext);
    }

    /**
     * The cached editor stays in blockEditors, so a later findBlockEditor call for this block
     * still returns it.
     */
    public void removeBlock(Block block) {
        blockEditorContexts.remove(block);
    }

    public void closeAllEditors() {
        for (BlockEditor blockEditor : blockEditors.values()) {
            blockEditor.setVisibleEditor(false);
        }
    }

    public void onProjectClose() {
        closeAllEditors();
    }
}
