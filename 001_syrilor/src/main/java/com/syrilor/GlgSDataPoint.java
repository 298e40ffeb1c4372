/*
 * Builds a string data point that either gets a fresh string value object or shares one with its
 * parent, storing role as a byte.
 */
package com.syrilor;

/**
 * Data point holding a String value object. xf_value is the value with transformations applied.
 */
public class GlgSDataPoint extends GlgDataPoint
{
    String xf_value;

    public GlgSDataPoint( int role, GlgObject parent_obj )
    {
        super();
        ( (GlgObject) this ).type = 3;
        this.obj_level = 1;

        obCreate();

        // role is narrowed to a byte, so values outside -128..127 wrap.
        this.role = (byte) role;
        this.type = 1;

        // A null parent gets a new value object, and a data value parent is itself the value. Any
        // other parent shares its value object with this point.
        if( parent_obj == null )
            this.data_obj = new GlgSDataValue( (String) null );
        else if( parent_obj.type == 2 )
            this.data_obj = parent_obj;
        else
        {
            // The cast assumes that any parent not of type 2 is a data point; the new point also
            // takes the parent's obj_level.
            this.data_obj = ( (GlgDataPoint) parent_obj ).data_obj;
            this.obj_level = parent_obj.obj_level;
        }
    }
}
