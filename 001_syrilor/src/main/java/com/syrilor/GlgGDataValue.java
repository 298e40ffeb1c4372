/*
 * A data value for a point or a colour that keeps the stored value and a separate transformed
 * value, each in its own GlgPoint. The copy constructor copies only value from other_base, while
 * the coordinate constructor starts both points at the same coordinates.
 */
package com.syrilor;

/**
 * Data value holding a point or a colour (x, y, z).
 */
public class GlgGDataValue extends GlgDataValue
{
    GlgPoint value;

    GlgPoint xf_value;

    /**
     * Copies only the raw value; a null other_base leaves it at 0.
     */
    public GlgGDataValue( GlgObject other_base )
    {
        ( (GlgObject) this ).type = 2;
        obj_level = 0;

        obCreate();

        type = 3;

        value = new GlgPoint();
        xf_value = new GlgPoint();

        if( other_base != null )
            value.CopyFrom( ( (GlgGDataValue) other_base ).value );
    }

    public GlgGDataValue( double x, double y, double z )
    {
        ( (GlgObject) this ).type = 2;
        obj_level = 0;

        obCreate();

        type = 3;

        value = new GlgPoint( x, y, z );
        xf_value = new GlgPoint( x, y, z );
    }
}
