/*
 * A doubly linked list with two sentinel nodes, start and end, and a cursor, current_index, that
 * Add, Delete, Find and FindBy reposition. Those calls pick their node by a position code: the
 * first element, the last element, the cursor, or a node handle passed in. A caller can therefore
 * walk the list by mixing them with lsGetElemSetNext and lsGetElemSetPrev. Lists of type 1 hold
 * GlgObject elements, which are cloned on copy and padding and receive messages forwarded by
 * SendMessage. The same code both writes and reads a list, choosing by whether the stream's
 * streamType is 34, and sorting, filtering and move-to-front relink the existing element nodes in
 * place.
 */
package com.syrilor;

public class GlgList extends GlgDrawable implements GlgInterface, GlgContainer
{
    /**
     * Walks from the first element up to the end sentinel, clearing each node's data and cutting
     * its links before the sentinels themselves are released; an empty list skips the loop.
     */
    protected void finalize()
        throws Throwable
    {
        for( GlgListNode node1 = start.next; node1 != end; ) {
            node1.data = null;
            node1 = node1.next;
            node1.prev.next = null;
            node1.prev = null;
        }

        current_index = null;
        end = null;
        start = null;

        super.finalize();
    }

    /**
     * Element kind. Type 1 elements are GlgObjects and are cloned, messaged and cast as such;
     * lsFlush pads types 2 and 3 by sharing the last element. Stream tag 6 is read back as 1 with
     * obj_level 0.
     */
    byte type;
    /**
     * When set, lsReadWrite writes an element count of 0, the copy constructor copies no elements,
     * and lsTraverseElem skips message types 30 and 31.
     */
    boolean not_saveable;
    /**
     * Element count, excluding the two sentinels; updated by Add, by removing Delete calls, by
     * lsSort with uniq, and by lsFilter.
     */
    int size;
    /**
     * Cursor node; it can rest on a sentinel, e.g. on start right after construction or a copy.
     */
    GlgListNode current_index;
    GlgListNode start;
    GlgListNode end;

    /**
     * Points to GOlsZSort's working list only while a sort runs, and is null otherwise.
     */
    static GlgList zsort_list = null;

    public GlgList( int des )
    {
        // Maps the descriptor to an element kind and an object level. For example, 0 gives type 1
        // with obj_level 3, 6 gives type 1 with obj_level 0, and 2 gives type 2 with obj_level 0.
        switch( des )
        {
        case 0:
            type = 1;
            // Rewriting des to 1 makes the obj_level test below choose 3 for descriptor 0, just as
            // for descriptor 1.
            des = 1;
            break;
        case 6:
            type = 1;
            break;
        default:
            type = (byte)des;
            break;
        }

        super.type = 10;

        // Empty state: the two sentinels linked to each other and the cursor on start; Add relies
        // on end.prev always being non-null.
        start = new GlgListNode();
        end = new GlgListNode();
        start.next = end;
        end.prev = start;
        current_index = start;
        not_saveable = false;

        if( des == 1 )
            obj_level = 3;
        else
            obj_level = 0;

        // Runs only after the sentinels exist, so obCreate sees a valid empty list.
        obCreate();
    }

    GlgList( GlgList list, int clone_mode )
    {
        super.type = 10;

        obj_level = list.obj_level;

        type = list.type;
        start = new GlgListNode();
        end = new GlgListNode();
        start.next = end;
        end.prev = start;
        current_index = start;
        not_saveable = list.not_saveable;

        // A source marked not_saveable yields an empty copy that still carries the flag.
        if( !list.not_saveable ) {
            GlgListNode end = list.end;
            GlgListNode node = list.start.next;

            while( node != end ) {
                Object data = null;

                data = node.data;

                // Only type 1 elements are deep-copied through obClone; other kinds share the same
                // element reference, and null elements stay null.
                if( list.type == 1 )
                    data = data == null ? null : ((GlgObject)data).obClone( clone_mode );
                // Appends in source order; each Add moves the cursor, which is why the cursor is
                // put back on start afterwards.
                Add( data, 0, 0, null, null );

                node = node.next;
            }

            node = node.next;
        }

        current_index = start;
    }

    /**
     * Steps the cursor one node forward and returns that node's data; starting from start,
     * repeated calls yield the elements in order, which is how lsReadWrite writes them.
     */
    Object lsGetElemSetNext()
    {
        current_index = current_index.next;
        return current_index.data;
    }

    /**
     * Mirror of lsGetElemSetNext, stepping the cursor backward.
     */
    Object lsGetElemSetPrev()
    {
        current_index = current_index.prev;
        return current_index.data;
    }

    public GlgObject Clone( int clone_mode )
    {
        return new GlgList( this, clone_mode );
    }

