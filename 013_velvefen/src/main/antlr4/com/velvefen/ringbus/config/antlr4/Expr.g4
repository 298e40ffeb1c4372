/*
 * Expressions of function blocks, for example "TON(pump.open & !X1.i, 30) | T1.out".
 *
 * Each alternative of expr gives its node a fixed number of children, which the tree walks
 * rely on: 1 a leaf (a name, "name.field" or a number), 2 a negation, 3 a binary operation,
 * a parenthesised expression or a call without arguments, 4 a call with one argument, 6 a call
 * with two arguments and so on. "&" binds tighter than "|"; both group from the left.
 */
grammar Expr;

parse
    : expr EOF
    ;

expr
    : NAME '(' ')'
    | NAME '(' expr (',' expr)* ')'
    | '!' expr
    | expr '&' expr
    | expr '|' expr
    | '(' expr ')'
    | INT
    | NAME
    ;

INT
    : [0-9]+
    ;

NAME
    : NAME_CHAR+ ('.' NAME_CHAR+)?
    ;

WS
    : [ \t\r\n]+ -> skip
    ;

fragment NAME_CHAR
    : ~[ \t\r\n().,!|&<>?*+/\\="%$#:;^'[\]{}]
    ;
