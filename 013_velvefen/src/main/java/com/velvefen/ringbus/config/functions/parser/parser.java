package com.velvefen.ringbus.config.functions.parser;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import java_cup.runtime.Symbol;

public class parser extends java_cup.runtime.lr_parser {

	public parser() {
		super();
	}

	/** Constructor which sets the default scanner. */
	public parser(java_cup.runtime.Scanner s) {
		super(s);
	}

	/** Constructor which sets the default scanner. */
	public parser(java_cup.runtime.Scanner s, java_cup.runtime.SymbolFactory sf) {
		super(s, sf);
	}

	/** Production table. */
	protected static final short _production_table[][] = unpackFromStrings(new String[] { "" });

	/** Access to production table. */
	public short[][] production_table() {
		return _production_table;
	}

	/** Parse-action table. */
	protected static final short[][] _action_table = unpackFromStrings(new String[] { "" });

	/** Access to parse-action table. */
	public short[][] action_table() {
		return _action_table;
	}

	/** <code>reduce_goto</code> table. */
	protected static final short[][] _reduce_table = unpackFromStrings(new String[] { "" });

	/** Access to <code>reduce_goto</code> table. */
	public short[][] reduce_table() {
		return _reduce_table;
	}

	/** Instance of action encapsulation class. */
	protected CUP$parser$actions action_obj;

	/** Action encapsulation object initializer. */
	protected void init_actions() {
		action_obj = new CUP$parser$actions(this);
	}

	/** Invoke a user supplied parse action. */
	public java_cup.runtime.Symbol do_action(int act_num, java_cup.runtime.lr_parser parser, java.util.Stack stack,
			int top) throws java.lang.Exception {
		return action_obj.CUP$parser$do_action(act_num, parser, stack, top);
	}

	/** Indicates start state. */
	public int start_state() {
		return 0;
	}

	/** Indicates start production. */
	public int start_production() {
		return 1;
	}

	/** <code>EOF</code> Symbol index. */
	public int EOF_sym() {
		return 0;
	}

	/**
	 * <code>error</code> Symbol index.
	 */
	public int error_sym() {
		return 1;
	}

	public void user_init() throws Exception {
		this.result = true;
		errors = new ArrayList<Map.Entry<String, Object[]>>();
	}

	// rezultat parsanja
	public boolean result = true;

	private List<Map.Entry<String, Object[]>> errors;

	public void report_fatal_error(String message, Object info) throws Exception {
		done_parsing();
		System.out.println("report_fatal_error");
		report_error();
	}

	public void syntax_error(Symbol cur_token) {
		this.report_error();
	}

	public void unrecovered_syntax_error(Symbol cur_token) throws Exception {
		System.out.println("unrecovered_syntax_error");
		report_fatal_error("Fatalna greska, parsiranje se ne moze nastaviti", cur_token);
	}

	/** zabilježi da je došlo do greške */
	public void report_error() {
		this.result = false;
	}

	public void reportError(String msg, Object... args) {
		this.errors.add(new AbstractMap.SimpleImmutableEntry<String, Object[]>(msg, args));
		this.report_error();
	}

	public List<Map.Entry<String, Object[]>> getErrors() {
		return errors;
	}

}
