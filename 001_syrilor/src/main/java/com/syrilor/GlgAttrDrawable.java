/*
 * Gives attribute-list objects one shared implementation of cloning, stream input and output,
 * message dispatch and special-attribute access, each going through GlgAttrs over the array a
 * subclass returns from GetAttrs. A change made in that array, by reading or by setting an
 * attribute, only lands in the subclass fields once SetAttrs takes the array back, so every such
 * path ends with SetAttrs. SendMessage sends type 34 to ReadWrite, a fixed set of types to every
 * attribute, and all others to SendDrawMessage.
 */
package com.syrilor;

/**
 * A drawable object whose own state is a list of attribute objects (GlgAttrs): cloning, saving and
 * loading, message passing and special-attribute access go through that list. Subclasses name the
 * list and its special attribute ids; drawing messages go to the polygon that draws the object.
 */
abstract class GlgAttrDrawable extends GlgDrawable implements GlgInterface
{
    GlgAttrDrawable( int obj_type )
    {
        type = (byte) obj_type;
        obj_level = 3;
    }

    /**
     * The attribute objects in stream order.
     */
    abstract GlgObject[] GetAttrs();

    /**
     * Takes the attribute objects back, in the order of GetAttrs.
     */
    abstract void SetAttrs( GlgObject[] attrs );

    /**
     * The special attribute id of each entry of GetAttrs, GlgAttrs.NO_ID for one without.
     */
    abstract int[] GetAttrIds();

    /**
     * Reads or writes the values that follow the attribute objects in the stream.
     */
    void ReadWriteExtra( GlgStream stream, boolean write )
    {
    }

    /**
     * The polygon that draws the object.
     */
    GlgObject GetPolygon()
    {
        return null;
    }

    /**
     * Takes copies of the attribute objects of src.
     */
    void CloneAttrs( GlgAttrDrawable src, int clone_mode )
    {
        SetAttrs( GlgAttrs.Clone( src.GetAttrs(), clone_mode ) );
    }

    protected void finalize() throws Throwable
    {
        // Hands back an all-null array of the same length, so every attribute field is cleared.
        SetAttrs( new GlgObject[ GetAttrs().length ] );
        super.finalize();
    }

    /**
     * Both directions handle the fields in this order.
     */
    int ReadWrite( GlgMessage message )
    {
        GlgStream stream = (GlgStream) message.context;
        // Stream type 34 writes; any other stream type reads.
        boolean write = stream.streamType == 34;

        SetAttrs( GlgAttrs.ReadWrite( stream, write, GetAttrs() ) );
        // The extra values come after all attribute objects in both directions, so a subclass's
        // ReadWriteExtra must keep to that place.
        ReadWriteExtra( stream, write );
        return 0;
    }

    /**
     * Sends the message to the attribute objects.
     */
    int Traverse( GlgMessage message )
    {
        return GlgAttrs.Traverse( message, GetAttrs() );
    }

    public Object GetSpecAttribute( int att_id )
    {
        return GlgAttrs.Get( GetAttrIds(), GetAttrs(), att_id );
    }

    public boolean SetSpecAttribute( int att_id, Object value )
    {
        GlgObject[] attrs = GetAttrs();
        boolean set = GlgAttrs.Set( GetAttrIds(), attrs, att_id, value );
        // Set changed attrs in place and SetAttrs stores it back into the fields; on an unknown id
        // the array is unchanged and is stored back as it was.
        SetAttrs( attrs );
        return set;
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
            return SendDrawMessage( message );
        }
    }

    /**
     * The drawing messages go to the polygon that draws the object.
     */
    int SendDrawMessage( GlgMessage message )
    {
        switch( message.type )
        {
        case 16:
        case 17:
        case 22:
        case 23:
        case 36:
        case 37:
            GlgObject polygon = GetPolygon();
            // An object without a polygon answers 0 to drawing messages.
            return ( polygon == null ) ? 0 : polygon.obSendMessage( message );
        default:
            return 0;
        }
    }
}
