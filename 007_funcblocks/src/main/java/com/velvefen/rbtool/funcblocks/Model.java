/*
 * Bundles the editing state for one function-block session: a symbol table, the CFC diagram model,
 * protection functions built from the CFC library, and two controllers. Four of the fields are
 * marked @Persist; the properties controller is not. Construction creates the main block and loads
 * every library block definition into a single library named "Functions".
 */
package com.velvefen.rbtool.funcblocks;

import app.moduls.iedpro.model.blockEditor.CFCModel;
import app.moduls.iedpro.model.blockEditor.lib.LibBlockMemento;
import app.moduls.iedpro.model.blockEditor.lib.PrimitiveLibMemento;
import app.moduls.iedpro.model.protFunctions.ProtFunctions;
import app.moduls.iedpro.model.symbolTable.SymbolTable;
import app.moduls.iedpro.properties.BlockObjectPropertiesController;

import com.velvefen.rbtool.funcblocks.blockEditor.BlockEditorController;
import com.velvefen.rbtool.funcblocks.def.BlockDefinition;
import com.velvefen.util.fb.core.persist.annotations.Persist;

import java.util.List;

public class Model {
	
	@Persist
	private final SymbolTable symbolTable = new SymbolTable();
	
	@Persist
	private final CFCModel cfcModel = new CFCModel();
	
	/**
	 * Field initializers run in declaration order, so cfcModel and symbolTable already exist when
	 * this field and the two controllers below are built from them; reordering these fields would
	 * hand them null.
	 */
	@Persist
	private final ProtFunctions protFunctions = new ProtFunctions(cfcModel.getProtFunctionLib());
	
	@Persist
	private final BlockEditorController blockEditorController = new BlockEditorController(cfcModel);
	
	private final BlockObjectPropertiesController blockObjectPropertiesController = new BlockObjectPropertiesController(symbolTable);
	
	/**
	 * Creates the main block first, then wraps every block from BlockDefinition in one library
	 * memento and passes it to refactoryLibs with index 0.
	 */
	public Model() {
		cfcModel.createMainBlock();
		List<LibBlockMemento> lbm = BlockDefinition.getInstance().getAllLibBlocks();
		PrimitiveLibMemento plm = new PrimitiveLibMemento();
		plm.setLibName("Functions");
		for(LibBlockMemento lbmem : lbm){
			plm.add(lbmem);
		}
		cfcModel.refactoryLibs(plm, 0);
	}
	
	public SymbolTable getSymbolTable() {
		return symbolTable;
	}
	
	public CFCModel getCfcModel() {
		return cfcModel;
	}
	
	public ProtFunctions getProtFunctions() {
		return protFunctions;
	}
	
	public BlockEditorController getBlockEditorController() {
		return blockEditorController;
	}
	
	public BlockObjectPropertiesController getBlockObjectPropertiesController() {
		return blockObjectPropertiesController;
	}
}
