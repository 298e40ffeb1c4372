/*
 * Holds a display name and exposes it as attribute 145. The name is carried over when the object
 * is cloned and is read or written as one string when streamed.
 */
package com.syrilor;

public class GlgConnection extends GlgObject implements GlgInterface
{
/* Specific attributes */
    String display_name;


	protected void finalize() throws Throwable
	{
		display_name = null;

		super.finalize();
	}

    /**
     * obCreate runs here but not in the stream constructor.
     */
    public GlgConnection( String display_name )
    {
	type = 12;
	obj_level = 0;

	obCreate();

	this.display_name = display_name;
    }


    /**
     * The clone gets the same String reference and is built through the public constructor.
     */
    public GlgObject Clone( int flag )
    {
	return( new GlgConnection( display_name ) );
    }

    GlgConnection( GlgMessage message )
    {
	type = 12;
	obj_level = 0;

	cnReadWrite( message );
    }


    /**
     * Stream type 34 writes the name; any other type replaces it with the string read.
     */
    int cnReadWrite( GlgMessage message )
    {
	if( ( ( GlgStream )message.context ).streamType == 34 )
	    ( ( GlgStream )message.context ).WriteString( display_name );
	else
	    display_name = ( ( GlgStream )message.context ).ReadString();

	return( 0 );
    }


    /**
     * Answers message 19 with 1 and changes nothing.
     */
    int cnChange( GlgMessage cd )
    {
	return( 1 );
    }


    public Object GetSpecAttribute( int attr )
    {
	switch( attr )
	{
	case 145:
	    return( display_name );
	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	}

	return( null );
    }



    public boolean SetSpecAttribute( int attr, Object value )
    {
	switch( attr )
	{
	case 145:
	    {
		display_name = (String)value;
		return true;
	    }
	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    return false;
	}
    }


    public int SendMessage( GlgMessage cd )
    {
	switch( cd.type )
	{

	case 19:
	    return cnChange( cd );

	case 34:

	    return cnReadWrite( cd );

	default:
	    return 0;
	} /* end of switch */
    }

}
