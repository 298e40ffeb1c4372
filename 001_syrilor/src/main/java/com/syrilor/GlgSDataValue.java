/*
 * String data value: both constructors set object type 2, obj_level 0 and value type 1 before
 * storing the string.
 */
package com.syrilor;

/**
 * Data value holding a string.
 */
public class GlgSDataValue extends GlgDataValue
{
    String value;

    String xf_value;

    /**
     * Copies only the raw value; a null other_base leaves it null.
     */
    public GlgSDataValue( GlgObject other_base )
    {
        ( (GlgObject) this ).type = 2;
        obj_level = 0;

        obCreate();

        type = 1;

        // other_base must be a GlgSDataValue, otherwise the cast throws; xf_value is left null.
        if( other_base != null )
            value = ( (GlgSDataValue) other_base ).value;
    }

    public GlgSDataValue( String value )
    {
        ( (GlgObject) this ).type = 2;
        obj_level = 0;

        obCreate();

        type = 1;

        // The string is stored as given, so null is kept as null.
        this.value = value;
    }
}
