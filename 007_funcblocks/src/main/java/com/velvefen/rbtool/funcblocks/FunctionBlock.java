/*
 * Describes one function block for XML storage: its name and attributes, its parameter list, an
 * output name, and the editor's diagram objects split by kind. updateViewables takes the editor's
 * flat list of viewables and sorts it into separate lists for inputs, time constants, comments,
 * block objects and links, plus one output. The canRemove methods check those lists before a name
 * may be dropped. getExpressionForParameters uses the parameter order held in FunctionParameters
 * to substitute call arguments into the stored expression. checkInputs validates the parameter
 * names.
 */
package com.velvefen.rbtool.funcblocks;

import app.components.editor.cfcEditor.Viewable;
import app.components.editor.cfcEditor.ViewableLink;
import app.moduls.iedpro.blockEditor.ViewableBlockObject;
import app.moduls.iedpro.blockEditor.ViewableComment;
import app.moduls.iedpro.blockEditor.ViewableConstant;
import app.moduls.iedpro.blockEditor.ViewableIn;
import app.moduls.iedpro.blockEditor.ViewableOut;

import com.velvefen.ringbus.config.check.NameValidator;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With access type NONE, JAXB writes only the annotated fields. propOrder fixes the order of the
 * child elements, while name, fullName, description, the call string and the expression are
 * written as attributes.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name="function")
@XmlType(propOrder = {"funcParameters", "functionOut", "ins", "times", "comments", "out", "blockObjects", "links"})
public class FunctionBlock {
	
	// Has no XML annotation, so it is not saved, and it is null after loading until
	// updateViewables is called.
	private List<? extends Viewable> viewables;
	
	public static String DEFAULT_SHORT_NAME_PHISICAL_IN = "IN_Ph";
	public static String DEFAULT_NAME_PHISICAL_IN = "Physical_IN";
	
	public static String DEFAULT_NAME_FUNCTION_IN = "Function_IN";
	
	public static String DEFAULT_NAME_CONSTANT_TIME= "Const_Time";
	public static String DEFAULT_NAME_FUNCTION_TIME = "Function_Time";
	
	public static String DEFAULT_NAME_OUT = "OUT";
	
	// Starts empty, so on a new block getExpressionForParameters returns the expression unchanged
	// and checkInputs returns null.
	@XmlElement(name = "parameters", type = FunctionParameters.class)
	private FunctionParameters funcParameters = new FunctionParameters();
	
	// A plain output name kept apart from the placed ViewableOut in out; addFunctionOut and
	// removeFunctionOut manage this name, while canRemoveFunctionOut looks only at out.
	@XmlElement(name = "out", type = String.class)
	private String functionOut;
	
	@XmlElement(name = "viewableIn", type = ViewableIn.class)
	private List<ViewableIn> ins = new ArrayList<ViewableIn>();
	
	@XmlElement(name = "viewableTime", type = ViewableConstant.class)
	private List<ViewableConstant> times = new ArrayList<ViewableConstant>();
	
	@XmlElement(name = "viewableOut", type = ViewableOut.class)
	private ViewableOut out;
	
	@XmlElement(name = "viewableBO", type = ViewableBlockObject.class)
	private List<ViewableBlockObject> blockObjects = new ArrayList<ViewableBlockObject>();
	
	@XmlElement(name = "viewableLink", type = ViewableLink.class)
	private List<ViewableLink> links = new ArrayList<ViewableLink>();
	
	@XmlElement(name = "viewableComment", type = ViewableComment.class)
	private List<ViewableComment> comments = new ArrayList<ViewableComment>();

	@XmlAttribute
	private String name;
	
	@XmlAttribute(name = "fullName")
	private String fullName;
	
	@XmlAttribute
	private String description;
	
	@XmlAttribute(name = "functionCall")
	private String functionCallString;
	
	@XmlAttribute(name = "expression")
	private String functionExpressionString;
	
	public FunctionBlock() {};
	
	public FunctionBlock(final String name, final String fullName) {
		this.name = name;
		this.fullName = fullName;
	}
	
	public FunctionBlock(final String name, final String fullName, final FunctionBlockEditor fbe) {
		this.name = name;
		this.fullName = fullName;
	}
	
	public List<? extends Viewable> getViewables() {
		return viewables;
	}
	