    /**
     * Builds a list from a stream held in msg.context. Stream type 34 writes the fields, while any
     * other stream type reads the type byte, an element count and that many typed elements,
     * appending each one.
     */
    GlgList( GlgMessage msg )
    {
        Object elem = null;
        int size = 0;

        GlgStream stream = (GlgStream)msg.context;

        super.type = 10;

        start = new GlgListNode();
        end = new GlgListNode();
        start.next = end;
        end.prev = start;
        current_index = start;

        if( stream.streamType == 34 )
            stream.WriteByte( type );
        else
            type = stream.ReadByte();

        // Reading type 1 means a full object list with obj_level 3; tag 6 stands for a type 1 list
        // with obj_level 0, so it is folded into type 1 here.
        if( type == 1 ) {
            obj_level = 3;
        }
        else
        {
            if( type == 6 )
                type = 1;

            obj_level = 0;
        }

        if( stream.streamType == 34 )
            stream.WriteInt( size );
        else
            size = stream.ReadInt();

        for( int i = 0; i < size; i++ ) {
            if( stream.streamType == 34 )
                stream.WriteTyped( elem, type );
            else
                elem = stream.ReadTyped( type );

            Add( elem, 0, 0, null, null );
        }
    }

    /**
     * Writes or reads the list's type tag, count and elements through the stream in msg.context. A
     * read replaces the current contents, because lsFlush(0) empties the list before the read
     * elements are appended.
     */
    int lsReadWrite( GlgMessage msg )
    {
        int appSize = 0;
        Object elem = null;
        GlgStream stream = (GlgStream)msg.context;

        // A type 1 list with obj_level 0 is written with tag 6, so the stream constructor restores
        // obj_level 0; when reading in this state the tag byte is consumed and ignored, keeping
        // the current type.
        if( msg.type == 34 && type == 1 && obj_level == 0 ) {
            if( stream.streamType == 34 )
                stream.WriteByte( (byte)6 );
            else
                stream.ReadByte();
        }
        else
        {
            if( stream.streamType == 34 )
                stream.WriteByte( type );
            else
                type = stream.ReadByte();
        }

        // A not_saveable list writes a count of 0 (appSize is still 0 here) and no elements; on
        // read the count is consumed and the list is left unchanged.
        if( not_saveable && msg.type == 34 ) {
            if( stream.streamType == 34 )
                stream.WriteInt( appSize );
            else
                stream.ReadInt();

            return 0;
        }

        if( stream.streamType == 34 )
            stream.WriteInt( size );
        else {
            appSize = stream.ReadInt();
            lsFlush( 0 );
        }

        // Writing walks from start via lsGetElemSetNext, so the cursor must begin on the start
        // sentinel.
        current_index = start;

        int i = 0;
        // The loop bound is size when writing and the count just read when reading; e.g. a read
        // count of 3 appends three read elements to the flushed list.
        while( i < ( stream.streamType == 34 ? size : appSize ) ) {
            if( stream.streamType == 34 ) {
                elem = lsGetElemSetNext();
                stream.WriteTyped( elem, type );
            }
            else
                Add( stream.ReadTyped( type ), 0, 0, null, null );

            i++;
        }

        return 0;
    }

    /**
     * Inserts before a node: points 0 and 1 before end (append), 2 before the first element, 3
     * at the cursor, and 4 at the given node; for 3 and 4, resource 2 inserts after that node
     * instead. The cursor ends on the new node.
     */
    public boolean Add( Object data, int point, int resource,
        Object ref_resource, Object info )
    {
        GlgListNode node = null;

        switch( point )
        {
        case 0:
        case 1:
            node = end;
            break;
        case 2:
            node = start.next;
            break;
        case 3:
            node = current_index;
            break;
        case 4:
            node = (GlgListNode)ref_resource;
            if( node == null ) {
                GlgGlobal.ErrorHandler( "Not a valid direct list index in ADD.", true );
                return false;
            }
            break;
        default:
            GlgGlobal.ErrorHandler( "Invalid default case.", true );
            break;
        }

        switch( point )
        {
        case 3:
        case 4:
            switch( resource )
            {
            case 0:
            case 1:
                break;
            case 2:
                node = node.next;
                break;
            default:
                GlgGlobal.ErrorHandler( "Invalid default case.", true );
                break;
            }
            break;
        default:
            break;
        }

        GlgListNode new_node = new GlgListNode();

        new_node.data = data;
        new_node.info = info;

        // Splice order matters: node.prev is read twice before it is overwritten, so updating
        // node.prev last keeps the old predecessor linked correctly.
        node.prev.next = new_node;
        new_node.next = node;
        new_node.prev = node.prev;
        node.prev = new_node;

        current_index = new_node;
        size++;

        return true;
    }

