/*
 * Keeps its elements in array[0..size) with spare capacity beyond. Add, Delete, Find and FindBy
 * turn a position code into an index, check it against the bounds, and leave current_index on the
 * element they touched, so a later position 3 call carries on from there. Object elements (type 1)
 * are cloned along with the array and receive the messages it passes on; other element types are
 * stored and streamed as plain values. Reading and writing go through the stream constructor or
 * daReadWrite with ReadTyped and WriteTyped; an object array at level 0 is written with marker 6,
 * so reading brings that level back.
 */
package com.syrilor;

/**
 * Growable array container, the array form of GlgList. Element type 1 holds objects (a group:
 * drawable), 6 holds objects without being drawable, 2 strings and 3 other values. Positions
 * follow GlgList: 0 and 1 the end, 2 the start, 3 the current element, 4 the Integer index given.
 */
class GlgDynArray extends GlgDrawable implements GlgInterface, GlgContainer
{
    /**
     * Element type. It hides the field of the same name in the superclass, which the constructors
     * set to ARRAY through super.type.
     */
    byte type;
    /**
     * When set, clones start empty, a write through message type 34 stores no elements, and
     * message types 30 and 31 are not passed to the elements.
     */
    boolean not_saveable;
    /**
     * Number of elements in use, always at most array.length.
     */
    int size;
    /**
     * Growth step for Grow; 0 or less doubles the length instead.
     */
    int increment;
    /**
     * -1 means there is no current element; Add, Delete, Find and FindBy move it, and a shrinking
     * Flush resets it.
     */
    int current_index = -1;
    Object[] array;

    protected void finalize() throws Throwable
    {
        array = null;
        super.finalize();
    }

    /**
     * elem_type 0 is taken as 1. Types 1 and 0 make a drawable group; 6 makes an object array that
     * is not drawable. init_size is the initial capacity, increment the growth step (0: double).
     */
    GlgDynArray( int elem_type, int init_size, int increment )
    {
        super.type = ARRAY;

        switch( elem_type )
        {
        case 0:
        case 1:
            type = 1;
            obj_level = 3;
            break;
        case 6:
            type = 1;
            obj_level = 0;
            break;
        default:
            type = (byte) elem_type;
            obj_level = 0;
            break;
        }

        this.increment = increment;
        // A non-positive init_size falls back to 10 slots.
        array = new Object[ init_size > 0 ? init_size : 10 ];

        obCreate();
    }

    GlgDynArray( GlgDynArray src, int clone_mode )
    {
        super.type = ARRAY;
        obj_level = src.obj_level;
        type = src.type;
        increment = src.increment;
        not_saveable = src.not_saveable;
        // Keeps the source's capacity, with at least one slot; Add grows it when needed.
        array = new Object[ Math.max( src.array.length, 1 ) ];

        // An array that cannot be saved is copied empty.
        if( !src.not_saveable )
            for( int i = 0; i < src.size; ++i )
            {
                Object data = src.array[ i ];
                // Object elements are cloned with clone_mode; nulls and non-object values are
                // shared as they are.
                if( type == 1 && data != null )
                    data = ( (GlgObject) data ).obClone( clone_mode );
                // Position 0 appends, so the source order is kept.
                Add( data, 0, 0, null, null );
            }

        // Add left current_index on the last element; the clone starts with no current element.
        current_index = -1;
    }

    /**
     * Reads or writes element type, size and elements, the layout of GlgList.
     */
    GlgDynArray( GlgMessage msg )
    {
        GlgStream stream = (GlgStream) msg.context;

        super.type = ARRAY;

        ReadElementType( stream );

        // The element count follows the type byte; a count of 0 still allocates 10 slots.
        int n = stream.ReadInt();
        array = new Object[ n > 0 ? n : 10 ];

        for( int i = 0; i < n; ++i )
            Add( stream.ReadTyped( type ), 0, 0, null, null );

        current_index = -1;
    }

