@TemplateRegistration(folder = "FunctionBlocks", content = "FunctionBlock.rbfb",
        displayName = "#FunctionBlockWizardIterator_displayName")
package com.velvefen.rbtool.funcblocks.filetype.newfile;

import org.netbeans.api.templates.TemplateRegistration;
