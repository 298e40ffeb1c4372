/*
 * Builds the symbol for each parser reduction without computing any value. The production table
 * gives the rule's left-hand side and length, and the new symbol spans the matching stack entries.
 * The start production is handled separately because it ends the parse.
 */
package com.velvefen.ringbus.config.functions.parser;

import java.util.Stack;

import java_cup.runtime.Symbol;

/**
 * Parse actions of {@link parser}. The grammar of function expressions:
 * <pre>
 * function ::= expr | (empty)
 * expr     ::= unary | and_list | or_list
 * and_list ::= unary AND unary | and_list AND unary
 * or_list  ::= unary OR unary | or_list OR unary
 * unary    ::= NOT primary | primary
 * primary  ::= LPAREN expr RPAREN | ITEM DOT field
 * field    ::= OPEN | CLOSE | MON | MOFF | TIMEOUT | ESERR | BAE | I | O | BUS | EXT | PUSHB | VAL
 *            | OK | BUS_BR_L | BUS_BR_R | SH_CRT_L | SH_CRT_R | BUS_ALL | EXT_ALL | NO_TIMEOUT
 *            | NO_ES_ERR | IBUS_OK | CFG_OK | SYNTAX | OUT
 * </pre>
 * One level holds either "&amp;" or "|", never both: mixing them needs parentheses. The
 * productions carry no values (the Lexer collects the items and tokens), so every reduction
 * only spans its right-hand side; the start production ends the parse.
 */
class CUP$parser$actions {

    private static final String[] NON_TERMINALS = {"function", "expr", "and_list", "or_list", "unary", "primary", "field"};

    private final parser parser;

    CUP$parser$actions(parser parser) {
        this.parser = parser;
    }

    public final Symbol CUP$parser$do_action(int CUP$parser$act_num, java_cup.runtime.lr_parser CUP$parser$parser,
            Stack CUP$parser$stack, int CUP$parser$top) throws Exception {
        short[] production = parser.production_table()[CUP$parser$act_num];
        int lhs = production[0];
        int size = production[1];
        if (CUP$parser$act_num == parser.start_production()) {
            // The symbol just below the top supplies both the start of the span and the result's
            // value, and done_parsing tells the parser to stop.
            Symbol start = (Symbol) CUP$parser$stack.elementAt(CUP$parser$top - 1);
            Symbol result = parser.getSymbolFactory().newSymbol("$START", lhs, start, (Symbol) CUP$parser$stack.peek(), start.value);
            CUP$parser$parser.done_parsing();
            return result;
        }
        String name = NON_TERMINALS[lhs];
        // An empty production, such as an empty function, has no symbols of its own, so the new
        // symbol takes its position from the top of the stack.
        if (size == 0) {
            return parser.getSymbolFactory().newSymbol(name, lhs, (Symbol) CUP$parser$stack.peek(), (Object) null);
        }
        // Example: a rule of size 3 on a stack whose top index is 10 spans from element 8 to
        // element 10.
        return parser.getSymbolFactory().newSymbol(name, lhs, (Symbol) CUP$parser$stack.elementAt(CUP$parser$top - size + 1),
                (Symbol) CUP$parser$stack.peek(), null);
    }
}