    /**
     * Reads the element type and sets the drawable level that goes with it.
     */
    private void ReadElementType( GlgStream stream )
    {
        type = stream.ReadByte();

        // Marker 6 is an object array saved without the drawable level.
        if( type == 6 )
        {
            type = 1;
            obj_level = 0;
        }
        else if( type == 1 )
            obj_level = 3;
        else
            obj_level = 0;
    }

    int daReadWrite( GlgMessage msg )
    {
        GlgStream stream = (GlgStream) msg.context;

        if( stream.streamType == 34 )
            stream.WriteByte( ( type == 1 && obj_level == 0 ) ? (byte) 6 : type );
        else
            ReadElementType( stream );

        // Zero only when not_saveable and the message type is 34; the count written is then 0 and
        // no element follows.
        int n = ( not_saveable && msg.type == 34 ) ? 0 : size;

        if( stream.streamType == 34 )
            stream.WriteInt( n );
        else
        {
            n = stream.ReadInt();
            // Flush(0) drops the existing elements, so reading replaces the content instead of
            // appending to it.
            Flush( 0 );
        }

        for( int i = 0; i < n; ++i )
            if( stream.streamType == 34 )
                stream.WriteTyped( array[ i ], type );
            else
                Add( stream.ReadTyped( type ), 0, 0, null, null );

        return 0;
    }

    public GlgObject Clone( int clone_mode )
    {
        return new GlgDynArray( this, clone_mode );
    }

    GlgObject daGetDrawList()
    {
        return draw_list;
    }

    /**
     * Raises capacity to at least needed: by increment when it is positive, otherwise by doubling.
     * For example, length 10 with increment 0 and needed 11 gives 20; length 10 with increment 3
     * and needed 20 gives 20, since 13 is too short. Only the first size elements are copied.
     */
    void Grow( int needed )
    {
        if( needed <= array.length )
            return;

        int new_length = increment > 0 ? array.length + increment : array.length * 2;
        if( new_length < needed )
            new_length = needed;

        Object[] new_array = new Object[ new_length ];
        System.arraycopy( array, 0, new_array, 0, size );
        array = new_array;
    }

    /**
     * Turns a position code into an index. For adding, the end is size, the append slot; otherwise
     * it is size-1, the last element. Code 3 gives current_index, which may be -1, and code 4
     * takes the Integer in ref_index without a range check. Bad input reports an error and gives
     * -1, which the caller's bounds check then rejects.
     */
    int Position( int position, Object ref_index, boolean for_add )
    {
        switch( position )
        {
        case 0:
        case 1:
            return for_add ? size : size - 1;
        case 2:
            return 0;
        case 3:
            return current_index;
        case 4:
            if( ref_index == null )
            {
                GlgGlobal.ErrorHandler( "Not a valid array index.", true );
                return -1;
            }
            return ( (Integer) ref_index ).intValue();
        default:
            GlgGlobal.ErrorHandler( "Invalid default case.", true );
            return -1;
        }
    }

    /**
     * Inserts at the position; for 3 and 4, index_mode 2 inserts after that element instead. The
     * current index ends on the new element.
     */
    public boolean Add( Object data, int position, int index_mode, Object ref_index, Object info )
    {
        int pos = Position( position, ref_index, true );
        // An error result of -1 for position 4 is not shifted, so it still fails the check below.
        // For position 3, a current_index of -1 becomes 0, which inserts at the start.
        if( index_mode == 2 && ( position == 3 || position == 4 && pos >= 0 ) )
            ++pos;
        if( pos < 0 || pos > size )
        {
            GlgGlobal.ErrorHandler( "Array boundaries violation in ADD.", true );
            return false;
        }

        Grow( size + 1 );
        // Moves array[pos..size) up one slot; for example, with size 3 and pos 1, elements 1 and 2
        // move to 2 and 3.
        System.arraycopy( array, pos, array, pos + 1, size - pos );
        array[ pos ] = data;
        ++size;
        // The new element becomes current, so a following position 3 call acts on it.
        current_index = pos;
        return true;
    }