    /**
     * Removes the chosen node when data is null, otherwise replaces its data and info in place.
     * Position picks the node: 0 or 1 the last element, 2 the first, 3 the cursor, 4 the node
     * handle in ref_data. Reference 1 moves the cursor to the previous node and 0 or 2 to the next
     * one; for example, removing the first of [A,B,C] with reference 0 leaves [B,C] with the
     * cursor on B.
     */
    public boolean Delete( Object data, int position, int reference, Object ref_data, Object info )
    {
        GlgListNode node = null;

        switch( position )
        {
        case 0:
        case 1:
            node = end.prev;
            break;
        case 2:
            node = start.next;
            break;
        case 3:
            node = current_index;
            break;
        case 4:
            node = (GlgListNode)ref_data;

            if( node == null ) {
                GlgGlobal.ErrorHandler( "Not a valid direct list index in DEL/REPL.", true );
                return false;
            }

            break;
        default:
            GlgGlobal.ErrorHandler( "Invalid default case.", true );
            break;
        }

        if( data == null ) {
            // The unlinked node keeps its own prev and next, so the cursor update below can still
            // reach its former neighbours.
            size--;
            node.prev.next = node.next;
            node.next.prev = node.prev;

            switch( reference )
            {
            case 0:
            case 2:
                current_index = node.next;
                break;
            case 1:
                current_index = node.prev;
                break;
            default:
                GlgGlobal.ErrorHandler( "Invalid default case.", true );
                break;
            }
        }
        else
        {
            node.data = data;
            node.info = info;

            switch( reference )
            {
            case 0:
            case 2:
                current_index = node.next;
                break;
            case 1:
                current_index = node.prev;
                break;
            default:
                GlgGlobal.ErrorHandler( "Invalid default case.", true );
                break;
            }
        }

        return true;
    }

    /**
     * Resizes the list to flushSize elements, dropping elements from the tail or padding after the
     * last one.
     */
    void lsFlush( int flushSize )
    {
        Object last_elem = null;
        int curr_size = size;

        if( curr_size == flushSize )
            return;

        if( curr_size > flushSize ) {
            // Puts the cursor on the element at zero-based index flushSize; each Delete at the
            // cursor with reference 0 then removes it and moves to the next. For example, size 5
            // with flushSize 2 removes the 3rd, 4th and 5th elements, and flushSize 0 clears the
            // list.
            current_index = start.next;

            int i = 0;
            while( i < flushSize ) {
                current_index = current_index.next;
                i++;
            }

            i = 0;
            while( i < ( curr_size - flushSize ) ) {
                Delete( null, 3, 0, null, null );
                i++;
            }

            return;
        }

        if( curr_size == 0 )
            last_elem = null;
        else
            last_elem = end.prev.data;

        // An empty list, or one whose last element is null, is padded with null elements.
        if( last_elem == null ) {
            for( int i = 0; i < ( flushSize - curr_size ); i++ )
                Add( null, 0, 0, null, null );

            return;
        }

        int i = 0;
        while( i < flushSize - curr_size )
        {
            switch( type )
            {
            case 1:
                // Each padding element is a separate full clone of the same last element, so [A,B]
                // flushed to 4 gives [A,B,B1,B2] with B1 and B2 both cloned from B.
                Add( last_elem == null ? null : ((GlgObject)last_elem).obCloneTop( GlgObject.FULL_CLONE ),
                    0, 0, null, null );
                break;
            case 2:
            case 3:
                // Plain element kinds are padded with the same reference repeated.
                Add( last_elem, 0, 0, null, null );
                break;
            default:
                GlgGlobal.ErrorHandler( "Invalid default case.", true );
                break;
            }

            i++;
        }
    }

