/*
 * Plugs the function block template into the shared new-file wizard. createPanel supplies the
 * single name and description step. create turns the values entered there into a block file in the
 * project through FunctionalBlocksNode.
 */
package com.velvefen.rbtool.funcblocks.filetype.newfile;

import com.velvefen.rbtool.core.project.RBProjectBase;
import com.velvefen.rbtool.core.utils.NewFileWizardIterator;
import com.velvefen.rbtool.funcblocks.nodes.FunctionalBlocksNode;

import java.io.IOException;

import org.netbeans.api.templates.TemplateRegistration;
import org.openide.WizardDescriptor;
import org.openide.loaders.DataObject;

/**
 * New File wizard of a function block: the name and description step, then the block is made in
 * fb/custom as the Function Blocks node makes it.
 */
@TemplateRegistration(folder = "FunctionBlocks", content = "FunctionBlock.rbfb", scriptEngine = "velocity",
        displayName = "#FunctionBlockWizardIterator_displayName")
public class FunctionBlockWizardIterator extends NewFileWizardIterator {

    @Override
    protected WizardDescriptor.Panel<WizardDescriptor> createPanel() {
        return new FunctionBlockWizardPanel1();
    }

    @Override
    protected DataObject create(RBProjectBase project, WizardDescriptor wizard) throws IOException {
        // Reads the values stored under "filename" and "desc". The casts expect strings, and an
        // unset key gives null.
        return FunctionalBlocksNode.createFunctionBlock(project, (String) wizard.getProperty("filename"), (String) wizard.getProperty("desc"));
    }
}
