/*
 * Splits a function expression into tokens for the CUP parser, reading one character at a time
 * with one character of lookahead. Alongside the tokens, it records in items and extensions each
 * name that a dot and a valid field follow, together with that field's symbol. It also logs every
 * token as a Node in test and clears result on any bad character or unknown field. A dot switches
 * the next token to a field lookup, so names and fields share one character rule and differ only
 * by their place.
 */
package com.velvefen.ringbus.config.functions.parser;

import com.velvefen.ringbus.config.functions.Node;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;

/**
 * Scanner of function expressions such as {@code !(X1.i | X2.i) & A1.val}.
 * <p>
 * Tokens: the operators {@code &}, {@code |} and {@code !}, parentheses, names, the dot, and
 * after a dot the name of a field ({@code open}, {@code val}, {@code ok}, ...). A name is a run
 * of characters that a name may hold (see NameValidator); white space separates tokens and is
 * dropped.
 * </p>
 * <p>
 * While scanning, every name used with a field goes into {@link #items} with the field's symbol
 * in {@link #extensions} at the same position, and every token goes into {@link #test} (names
 * with the type "var"). {@link #result} turns false on a character or field that is not allowed.
 * </p>
 */
public class Lexer implements Scanner {

    /**
     * Maps each field text to its parser symbol; the lookup is case-sensitive, so 'Open' is not a
     * field.
     */
    private static final Map<String, Integer> FIELDS = new HashMap<>();

    static {
        FIELDS.put("open", sym.OPEN);
        FIELDS.put("close", sym.CLOSE);
        FIELDS.put("m_on", sym.MON);
        FIELDS.put("m_off", sym.MOFF);
        FIELDS.put("timeout", sym.TIMEOUT);
        FIELDS.put("es_err", sym.ESERR);
        FIELDS.put("bae", sym.BAE);
        FIELDS.put("i", sym.I);
        FIELDS.put("o", sym.O);
        FIELDS.put("bus", sym.BUS);
        FIELDS.put("ext", sym.EXT);
        FIELDS.put("pushb", sym.PUSHB);
        FIELDS.put("val", sym.VAL);
        FIELDS.put("ok", sym.OK);
        FIELDS.put("bus_br_l", sym.BUS_BR_L);
        FIELDS.put("bus_br_r", sym.BUS_BR_R);
        FIELDS.put("sh_crt_l", sym.SH_CRT_L);
        FIELDS.put("sh_crt_r", sym.SH_CRT_R);
        FIELDS.put("bus_all", sym.BUS_ALL);
        FIELDS.put("ext_all", sym.EXT_ALL);
        FIELDS.put("no_timeout", sym.NO_TIMEOUT);
        FIELDS.put("no_es_err", sym.NO_ES_ERR);
        FIELDS.put("ibus_ok", sym.IBUS_OK);
        FIELDS.put("cfg_ok", sym.CFG_OK);
        FIELDS.put("syntax", sym.SYNTAX);
        FIELDS.put("out", sym.OUT);
    }

    /** Characters that end a name (the forbidden characters of names, '-' aside). */
    private static final String SEPARATORS = "().,!|&<>?*+/\\=\"%$#:;^'[]{}\u2010\u2011\u2013\u2014\u2015";

    /** Names used with a field, in the order of the text. */
    public ArrayList<String> items = new ArrayList<>();
    /** Field symbol of each item (same index as in items). */
    public ArrayList<Integer> extensions = new ArrayList<>();
    /** All tokens of the text, white space left out. */
    public ArrayList<Node> test = new ArrayList<>();
    /** False when the text holds a character or a field that is not allowed. */
    public boolean result = true;

    private final Reader reader;
    /**
     * -2 means no character is buffered; -1 is what Reader.read returns at end of input, so the
     * two values must differ.
     */
    private int next = -2;
    /**
     * Counts the characters consumed and supplies the left and right positions of each symbol.
     */
    private int position = 0;
    /** The name read last, waiting for its field. */
    private String pendingItem;
    /**
     * Set by a dot so that the next token is read as a field rather than as a name.
     */
    private boolean afterDot;

    public Lexer(Reader reader) {
        this.reader = reader;
    }

    private int peek() throws IOException {
        if (next == -2) {
            next = reader.read();
        }
        return next;
    }

    private int read() throws IOException {
        int c = peek();
        next = -2;
        position++;
        return c;
    }

    private static boolean isNameChar(int c) {
        // End of input (-1), white space and any separator end a name; any other character, digits
        // and '-' included, belongs to it.
        return c >= 0 && !Character.isWhitespace(c) && SEPARATORS.indexOf(c) < 0;
    }

    @Override
    public Symbol next_token() throws Exception {
        int c = peek();
        // White space is skipped before the token so that left points at its first character: in '
        // X1', left is 1.
        while (c >= 0 && Character.isWhitespace(c)) {
            read();
            c = peek();
        }
        int left = position;
        if (c < 0) {
            return new Symbol(sym.EOF, left, left);
        }
        // The field is read with the same character rule as a name, so 'X1.m_on' yields the field
        // text 'm_on' and the symbol MON.
        if (afterDot) {
            afterDot = false;
            StringBuilder sb = new StringBuilder();
            while (isNameChar(peek())) {
                sb.append((char) read());
            }
            String field = sb.toString();
            Integer fieldSym = FIELDS.get(field);
            if (fieldSym == null) {
                result = false;
                // When no name character follows the dot, the offending character is consumed
                // here, so the scanner moves on instead of returning the same error forever.
                if (field.isEmpty()) {
                    read();
                }
                return new Symbol(sym.error, left, position, field);
            }
            // The pending name is recorded only when a valid field follows it, so items and
            // extensions always grow together and keep equal length.
            if (pendingItem != null) {
                items.add(pendingItem);
                extensions.add(fieldSym);
                pendingItem = null;
            }
            test.add(new Node(field, "field", false));
            return new Symbol(fieldSym, left, position, field);
        }
        switch (c) {
            case '&':
                read();
                test.add(new Node("&", "op", false));
                return new Symbol(sym.AND, left, position, "&");
            case '|':
                read();
                test.add(new Node("|", "op", false));
                return new Symbol(sym.OR, left, position, "|");
            case '!':
                read();
                test.add(new Node("!", "op", false));
                return new Symbol(sym.NOT, left, position, "!");
            case '(':
                read();
                test.add(new Node("(", "lparen", false));
                return new Symbol(sym.LPAREN, left, position, "(");
            case ')':
                read();
                test.add(new Node(")", "rparen", false));
                return new Symbol(sym.RPAREN, left, position, ")");
            case '.':
                read();
                afterDot = true;
                test.add(new Node(".", "dot", false));
                return new Symbol(sym.DOT, left, position, ".");
            default:
                // A separator that is not an operator, such as ',' or '=', becomes an error symbol
                // and clears result.
                if (!isNameChar(c)) {
                    read();
                    result = false;
                    return new Symbol(sym.error, left, position, String.valueOf((char) c));
                }
                StringBuilder sb = new StringBuilder();
                while (isNameChar(peek())) {
                    sb.append((char) read());
                }
                String name = sb.toString();
                // Kept until the next valid field, and a later name replaces it, so in 'X1 X2.i'
                // only X2 is recorded.
                pendingItem = name;
                test.add(new Node(name, "var", false));
                return new Symbol(sym.ITEM, left, position, name);
        }
    }
}