    /**
     * Searches from a start node in one direction and returns the first matching element's data,
     * moving the cursor onto it; on a miss it returns null and leaves the cursor alone. A matched
     * element whose data is null also returns null, so a miss and such a match look the same.
     */
    public Object Find( Object find_data, int position, int reference, Object ref_data,
        int fields )
    {
        GlgListNode node = null;

        switch( position )
        {
        // Starting from either end forces the direction: forward from the first element, or
        // backward from the last. Only positions 3 and 4 use the caller's reference.
        case 0:
        case 2:
            node = start.next;
            reference = 2;
            break;
        case 1:
            node = end.prev;
            reference = 1;
            break;
        case 3:
            node = current_index;
            break;
        case 4:
            node = (GlgListNode)ref_data;

            if( node == null ) {
                GlgGlobal.ErrorHandler( "Not a valid list index in FIND.", true );
                return null;
            }

            break;
        default:
            GlgGlobal.ErrorHandler( "Invalid default case.", true );
            break;
        }

        switch( position )
        {
        case 3:
        case 4:
            // A cursor or handle on a sentinel is rejected, because the scan would start outside
            // the elements.
            if( node == start || node == end ) {
                GlgGlobal.ErrorHandler( "Not a valid list index in FIND.", true );
                return null;
            }

            break;
        default:
            break;
        }

        boolean flag = false;

        switch( reference )
        {
        case 0:
        case 2:
            // fields selects the match rule: 0 or 1 compares by identity, 2 by GlgObject name, 3
            // by GetSearchName, and 4 treats each element as a String. Name rules match null only
            // to null, and the start node itself is tested first.
            switch( fields )
            {
            case 0:
            case 1:
                while( node != end )
                {
                    if( node.data == find_data ) {
                        flag = true;
                        break;
                    }
                    else
                    {
                        node = node.next;
                    }
                }
                break;
            case 2:
                while( node != end )
                {
                    String obName = ((GlgObject)node.data).name;
                    String ffName = (String)find_data;

                    if( obName == null ? ffName == null : obName.equals( ffName ) ) {
                        flag = true;
                        break;
                    }
                    else
                    {
                        node = node.next;
                    }
                }
                break;
            case 3:
                while( node != end )
                {
                    String obName = ((GlgNameInterface)node.data).GetSearchName();
                    String ffName = (String)find_data;

                    if( obName == null ? ffName == null : obName.equals( ffName ) ) {
                        flag = true;
                        break;
                    }
                    else
                    {
                        node = node.next;
                    }
                }
                break;
            case 4:
                while( node != end )
                {
                    String elemName = (String)node.data;
                    String ffName = (String)find_data;

                    if( elemName == null ? ffName == null : elemName.equals( ffName ) ) {
                        flag = true;
                        break;
                    }
                    else
                    {
                        node = node.next;
                    }
                }
                break;
            default:
                GlgGlobal.ErrorHandler( "Invalid default case.", true );
                break;
            }
            break;
        case 1:
            switch( fields )
            {
            case 0:
            case 1:
                while( node != start ) {
                    if( node.data == find_data ) {
                        flag = true;
                        break;
                    }
                    else
                    {
                        node = node.prev;
                    }
                }
                break;
            case 2:
                while( node != start )
                {
                    String obName = ((GlgObject)node.data).name;
                    String ffName = (String)find_data;

                    if( obName == null ? ffName == null : obName.equals( ffName ) ) {
                        flag = true;
                        break;
                    }
                    else
                    {
                        node = node.prev;
                    }
                }
                break;
            case 3:
                while( node != start )
                {
                    String obName = ((GlgNameInterface)node.data).GetSearchName();
                    String ffName = (String)find_data;

                    if( obName == null ? ffName == null : obName.equals( ffName ) ) {
                        flag = true;
                        break;
                    }
                    else
                    {
                        node = node.prev;
                    }
                }
                break;
            case 4:
                while( node != start )
                {
                    String elemName = (String)node.data;
                    String ffName = (String)find_data;

                    if( elemName == null ? ffName == null : elemName.equals( ffName ) ) {
                        flag = true;
                        break;
                    }
                    else
                    {
                        node = node.prev;
                    }
                }
                break;
            default:
                GlgGlobal.ErrorHandler( "Invalid default case.", true );
                break;
            }
            break;
        default:
            GlgGlobal.ErrorHandler( "Invalid default case.", true );
            break;
        }

        if( flag ) {
            current_index = node;
            return node.data;
        }

        return null;
    }

    /**
     * With a node handle, count and reference are ignored and that node's data is returned
     * directly. Otherwise count is a zero-based offset that must lie in [0, size).
     */
    public Object FindBy( int count, int reference, Object list_index )
    {
        GlgListNode node = null;

        if( list_index != null ) {
            node = (GlgListNode)list_index;

            if( node == null || node == start || node == end ) {
                GlgGlobal.ErrorHandler( "Not a valid list index in FIND_BY_INDX.", true );
                return null;
            }
        }
        else if( count < 0 || count >= size ) {
            GlgGlobal.ErrorHandler( "List boundaries violation in FIND_BY_COUNT.", true );
            return null;
        }

        if( list_index != null ) {
            current_index = node;
            return node.data;
        }
        else
        {
            // Reference 0 or 2 counts from the first element forward, and 1 from the last element
            // backward; e.g. with 5 elements, count 1 and reference 1 selects the fourth element.
            switch( reference )
            {
            case 0:
            case 2:
                node = start.next;
                break;
            case 1:
                node = end.prev;
                break;
            default:
                GlgGlobal.ErrorHandler( "Invalid start point parameter in FIND_BY_COUNT.", true );
                return null;
            }

            switch( reference )
            {
            case 0:
            case 2:
                while( count > 0 ) {
                    node = node.next;
                    count--;
                }
                break;
            case 1:
                while( count > 0 ) {
                    node = node.prev;
                    count--;
                }
                break;
            default:
                GlgGlobal.ErrorHandler( "Invalid default case.", true );
                break;
            }

            current_index = node;
            return node.data;
        }
    }

