/*
 * Checks an expression's syntax with the generated ExprLexer and ExprParser and returns the expr
 * subtree when neither reported an error. The first error's message is kept in a static field that
 * getErrorMessage returns afterwards. Both methods synchronize on the class, but a caller must
 * still read the message before the next check clears it.
 */
package com.velvefen.ringbus.config.antlr4;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.tree.ParseTree;

/**
 * Syntax check of function block expressions with the grammar Expr.
 */
public class ExprCheck {

    /** Message of the first error of the last check, null when it passed. */
    private static String errorMessage;

    /**
     * Parses an expression.
     *
     * @param expression the expression
     * @return the tree of the whole expression (an expr node), or null when the expression is
     * not valid; {@link #getErrorMessage()} then tells why
     */
    public static synchronized ParseTree createParseTree(String expression) {
        // Cleared first so a message from the previous call never survives into this one.
        errorMessage = null;
        if (expression == null) {
            errorMessage = "No expression";
            return null;
        }
        BaseErrorListener listener = new BaseErrorListener() {
            @Override
            public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line,
                    int charPositionInLine, String msg, RecognitionException e) {
                // Only the first error is kept. charPositionInLine counts from 0, so an error at
                // the first character reads as Position 1.
                if (errorMessage == null) {
                    errorMessage = "Position " + (charPositionInLine + 1) + ": " + msg;
                }
            }
        };
        ExprLexer lexer = new ExprLexer(CharStreams.fromString(expression));
        // The default console listeners are removed so that errors reach only this listener.
        lexer.removeErrorListeners();
        lexer.addErrorListener(listener);
        ExprParser parser = new ExprParser(new CommonTokenStream(lexer));
        parser.removeErrorListeners();
        parser.addErrorListener(listener);
        ExprParser.ParseContext parse = parser.parse();
        if (errorMessage != null) {
            return null;
        }
        return parse.expr();
    }

    /**
     * @return the message of the first error found by the last {@link #createParseTree(String)},
     * null when that expression was valid
     */
    public static synchronized String getErrorMessage() {
        return errorMessage;
    }
}
