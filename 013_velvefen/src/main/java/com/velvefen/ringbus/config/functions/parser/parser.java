/*
 * Runs an LR parse over scanner tokens using three packed tables and a separate actions object,
 * and records whether the input parsed cleanly. The lr_parser base calls init_actions and
 * user_init before reading tokens, then looks up each state in the action and reduce tables and
 * passes every reduction to do_action. No error path here throws: syntax_error and the fatal path
 * only clear result, while reportError also stores a message with its arguments. After parse
 * returns, a caller reads result and getErrors to learn the outcome.
 */
package com.velvefen.ringbus.config.functions.parser;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import java_cup.runtime.Symbol;

public class parser extends java_cup.runtime.lr_parser {

	/**
	 * Sets no scanner, so one has to be given to the base class before parse can read tokens.
	 */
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
	protected static final short _production_table[][] = unpackFromStrings(new String[] {
			"\000\050\000\002\002\003\000\002\002\004\000\002\002" +
			"\002\000\002\003\003\000\002\003\003\000\002\003\003" +
			"\000\002\004\005\000\002\004\005\000\002\005\005\000" +
			"\002\005\005\000\002\006\004\000\002\006\003\000\002" +
			"\007\005\000\002\007\005\000\002\010\003\000\002\010" +
			"\003\000\002\010\003\000\002\010\003\000\002\010\003" +
			"\000\002\010\003\000\002\010\003\000\002\010\003\000" +
			"\002\010\003\000\002\010\003\000\002\010\003\000\002" +
			"\010\003\000\002\010\003\000\002\010\003\000\002\010" +
			"\003\000\002\010\003\000\002\010\003\000\002\010\003" +
			"\000\002\010\003\000\002\010\003\000\002\010\003\000" +
			"\002\010\003\000\002\010\003\000\002\010\003\000\002" +
			"\010\003\000\002\010\003" });

	/** Access to production table. */
	public short[][] production_table() {
		return _production_table;
	}

	/** Parse-action table. */
	protected static final short[][] _action_table = unpackFromStrings(new String[] {
			"\000\062\000\012\002\uffff\006\012\007\014\011\013\001" +
			"\002\000\012\002\ufff6\004\ufff6\005\ufff6\010\ufff6\001\002" +
			"\000\010\002\ufffd\004\063\010\ufffd\001\002\000\012\002" +
			"\ufffe\004\057\005\060\010\ufffe\001\002\000\004\002\056" +
			"\001\002\000\010\002\ufffc\005\054\010\ufffc\001\002\000" +
			"\004\002\001\001\002\000\006\007\014\011\013\001\002" +
			"\000\004\044\017\001\002\000\010\006\012\007\014\011" +
			"\013\001\002\000\004\010\016\001\002\000\012\002\ufff5" +
			"\004\ufff5\005\ufff5\010\ufff5\001\002\000\066\012\050\013" +
			"\027\014\044\015\042\016\020\017\032\020\031\021\040" +
			"\022\035\023\043\024\037\025\021\026\023\027\033\030" +
			"\024\031\051\032\026\033\052\034\025\035\041\036\036" +
			"\037\046\040\045\041\030\042\034\043\047\001\002\000" +
			"\012\002\uffef\004\uffef\005\uffef\010\uffef\001\002\000\012" +
			"\002\uffe8\004\uffe8\005\uffe8\010\uffe8\001\002\000\012\002" +
			"\ufff4\004\ufff4\005\ufff4\010\ufff4\001\002\000\012\002\uffe7" +
			"\004\uffe7\005\uffe7\010\uffe7\001\002\000\012\002\uffe5\004" +
			"\uffe5\005\uffe5\010\uffe5\001\002\000\012\002\uffe1\004\uffe1" +
			"\005\uffe1\010\uffe1\001\002\000\012\002\uffe3\004\uffe3\005" +
			"\uffe3\010\uffe3\001\002\000\012\002\ufff2\004\ufff2\005\ufff2" +
			"\010\ufff2\001\002\000\012\002\uffdc\004\uffdc\005\uffdc\010" +
			"\uffdc\001\002\000\012\002\uffed\004\uffed\005\uffed\010\uffed" +
			"\001\002\000\012\002\uffee\004\uffee\005\uffee\010\uffee\001" +
			"\002\000\012\002\uffe6\004\uffe6\005\uffe6\010\uffe6\001\002" +
			"\000\012\002\uffdb\004\uffdb\005\uffdb\010\uffdb\001\002\000" +
			"\012\002\uffeb\004\uffeb\005\uffeb\010\uffeb\001\002\000\012" +
			"\002\uffdf\004\uffdf\005\uffdf\010\uffdf\001\002\000\012\002" +
			"\uffe9\004\uffe9\005\uffe9\010\uffe9\001\002\000\012\002\uffec" +
			"\004\uffec\005\uffec\010\uffec\001\002\000\012\002\uffe0\004" +
			"\uffe0\005\uffe0\010\uffe0\001\002\000\012\002\ufff0\004\ufff0" +
			"\005\ufff0\010\ufff0\001\002\000\012\002\uffea\004\uffea\005" +
			"\uffea\010\uffea\001\002\000\012\002\ufff1\004\ufff1\005\ufff1" +
			"\010\ufff1\001\002\000\012\002\uffdd\004\uffdd\005\uffdd\010" +
			"\uffdd\001\002\000\012\002\uffde\004\uffde\005\uffde\010\uffde" +
			"\001\002\000\012\002\uffda\004\uffda\005\uffda\010\uffda\001" +
			"\002\000\012\002\ufff3\004\ufff3\005\ufff3\010\ufff3\001\002" +
			"\000\012\002\uffe4\004\uffe4\005\uffe4\010\uffe4\001\002\000" +
			"\012\002\uffe2\004\uffe2\005\uffe2\010\uffe2\001\002\000\012" +
			"\002\ufff7\004\ufff7\005\ufff7\010\ufff7\001\002\000\010\006" +
			"\012\007\014\011\013\001\002\000\010\002\ufff8\005\ufff8" +
			"\010\ufff8\001\002\000\004\002\000\001\002\000\010\006" +
			"\012\007\014\011\013\001\002\000\010\006\012\007\014" +
			"\011\013\001\002\000\010\002\ufff9\005\ufff9\010\ufff9\001" +
			"\002\000\010\002\ufffb\004\ufffb\010\ufffb\001\002\000\010" +
			"\006\012\007\014\011\013\001\002\000\010\002\ufffa\004" +
			"\ufffa\010\ufffa\001\002" });

