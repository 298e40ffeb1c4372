/*
 * Holds a double data value, type code 2, and its transformed form xf_value; copying from another
 * value takes only value.
 */
package com.syrilor;

public class GlgDDataValue extends GlgDataValue
{
    double value;

    double xf_value;

    public GlgDDataValue( GlgObject other_base )
    {
	( (GlgObject) this ).type = 2;
	obj_level = 0;

	obCreate();

	type = 2;

	if ( other_base != null )
	    value = ( (GlgDDataValue) other_base ).value;
    }

    public GlgDDataValue( double value )
    {
	( (GlgObject) this ).type = 2;
	obj_level = 0;

	obCreate();

	type = 2;

	this.value = value;
    }

}
