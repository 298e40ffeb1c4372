/*
 * Holds one expression element as a text value plus a type tag, with a visited flag that lets a
 * variable node be renamed at most once; toString yields the bare value.
 */
package com.velvefen.ringbus.config.functions;

public class Node {
	private String value;
	private boolean visited;
	private String type;
	
	//konstruktori
	public Node( String value, String type, boolean visited ) {
		this.value = value;
		this.type = type;
		this.visited = visited;
	}
	
	//geteri i seteri
	public boolean IsVisited() {
		return visited;
	}
	
	public void SetVisited( boolean visited ) {
		this.visited = visited;
	}
	
	public String GetValue() {
		return value;
	}
	
	public void SetValue( String value ) {
		this.value = value;
	}
	
	public String GetType() {
		return type;
	}
	
	public void SetType( String type ) {
		this.type = type;
	}
	
	//postavljanje nove vrijednosti neposjecene varijable
	public void Rename( String name, String new_value ) {
		// Only a not-yet-visited node of type "var" whose value equals name is changed, and it is
		// then marked visited, so renaming x to y and then y to z leaves y. type and value must be
		// non-null or equals throws.
		if ( this.type.equals("var") && !this.visited && this.value.equals(name) ) {
			this.value = new_value;
			this.visited = true;
		}
	}

	public String toString() {
		return value;
	}
}