    public int GetSize()
    {
        return size;
    }

    /**
     * Forwards msg to every non-null element, but only for type 1 lists. This is the only
     * traversal that checks the element kind and not_saveable.
     */
    int lsTraverseElem( GlgMessage msg )
    {
        if( type != 1 )
            return 0;

        if( msg.type == 30 || msg.type == 31 )
            if( not_saveable )
                return 0;

        GlgListNode elem = start.next;

        while( elem != end ) {
            if( elem.data != null )
                ((GlgObject)elem.data).obSendMessage( msg );
            elem = elem.next;
        }

        // An empty object list has no elements to set its box on message type 6, so both box
        // corners are set to fixed values here instead.
        if( size == 0 && msg.type == 6 && obj_level > 0 ) {
            box.p1.x = -1000.0;
            box.p1.y = -1000.0;
            box.p1.z = -1000.0;
            box.p2.x = -1000.0;
            box.p2.y = -1000.0;
            box.p2.z = -1000.0;
        }

        return 0;
    }

    /**
     * Visits elements first to last and stops at the first non-zero result, returning it; it
     * returns 0 when every result is zero or the list is empty.
     */
    int lsTraverseElemUntil( GlgMessage msg )
    {
        int ret = 0;

        GlgListNode elem = start.next;

        while( elem != end ) {
            if( elem.data != null ) {
                ret = ((GlgObject)elem.data).obSendMessage( msg );

                if( ret != 0 )
                    return ret;
            }

            elem = elem.next;
        }

        return ret;
    }

    /**
     * Stops as soon as an element sets msg.flags or msg.found, and always returns 0, so the caller
     * reads the outcome from msg.
     */
    int lsTraverseElemUntilArg4( GlgMessage msg )
    {
        GlgListNode elem = start.next;

        while( elem != end ) {
            if( elem.data != null ) {
                ((GlgObject)elem.data).obSendMessage( msg );

                if( msg.flags != 0 || msg.found != null )
                    return 0;
            }

            elem = elem.next;
        }

        return 0;
    }

    /**
     * Same as lsTraverseElem but from last to first, and without the type or not_saveable checks.
     */
    int lsTraverseElemRev( GlgMessage msg )
    {
        GlgListNode elem = end.prev;

        while( elem != start ) {
            if( elem.data != null )
                ((GlgObject)elem.data).obSendMessage( msg );
            elem = elem.prev;
        }

        return 0;
    }

    int lsTraverseElemRevUntil( GlgMessage msg )
    {
        int rval = 0;

        GlgListNode elem = end.prev;

        while( elem != start ) {
            if( elem.data != null ) {
                rval = ((GlgObject)elem.data).obSendMessage( msg );

                if( rval != 0 )
                    return rval;
            }

            elem = elem.prev;
        }

        return rval;
    }

    /**
     * Visits every element from last to first without stopping and ORs the results together, e.g.
     * results 1 and 2 give 3.
     */
    int lsTraverseElemRevRval( GlgMessage msg )
    {
        int rval = 0;

        GlgListNode elem = end.prev;

        while( elem != start ) {
            if( elem.data != null )
                rval |= ((GlgObject)elem.data).obSendMessage( msg );
            elem = elem.prev;
        }

        return rval;
    }

    /**
     * Unwraps the message carried in msg.arg1. Mode 0 visits all elements and any other mode stops
     * at a non-zero result; level 0 runs forward and any other level runs in reverse.
     */
    int lsTraverse( GlgMessage msg )
    {
        if( msg.mode == 0 )
        {
            if( msg.level == 0 )
                return lsTraverseElem( (GlgMessage)msg.arg1 );
            else
                return lsTraverseElemRev( (GlgMessage)msg.arg1 );
        }
        else
        {
            if( msg.level == 0 )
                return lsTraverseElemUntil( (GlgMessage)msg.arg1 );
            else
                return lsTraverseElemRevUntil( (GlgMessage)msg.arg1 );
        }
    }

