/*
 * Root palette node whose children are the category nodes that PaletteChildren builds and keeps
 * updated for the given project.
 */
package com.velvefen.rbtool.funcblocks.palette;

import com.velvefen.rbtool.core.project.RBProjectBase;

import org.openide.nodes.AbstractNode;

/**
 * Root node for function block palette.
 *
 */
public class PaletteNode extends AbstractNode {

    public PaletteNode(RBProjectBase project) {
        super(new PaletteChildren(project));
    }
}
