/*
 * Wraps a referenced object and places it in a drawing through a holder array and a combined
 * transformation. The referenced object can be loaded from the file named by file_obj, with loads
 * shared through the global cache GlgGlobal.ref_array. SendMessage routes each message type to an
 * rf handler: rfReadWrite reads or writes the fields, rfHISetup builds holder_obj, rfReset drops
 * it, and the traversal handlers forward messages to the parts. rfLoad reuses a matching cache
 * entry or loads the file and adds one, counting users in the entry's ref_count, which rfUnload
 * lowers.
 */
package com.syrilor;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 *  REFERENCE Object
 *
 *  A REFERENCE is a container object that holds another object. The held
 *  object is either kept directly or loaded from the file named by the
 *  FILE_NAME resource, in which case loaded objects are shared through a
 *  global reference cache.
 */

public class GlgReference extends GlgDrawable implements GlgInterface
{
    /**
     * Reference kind: rfHISetup draws a clone of ref_obj when it is 1 and ref_obj itself when it
     * is 2, while the copy constructor shares ref_obj for 1 and clones it otherwise.
     */
    byte type;
    /**
     * Clone type that rfHISetup passes to obCloneTop; attribute 106 reads and writes it as a
     * Double.
     */
    byte clone_type;

    /**
     * Placement point; together with src_origin_obj it builds the post transformation in
     * rfHISetup.
     */
    GlgObject point_obj;
    /**
     * Numeric data point; a value of 1 makes rfHISetup load ref_obj from the file, and then
     * ref_obj is neither written by rfReadWrite (for msg.type 34) nor visited by rfTraverse.
     */
    GlgObject storage_type_obj;
    /**
     * String data point naming the file; rfLoad and rfMatch read its xf_value, while cache entries
     * keep the name in value.
     */
    GlgObject file_obj;
    GlgObject src_origin_obj;

    /**
     * The referenced object, set directly or replaced by the cached object that rfLoad returns.
     */
    GlgObject ref_obj;
    GlgObject xform;
    /**
     * One-element array built by rfHISetup that holds what is drawn; it is null before setup and
     * again after rfReset.
     */
    GlgObject holder_obj;

    /**
     * Base for resolving relative file names in rfLoad and, with the file name, the key that
     * rfMatch compares.
     */
    String load_path;
    /**
     * Used on cache entries only: rfLoad adds one per returned object and rfUnload subtracts one,
     * removing the entry at zero or below.
     */
    int  ref_count;
    /**
     * Set by a successful rfLoad so that rfUnload lowers the entry's count once per load.
     */
    boolean used_cache;

/**
 *  Finalizer
 */
    protected void finalize()
      throws Throwable
    {
	ref_obj = null;
	xform = null;
	holder_obj = null;
	point_obj = null;
	storage_type_obj = null;
	file_obj = null;
	src_origin_obj = null;
	load_path = null;
	super.finalize();
    }

    /**
     * Builds a reference around host_obj with fresh default parts: a storage type of 0, an empty
     * file point and a new transformation. An object_type of 0 is stored as 1.
     */
    public GlgReference( int object_type, GlgObject host_obj, String path )
    {
	super.type = 1;
	obj_level = 3;

	obCreate();
	if( object_type == 0 )
	    type = 1;
	else
	    type = (byte) object_type;
	clone_type = 1;
	ref_obj = host_obj;

	point_obj = new GlgGDataPoint( 1, null );
	xform = new GlgXform( 1, 5, null, null );
	storage_type_obj = new GlgDDataPoint( 0, null );
	file_obj = new GlgSDataPoint( 0, null );
	src_origin_obj = new GlgGDataPoint( 1, null );
	load_path = path;
    }