    /**
     * Insertion sort in place. j is the next node to place, and k scans the already sorted prefix
     * from its first node up to j. A node is moved only when strictly smaller, so equal elements
     * keep their order unless uniq drops them.
     */
    void lsSort( int order, boolean uniq )
    {
        int val = 0;

        if( size < 2 )
            return;

        GlgListNode end = this.end;
        GlgListNode i = start;
        GlgListNode j = i.next.next;

        while( j != end )
        {
            GlgListNode k;

            for( k = i.next; k != j; k = k.next )
            {
                switch( order )
                {
                // Order 2 compares GlgObject names and order 4 compares the elements as Strings;
                // null sorts before any non-null value in both.
                case 2:
                    val = ( ((GlgObject)j.data).name == null )?
                        ( ( ((GlgObject)k.data).name == null )? 0: -1 ): (
                        ( ((GlgObject)k.data).name == null )? 1:
                        ((GlgObject)j.data).name.compareTo(
                        ((GlgObject)k.data).name ) );
                    break;
                case 4:
                    val = ( j.data == null )?
                        ( ( k.data == null )? 0: -1 ): (
                        ( k.data == null )? 1:
                        ((String)j.data).compareTo( (String)k.data ) );
                    break;
                case 5:
                    // Order 5 parses the elements as integers, so a non-numeric string throws
                    // NumberFormatException. Unlike order 4, which puts "10" before "9", this puts
                    // 9 first.
                    Integer j_int = new Integer( (String)j.data );
                    Integer k_int = new Integer( (String)k.data );
                    val = ( j_int.intValue() < k_int.intValue() )? -1: (
                        (  j_int.intValue() == k_int.intValue() )? 0: 1 );
                    break;
                default:
                    GlgGlobal.ErrorHandler( "Invalid sort type.", true );
                    break;
                }

                if( val < 0 ) {
                    // Moves j in front of the first larger sorted node k; new_j keeps the next
                    // unsorted node, because j's links are rewritten.
                    GlgListNode new_j = j.next;
                    j.prev.next = j.next;
                    j.next.prev = j.prev;
                    k.prev.next = j;
                    j.next = k;
                    j.prev = k.prev;
                    k.prev = j;
                    j = new_j;
                    break;
                }
                else if( uniq && val == 0 ) {
                    // With uniq, a node equal to one already in the sorted prefix is unlinked and
                    // counted out of size instead of being inserted.
                    GlgListNode new_j = j.next;
                    j.prev.next = j.next;
                    j.next.prev = j.prev;
                    size--;
                    j = new_j;
                    break;
                }
            }

            // The loop ran out without a move, so j is not smaller than any sorted node and simply
            // stays as the new tail of the prefix.
            if( k == j )
                j = j.next;
        }
    }

    /**
     * Removes the elements that fail the pattern test, or the ones that pass it when invert is
     * set, and returns the remaining count. A null or empty pattern keeps everything. Field rule 2
     * tests GlgObject names and rule 4 tests the elements as Strings.
     */
    int lsFilter( String pattern, int fields, boolean invert )
    {
        boolean include_flag = false;

        if( pattern == null || pattern.length() == 0 )
            return size;

        GlgListNode end = this.end;
        GlgListNode ln = start.next;

        while( ln != end )
        {
            switch( fields )
            {
            case 2:
                include_flag = GlgExp.PatternMatch( pattern,
                    ((GlgObject)ln.data).name );
                break;
            case 4:
                include_flag = GlgExp.PatternMatch( pattern, (String)ln.data );
                break;
            default:
                GlgGlobal.ErrorHandler( "Invalid default case.", true );
                break;
            }

            if( invert )
                include_flag = !include_flag;

            if( include_flag ) {
                ln = ln.next;
            }
            else {
                GlgListNode new_ln = ln.next;
                ln.prev.next = ln.next;
                ln.next.prev = ln.prev;
                size--;
                ln = new_ln;
            }
        }

        return size;
    }

    /**
     * Moves the first element matching find_data, found from the front with Find, to the head of
     * the list, leaving the cursor on it. It returns false when there are fewer than two elements
     * or when Find returns null.
     */
    boolean lsMoveToTop( Object find_data, int fields )
    {
        if( size < 2 )
            return false;

        if( Find( find_data, 0, 0, null, fields ) == null )
        {
            return false;
        }

        // Find has left the cursor on the match; it is unlinked first and then relinked right
        // after start, which also works when it was already first.
        current_index.prev.next = current_index.next;
        current_index.next.prev = current_index.prev;

        start.next.prev = current_index;
        current_index.prev = start;
        current_index.next = start.next;
        start.next = current_index;

        return true;
    }

