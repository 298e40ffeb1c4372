/*
 * A data point for double values. Its constructor picks the value object the point uses: a new
 * GlgDDataValue, the parent itself, or the value object of a parent data point, so several points
 * can share one value.
 */
package com.syrilor;

/**
 * Data point holding a double value object. xf_value is the value with transformations applied.
 */
public class GlgDDataPoint extends GlgDataPoint
{
    double xf_value;

    public GlgDDataPoint( int role, GlgObject parent_obj )
    {
        super();
        ( (GlgObject) this ).type = 3;
        this.obj_level = 1;

        obCreate();

        this.role = (byte) role;
        this.type = 2;

        // A null parent gets a new value object, and a data value parent is itself the value. Any
        // other parent shares its value object with this point.
        if( parent_obj == null )
            this.data_obj = new GlgDDataValue( null );
        else if( parent_obj.type == 2 )
            this.data_obj = parent_obj;
        else
        {
            this.data_obj = ( (GlgDataPoint) parent_obj ).data_obj;
            // A point that shares a parent's value object also takes the parent's level.
            this.obj_level = parent_obj.obj_level;
        }
    }
}