    /**
     * Copies source_obj, which must be a GlgReference, cloning each non-null part with clone_type.
     * holder_obj, ref_count and used_cache keep their defaults, so the copy needs its own
     * rfHISetup before anything that dereferences holder_obj.
     */
    GlgReference( GlgObject source_obj, int clone_type )
    {
	super.type = 1;
	obj_level = 3;

	this.type = ((GlgReference) source_obj ).type;
	this.clone_type = ((GlgReference) source_obj ).clone_type;

	/* Type 1 shares the referenced object, other types clone it. */
	if( this.type == 1 )
	    ref_obj = ((GlgReference) source_obj ).ref_obj;
	else
	    ref_obj = ((GlgReference) source_obj ).ref_obj == null ? null :
		    ((GlgReference) source_obj ).ref_obj.obClone( clone_type );

	point_obj = ((GlgReference) source_obj ).point_obj == null ? null :
		    ((GlgReference) source_obj ).point_obj.obClone( clone_type );
	xform = ((GlgReference) source_obj ).xform == null ? null :
		    ((GlgReference) source_obj ).xform.obClone( clone_type );
	storage_type_obj = ((GlgReference) source_obj ).storage_type_obj == null ? null :
		    ((GlgReference) source_obj ).storage_type_obj.obClone( clone_type );
	file_obj = ((GlgReference) source_obj ).file_obj == null ? null :
		    ((GlgReference) source_obj ).file_obj.obClone( clone_type );
	src_origin_obj = ((GlgReference) source_obj ).src_origin_obj == null ? null :
		    ((GlgReference) source_obj ).src_origin_obj.obClone( clone_type );
	load_path = ((GlgReference) source_obj ).load_path;
    }

/**
 *  Clone a GlgReference object.
 */
    public GlgObject Clone( int clone_type )
    {
	return new GlgReference( this, clone_type );
    }

    /**
     * Restores a reference by running rfReadWrite with msg.
     */
    GlgReference( GlgMessage msg )
    {
	super.type = 1;
	obj_level = 3;

	rfReadWrite( msg );
    }

    /**
     * Handles the fields in a fixed order: type, ref_obj, point_obj, xform, clone_type, then the
     * storage, file and origin parts. It writes when the stream type is 34 and reads otherwise, so
     * both directions must keep this order. For message type 35 with an older version, fields are
     * given defaults instead of being read. For example, version 25 reads type and point_obj,
     * keeps a new default xform, reads clone_type, and creates default storage, file and origin
     * parts.
     */
    int rfReadWrite( GlgMessage msg )
    {
	GlgStream stream = (GlgStream) msg.context;

	/* Older file versions lack some of the fields; defaults are used. */
	if( msg.type == 35 &&
	    msg.version < 24 )
	{
	    type = 1;
	}
	else if( stream.streamType == 34 )
	    stream.WriteByte( type );
	else
	    type = stream.ReadByte();

	// With msg.type 34 and a storage type of 1, a null is written, or one object is read and
	// dropped, in place of ref_obj. The test uses the storage value already held, because
	// storage_type_obj itself is handled later in this method.
	if( msg.type == 34 &&
	    (int)((GlgDDataValue) ((GlgDataPoint) storage_type_obj ).data_obj ).value == 1 )
	{
	    GlgObject null_obj = null;

	    if( stream.streamType == 34 )
		stream.WriteObject( null_obj );
	    else
		stream.ReadObject();
	}
	else if( stream.streamType == 34 )
	    stream.WriteObject( ref_obj );
	else
	    ref_obj = stream.ReadObject();

	if( msg.type == 35 &&
	    msg.version < 24 )
	{
	    point_obj = new GlgGDataPoint( 1, null );
	}
	else if( stream.streamType == 34 )
	    stream.WriteObject( point_obj );
	else
	    point_obj = stream.ReadObject();

	if( msg.type == 35 &&
	    msg.version >= 24 && msg.version < 28 )
	{
	    xform = new GlgXform( 1, 5, null, null );
	}
	else if( stream.streamType == 34 )
	    stream.WriteObject( xform );
	else
	    xform = stream.ReadObject();

	if( msg.type == 35 &&
	    msg.version < 23 )
	{
	    clone_type = 1;
	}
	else if( stream.streamType == 34 )
	    stream.WriteByte( clone_type );
	else
	    clone_type = stream.ReadByte();

	if( msg.type == 35 &&
	    msg.version < 27 )
	{
	    storage_type_obj = new GlgDDataPoint( 0, null );
	    file_obj = new GlgSDataPoint( 0, null );
	    src_origin_obj = new GlgGDataPoint( 1, null );
	}
	else
	{
	    if( stream.streamType == 34 )
		stream.WriteObject( storage_type_obj );
	    else
		storage_type_obj = stream.ReadObject();

	    if( stream.streamType == 34 )
		stream.WriteObject( file_obj );
	    else
		file_obj = stream.ReadObject();
	    if( stream.streamType == 34 )
		stream.WriteObject( src_origin_obj );
	    else
		src_origin_obj = stream.ReadObject();
	}
	// For message type 35 the stream's path becomes load_path, the base that rfLoad uses for
	// relative names.
	if( msg.type == 35 )
	    load_path = stream.path;

	return 0;
    }