	/** Access to parse-action table. */
	public short[][] action_table() {
		return _action_table;
	}

	/** <code>reduce_goto</code> table. */
	protected static final short[][] _reduce_table = unpackFromStrings(new String[] {
			"\000\062\000\016\002\006\003\010\004\004\005\007\006" +
			"\005\007\003\001\001\000\002\001\001\000\002\001\001" +
			"\000\002\001\001\000\002\001\001\000\002\001\001\000" +
			"\002\001\001\000\004\007\052\001\001\000\002\001\001" +
			"\000\014\003\014\004\004\005\007\006\005\007\003\001" +
			"\001\000\002\001\001\000\002\001\001\000\004\010\021" +
			"\001\001\000\002\001\001\000\002\001\001\000\002\001" +
			"\001\000\002\001\001\000\002\001\001\000\002\001\001" +
			"\000\002\001\001\000\002\001\001\000\002\001\001\000" +
			"\002\001\001\000\002\001\001\000\002\001\001\000\002" +
			"\001\001\000\002\001\001\000\002\001\001\000\002\001" +
			"\001\000\002\001\001\000\002\001\001\000\002\001\001" +
			"\000\002\001\001\000\002\001\001\000\002\001\001\000" +
			"\002\001\001\000\002\001\001\000\002\001\001\000\002" +
			"\001\001\000\002\001\001\000\002\001\001\000\006\006" +
			"\054\007\003\001\001\000\002\001\001\000\002\001\001" +
			"\000\006\006\061\007\003\001\001\000\006\006\060\007" +
			"\003\001\001\000\002\001\001\000\002\001\001\000\006" +
			"\006\063\007\003\001\001\000\002\001\001" });

	/** Access to <code>reduce_goto</code> table. */
	public short[][] reduce_table() {
		return _reduce_table;
	}

	/** Instance of action encapsulation class. */
	protected CUP$parser$actions action_obj;

	/** Action encapsulation object initializer. */
	protected void init_actions() {
		// The actions object keeps a reference to this parser; it must exist before the first
		// do_action call, which the base class ensures by calling this at the start of parse.
		action_obj = new CUP$parser$actions(this);
	}

	/** Invoke a user supplied parse action. */
	public java_cup.runtime.Symbol do_action(int act_num, java_cup.runtime.lr_parser parser, java.util.Stack stack,
			int top) throws java.lang.Exception {
		// Delegates every reduction to the actions object, which builds the result symbol from the
		// values on the stack at and below top.
		return action_obj.CUP$parser$do_action(act_num, parser, stack, top);
	}

	/** Indicates start state. */
	public int start_state() {
		return 0;
	}

	/** Indicates start production. */
	public int start_production() {
		// The symbol indexes 0 and 1 returned by EOF_sym and error_sym must equal sym.EOF and
		// sym.error, or the tables would match the wrong tokens.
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
		// Resetting here makes each parse with the same instance start with result true and an
		// empty list; until this runs errors is null, so reportError and getErrors rely on parse
		// having begun.
		this.result = true;
		errors = new ArrayList<Map.Entry<String, Object[]>>();
	}

	// rezultat parsanja
	public boolean result = true;

	/**
	 * Each entry pairs a message with the argument array passed to reportError, in the order
	 * reported.
	 */
	private List<Map.Entry<String, Object[]>> errors;

	public void report_fatal_error(String message, Object info) throws Exception {
		// done_parsing stops the parse loop, and instead of throwing, the failure is left in
		// result, so parse returns normally and the caller must check the flag.
		done_parsing();
		System.out.println("report_fatal_error");
		report_error();
	}

	public void syntax_error(Symbol cur_token) {
		// Called for each bad token before recovery is tried; it adds nothing to errors, so result
		// can be false while getErrors is still empty.
		this.report_error();
	}

	public void unrecovered_syntax_error(Symbol cur_token) throws Exception {
		System.out.println("unrecovered_syntax_error");
		// The message and token passed on are not used by report_fatal_error, which only stops
		// parsing and clears result.
		report_fatal_error("Fatalna greska, parsiranje se ne moze nastaviti", cur_token);
	}

	/** zabilježi da je došlo do greške */
	public void report_error() {
		this.result = false;
	}

	public void reportError(String msg, Object... args) {
		// Stores the message and its argument array as one immutable entry, then clears result;
		// for example reportError("m", 3, "a") adds key "m" with value [3, "a"], and a call with
		// no arguments stores an empty array.
		this.errors.add(new AbstractMap.SimpleImmutableEntry<String, Object[]>(msg, args));
		this.report_error();
	}

	public List<Map.Entry<String, Object[]>> getErrors() {
		// Returns the parser's own list, so entries reported later still show up in a list
		// obtained earlier.
		return errors;
	}

}
