/*
 * Turns the selected block objects into child nodes for a NetBeans node tree, with one BlockNode
 * per object.
 */
package com.velvefen.rbtool.funcblocks.properties;

import app.moduls.iedpro.model.blockEditor.CommonBlockObject;

import com.velvefen.rbtool.funcblocks.palette.BlockNode;

import java.util.List;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

public class SelectedObjectsChildren extends Children.Keys<CommonBlockObject> {

    /**
     * Children.Keys calls this once per key and gets back a single BlockNode wrapping the block,
     * whatever its type.
     */
    @Override
    protected Node[] createNodes(CommonBlockObject commonBlock) {
        if (commonBlock.getType() == 1){
            return new Node[]{new BlockNode(commonBlock)};
        }else{
            return new Node[]{new BlockNode(commonBlock)};
        }
    }

    /**
     * Passing a new list makes the framework rebuild the children through createNodes.
     */
    public void setKeys(List<CommonBlockObject> selectedObjects) {
        super.setKeys(selectedObjects);
    }
}
