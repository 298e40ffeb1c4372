/*
 * Parses function block expressions with ExprCheck and checks the shape of the parse trees, such
 * as grouping, operator binding and argument positions, that code walking these trees depends on.
 * Invalid input must give a null tree and an error message, which is read from ExprCheck right
 * after each parse call.
 */
package com.velvefen.ringbus.config.antlr4;

import org.antlr.v4.runtime.tree.ParseTree;
import org.netbeans.junit.NbTestCase;

/**
 * The parse trees of function block expressions, in the shapes the tree walks read.
 */
public class ExprCheckTest extends NbTestCase {

    public ExprCheckTest(String name) {
        super(name);
    }

    public void testTreeShapes() {
        // One expression covers a call with two arguments, negation, a bracketed group, a call
        // with no arguments and both binary operators, so one tree shows all of these shapes.
        ParseTree tree = ExprCheck.createParseTree("TON(a.i & !b.i & c.i, 30) | !(T1.out) | C1()");

        assertNull(ExprCheck.getErrorMessage());
        // "|" groups from the left: ((TON(...) | !(T1.out)) | C1())
        assertEquals(3, tree.getChildCount());
        assertEquals("|", tree.getChild(1).getText());
        ParseTree call = tree.getChild(2);
        assertEquals(3, call.getChildCount());
        assertEquals("C1", call.getChild(0).getText());
        assertEquals("(", call.getChild(1).getText());
        ParseTree left = tree.getChild(0);
        // In the left group, child 0 is the TON call, child 1 the "|" and child 2 the negation.
        ParseTree not = left.getChild(2);
        assertEquals(2, not.getChildCount());
        assertEquals("!", not.getChild(0).getText());
        assertEquals("(", not.getChild(1).getChild(0).getText());
        ParseTree ton = left.getChild(0);
        // a call with two arguments has six children: TON ( expr , expr )
        assertEquals(6, ton.getChildCount());
        assertEquals("TON", ton.getChild(0).getText());
        assertEquals("30", ton.getChild(4).getChild(0).getText());
        ParseTree and = ton.getChild(2);
        assertEquals("&", and.getChild(1).getText());
        assertEquals("c.i", and.getChild(2).getChild(0).getText());
        // "!" binds tighter than "&": (a.i & !b.i) & c.i
        assertEquals("!", and.getChild(0).getChild(2).getChild(0).getText());
        // The a.i operand is a node with a single child, the same one-child wrapping seen on the
        // operands above.
        assertEquals(1, and.getChild(0).getChild(0).getChildCount());
    }

    public void testAndBindsTighterThanOr() {
        ParseTree tree = ExprCheck.createParseTree("a.i | b.i & c.i");

        assertEquals("|", tree.getChild(1).getText());
        // The right operand's text holds "b.i&c.i" with no spaces, because getText joins the token
        // texts and drops whitespace.
        assertEquals("b.i&c.i", tree.getChild(2).getText());
    }

    public void testInvalidExpressionGivesNullAndMessage() {
        // Covers an unknown character, a missing right operand, an unclosed bracket, two operands
        // with no operator between them and empty input.
        for (String expression : new String[]{"a.i & ?", "a.i &", "(a.i", "a.i b.i", ""}) {
            assertNull(expression, ExprCheck.createParseTree(expression));
            assertNotNull(expression, ExprCheck.getErrorMessage());
        }
    }
}
