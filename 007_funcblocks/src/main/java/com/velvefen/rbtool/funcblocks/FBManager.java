/*
 * Keeps one shared manager for the function-block editor, holding the current Model, the
 * registered UI components, the clipboard content, and the lists of function inputs, times, output
 * name and physical inputs gathered for evaluation. A caller first creates a model with
 * setNewModel, then registers components with addComponent. appendContext then gives each
 * component the controller that getComponentContext picks from the model by its type. The input
 * lists are static, so they are shared across the whole process, and callers read and change them
 * through the instance methods.
 */
package com.velvefen.rbtool.funcblocks;

import app.moduls.iedpro.model.blockEditor.Block;

import com.velvefen.platform.components.AbstractComponent;
import com.velvefen.platform.components.AbstractComponentContext;
import com.velvefen.rbtool.funcblocks.blockEditor.BlockEditorCopyContent;
import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;

import java.util.ArrayList;
import java.util.List;

import org.openide.filesystems.FileObject;

public class FBManager {
	
	/**
	 * Created on the first getInstance call and reused after that; the constructor is protected,
	 * so other code in the package can still create its own instances.
	 */
	private static FBManager instance;
	
	private final List<AbstractComponent> components = new ArrayList<AbstractComponent>();
	
	private Model model;
	
	/**
	 * list names with virtual inputs for evaluation
	 * 
	 */
	private static List<String> functionInputNames = new ArrayList<String>();
	
	
	/**
	 * Time names added by addVirtualTime. Like the other static lists, a caller that kept a
	 * reference from a getter stops seeing updates after resetFunctionInputs swaps in a new list.
	 */
	private static List<String> functionTimes = new ArrayList<String>();
	
	
	/**
	 * output name of evaluation
	 * 
	 */
	private static String functionOut;
	 
	/**
	 * list of physical inputs
	 */ 
	private static List<Alarm> inputAlarms = new ArrayList<Alarm>();
	private static List<Element> inputElements = new ArrayList<Element>();
	private static List<Ring> inputRings = new ArrayList<Ring>();
	
	/**
	 * content copied in the block editor
	 */
	private BlockEditorCopyContent copyContent = null;
	
	public static FileObject FB_FOLDER = null;
	
	public static final String FB_FOLDER_CUSTOM = "custom";
	
	public static final String FILE_EXTENSION = ".rbfb";
	
	
	protected FBManager() {
	}
	
	public static FBManager getInstance() {
		if(instance == null) {
			instance = new FBManager();
		}
		
		return instance;
	}
	
	public void setNewModel() {
		this.model = new Model();
	}
	
	public Model getModel() {
		return model;
	}
	
	public List<String> getFunctionInputNames() {
		return functionInputNames;
	}
	
	public List<String> getFunctionTimes(){
		return functionTimes;
	}
	
	public String getFunctionOut() {
		return functionOut;
	}
	
	public List<Alarm> getInputAlarms() {
		return inputAlarms;
	}
	
	

	public List<Element> getInputElements() {
		return inputElements;
	}

	public List<Ring> getInputRings() {
		return inputRings;
	}

	public void setFunctionOut(String functionOut) {
		FBManager.functionOut = functionOut;
	}
	
	/**
	 * Names are not checked for duplicates, so the same name can be added twice.
	 */
	public void addVirtualInput(String name) {
		functionInputNames.add(name);
	}
	
	public void addVirtualTime(String time) {
		functionTimes.add(time);
	}
	
	public void addInputAlarms(Alarm alarm) {
		inputAlarms.add(alarm);
	}
	
	public void addInputElements(Element element) {
		inputElements.add(element);
	}
	
	public void addInputRings(Ring ring) {
		inputRings.add(ring);
	}
	
	/**
	 * List.remove(Object) drops only the first equal entry, so a name added twice leaves one copy
	 * behind.
	 */
	public void removeVirtualInput(String name) {
		functionInputNames.remove(name);
	}
	
	public void removeVirtualTime(String name) {
		functionTimes.remove(name);
	}
	/**
	 * Empties the existing list in place, so a reference taken earlier from getFunctionInputNames
	 * sees the change; resetFunctionInputs instead replaces the list.
	 */
	public void clearVirtualInputs() {
		functionInputNames.clear();
	}
	
	public void clearVirtualTimes(){
		functionTimes.clear();
	}
	
	public void addComponent(AbstractComponent component) {
		components.add(component);
	}
	
	/**
	 * A component whose type maps to no context is skipped. Because of that, registering
	 * components before setNewModel is fine, but calling this before setNewModel fails for types 2
	 * and 4.
	 */
	public void appendContext() {
		
		for(AbstractComponent component : components) {
			AbstractComponentContext acc = getComponentContext(component.getComponentType());
			if(acc != null) {
				component.appendContext(acc);
			}
		}
	}
	
	/**
	 * Type 2 maps to the model's block editor controller and type 4 to its properties controller;
	 * any other type yields null. Needs setNewModel to have run first, because model starts out
	 * null.
	 */
	public AbstractComponentContext getComponentContext(int componentType) {
		AbstractComponentContext acc = null;
		
		switch(componentType) {
		case 2:
			acc = model.getBlockEditorController();
			break;
		case 4:
			acc = model.getBlockObjectPropertiesController(); 
			break;
		}
		
		return acc;
	}
	
	/**
	 * Swaps in new empty lists instead of clearing the old ones, so lists returned earlier keep
	 * their old entries.
	 */
	public void resetFunctionInputs() {
		functionInputNames = new ArrayList<String>();
		functionTimes = new ArrayList<String>();
		
	}
	
	public void resetPhysicalInputs(){
		inputAlarms = new ArrayList<Alarm>();
		inputElements = new ArrayList<Element>();
		inputRings = new ArrayList<Ring>();
	}

	public BlockEditorCopyContent getCopyContent() {
		return copyContent;
	}

	public void setCopyContent(BlockEditorCopyContent copyContent) {
		this.copyContent = copyContent;
	}
	
	/**
	 * Reaches through the current model, so it needs setNewModel to have run first.
	 */
	public Block getMainBlock() {
		return model.getCfcModel().getMainBlock();
	}
}