    /**
     * Forwards msg to the parts, picks the object to draw and puts it in a new one-element holder.
     * The holder's transformation combines xform with a post transformation built from
     * src_origin_obj and point_obj.
     */
    int rfHISetup( GlgMessage msg )
    {
	GlgObject dup_obj = null;

	point_obj.obSendMessage( msg );
	storage_type_obj.obSendMessage( msg );
	file_obj.obSendMessage( msg );
	src_origin_obj.obSendMessage( msg );

	switch( (int)type )
	{
	case 1:
	    /* Storage type 1: the object is loaded from the named file. */
	    if( (int)((GlgDDataValue ) ((GlgDataPoint) storage_type_obj ).data_obj ).value == 1 )
	    {
		((GlgDataPoint) file_obj ).data_obj.obSendMessage(
		  new GlgMessage( 6 ) );
		ref_obj = rfLoad();
	    }
	    // A null ref_obj, from an empty name or a failed load, becomes a text placeholder, so the
	    // clone below always has a source.
	    if( ref_obj == null )
		ref_obj = new GlgText(
		  "Unresolved reference object.", 1 );

	    // holder_obj gets a top-level clone made with clone_type, not the cached object itself.
	    dup_obj = ( ref_obj == null ) ? null :
		      ref_obj.obCloneTop( clone_type );
	    break;

	case 2:
	    // Type 2 places ref_obj uncloned, even when it is null.
	    dup_obj = ref_obj;
	    break;

	default:
	    // For any other type the error is reported and dup_obj stays null.
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	}

	GlgXform post_xform = new GlgXform( 1,
		  2, src_origin_obj, point_obj );
	GlgXform full_xform = new GlgXform( 1,
		  18, xform, post_xform );

	// The holder is rebuilt on every setup; rfReset forwards msg to it and then releases it.
	holder_obj = new GlgDynArray( 1, 1, 0 );
	((GlgContainer) holder_obj ).Add( dup_obj, 0,
	  0, null, null );
	((GlgObject) holder_obj ).xform = full_xform;
	holder_obj.obSendMessage( msg );

	return 0;
    }

    int rfTraverse( GlgMessage msg )
    {
	// Only ref_obj that is not file-loaded is visited, so an object shared through the cache is
	// not reached through this reference.
	if( (int)((GlgDDataValue) ((GlgDataPoint) storage_type_obj ).data_obj ).value != 1 &&
	    ref_obj != null )
	{
	    ref_obj.obSendMessage( msg );
	}
	point_obj.obSendMessage( msg );
	storage_type_obj.obSendMessage( msg );
	file_obj.obSendMessage( msg );
	src_origin_obj.obSendMessage( msg );
	xform.obSendMessage( msg );

	return 0;
    }

    int rfTraverseRes( GlgMessage msg )
    {
	point_obj.obSendMessage( msg );
	storage_type_obj.obSendMessage( msg );
	file_obj.obSendMessage( msg );
	src_origin_obj.obSendMessage( msg );
	xform.obSendMessage( msg );

	// Before setup, ref_obj (if present) is visited directly; after setup, the holder takes its
	// place.
	if( holder_obj == null )
	{
	    if( ref_obj != null )
		ref_obj.obSendMessage( msg );
	}
	else if( holder_obj != null )
	    holder_obj.obSendMessage( msg );

	return 0;
    }

    /**
     * Forwards msg to the parts and the holder, then drops holder_obj. holder_obj is dereferenced
     * without a null check, so a prior rfHISetup is required; xform gets no message here.
     */
    int rfReset( GlgMessage msg )
    {
	point_obj.obSendMessage( msg );
	storage_type_obj.obSendMessage( msg );
	file_obj.obSendMessage( msg );
	src_origin_obj.obSendMessage( msg );

	holder_obj.obSendMessage( msg );
	holder_obj = null;

	return 0;
    }

