/*
 * Holds one attribute-table entry in four int fields set once by the constructor; writable and
 * browse are ints, not booleans.
 */
package com.syrilor;

/**
 * One entry of an attribute table: attribute id, value type, whether it is writable and whether
 * it shows up when the resources are browsed.
 */
class GlgAttributeRecord
{
    int attribute, attr_type, writable, browse;

    GlgAttributeRecord( int attribute, int attr_type, int writable, int browse )
    {
        this.attribute = attribute;
        this.attr_type = attr_type;
        this.writable = writable;
        this.browse = browse;
    }
}