    /**
     * A null data removes the element; other data replaces it. index_mode 1 moves the current
     * index before the element, 0 and 2 after it.
     */
    public boolean Delete( Object data, int position, int index_mode, Object ref_index, Object info )
    {
        // For deleting, the end means the last element, so on an empty array positions 0 and 1
        // give -1 and fail the check.
        int pos = Position( position, ref_index, false );
        if( pos < 0 || pos >= size )
        {
            GlgGlobal.ErrorHandler( "Array boundaries violation in DEL/REPL.", true );
            return false;
        }

        if( data == null )
        {
            System.arraycopy( array, pos + 1, array, pos, size - pos - 1 );
            // Clears the freed last slot so the array keeps no reference to the moved element.
            array[ --size ] = null;
            // After removal, index pos holds the element that followed, so modes 0 and 2 leave
            // current there and mode 1 puts it on the one before; deleting index 0 in mode 1 gives
            // -1.
            current_index = ( index_mode == 1 ) ? pos - 1 : pos;
        }
        else
        {
            array[ pos ] = data;
            // Replacing keeps every position, so after means pos+1, which equals size when the
            // last element was replaced.
            current_index = ( index_mode == 1 ) ? pos - 1 : pos + 1;
        }
        return true;
    }

    /**
     * Fields 0 and 1 compare by identity, 2 by object name, 3 by search name and 4 by string
     * value. Positions 0 and 2 search forward from the start, 1 backward from the end, 3 and 4
     * from the current or given element in the direction of index_mode.
     */
    public Object Find( Object data, int position, int index_mode, Object ref_index, int fields )
    {
        int i, step;

        switch( position )
        {
        case 0:
        case 2:
            i = 0; step = 1; break;
        case 1:
            i = size - 1; step = -1; break;
        case 3:
        case 4:
            i = Position( position, ref_index, false );
            step = ( index_mode == 1 ) ? -1 : 1;
            if( i < 0 || i >= size )
            {
                GlgGlobal.ErrorHandler( "Not a valid array index in FIND.", true );
                return null;
            }
            break;
        default:
            GlgGlobal.ErrorHandler( "Invalid default case.", true );
            return null;
        }

        // The first match in the walk's direction becomes current and is returned; with no match
        // current_index is left alone and the result is null.
        for( ; i >= 0 && i < size; i += step )
        {
            Object elem = array[ i ];
            boolean match;

            switch( fields )
            {
            case 0:
            case 1:
                match = ( elem == data );
                break;
            case 2:
                // Fields 2 and 3 need non-null object elements, and for 3 each element must be a
                // GlgNameInterface, because every element visited is cast.
                match = Equal( ( (GlgObject) elem ).name, (String) data );
                break;
            case 3:
                match = Equal( ( (GlgNameInterface) elem ).GetSearchName(), (String) data );
                break;
            case 4:
                match = Equal( (String) elem, (String) data );
                break;
            default:
                GlgGlobal.ErrorHandler( "Invalid default case.", true );
                return null;
            }

            if( match )
            {
                current_index = i;
                return elem;
            }
        }
        return null;
    }

    static boolean Equal( String s1, String s2 )
    {
        // Two nulls are equal; a null and a string are not.
        return s1 == null ? s2 == null : s1.equals( s2 );
    }

    /**
     * A non-null Integer index selects that element. Otherwise count is a zero-based offset from
     * the start (reference 0 or 2) or from the end (reference 1).
     */
    public Object FindBy( int count, int reference, Object ref_index )
    {
        int index;

        if( ref_index != null )
            index = ( (Integer) ref_index ).intValue();
        else
            index = ( reference == 1 ) ? size - count - 1 : count;

        if( index < 0 || index >= size )
        {
            GlgGlobal.ErrorHandler( "Array boundaries violation in FIND_BY_COUNT.", true );
            return null;
        }

        current_index = index;
        return array[ index ];
    }

    public int GetSize()
    {
        return size;
    }

