/*
 * Holds a function block's parameters in two XML-bound lists: inputs, typed "boolean", and times,
 * typed "integer". Every add or remove renumbers all parameters so that inputs come first and
 * times follow in one continuous sequence, which matches the positional order
 * getExpressionForParameters relies on. Lookups by name return the first match.
 */
package com.velvefen.rbtool.funcblocks;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "parameters", propOrder = {"functionIns", "functionTimes"})
public class FunctionParameters {
	
	@XmlElement(name = "in", type = Parameter.class)
	private List<Parameter> functionIns = new ArrayList<Parameter>();
	
	@XmlElement(name = "time", type = Parameter.class)
	private List<Parameter> functionTimes = new ArrayList<Parameter>();

	public List<Parameter> getFunctionIns() {
		return functionIns;
	}

	public List<Parameter> getFunctionTimes() {
		return functionTimes;
	}
	
	// The orderNum passed in is overwritten at once by the renumbering, which sets it from the
	// parameter's position in the list instead.
	public void addFunctionIn(int orderNum, String name){
		Parameter p = new Parameter(orderNum, name, "boolean");
		
		functionIns.add(p);
		this.fixTheOrderOfParameters();
	}

	public void addFunctionTime(int orderNum, String name){
		Parameter p = new Parameter(orderNum,  name, "integer");
		
		functionTimes.add(p);
		this.fixTheOrderOfParameters();
	}
	
	// Does nothing if the name is absent. When names repeat, only the first matching parameter is
	// removed.
	public void removeFunctionIn(String name){
		if(this.containsIn(name)){
			functionIns.remove(this.getParameterIn(name));
			this.fixTheOrderOfParameters();
		}
	}
	
	public void removeFunctionTime(String name){
		if(this.containsTime(name)){
			functionTimes.remove(this.getParameterTime(name));
			this.fixTheOrderOfParameters();
		}
	}
	
	// Does not renumber. For example, with two inputs and times numbered 2 and 3, clearing the
	// inputs leaves the times at 2 and 3 until the next add or remove.
	public void clearFunctionIns(){
		functionIns = new ArrayList<Parameter>();
	}
	
	public void clearFunctionTimes(){
		functionTimes = new ArrayList<Parameter>();
	}
	
	public boolean containsIn(String name){
		for(Parameter p : functionIns){
			if(p.getName().equals(name)){
				return true;
			}
		}
		
		return false;
	}
	
	public boolean containsTime(String name){
		for(Parameter p : functionTimes){
			if(p.getName().equals(name)){
				return true;
			}
		}
		
		return false;
	}
	
	private Parameter getParameterIn(String name){
		for(Parameter p : functionIns){
			if(p.getName().equals(name)){
				return p;
			}
		}
		
		return null;
	}
	
	private Parameter getParameterTime(String name){
		for(Parameter p : functionTimes){
			if(p.getName().equals(name)){
				return p;
			}
		}
		
		return null;
	}
	
	// Inputs are numbered from 0 and times continue after them. For example, with inputs a, b and
	// time t, the numbers are a=0, b=1, t=2.
	private void fixTheOrderOfParameters(){
		int i = 0;
		
		for(Parameter p : functionIns){
			p.setOrderNum(i);
			i++;
		}
		
		for(Parameter p : functionTimes){
			p.setOrderNum(i);
			i++;
		}
	}
}