    /**
     * Z-orders the elements in place. Every element must be a non-null GlgDrawable. The size and
     * the cursor are not changed, and the static zsort_list refers to the working list only while
     * the sort runs.
     */
    void GOlsZSort( int order )
    {
        int val = 0;

        if( size < 2 )
            return;

        // The element nodes themselves are moved into target_list and back, so none is copied;
        // z_sort_start_node and zSortEndNode frame a side chain for elements excluded from
        // sorting.
        GlgList target_list = new GlgList( 1 );
        GlgListNode target_end = target_list.end;
        GlgListNode target_start = target_list.start;

        GlgListNode z_sort_start_node = new GlgListNode();
        GlgListNode i;
        GlgListNode zSortEndNode = new GlgListNode();

        zsort_list = target_list;

        GlgListNode end = this.end;
        GlgListNode n = this.start;

        z_sort_start_node.prev = null;
        z_sort_start_node.next = zSortEndNode;
        zSortEndNode.next = null;
        zSortEndNode.prev = z_sort_start_node;

        // Moves the drawn, type 13 and non-z-sortable elements onto the side chain, keeping their
        // order; only the rest are sorted.
        TreatNotZSortables( n, end, z_sort_start_node, zSortEndNode, 0 );

        if( n.next != end )
        {
            GlgListNode new_i;
            GlgListNode j;

            // Insertion sort by the middle Z of the bounding box.
            i = n.next;

            while( i != end )
            {
                GlgCube box_i = ((GlgDrawable)i.data).box;

                new_i = i.next;

                j = target_start.next;

                while( j != target_end )
                {
                    GlgCube box_j = ((GlgDrawable)j.data).box;

                    // Insertion stops before the first node whose middle Z is smaller than i's, so
                    // the target ends in descending middle Z with ties kept in arrival order; e.g.
                    // middles 1, 3, 2 give 3, 2, 1.
                    if( !( ( ( box_i.p1.z + box_i.p2.z ) / 2.0 ) <= ( ( box_j.p1.z + box_j.p2.z ) / 2.0 ) ) )
                        break;

                    j = j.next;
                }

                i.prev.next = i.next;
                i.next.prev = i.prev;

                j.prev.next = i;
                i.next = j;
                i.prev = j.prev;
                j.prev = i;

                i = new_i;
            }

            // Moves the sorted nodes back to the front of this list.
            i = target_start.next;
            GlgListNode delimiter_j = target_end.prev;

            // Detaches the whole sorted chain, leaving target_list empty, and links it between
            // this list's start and its next node, which is end at this point since every node was
            // moved out.
            i.prev.next = delimiter_j.next;
            delimiter_j.next.prev = i.prev;

            i.prev = n;

            delimiter_j.next = n.next;
            n.next.prev = delimiter_j;

            n.next = i;

            val = 1;

            if( order != 4 )
            {
                // Refines the order by overlapping objects until nothing moves.
                for( int iter_count = 0; iter_count < size && val != 0; iter_count++ )
                {
                    val = 0;

                    i = n.next;

                    while( i != end )
                    {
                        GlgCube box_i = ((GlgDrawable)i.data).box;

                        new_i = i.next;

                        // Last overlapping node that i is in front of.
                        j = null;

                        GlgListNode insertedNodePosition = null;

                        for( GlgListNode k = target_start.next; k != target_end; k = k.next )
                        {
                            GlgCube box_k = ((GlgDrawable)k.data).box;

                            // Axis-aligned box overlap on all three axes, with touching faces
                            // counted as overlapping; only overlapping pairs are compared by
                            // GlgZSort.
                            boolean boxes_in_z_intersection = box_i.p1.x <= box_k.p2.x &&
                                box_i.p2.x >= box_k.p1.x &&
                                box_i.p1.y <= box_k.p2.y &&
                                box_i.p2.y >= box_k.p1.y &&
                                box_i.p1.z <= box_k.p2.z &&
                                box_i.p2.z >= box_k.p1.z;

                            if( boxes_in_z_intersection )
                            {
                                int in_front = GlgZSort.ObjectInFrontOfObjectSymm( (GlgObject)i.data, (GlgObject)k.data );

                                // A -1 result ends the scan and fixes the latest allowed slot at
                                // k; each 1 result records k in j, so j ends up as the last such
                                // node before that slot.
                                if( in_front == -1 )
                                {
                                    insertedNodePosition = k;
                                    break;
                                }
                                else if( in_front == 1 )
                                {
                                    j = k;
                                }
                            }
                        }

                        GlgListNode l = target_end;

                        // Without a -1 result, i is appended at the tail. With one, it goes right
                        // before that node when no 1 was seen; otherwise it goes between j and
                        // that node, at the first node whose middle Z is below i's.
                        if( insertedNodePosition != null )
                        {
                            if( j == null )
                                l = insertedNodePosition;
                            else
                            {
                                for( l = j.next; l != insertedNodePosition; l = l.next )
                                {
                                    GlgCube box_l = ((GlgDrawable)l.data).box;

                                    if( !( ( ( box_i.p1.z + box_i.p2.z ) / 2.0 ) <= ( ( box_l.p1.z + box_l.p2.z ) / 2.0 ) ) )
                                        break;
                                }
                            }
                        }

                        // Any insertion other than at the tail counts as a change and triggers
                        // another pass.
                        if( l != target_end )
                        {
                            val = 1;
                        }

                        i.prev.next = i.next;
                        i.next.prev = i.prev;

                        l.prev.next = i;
                        i.next = l;
                        i.prev = l.prev;

                        l.prev = i;

                        i = new_i;
                    }

                    i = target_start.next;
                    delimiter_j = target_end.prev;

                    i.prev.next = delimiter_j.next;
                    delimiter_j.next.prev = i.prev;

                    i.prev = n;

                    delimiter_j.next = n.next;
                    n.next.prev = delimiter_j;

                    n.next = i;
                }
            }
        }

        // Appends the side-chain elements after the sorted ones, before this list's end, so the
        // excluded elements come last in their original order.
        TreatNotZSortables( z_sort_start_node, zSortEndNode, n, end, 1 );

        zsort_list = null;
    }

