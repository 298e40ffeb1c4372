/*
 * Keeps a fixed array of slots plus an element type code. Type 1 means the slots hold objects:
 * they are deep-cloned and receive forwarded messages. Any other type is copied by reference and
 * skipped by every traversal. SendMessage dispatches on the message type to forward or reverse
 * traversals, or to stream reading and writing. Add and Find only report errors. Delete writes a
 * value into a chosen slot and FindBy reads one, and both move curr_index.
 */
package com.syrilor;

public
class GlgVector extends GlgXformed implements GlgInterface, GlgContainer
{
  /**
   * This is the element type and is separate from super.type, which the constructors set to 7.
   */
  byte type;
  /**
   * The slot most recently chosen by FindBy, or next to the one written by Delete; position 3 in
   * Delete reuses it.
   */
  int n_elem, curr_index;
  Object[] array;

  protected void finalize() throws Throwable
  {
    array = null;
    super.finalize();
  }

  /**
   * Zero arguments fall back to defaults. GlgVector(0, 0) gives type 1 with 10 slots, while
   * GlgVector(10, 1) gives type 10 with one slot.
   */
  public GlgVector( int elem_type, int n_elem )
  {
    super.type = 7;
    this.obj_level = 1;
    obCreate();

    this.type = elem_type == 0 ?
       (byte) 1 : (byte) elem_type;

    this.n_elem = ( n_elem == 0 ) ? 10 : n_elem;
    this.array = new Object[ this.n_elem ];
  }

  public GlgObject Clone( int copy_hierarchy )
  {
    return new GlgVector( this, copy_hierarchy );
  }

  GlgVector( GlgVector src, int copy_hierarchy )
  {
    super.type = 7;
    obj_level = src.obj_level;
    this.type = src.type;
    this.n_elem = src.n_elem;

    array = new Object[ this.n_elem ];

    // Only object vectors get their elements cloned; other types share the same references.
    // curr_index starts again at 0.
    if( this.type == 1 )
    {
      for( int i = 0; i < src.n_elem; i++ )
        array[i] = src.array[i] == null ? null :
          ( (GlgObject) src.array[i] ).obClone( copy_hierarchy );
    }
    else
    {
      for( int i = 0; i < src.n_elem; i++ )
        array[i] = src.array[i];
    }
  }

  /**
   * The type, size and elements are all filled in by vcReadWrite reading from the stream.
   */
  GlgVector( GlgMessage param )
  {
    super.type = 7;
    this.obj_level = 1;
    vcReadWrite( param );
  }

  int vcReadWrite( GlgMessage param )
  {
    // Reads or writes the type, size and elements of the vector.

    GlgStream s = (GlgStream) param.context;

    // Stream type 34 means writing and anything else means reading. Writing and reading must keep
    // the same order: type, count, then elements.
    if( s.streamType == 34 )
      s.WriteByte( type );
    else
      type = s.ReadByte();

    if( s.streamType == 34 )
      s.WriteInt( n_elem );
    else
      n_elem = s.ReadInt();

    if( s.streamType == 34 )
      s.WriteArray( array, n_elem, type );
    else
      array = s.ReadArray( array, n_elem, type );

    return 0;
  }

  /**
   * The result always has 10 object slots and copies only the first 10 slots of the inputs. Slot
   * by slot, a null side takes the other side's element, and two non-null elements are combined
   * into a GlgXform built with the slot index and 18.
   */
  static GlgObject vcCreateConcat( GlgObject dest, GlgObject source )
  {
    GlgVector vector = new GlgVector( 1, 0 );

    if( dest == null && source == null )
      return vector;

    if( dest == null )
    {
      for( int i = 0; i < vector.n_elem; i++ )
        vector.array[i] = ( (GlgVector) source ).array[i];
      return vector; // dest is null
    }

    if( source == null )
    {
      for( int i = 0; i < vector.n_elem; i++ )
        vector.array[i] = ( (GlgVector) dest ).array[i];
      return vector; // source is null
    }

    for( int i = 0; i < vector.n_elem; i++ )
    {
      if( ( (GlgVector) dest ).array[i] == null )
        vector.array[i] = ( (GlgVector) source ).array[i];

      else if( ( (GlgVector) source ).array[i] == null )
        vector.array[i] = ( (GlgVector) dest ).array[i];

      else
        vector.array[i] = new GlgXform( i, 18,
              (GlgObject) ( (GlgVector) dest ).array[i],
              (GlgObject) ( (GlgVector) source ).array[i] );
    }
    return vector;
  }

  /**
   * Always reports an error and returns false; the vector has no insertion.
   */
  public boolean Add( Object obj, int position,  int index_mode,
        Object vc_index, Object part )
  {
    GlgGlobal.ErrorHandler(
        "ADD is not valid for VECTOR.", true );
    return false;
  }

  public Object Find( Object vc_index, int position,  int index_mode,
        Object part, int index_op )
  {
    GlgGlobal.ErrorHandler(
        "FIND is not valid for VECTOR.", true );
    return null;
  }