	// Stores the given list by reference and rebuilds every typed list from it, so after this call
	// the typed lists match the diagram exactly.
	public void updateViewables(final List<? extends Viewable> viewables) {
		this.viewables = viewables;
		
		// removeAll on a list with itself as argument empties it in place. Any list that was
		// handed in through a setter or out through a getter is emptied too, not replaced.
		ins.removeAll(ins);
		times.removeAll(times);
		comments.removeAll(comments);
		blockObjects.removeAll(blockObjects);
		links.removeAll(links);
		out = null;
		
		// The type checks are separate ifs rather than else-ifs, so an object that is an instance
		// of several of these types is added to every matching list. If several ViewableOut
		// objects appear, the last one becomes out.
		for(final Viewable v : this.viewables) {
			if(v instanceof ViewableIn) {
				ins.add((ViewableIn) v);
			}
			if (v instanceof ViewableConstant) {
				times.add((ViewableConstant) v);
			}
			if(v instanceof ViewableComment) {
				comments.add((ViewableComment) v);
			}
			if(v instanceof ViewableBlockObject) {
				blockObjects.add((ViewableBlockObject) v);
			}
			if(v instanceof ViewableOut) {
				this.out = (ViewableOut) v;
			}
			if(v instanceof ViewableLink) {
				links.add((ViewableLink) v);
			}
		}
	}
	
	public String getName() {
		return name;
	}
	
	public String getFullName() {
		return fullName;
	}
	
	public String getDescription() {
		return description;
	}
	
	public List<ViewableIn> getIns() {
		return ins;
	}
	
	public List<ViewableConstant> getTimes() {
		return times;
	}
	
	public List<ViewableComment> getComments() {
		return comments;
	}
	
	public List<ViewableBlockObject> getBlockObjects() {
		return blockObjects;
	}
	
	public ViewableOut getOut() {
		return out;
	}
	
	public List<ViewableLink> getLinks() {
		return links;
	}
	
	public String getFunctionOut() {
		return functionOut;
	}
	
	public String getFunctionCallString() {
		return functionCallString;
	}
	
	public String getFunctionExpressionString(){
		return functionExpressionString;
	}
	
	public void setName(final String name) {
		this.name = name;
	}
	
	public void setFullName(final String fullName) {
		this.fullName = fullName;
	}
	
	public void setDescription(final String description) {
		this.description = description;
	}
	
	public void setIns(final List<ViewableIn> ins) {
		this.ins = ins;
	}
	
	public void setTimes(final List<ViewableConstant> times) {
		this.times = times;
	}
	
	public void setComments(final List<ViewableComment> comments) {
		this.comments = comments;
	}
	
	public void setBlockObjects(final List<ViewableBlockObject> blockObjects) {
		this.blockObjects = blockObjects;
	}
	
	public void setOut(final ViewableOut out) {
		this.out = out;
	}
	
	public void setLinks(final List<ViewableLink> links) {
		this.links = links;
	}
	
	public void setFunctionCallString(final String functionOutput) {
		this.functionCallString = functionOutput;
	}
	
	public void setFunctionExpressionString(final String functionExpressionString){
		this.functionExpressionString = functionExpressionString;
	}
	
	// Returns false and keeps the current name when an output name is already set; a different
	// name can only be set after removeFunctionOut has cleared it.
	public boolean addFunctionOut(final String name){
		if(functionOut != null){
			return false;
		} else {
			this.functionOut = name;
			return true;
		}
	}
	
	// Clears the name only when it equals the current one, so passing some other name does
	// nothing.
	public void removeFunctionOut(final String name){
		if(functionOut != null && functionOut.equals(name)){
			functionOut = null;
		}
	}
	
	// Returns true when no output is placed. Otherwise it returns false only when the placed
	// output carries the given name, which means that name is still in use in the diagram.
	public boolean canRemoveFunctionOut(final String name){
		if(out == null){
			return true;
		}
		
		return !out.getOut().getName().equals(name);
	}
	
	// Returns false as soon as a placed input carries the name; it returns true for a null or
	// empty list.
	public boolean canRemoveFunctionIn(final String name) {
		if(ins == null) {
			return true;
		}
		
		for(ViewableIn vIn : ins){
			if(vIn.getIn().getName().equals(name)){
				return false;
			}
		}
		
		return true;
	}
	
	// Compares against the constant's value rather than a name, because a placed time shows the
	// time name as its constant value.
	public boolean canRemoveFunctionTime(final String name){
		if(times==null){
			return true;
		}
		
		for(ViewableConstant vConst : times){
			if(vConst.getConstant().getValue().equals(name)){
				return false;
			}
		}
		
		return true;
	}
	
	public FunctionParameters getFuncParameters() {
		return funcParameters;
	}
	
	public void setFuncParameters(FunctionParameters funcParameters) {
		this.funcParameters = funcParameters;
	}
	
