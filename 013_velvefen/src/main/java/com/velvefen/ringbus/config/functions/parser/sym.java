/*
 * Gives every terminal a fixed integer id, shared by the scanner and the parser tables, and maps
 * an id back to a short lowercase name. The id constants and getName are separate, so a new or
 * changed terminal has to be updated in both places and in the tables.
 */
package com.velvefen.ringbus.config.functions.parser;

public class sym {

  /**
   * Covers ids 0 to 34 and returns null for any other id, so callers must handle null; twelve ids
   * (3, 10, 14 to 16, 18, 21 to 25, 27) give an empty string, so getName(sym.OR) and
   * getName(sym.MON) return the same value and a name cannot be turned back into an id.
   */
  static public String getName(int id) {
  	switch (id) {
  		case 0:
  			return "eof";
  		case 1:
  			return "error";
  		case 2:
  			return "and";
  		case 3:
  			return "";
  		case 4:
  			return "not";
  		case 5:
  			return "lparen";
  		case 6:
  			return "rparen";
  		case 7:
  			return "item";
  		case 8:
  			return "open";
  		case 9:
  			return "close";
  		case 10:
  			return "";
  		case 11:
  			return "m_off";
  		case 12:
  			return "timeout";
  		case 13:
  			return "es_err";
  		case 14:
  			return "";
  		case 15:
  			return "";
  		case 16:
  			return "";
  		case 17:
  			return "bus";
  		case 18:
  			return "";
  		case 19:
  			return "pushb";
  		case 20:
  			return "val";
  		case 21:
  			return "";
  		case 22:
  			return "";
  		case 23:
  			return "";
  		case 24:
  			return "";
  		case 25:
  			return "";
  		case 26:
  			return "bus_all";
  		case 27:
  			return "";
  		case 28:
  			return "no_timeout";
  		case 29:
  			return "no_eserr";
  		case 30:
  			return "ibus_ok";
  		case 31:
  			return "cfg_ok";
  		case 32:
  			return "syntax";
  		case 33:
  			return "out";
  		case 34:
  			return "dot";
  		default: return null;
  	}
  }

  /* terminals */
  public static final int MON = 10;
  /**
   * The 35 constants use each id from 0 to 34 exactly once; EOF = 0 and error = 1 are the values
   * parser reports from EOF_sym and error_sym.
   */
  public static final int TIMEOUT = 12;
  public static final int CFG_OK = 31;
  public static final int CLOSE = 9;
  public static final int SH_CRT_L = 24;
  public static final int BUS_BR_L = 22;
  public static final int OR = 3;
  public static final int BAE = 14;
  public static final int LPAREN = 5;
  public static final int OK = 21;
  public static final int MOFF = 11;
  public static final int I = 15;
  public static final int NO_TIMEOUT = 28;
  public static final int NOT = 4;
  public static final int EXT_ALL = 27;
  public static final int BUS_BR_R = 23;
  public static final int PUSHB = 19;
  public static final int VAL = 20;
  public static final int O = 16;
  public static final int DOT = 34;
  public static final int BUS = 17;
  public static final int NO_ES_ERR = 29;
  public static final int SH_CRT_R = 25;
  public static final int AND = 2;
  public static final int IBUS_OK = 30;
  public static final int EOF = 0;
  public static final int ESERR = 13;
  public static final int OPEN = 8;
  public static final int OUT = 33;
  public static final int RPAREN = 6;
  public static final int error = 1;
  public static final int BUS_ALL = 26;
  public static final int EXT = 18;
  public static final int SYNTAX = 32;
  public static final int ITEM = 7;
}
