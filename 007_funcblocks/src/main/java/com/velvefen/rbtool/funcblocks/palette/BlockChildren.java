/*
 * Builds the block entries shown under one palette category as lazily created child nodes. The
 * constructor takes the block editor model from FBManager and the library and custom block lists
 * from BlockDefinition. initCollection then wraps each chosen item in a BlockNode whose block is
 * parented to the model's main block. Which items appear depends only on the category string,
 * which is matched against the PaletteChildren constants.
 */
package com.velvefen.rbtool.funcblocks.palette;

import app.moduls.iedpro.model.blockEditor.Block;
import app.moduls.iedpro.model.blockEditor.BlockObject;
import app.moduls.iedpro.model.blockEditor.CFCModel;
import app.moduls.iedpro.model.blockEditor.Constant;
import app.moduls.iedpro.model.blockEditor.In;
import app.moduls.iedpro.model.blockEditor.InMemento;
import app.moduls.iedpro.model.blockEditor.Out;
import app.moduls.iedpro.model.blockEditor.OutMemento;
import app.moduls.iedpro.model.blockEditor.lib.LibBlockMemento;

import com.velvefen.rbtool.funcblocks.FBManager;
import com.velvefen.rbtool.funcblocks.FunctionBlock;
import com.velvefen.rbtool.funcblocks.def.BlockDefinition;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.openide.nodes.Index;
import org.openide.nodes.Node;

public class BlockChildren extends Index.ArrayChildren {

    /**
     * Model whose main block becomes the parent of every palette block created here.
     */
    CFCModel cfcModel;
    List<LibBlockMemento> libBlockMementos;
    List<LibBlockMemento> customLibBlockMementos;
    /**
     * Must equal one of the PaletteChildren CATEGORY_ constants; any other value makes
     * initCollection return an empty list.
     */
    String category;

    public BlockChildren(String Category) {
        cfcModel = FBManager.getInstance().getModel().getCfcModel();
        
        libBlockMementos = new LinkedList<>();
        customLibBlockMementos = new LinkedList<>();

        category = Category;
        // The lists are fetched once here, so blocks registered later appear only when a new
        // BlockChildren is built, as happens on each PaletteChildren rebuild.
        libBlockMementos = BlockDefinition.getInstance().getAllLibBlocks();
        customLibBlockMementos = BlockDefinition.getInstance().getCustomLibBlocks();
    }

    /**
     * Called by Index.ArrayChildren when the children are first needed; each case builds new model
     * objects, so every node carries its own block instance.
     */
    protected List<Node> initCollection() {
        List<Node> childrenNodes = new ArrayList<>();
        BlockObject blockObj;
        InMemento inMemento;
        In in;
        OutMemento outMemento;
        Out out;
        Constant constant;
        switch (category) {
            case PaletteChildren.CATEGORY_FUNCTIONAL:

                // Every library block except those named exactly AND or OR; the match is
                // case-sensitive, so a block named And still lands here.
                for (LibBlockMemento libBlockMemento : libBlockMementos) {
                    // AND and OR belong to the logical category
                    if (!(libBlockMemento.getName().equals("AND") || libBlockMemento.getName().equals("OR"))) {
                        blockObj = new BlockObject(cfcModel.getMainBlock(), new Block(cfcModel, libBlockMemento));
                        childrenNodes.add(new BlockNode(blockObj));
                    }
                }
                break;
            case PaletteChildren.CATEGORY_LOGICAL:
                // Exact complement of the functional filter, so each library block appears in one
                // of the two categories and never both.
                for (LibBlockMemento libBlockMemento : libBlockMementos) {
                    if (libBlockMemento.getName().equals("AND") || libBlockMemento.getName().equals("OR")) {
                        blockObj = new BlockObject(cfcModel.getMainBlock(), new Block(cfcModel, libBlockMemento));
                        childrenNodes.add(new BlockNode(blockObj));
                    }
                }
                break;
            case PaletteChildren.CATEGORY_CUSTOM:
                // All custom blocks are listed, with no name filtering.
                for (LibBlockMemento libBlockMemento : customLibBlockMementos) {
                    blockObj = new BlockObject(cfcModel.getMainBlock(), new Block(cfcModel, libBlockMemento));
                    childrenNodes.add(new BlockNode(blockObj));
                }
                break;
            case PaletteChildren.CATEGORY_IO:
                // The I/O category is a fixed set of five entries: two inputs, one output and two
                // constants, each created with a default name and not taken from BlockDefinition.
                inMemento = new InMemento();
                inMemento.setName(FunctionBlock.DEFAULT_NAME_FUNCTION_IN);
                inMemento.setSignalType(0);
                in = new In(cfcModel.getMainBlock(), inMemento, false, false);
                childrenNodes.add(new BlockNode(in));

                inMemento = new InMemento();
                inMemento.setName(FunctionBlock.DEFAULT_NAME_PHISICAL_IN);
                inMemento.setSignalType(0);
                in = new In(cfcModel.getMainBlock(), inMemento, true, false);
                childrenNodes.add(new BlockNode(in));
                outMemento = new OutMemento();
                outMemento.setName(FunctionBlock.DEFAULT_NAME_OUT);
                outMemento.setSignalType(0);
                out = new Out(false, cfcModel.getMainBlock(), outMemento);
                childrenNodes.add(new BlockNode(out));

                // The two constants differ only in name and boolean flag; both use signal type 1,
                // while the inputs and output above use 0.
                constant = new Constant(cfcModel.getMainBlock(), FunctionBlock.DEFAULT_NAME_CONSTANT_TIME, true);
                constant.setSignalType(1);
                childrenNodes.add(new BlockNode(constant));

                constant = new Constant(cfcModel.getMainBlock(), FunctionBlock.DEFAULT_NAME_FUNCTION_TIME, false);
                constant.setSignalType(1);
                childrenNodes.add(new BlockNode(constant));

                break;

        }

        return childrenNodes;
    }
}