    int rfChange( GlgMessage msg )
    {
	GlgObject change_obj = (GlgObject) msg.arg1;

	// Changes to placement parts only request a redraw. Changes to ref_obj, the file or the
	// storage type clear is_updated. Any other object leaves both flags as they are.
	if( change_obj == point_obj || change_obj == src_origin_obj ||
	    change_obj == xform )
	{
	    redraw_needed = true;
	}
	else if( change_obj == ref_obj || change_obj == file_obj ||
		 change_obj == storage_type_obj )
	{
	    is_updated = false;
	}

	return 0;
    }

    int rfTraverseCP( GlgMessage msg )
    {
	switch( msg.type )
	{
	case 26:
	    // Message 26 goes to the holder, which must exist; every other type reaches only
	    // point_obj.
	    return holder_obj.obSendMessage( msg );

	default:
	    return point_obj.obSendMessage( msg );
	}
    }

    int rfTraverseDrawn( GlgMessage msg )
    {
	// holder_obj must have been built by rfHISetup first.
	return holder_obj.obSendMessage( msg );
    }

    /**
     * Maps attribute ids to parts. type and clone_type come back as new Double objects, and an
     * unknown id reports an error and returns null.
     */
    public Object GetSpecAttribute( int attr_id )
    {
	switch( attr_id )
	{
	case 26:
	    return point_obj;

	case 55:
	    return ref_obj;

	case 161:
	    return xform;

	case 152:
	    return new Double( (double) type );

	case 158:
	    return storage_type_obj;

	case 157:
	    return file_obj;

	case 160:
	    return src_origin_obj;

	case 106:
	    return new Double( (double) clone_type );

	case 140:
	    return holder_obj;

	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    return null;
	}
    }

    /**
     * For part attributes, if the current part has type 3, value is assigned into it through
     * GlgAttribute.SetAttr. Otherwise the part is replaced by value, and the method returns false
     * when value is null. Attribute 152 cannot be set and returns false.
     */
    public boolean SetSpecAttribute( int attr_id, Object value )
    {
	switch( attr_id )
	{
	case 26:
	    if( point_obj != null &&
		((GlgObject) point_obj).type == 3 )
		return GlgAttribute.SetAttr( point_obj, value );
	    else
		return ( point_obj = (GlgObject) value ) != null;

	case 55:
	    ref_obj = (GlgObject) value;
	    return true;

	case 161:
	    xform = (GlgObject) value;
	    return true;

	case 152:
	    return false;

	case 158:
	    if( storage_type_obj != null &&
		((GlgObject) storage_type_obj).type == 3 )
		return GlgAttribute.SetAttr( storage_type_obj, value );
	    else
		return ( storage_type_obj = (GlgObject) value ) != null;

	case 157:
	    if( file_obj != null &&
		((GlgObject) file_obj).type == 3 )
		return GlgAttribute.SetAttr( file_obj, value );
	    else
		return ( file_obj = (GlgObject) value ) != null;

	case 160:
	    if( src_origin_obj != null &&
		((GlgObject) src_origin_obj).type == 3 )
		return GlgAttribute.SetAttr( src_origin_obj, value );
	    else
		return ( src_origin_obj = (GlgObject) value ) != null;

	case 106:
	    // value must be a Double and is narrowed to a byte, so 2.7 is stored as 2.
	    clone_type = (byte) ((Double) value).doubleValue();
	    return true;

	case 140:
	    holder_obj = (GlgObject) value;
	    return true;

	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    return false;
	}
    }

