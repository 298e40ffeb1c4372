/*
 * Doubly linked node: next and prev are the links, and data holds the stored element.
 */
package com.syrilor;

/**
 * Node of the doubly linked GlgList. info holds the element's name or index key.
 */
class GlgListNode
{
    GlgListNode next, prev;
    Object data;
    Object info;
}
