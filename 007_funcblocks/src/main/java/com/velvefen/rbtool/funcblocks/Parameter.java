/*
 * JAXB-mapped parameter of a function block. Its three fields are XML attributes, and
 * getSimbolType turns the type string into the input's signal code.
 */
package com.velvefen.rbtool.funcblocks;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One parameter of a function block: an input ("boolean") or a time ("integer"), with its place in
 * the function call.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "parameter")
public class Parameter {

	/**
	 * With access type NONE only annotated fields are mapped. orderNum names its attribute
	 * explicitly, and the other two attributes take the field name.
	 */
	@XmlAttribute(name = "orderNum")
	private int orderNum;

	@XmlAttribute
	private String name;

	@XmlAttribute
	private String type;

	/**
	 * JAXB needs this constructor to create the object before it fills in the attributes.
	 */
	public Parameter() {
	}

	public Parameter(int orderNum, String name, String type) {
		this.orderNum = orderNum;
		this.name = name;
		this.type = type;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	// The signal type of the block input made for this parameter: 1 (time) for "integer", else
	// 0 (binary).
	public int getSimbolType() {
		return "integer".equals(type) ? 1 : 0;
	}
}