    /**
     * Sets the size: extra elements are dropped, missing ones are copies of the last element
     * (objects are cloned) or nulls for an empty array.
     */
    void Flush( int new_size )
    {
        // Shrinking nulls the dropped slots and clears the current element.
        if( new_size < size )
        {
            for( int i = new_size; i < size; ++i )
                array[ i ] = null;
            size = new_size;
            current_index = -1;
            return;
        }

        // Growing repeats the element that was last before the call: with size 2 flushed to 4, two
        // copies of element 1 are added. Type 1 adds a full clone from obCloneTop each time, other
        // types repeat the same value, and an empty array gets nulls.
        Object last = ( size == 0 ) ? null : array[ size - 1 ];
        while( size < new_size )
            Add( ( last != null && type == 1 ) ? ( (GlgObject) last ).obCloneTop( GlgObject.FULL_CLONE ) : last,
                 0, 0, null, null );
    }

    int daTraverseElem( GlgMessage msg )
    {
        // Only object arrays pass messages on to their elements.
        if( type != 1 )
            return 0;
        if( ( msg.type == 30 || msg.type == 31 ) && not_saveable )
            return 0;

        int rval = 0;
        for( int i = 0; i < size; ++i )
            if( array[ i ] != null )
                rval |= ( (GlgObject) array[ i ] ).obSendMessage( msg );

        // An empty drawable array that gets message type 6 sets both corners of its box to -1000
        // on every axis.
        if( size == 0 && msg.type == 6 && obj_level > 0 && box != null )
        {
            box.p1.x = box.p1.y = box.p1.z = -1000.0;
            box.p2.x = box.p2.y = box.p2.z = -1000.0;
        }
        return rval;
    }

    /**
     * With until set, returns the first nonzero element result, or 0 if there is none; without it,
     * ORs all results. reverse walks from the last element to the first. Null elements are
     * skipped.
     */
    int daTraverse( GlgMessage msg, boolean until, boolean reverse )
    {
        int rval = 0;

        for( int k = 0; k < size; ++k )
        {
            Object elem = array[ reverse ? size - 1 - k : k ];
            if( elem == null )
                continue;

            int ret = ( (GlgObject) elem ).obSendMessage( msg );
            if( until )
            {
                if( ret != 0 )
                    return ret;
            }
            else
                rval |= ret;
        }
        return until ? 0 : rval;
    }

    int daTraverseUntilFound( GlgMessage msg )
    {
        for( int i = 0; i < size; ++i )
            if( array[ i ] != null )
            {
                ( (GlgObject) array[ i ] ).obSendMessage( msg );
                // Stops as soon as an element sets msg.flags or msg.found; the answer travels in
                // msg, so the return value is always 0.
                if( msg.flags != 0 || msg.found != null )
                    return 0;
            }
        return 0;
    }

    public Object GetSpecAttribute( int att_id )
    {
        switch( att_id )
        {
        case 64:
            // Only attribute 64 is supported; spec_flags is handed out as a Double.
            return new Double( spec_flags );
        default:
            GlgGlobal.ErrorHandler( "Invalid default case.", true );
            return null;
        }
    }

    public boolean SetSpecAttribute( int att_id, Object value )
    {
        switch( att_id )
        {
        case 64:
            // A cast from double to byte goes through int, so 3.7 becomes 3 and 300.0 wraps to 44.
            spec_flags = (byte) ( (Double) value ).doubleValue();
            return true;
        default:
            GlgGlobal.ErrorHandler( "Invalid default case.", true );
            return false;
        }
    }

    public int SendMessage( GlgMessage msg )
    {
        switch( msg.type )
        {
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
        case 36:
        case 37:
        case 38:
            return daTraverseElem( msg );
        case 21:
            // Type 21 traverses the message held in arg1, with until taken from a nonzero mode and
            // reverse from a nonzero level.
            return daTraverse( (GlgMessage) msg.arg1, msg.mode != 0, msg.level != 0 );
        case 22:
            // Types 22 and 23 walk backward with the message itself: 22 stops at the first nonzero
            // result, 23 ORs them all.
            return daTraverse( msg, true, true );
        case 23:
            return daTraverse( msg, false, true );
        case 33:
            return daTraverseUntilFound( msg );
        case 34:
            return daReadWrite( msg );
        default:
            // Other message types are ignored and answer 0.
            return 0;
        }
    }
}
