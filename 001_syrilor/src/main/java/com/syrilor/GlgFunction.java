package com.syrilor;

/*
The function object stores a function name, a handler function entry
point and its arguments.
*/

public class GlgFunction extends GlgObject implements GlgInterface, GlgNameInterface
{

    String name;		// function name
    GlgHandler func;		// handler function entry point
    Object args;		// arguments

    protected void finalize() throws Throwable
    {
	this.name = null;
	this.func = null;
	this.args = null;
	super.finalize();
    }

    public String GetSearchName()
    {
	return this.name;
    }

/*
Creates the function object.
*/

    public GlgFunction( String name, GlgHandler func, Object args )
    {
	this.type = 5;
	this.obj_level = 0;

	this.name = name;
	this.func = func;
	this.args = args;
    }

    public GlgObject Clone( int view_only )
    {
	// The handler is cloned, while args is passed on as the same reference.
	return new GlgFunction( this.name, this.func == null ? null : this.func.Clone(),
				this.args );
    }

// Creates the object from a stream message.
    GlgFunction( GlgMessage m )
    {
	this.type = 5;
	this.obj_level = 0;

	fnReadWrite( m );
    }

    /**
     * Only the name is streamed. The handler is linked again by fnSetup when a type-5 message
     * arrives.
     */
    int fnReadWrite( GlgMessage m )
    {
	GlgStream s = (GlgStream)m.context;

	if( s.streamType == 34 )
	    s.WriteString( this.name );
	else
	    this.name = s.ReadString();

	/* Change MH to Glg in function names found in the old files. */

	if( m.type == 35 && m.version < 24 &&
	    this.name != null && this.name.startsWith( "MH" ) )
	{
	    // For example, "MHButton" read from such a file becomes "GlgButton".
	    this.name = "Glg" + this.name.substring( 2 );
	}

	return 0;
    }

    int fnCall( GlgMessage m )
    {
	GlgCallEvent cb_data = new GlgCallEvent();

	switch( m.type ) {
	case 5:
	    // For message 5, m.stream carries the subcontainer. No callback is made if linking fails.
	    if( fnSetup( (GlgObject)m.context ) == 0 )
		return 0;
	    cb_data.type = 1;
	    cb_data.object = (GlgObject)m.context;
	    break;

	case 6:
	    if( this.func == null )
		return 0;
	    cb_data.type = 2;
	    /* Pass the object that contains the function rather than the
	       function object itself. */
	    cb_data.object = GlgHUtil.obGetParent( this );
	    break;

	case 7:
	    if( this.func == null )
		return 0;
	    cb_data.type = 3;
	    /* Pass the object that contains the function rather than the
	       function object itself. */
	    cb_data.object = GlgHUtil.obGetParent( this );
	    break;

	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    break;
	}

	return fnCall( cb_data );
    }

    /**
     * Returns 1 once linked. On failure it reports the name, printed as null if unset, returns 0
     * and leaves func as it was.
     */
    int fnSetup( GlgObject subcontainer_obj )
    {
	if( this.name != null ) {
	    String fn_name = this.name;

	    if( this.name.equals( "GlgNButton" ) && subcontainer_obj.type == 13 &&
		((GlgScreen)((GlgViewport)subcontainer_obj).screen).widget_type ==
		2 )
		fn_name = "GlgButton";

	    /* Look up the function in the link table. */

	    Object func = ((GlgContainer)GlgGlobal.link_table).Find( fn_name, 0, 0, null, 3 );

	    if( func != null ) {
		// A clone of the found handler is stored, not the table entry's own handler.
		this.func = ( (GlgFunction)func ).func.Clone();
		return 1;
	    }
	}

	/* Found no such function. */

        GlgGlobal.ErrorHandler( "Can't link function " + this.name, false );
	return 0;
    }

    /*
    Calls a function.
    */

    int fnCall( GlgCallEvent cb_data )
    {
	// Returns 1 only when a handler was called.
	if( this.func == null )
	    return 0;

	this.func.EntryPoint( cb_data );
	return 1;
    }

    boolean IsNativeHandler()
    {
	return this.name != null && this.name.startsWith( "GlgN" );
    }

    /**
     * This object has no specific attributes, so every request reports an error.
     */
    public Object GetSpecAttribute( int att )
    {
        Object r_att;

	switch( att ) {

	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    r_att = null;
	    break;
	}

	return r_att;
    }

    public boolean SetSpecAttribute( int att, Object r_att )
    {
	boolean att_ok;

	switch( att ) {

	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    att_ok = false;
	    break;
	}

	return att_ok;
    }

    public int SendMessage( GlgMessage m )
    {
	switch( m.type ) {

        case 5:
        case 6:
        case 7:    return fnCall( m );

        case 34:   return fnReadWrite( m );

	}

	return 0;
    }

}