	// Parameters are matched by position, inputs first and then times, so the list needs at least
	// one entry per input and per time. Requires the expression string to be set. When the
	// expression holds any separator, a name is replaced only where one of the listed delimiter
	// pairs surrounds it, the start and end of the expression counting as spaces, so "a" inside
	// "ab" is left alone. Example: "AND(a, b)" with inputs a and b and parameters [X, Y] becomes
	// "AND(X, Y)". Without separators, the expression is treated as a plain name and replaced as a
	// whole.
	public String getExpressionForParameters(List<String> parameters){
		// One index runs through both loops, so inputs take the first entries of parameters and
		// times take the entries after them.
		int i = 0;
		String expressionForParameters = functionExpressionString;
		
		for(Parameter p : funcParameters.getFunctionIns()){
			// The separator test runs again for every parameter, on the string as it is after the
			// earlier substitutions.
			if(expressionForParameters.contains("(") || expressionForParameters.contains(")") || expressionForParameters.contains(",") || expressionForParameters.contains("&") || expressionForParameters.contains("|") || expressionForParameters.contains(" ")){
				// Padding with spaces lets a name at the very start or end match the
				// space-delimited patterns; the padding is taken off again after the replacements.
				expressionForParameters = " " + expressionForParameters + " ";
				expressionForParameters = expressionForParameters.replace(" " + p.getName() + " ", " " + parameters.get(i) + " ");
				expressionForParameters = expressionForParameters.replace(" " + p.getName() + ",", " " + parameters.get(i) + ",");
				expressionForParameters = expressionForParameters.replace(" " + p.getName() + ")", " " + parameters.get(i) + ")");
				// Negated inputs such as "!a)" are also replaced; the time loop below has no such
				// patterns.
				expressionForParameters = expressionForParameters.replace("!" + p.getName() + ")", "!" + parameters.get(i) + ")");
				expressionForParameters = expressionForParameters.replace("!" + p.getName() + " ", "!" + parameters.get(i) + " ");
				expressionForParameters = expressionForParameters.replace("!" + p.getName() + ",", "!" + parameters.get(i) + ",");
				expressionForParameters = expressionForParameters.replace("(" + p.getName() + " ", "(" + parameters.get(i) + " ");
				expressionForParameters = expressionForParameters.replace("(" + p.getName() + ",", "(" + parameters.get(i) + ",");
				expressionForParameters = expressionForParameters.replace("(" + p.getName() + ")", "(" + parameters.get(i) + ")");
				expressionForParameters = expressionForParameters.substring(1, expressionForParameters.length() - 1);

			} else {
				expressionForParameters = expressionForParameters.replace(p.getName(), parameters.get(i));
			}
			i++;
		}
		
		// Times carry on from the current index. For example, with inputs a and b, time t and
		// parameters [X, Y, 5], t is replaced by parameters.get(2), which is 5.
		for(Parameter p : funcParameters.getFunctionTimes()){
			if(expressionForParameters.contains("(") || expressionForParameters.contains(")") || expressionForParameters.contains(",") || expressionForParameters.contains("&") || expressionForParameters.contains("|") || expressionForParameters.contains(" ")){
				expressionForParameters = " " + expressionForParameters + " ";
				expressionForParameters = expressionForParameters.replace(" " + p.getName() + " ", " " + parameters.get(i) + " ");
				expressionForParameters = expressionForParameters.replace(" " + p.getName() + ",", " " + parameters.get(i) + ",");
				expressionForParameters = expressionForParameters.replace(" " + p.getName() + ")", " " + parameters.get(i) + ")");
				expressionForParameters = expressionForParameters.replace("(" + p.getName() + " ", "(" + parameters.get(i) + " ");
				expressionForParameters = expressionForParameters.replace("(" + p.getName() + ",", "(" + parameters.get(i) + ",");
				expressionForParameters = expressionForParameters.replace("(" + p.getName() + ")", "(" + parameters.get(i) + ")");
				expressionForParameters = expressionForParameters.substring(1, expressionForParameters.length() - 1);
			} else {
				expressionForParameters = expressionForParameters.replace(p.getName(), parameters.get(i));
			}
			i++;
		}
		
		return expressionForParameters;
	}
	
	// Returns the first error message found, with inputs checked before times, or null if every
	// non-null name passes. Names that are null are skipped.
	public String checkInputs(){
		// Gives the validator an empty name list before checking, so no names from an earlier
		// check are carried over into this one.
		NameValidator.setNames(new ArrayList<String>());
		for(final Parameter p : funcParameters.getFunctionIns()){
			if(p.getName() != null && !NameValidator.isValid(p.getName(), true)){
				// The switch handles only EMPTY and INVALID_CHAR. For any other error kind, no
				// message is returned and the loop goes on to the next name.
				switch(NameValidator.getError()){
				case EMPTY:
					return "Name can not be empty";
				case INVALID_CHAR:
					return "Input " + p.getName()+  " contain invalid character.";
				}
			}
		}
		
		for(final Parameter p : funcParameters.getFunctionTimes()){
			if(p.getName() != null && !NameValidator.isValid(p.getName(), true)){
				switch(NameValidator.getError()){
				case EMPTY:
					return "Name can not be empty";
				case INVALID_CHAR:
					return "Time " + p.getName()+  " contain invalid character.";
				}
			}
		}
		
		return null;
	}
}
