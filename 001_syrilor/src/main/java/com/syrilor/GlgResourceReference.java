/*
 * Holds a name alias as two strings plus an optional bound object. A clone copies the bound object
 * with the caller's clone mode and copies both names. Reading and writing go through the same
 * ReadWrite path: first the object, then from_name, then to_name. SendMessage sends message 34 to
 * ReadWrite. It forwards a fixed set of other message types to the bound object through Traverse,
 * and answers every other type with 0.
 */
package com.syrilor;

/**
 * Alias: the name from_name stands for the resource to_name, or for object when it is bound.
 */
public class GlgResourceReference extends GlgObject implements GlgInterface
{
    GlgObject object;
    String from_name, to_name;

    /**
     * Copies only the two names. The bound object is handled by the caller: the clone constructor
     * clones it, and ReadWrite streams it.
     */
    void CopyExtra( GlgResourceReference src )
    {
        from_name = src.from_name;
        to_name = src.to_name;
    }

    /**
     * from_name always comes before to_name, so a stream written here must be read back in the
     * same order.
     */
    void ReadWriteExtra( GlgStream stream, boolean write )
    {
        if( write ) stream.WriteString( from_name ); else from_name = stream.ReadString();
        if( write ) stream.WriteString( to_name ); else to_name = stream.ReadString();
    }

    protected void finalize() throws Throwable
    {
        object = null;
        super.finalize();
    }

    GlgResourceReference( GlgResourceReference src, int clone_mode )
    {
        type = ALIAS;
        obj_level = 0;
        // A null bound object stays null; otherwise it is cloned with the same clone_mode as the
        // alias.
        object = ( src.object == null ) ? null : src.object.obClone( clone_mode );
        CopyExtra( src );
    }

    GlgResourceReference( GlgMessage message )
    {
        type = ALIAS;
        obj_level = 0;
        ReadWrite( message );
    }

    /**
     * Both directions handle the fields in this order.
     */
    int ReadWrite( GlgMessage message )
    {
        GlgStream stream = (GlgStream) message.context;
        // Stream type 34 means writing; any other type reads the fields from the stream.
        boolean write = stream.streamType == 34;

        if( write ) stream.WriteObject( object ); else object = stream.ReadObject();
        ReadWriteExtra( stream, write );
        return 0;
    }

    public GlgObject Clone( int clone_mode )
    {
        return new GlgResourceReference( this, clone_mode );
    }

    /**
     * Sends the message to the attribute objects.
     */
    int Traverse( GlgMessage message )
    {
        int rval = 0;
        // With no bound object nothing is forwarded and the result is 0; otherwise the object's
        // result flags are OR-ed into rval.
        if( object != null ) rval |= object.obSendMessage( message );
        return rval;
    }

    public Object GetSpecAttribute( int att_id )
    {
        switch( att_id )
        {
        // 166 is the only attribute id; any other id goes to ErrorHandler and returns null.
        case 166: return object;
        default:
            GlgGlobal.ErrorHandler( "Invalid default case.", true );
            return null;
        }
    }

    public boolean SetSpecAttribute( int att_id, Object value )
    {
        switch( att_id )
        {
        // The value is only cast and stored; a non-GlgObject value throws ClassCastException.
        case 166: object = (GlgObject) value; return true;
        default:
            GlgGlobal.ErrorHandler( "Invalid default case.", true );
            return false;
        }
    }

    public int SendMessage( GlgMessage message )
    {
        switch( message.type )
        {
        case 34:
            return ReadWrite( message );

        case 5:
        case 6:
        case 7:
        case 24:
        case 25:
        case 26:
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
            return Traverse( message );
        default:
            return 0;
        }
    }
}
