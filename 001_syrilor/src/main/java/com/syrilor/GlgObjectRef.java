/*
 * Mutable holder that lets a method return two objects and an int.
 */
package com.syrilor;

/**
 * Out parameter: returns one or two objects and an int from a lookup.
 */
class GlgObjectRef
{
    Object ptr, ptr2;
    int lvalue;
}