    /**
     * Returns null for a null or empty name or when nothing loads. Otherwise it reuses a cache
     * entry with the same name and load_path, or loads the file and adds an entry. Either way the
     * entry's ref_count rises by one, used_cache is set, and the entry's ref_obj is returned.
     */
    GlgObject rfLoad()
    {
	String name = ((GlgSDataValue) ((GlgDataPoint) file_obj ).data_obj ).xf_value;
	if( name == null || name.length() == 0 )
	    return null;
	GlgObject ref_obj_ex =  rfMatch();

	if( ref_obj_ex == null )
        {
	    GlgObject drawing_obj = null, root_obj;
	    // When CreateURL yields a URL for the name alone, the name is loaded through that URL.
	    URL url = GlgUtil.CreateURL( name );

	    if( url != null )
		drawing_obj = GlgObject.obLoad( url.toString(), 1 );
	    else
            {
		URL doc_url = null;

		/* Relative names are resolved against the load path first. */
		if( name.charAt( 0 ) != '/' && name.charAt( 0 ) != '\\' &&
		    ( GlgGlobal.file_separator != '\\' || name.length() <= 1 || name.charAt( 1 ) != ':' ) )
                {
		    doc_url = GlgUtil.CreateURL( load_path );
		    if( doc_url != null )
                    {
			try
                        {
			    // The name is resolved against load_path as a URL. An unreadable file target or a
			    // malformed URL clears doc_url, so the file-name attempts below run.
			    URL obj_url = new URL( doc_url, name );

			    if( obj_url.getProtocol().equals( "file" ) )
                            {
				String full_file_name = obj_url.getFile();
				if( !(new File( full_file_name ).canRead() ) )
                                {
				    obj_url = null;
				    doc_url = null;
                                }
                            }
			    if( obj_url != null )
				drawing_obj = GlgObject.obLoad( obj_url.toString(), 1 );
			}
			catch( MalformedURLException e )
                        {
			    doc_url = null;
                        }
                    }
                }

		// Reached when doc_url is null. It first tries load_path joined to a name not starting
		// with a separator, if that file is readable, and then the name as given.
		if( doc_url == null )
                {
		    String file_name;

		    if( load_path != null && name != null &&
			name.charAt( 0 ) != '/' && name.charAt( 0 ) != '\\' )
                    {
			file_name = GlgUtil.ConcatSeparatedNames( load_path,
					      name, GlgGlobal.file_separator_str );
			if( ( (new File( file_name )).canRead() ) )
			    drawing_obj = GlgObject.obLoad( file_name, 0 );
                    }


		    if( drawing_obj == null )
			drawing_obj = GlgObject.obLoad( name, 0 );
                }
            }

	    /* If resource tag "$Widget", or "$Drawing" is present,
             * read these top-level objects instead of the drawing.
	     */
	    if( drawing_obj != null )
            {
		// Unless the loaded object is itself named $Drawing or $Widget, the $Drawing resource is
		// preferred, then $Widget, then the whole loaded object.
		if( !"$Drawing".equals( drawing_obj.name ) &&
		    !"$Widget".equals( drawing_obj.name ) )
                {
		    root_obj = (GlgObject)(GlgResUtil.obGetTypedResourceGen(
                               drawing_obj, "$Drawing", 4,
                               false, false, false ) );

		    if( root_obj == null )
                    {
			root_obj = (GlgObject)( GlgResUtil.obGetTypedResourceGen(
                                   drawing_obj, "$Widget", 4,
                                   false, false, false ) );

			if( root_obj == null )
			    root_obj = drawing_obj;
                    }
                }
		else
		    root_obj = drawing_obj;
		// The chosen root goes into a new cache entry, whose ref_obj is the object this method
		// returns.
		ref_obj_ex = rfAddToCache( root_obj, this );
            }
        }
	if( ref_obj_ex == null )
	    return null;
	else
        {
	    ((GlgReference) ref_obj_ex ).ref_count++;
	    this.used_cache = true;
	    return ((GlgReference) ref_obj_ex ).ref_obj;
        }
    }

