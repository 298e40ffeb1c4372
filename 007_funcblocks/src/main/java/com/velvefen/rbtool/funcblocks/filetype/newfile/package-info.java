@TemplateRegistration(folder = "FunctionBlocks", content = "FunctionBlock.rbfb", scriptEngine = "velocity",
        displayName = "#FunctionBlockWizardIterator_displayName")
package com.velvefen.rbtool.funcblocks.filetype.newfile;

import org.netbeans.api.templates.TemplateRegistration;
