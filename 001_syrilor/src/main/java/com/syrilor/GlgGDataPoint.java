package com.syrilor;

/*
The generic GLG data point class holds an auxiliary GLG value subobject.
The point's role is defined by the "role" parameter.
*/

public class GlgGDataPoint extends GlgDataPoint {

    GlgPoint xf_value;  // current value of the point with transformations applied

    protected void finalize() throws Throwable
    {
	this.xf_value = null;
	super.finalize();
    }


/*
Creates and initializes a generic GLG data point.
*/

    public GlgGDataPoint( int role, GlgObject parent_obj ) {
	super();
	((GlgObject)this).type = 3;
	this.obj_level = 1;

	obCreate();

	this.role = (byte)role;
	this.type = 3;

	this.xf_value = new GlgPoint();

	// A null parent gets a new value object, and a type-2 parent is itself the value. Any other
	// parent shares its value object with this point, and its flags are copied.
	if( parent_obj == null )
	    this.data_obj = new GlgGDataValue( null );
	else if( parent_obj.type == 2 )
	    this.data_obj = parent_obj;
	else {
	    this.data_obj = ((GlgDataPoint)parent_obj).data_obj;
	    this.obj_level = parent_obj.obj_level;
	}
    }
}