    /**
     * Undoes one rfLoad: it finds the entry by identity of ref_obj, lowers its count and deletes
     * it from GlgGlobal.ref_array at zero or below. Clearing used_cache makes a second call do
     * nothing.
     */
    void rfUnload()
    {
	GlgObject ref_obj_ex;

	if( this.used_cache )
        {
	    ref_obj_ex = rfFindCacheObject( this.ref_obj );
	    if( ref_obj_ex != null )
            {
		((GlgReference) ref_obj_ex ).ref_count--;
		if( ((GlgReference) ref_obj_ex ).ref_count <= 0 )
		    GlgUtil.cpDelete( GlgGlobal.ref_array, ref_obj_ex );
            }
	    this.used_cache = false;
        }
    }

/**
 * Looks for the existing cache entry with the file = file_obj.xf_value
 * and the same load path.
 */
    GlgObject rfMatch()
    {
	int index, size;
	GlgObject array, ref_obj_ex;

	array = GlgGlobal.ref_array;
	size = ( array.type == 10 ) ?
			     ((GlgList) array).size :
			     ((GlgDynArray) array).size;
	if( array.type == 10 )
	    ((GlgList) array ).current_index = ((GlgList) array).start;
	else
	    ((GlgDynArray) array ).current_index = -1;

	for( index = 0; index < size; ++index )
        {
	    ref_obj_ex = (GlgObject)( ( array.type == 10 ) ?
				   ((GlgList) array).lsGetElemSetNext() :
				   ((GlgDynArray) array).array[++((GlgDynArray) array).current_index] );

	    if( ( ((GlgSDataValue) ((GlgDataPoint) this.file_obj ).data_obj ).xf_value == null ?
		  ((GlgSDataValue) ((GlgDataPoint) ((GlgReference) ref_obj_ex ).file_obj ).data_obj ).value == null :
		  ((GlgSDataValue) ((GlgDataPoint) this.file_obj ).data_obj ).xf_value.equals( ((GlgSDataValue) ((GlgDataPoint) ((GlgReference) ref_obj_ex ).file_obj ).data_obj ).value ) ) &&
		( this.load_path == null ? ((GlgReference) ref_obj_ex ).load_path == null :
		  this.load_path.equals( ((GlgReference) ref_obj_ex ).load_path ) ) )
		return ref_obj_ex;
        }
	return null;
    }

/**
 * Creates a cache entry holding the loaded object and adds it to the
 * global reference cache.
 */
    static GlgObject rfAddToCache( GlgObject ref_obj_ex, GlgObject this_obj )
    {
	// The entry is a type-1 GlgReference holding the loaded root and the caller's load_path, so
	// rfMatch can find it by name and path. Its ref_count starts at 0, and rfLoad raises it.
	GlgReference dup_obj = new GlgReference(
      	  1, ref_obj_ex, ((GlgReference) this_obj).load_path );

	/* Set file_obj for cached reference. */
	((GlgSDataValue) ((GlgDataPoint) dup_obj.file_obj ).data_obj ).value =
	     ((GlgSDataValue) ((GlgDataPoint) ((GlgReference) this_obj ).file_obj ).data_obj ).xf_value;
	((GlgContainer) GlgGlobal.ref_array ).Add( dup_obj,
	  0, 0, null, null );
	return dup_obj;
    }

/**
 * Looks for the existing cache entry with ref_obj = ref_obj_ex.
 */
    static GlgObject rfFindCacheObject( GlgObject ref_obj_ex )
    {
	int index, size;
	GlgObject array, this_obj;

	array = GlgGlobal.ref_array;
	size = ( array.type == 10 ) ?
			     ((GlgList) array).size :
			     ((GlgDynArray) array).size;
	if( array.type == 10 )
	    ((GlgList) array).current_index = ((GlgList) array).start;
	else
	    ((GlgDynArray) array).current_index = -1;

	for( index = 0; index < size; ++index )
        {
	    this_obj = (GlgObject)( ( array.type == 10 ) ?
				 ((GlgList) array).lsGetElemSetNext() :
				 ((GlgDynArray) array).array[++((GlgDynArray) array).current_index] );

	    if( ((GlgReference) this_obj ).ref_obj == ref_obj_ex )
		return this_obj;
        }
	return null;
    }

    /**
     * Casts the cache to GlgDynArray and flushes it, regardless of the entries' counts.
     */
    static void rfFlushCache()
    {
	((GlgDynArray) GlgGlobal.ref_array).Flush( 0 );
    }

    /**
     * Routes each message type to its handler. Types 16 and 17 add this object to the draw list,
     * and any unlisted type returns 0 without acting.
     */
    public int SendMessage( GlgMessage msg )
    {
	switch( msg.type )
	{
	case 34:
	    return rfReadWrite( msg );

	case 5:
	    return rfHISetup( msg );

	case 29:
	case 30:
	case 31:
	case 32:
	    return rfTraverse( msg );

	case 6:
	case 33:
	    return rfTraverseRes( msg );

	case 7:
	    return rfReset( msg );

	case 19:
	    return rfChange( msg );

	case 24:
	case 25:
	case 26:
	    return rfTraverseCP( msg );

	case 22:
	case 23:
	case 36:
	case 37:
	case 38:
	    return rfTraverseDrawn( msg );

	case 16:
	case 17:
	    return obAddToDrawList( msg );

	default:
	    return 0;
	}
    }
}
