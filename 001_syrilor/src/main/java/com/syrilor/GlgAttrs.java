/*
 * Works on a parallel pair of arrays: the attribute objects and, for special-attribute lookup, an
 * int id at the same position. Callers pass the arrays from GetAttrs and GetAttrIds, and store
 * back what ReadWrite returns or what Set changed. Null entries are skipped when cloning and when
 * passing messages.
 */
package com.syrilor;

/**
 * The attribute objects of a GLG object taken as one list. Cloning, reading and writing, passing
 * messages on and special-attribute access all walk the list in its order, which is the order of
 * the object's stream.
 */
final class GlgAttrs
{
    /**
     * Special attribute id of a list entry that has none.
     */
    static final int NO_ID = -1;

    /**
     * Only static helpers, so no instances are made.
     */
    private GlgAttrs()
    {
    }

    /**
     * Copies of the attribute objects; a missing one stays missing.
     */
    static GlgObject[] Clone( GlgObject[] attrs, int clone_mode )
    {
        GlgObject[] copy = new GlgObject[ attrs.length ];
        for( int i = 0; i < attrs.length; ++i )
            copy[ i ] = ( attrs[ i ] == null ) ? null : attrs[ i ].obClone( clone_mode );
        return copy;
    }

    /**
     * Writes the attribute objects, or reads them into attrs, in list order; gives attrs.
     */
    static GlgObject[] ReadWrite( GlgStream stream, boolean write, GlgObject[] attrs )
    {
        for( int i = 0; i < attrs.length; ++i )
            if( write ) stream.WriteObject( attrs[ i ] ); else attrs[ i ] = stream.ReadObject();
        return attrs;
    }

    /**
     * Sends the message to the attribute objects.
     */
    static int Traverse( GlgMessage message, GlgObject[] attrs )
    {
        int rval = 0;
        for( GlgObject attr : attrs )
            if( attr != null ) rval |= attr.obSendMessage( message );
        return rval;
    }

    /**
     * The attribute with the special attribute id, null (with the error reported) for an id the
     * object does not have.
     */
    static Object Get( int[] att_ids, GlgObject[] attrs, int att_id )
    {
        int index = Find( att_ids, att_id );
        return ( index < 0 ) ? null : attrs[ index ];
    }

    /**
     * Puts the value in attrs as the attribute with the special attribute id; false (with the
     * error reported) for an id the object does not have.
     */
    static boolean Set( int[] att_ids, GlgObject[] attrs, int att_id, Object value )
    {
        int index = Find( att_ids, att_id );
        if( index < 0 )
            return false;
        // The value must be a GlgObject; the cast throws ClassCastException for anything else, and
        // nothing is reported.
        attrs[ index ] = (GlgObject) value;
        return true;
    }

    /**
     * Position in the list of the attribute with the special attribute id; for an id the object
     * does not have, the error is reported and -1 returned.
     */
    private static int Find( int[] att_ids, int att_id )
    {
        // NO_ID is never matched even where it appears in att_ids. For example, ids {46, 47,
        // NO_ID} asked for -1 fall through to the error and give -1.
        if( att_id != NO_ID )
            for( int i = 0; i < att_ids.length; ++i )
                if( att_ids[ i ] == att_id ) return i;
        GlgGlobal.ErrorHandler( "Invalid default case.", true );
        return -1;
    }
}