  /**
   * Positions 0 and 1 pick the last slot, 2 the first, 3 curr_index, and 4 an Integer in
   * arg_index. elem_value is then stored there. With 10 slots, position 0 and index_mode 2 write
   * slot 9 and leave curr_index at 10.
   */
  public boolean Delete( Object elem_value, int position,  int index_mode,
        Object arg_index, Object part )
  {
    int pos = 0;

    switch( position )
    {
      case 0:
      case 1:
        pos = n_elem - 1;
        break;

      case 2: pos = 0; break;
      case 3: pos = curr_index; break;
      case 4: pos = ( (Integer) arg_index ).intValue(); break;

      default:
        GlgGlobal.ErrorHandler( "Invalid default case.", true );
    }

    array[ pos ] = elem_value;

    switch( index_mode )
    {
      case 0: break;
      case 1: curr_index = pos - 1; break;
      case 2: curr_index = pos + 1; break;
      default: GlgGlobal.ErrorHandler( "Invalid default case.", true );
    }
    return true;
  }

  /**
   * An explicit index wins. Otherwise index_op 1 counts from the end, so with 10 slots, position 0
   * gives slot 9. The chosen index becomes curr_index.
   */
  public Object FindBy( int position, int index_op, Object vc_index )
  {
    int index = 0;

    if( vc_index != null )
    {
      index = ( (Integer) vc_index ).intValue();
    }
    else
    {
      switch( index_op )
      {
        case 0:
        case 2:
          index = position; break;

        case 1:
          index = n_elem - position - 1; break;

        default: GlgGlobal.ErrorHandler( "Invalid default case.", true );
      }
    }

    curr_index = index;
    return array[ index ];
  }

  public int GetSize()
  {
    return( n_elem );
  }

  int vcTraverseElem( GlgMessage param )
  {
    // Non-object vectors return 0 without visiting anything; null slots are skipped.
    if( type != 1 )
      return 0;
    for( int i = 0; i < n_elem; i++ )
    {
      GlgObject obj = (GlgObject) array[i];
      if( obj != null )
        obj.obSendMessage( param );
    }
    return 1;
  }

  /**
   * Stops at the first element that returns non-zero and passes that code back; it returns 0 if
   * none does.
   */
  int vcTraverseElemUntil( GlgMessage param )
  {
    if( type != 1 )
      return 0;
    int rc = 0;
    for( int i = 0; i < n_elem; i++ )
    {
      GlgObject obj = (GlgObject) array[i];
      if( obj != null )
      {
        rc = obj.obSendMessage( param );
        if( rc != 0 )
           break;
      }
    }
    return rc;
  }

  int vcTraverseElemRev( GlgMessage param )
  {
    if( type != 1 )
      return 0;
    for( int i = n_elem - 1; i >= 0; i-- )
    {
      GlgObject obj = (GlgObject) array[i];
      if( obj != null )
        obj.obSendMessage( param );
    }
    return 1;
  }

  int vcTraverseElemRevUntil( GlgMessage param )
  {
    if( type != 1 )
      return 0;
    int rc = 0;
    for( int i = n_elem - 1; i >= 0; i-- )
    {
      GlgObject obj = (GlgObject) array[i];
      if( obj != null )
      {
        rc = obj.obSendMessage( param );
        if( rc != 0 )
           break;
      }
    }
    return rc;
  }

  /**
   * Visits every object element in reverse and ORs the results, so returns of 1 and 2 give 3.
   */
  int vcTraverseElemRevRval( GlgMessage param )
  {
    if( type != 1 )
      return 0;
    int rc = 0;
    for( int i = n_elem - 1; i >= 0; i-- )
    {
      GlgObject obj = (GlgObject) array[i];
      if( obj != null )
        rc |= obj.obSendMessage( param );
    }
    return rc;
  }

  /**
   * The inner message in arg1 is forwarded, not param itself. A mode of 0 visits all elements, any
   * other mode stops early, and a level of 0 runs forward while any other level runs in reverse.
   */
  int vcTraverse( GlgMessage param )
  {
    if( param.mode == 0 )
    {
      if( param.level == 0 )
        return vcTraverseElem( (GlgMessage) param.arg1 );
      else
        return vcTraverseElemRev( (GlgMessage) param.arg1 );
    }
    else
    {
      if( param.level == 0 )
        return vcTraverseElemUntil( (GlgMessage) param.arg1 );
      else
        return vcTraverseElemRevUntil( (GlgMessage) param.arg1 );
    }
  }

  // Specific type attributes.
  //
  public Object GetSpecAttribute( int att_id  )
  {
    // No attribute id is handled: every id reports an error and returns null.
    switch( att_id )
    {
      default: GlgGlobal.ErrorHandler( "Invalid default case.", true ); break;
    }
    return null;
  }

  public boolean SetSpecAttribute( int att_id, Object value )
  {
    // Likewise, every id reports an error and returns false.
    switch( att_id )
    {
      default: GlgGlobal.ErrorHandler( "Invalid default case.", true ); break;
    }
    return false;
  }

  /***** Messaging ****/

  public int SendMessage( GlgMessage param )
  {
    // The listed types are forwarded unchanged to every object element. Types 21 to 23 use the
    // chosen traversals, 34 streams the vector, and anything else returns 0.
    switch( param.type )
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
      case 33:
      case 36:
      case 37:
        return vcTraverseElem( param );

      case 21:
        return vcTraverse( param );
      case 22:
        return vcTraverseElemRevUntil( param );
      case 23:
        return vcTraverseElemRevRval( param );

      case 34:
        return vcReadWrite( param );

      default: break;
    }
    return 0;
  }
}