    /**
     * Mode 0 moves each node in (n, endNode) that is drawn, of type 13 or not z-sortable to just
     * before zSortEndNode; mode 1 moves every node in that range. Every element must be a non-null
     * GlgObject.
     */
    void TreatNotZSortables( GlgListNode n, GlgListNode endNode,
            GlgListNode z_sort_start_node, GlgListNode zSortEndNode,
            int addFlag )
    {
        switch( addFlag )
        {
        case 0:
            for( GlgListNode k = n.next; k != endNode; )
            {
                if( ((GlgObject)k.data).is_drawn ||
                    ((GlgObject)k.data).type == 13 ||
                    ((GlgObject)k.data).zSortable == false )
                {
                    GlgListNode new_k = k.next;

                    k.prev.next = k.next;
                    k.next.prev = k.prev;

                    zSortEndNode.prev.next = k;
                    k.next = zSortEndNode;
                    k.prev = zSortEndNode.prev;
                    zSortEndNode.prev = k;

                    k = new_k;
                }
                else
                    k = k.next;
            }
            break;
        case 1:
            for( GlgListNode k = n.next; k != endNode; )
            {
                GlgListNode new_k = k.next;

                zSortEndNode.prev.next = k;
                k.next = zSortEndNode;
                k.prev = zSortEndNode.prev;
                zSortEndNode.prev = k;

                k = new_k;
            }
            break;
        default:
            GlgGlobal.ErrorHandler( "Invalid default case.", true );
            break;
        }

    }

    /**
     * Splices the cursor's node to the front of the list and leaves the cursor on it; nothing
     * changes when it is already first. The cursor must be on an element.
     */
    void lsMakeCurrFirst()
    {
        if( current_index == start.next )
            return;

        current_index.prev.next = current_index.next;
        current_index.next.prev = current_index.prev;

        start.next.prev = current_index;
        current_index.prev = start;
        current_index.next = start.next;
        start.next = current_index;
    }

    /**
     * Only attribute 64 is supported, and it returns spec_flags boxed as a Double; any other
     * attribute reports an error and returns null.
     */
    public Object GetSpecAttribute( int type )
    {
        switch( type )
        {
        case 64:
            return new Double( spec_flags );
        default:
            GlgGlobal.ErrorHandler( "Invalid default case.", true );
            return null;
        }
    }

    public boolean SetSpecAttribute( int att_name, Object att_val )
    {
        switch( att_name )
        {
        case 64:
            // The double is narrowed to a byte, so 3.0 stores 3 while 300.0 wraps to 44.
            spec_flags = (byte)( (Double)att_val ).doubleValue();
            return true;
        default:
            GlgGlobal.ErrorHandler( "Invalid default case.", true );
            return false;
        }
    }

    /**
     * Dispatches by message type: the listed types go through lsTraverseElem, 21 carries a nested
     * message, 22 and 23 run in reverse, 33 stops on flags or found, and 34 reads or writes the
     * list. Any other type is ignored and returns 0.
     */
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
            return lsTraverseElem( msg );
        case 21:
            return lsTraverse( msg );
        case 22:
            return lsTraverseElemRevUntil( msg );
        case 23:
            return lsTraverseElemRevRval( msg );
        case 33:
            return lsTraverseElemUntilArg4( msg );
        case 34:
            return lsReadWrite( msg );
        default:
            return 0;
        }
    }
} // class GlgList
