/*
 * Resolves slash-separated resource paths against an object and reads or writes the value found
 * there. Each request travels in a GlgMessage whose typed_value carries the value in or out. The
 * helpers near the top build the message and call obStartResourceOP, which handles a leading slash
 * and the $config entries. obResourceOP then takes one path component at a time, trying a named
 * child, then an attribute of the object, then a '%' index series. The last component reaches
 * obPerformResourceOP for data values and points, or obPerformAttributeOP for attributes. Failures
 * are passed to GlgGlobal.ErrorHandler and come back to the caller as null or false.
 */
package com.syrilor;

class GlgResUtil
{

    /**
     * Gets an object resource whose name is built from the given name and
     * index.
     */
    static GlgObject obGetIndexedResourceGen( GlgObject glgobj, String name,
					      int index, boolean lvalue )
    {
	// Value type 4 makes obGetTypedResourceGen send message type 0, which hands back the resolved
	// object itself rather than a value held in it.
	name = GlgUtil.CreateIndexedName( name, index );
	return( (GlgObject) obGetTypedResourceGen( glgobj, name,
		4, lvalue, false, false ) );
    }

    /**
     * The start object depends on the prefix of name and on global selection state, as
     * GetResourceObject explains. A missing resource is reported only when required is true, and
     * no_create clears the message's create flag.
     */
    static Object GetResource( String name, boolean required,
			       boolean no_create )
    {
	// ref receives what is left of name once its prefix has been removed.
	GlgObjectRef ref = new GlgObjectRef();
	GlgObject glgobj = GetResourceObject( name, ref );

	if( glgobj == null )
	    return( null );

	GlgObject ob = (GlgObject) obGetTypedResourceGen( glgobj,
		(String) ref.ptr, 4,
		false, false, no_create );

	if( ob == null && required )
	    GlgGlobal.ErrorHandler( "Can't find named resource " + name + ".",
				    false );
	return( ob );
    }

    /**
     * Chooses the start object from the first character of name. For example, "/a/b" starts at
     * main_drawing_area_vp with "a/b" left, "." or "./a" starts at selected_object, "~/a" starts
     * at drawing_area_vp, and any other name, ".a" included, starts at selected_object with the
     * whole name kept.
     */
    static GlgObject GetResourceObject( String name, GlgObjectRef ref )
    {
	int ind = 0;
	GlgObject glgobj;

	if( name == null || name.length() == 0 )
	{
	    GlgGlobal.ErrorHandler( "No resource name specified.", false );
	    return( null );
	}

	switch( name.charAt( 0 ) )
	{
	case '/':
	    glgobj = GlgGlobal.main_drawing_area_vp;
	    ++ind;
	    break;
	// When '.' or '~' is neither alone nor followed by '/', control falls through to default and
	// the character stays part of the name.
	case '.':
	case '~':
	    int len = name.length();
	    if( len == 1 || name.charAt( 1 ) == '/' )
	    {
		glgobj = (name.charAt( 0 ) == '.') ? GlgGlobal.selected_object :
				      GlgGlobal.drawing_area_vp;
		if( glgobj == null )
		{
		    GlgGlobal.ErrorHandler( "No object selected.", false );
		    return( null );
		}

		// Skips the prefix character and then a following slash if there is one: for "~/a", ind
		// becomes 1 and then 2, which leaves "a".
		if( ++ind < len && name.charAt( ind ) == '/' )
		    ++ind;
		break;
	    }
	default:
	    glgobj = GlgGlobal.selected_object;
	    if( glgobj == null )
	    {
		GlgGlobal.ErrorHandler( "No object selected.", false );
		return( null );
	    }
	}

	// ref may be null when the caller wants only the start object.
	if( ref != null )
	    ref.ptr = name.substring( ind );

	return( glgobj );
    }

    /**
     * Gets a resource of the given type from the object.
     * Returns null if the resource can't be found or has a different type.
     */
    static Object obGetTypedResourceGen( GlgObject glgobj, String name,
			int type, boolean lvalue, boolean skip_search ,
			boolean no_create )
    {
	// av is shared with the message: the operation writes its result into av.value, which is read
	// only after the call succeeds.
	GlgTypedValue av = new GlgTypedValue();
	av.type = type;

	// Object type 4 uses message type 0, which returns the resolved object; any other type uses
	// message type 1, which reads the value stored in the data object found.
	int message_type = ( type != 4 ) ? 1 : 0;

	GlgMessage message = new GlgMessage( message_type );

	message.arg1 = name;
	message.mode = lvalue ? 1 : 0;
	message.typed_value = av;
	message.create = no_create ? 0 : 1;
	message.skip_search = skip_search ? 1 : 0;

	if( obStartResourceOP( glgobj, message ) )
	    return( av.value );
	return( null );
    }

    /**
     * Sets a resource of the given type on the object.
     */
    static boolean obSetTypedResourceGen( GlgObject glgobj, String name,
    	int type, Object value, boolean only_if_changed, boolean skip_search )
    {
	GlgTypedValue av = new GlgTypedValue();
	av.type = type;
	av.value = value;

	// For data values, message type 3 writes and sends the type 19 message only when the value
	// differs, while type 2 writes and sends it every time.
	GlgMessage message = new GlgMessage( only_if_changed ? 3 : 2 );

	message.arg1 = name;
	message.mode = 1;
	message.typed_value = av;
	message.create = 1;
	message.skip_search = skip_search ? 1 : 0;

	return( obStartResourceOP( glgobj, message ) );
    }

    /**
     * Sets an object-valued attribute of the object.
     */
    static boolean obSetOAttribute( GlgObject glgobj, String name,
						  GlgObject ob )
    {
	GlgTypedValue av = new GlgTypedValue();
	// Under message type 2 with value type 4, obPerformAttributeOP stores ob as the attribute
	// itself instead of setting a value inside the current attribute object.
	av.type = 4;
	av.value = ob;

	GlgMessage message = new GlgMessage( 2 );

	message.arg1 = name;
	message.mode = 1;
	message.typed_value = av;
	message.create = 1;
	// With skip_search set, a single-component name goes straight to the attribute lookup; a name
	// that contains a slash still searches for a named object.
	message.skip_search = 1;

	return( obStartResourceOP( glgobj, message ) );
    }

    /**
     * Returns false for a null ob, a failed set, a matrix resource that can't be found, or an
     * unsupported object type; a matrix returns true once it is found.
     */
    static boolean obSetResourceFromObjectGen( GlgObject glgobj, String name,
				Object ob, boolean only_if_changed,
				boolean skip_search )
    {
	if( ob == null )
	{
	    GlgGlobal.ErrorHandler( "NULL object", false );
	    return( false );
	}

	// A data value or data point supplies its value; a matrix is copied
	// into the resource matrix.

	switch( ((GlgObject) ob).type )
	{
	case 2:
	case 3:
	    GlgTypedValue av = new GlgTypedValue();
	    // For a data point, the value type comes from the point's own type field, while the value
	    // is read from its data_obj; a data value is read directly.
	    switch( (ob instanceof GlgDataPoint) ? ((GlgDataPoint) ob).type :
		    ((GlgDataValue) ob).type )
	    {
	    case 1:
		av.type = 1;
		av.value = ( (((GlgObject) ob).type == 2) ?
    	             ((GlgSDataValue) ob).value : ((GlgSDataValue) ((GlgDataPoint) ob).data_obj).value );
		break;
	    case 2:
		av.type = 2;
		av.value = new Double( (((GlgObject) ob).type == 2) ?
				       ((GlgDDataValue) ob).value : ((GlgDDataValue) ((GlgDataPoint) ob).data_obj).value );
		break;
	    case 3:
		av.type = 3;
		av.value = new GlgPoint( (((GlgObject) ob).type == 2) ?
					 ((GlgGDataValue) ob).value : ((GlgGDataValue) ((GlgDataPoint) ob).data_obj).value);
		break;
	    default:
		GlgGlobal.ErrorHandler( "Invalid default case.", true );
		break;
	    }

	    int message_type = only_if_changed ? 3 : 2;
	    GlgMessage message = new GlgMessage( message_type );

	    message.arg1 = name;
	    message.mode = 1;
	    message.typed_value = av;
	    message.create = 1;
	    message.skip_search = skip_search ? 1 : 0;

	    return( obStartResourceOP( glgobj, message ) );

	case 4:
	    // The matrix is fetched with lvalue true, so if it is missing obResourceOP reports the
	    // name as well.
	    GlgObject res = (GlgObject) obGetTypedResourceGen( glgobj, name,
		    4, true, false, false );

	    if( res == null ) return( false );

	    // When only_if_changed is set, the matrices are compared with zero tolerance, and the copy
	    // and the type 19 message happen only when they differ.
	    if( !only_if_changed || !((GlgMatrix) res).mtEqual( (GlgObject) ob, 0.0 ) )
	    {
		((GlgMatrix) res).CopyMatrix( (GlgMatrix) ob );
		res.obSendMessage( new GlgMessage( 19 ) );
	    }
	    return( true );

	default:
	    GlgGlobal.ErrorHandler( "Can't set " + name + " attribute: invalid type.", false );
	}
	return( false );
    }

    /**
     * Specified resource operation is executed for the object specified by a
     * hierarchical name relative to the given object.
     */
    static boolean obStartResourceOP( GlgObject glgobj, GlgMessage message )
    {
	// An empty or null name targets glgobj itself. A value operation on a data point is redirected
	// to its data object, but message type 0 keeps the point so that the point itself is returned.
	String name = (String) message.arg1;

	if( name == null || name.length() == 0 )
	{
	    // For a data point, value operations work on its data object.

	    if( message.type != 0 &&
		glgobj.type == 3 )
		return( obPerformResourceOP(
			((GlgDataPoint) glgobj).data_obj, message ) );
	    else
		return( obPerformResourceOP( glgobj, message ) );
	}

	// A leading slash is dropped so that the rest of the path is resolved relative to glgobj.
	if( name.charAt( 0 ) == '/' )
	    name = name.substring( 1 );

	// A $config path moves the start object to config_array. GlgSwingUsage and GlgNativeGradient
	// are read and written straight from GlgGlobal flags as doubles, and any nonzero integer part
	// means true; setting 0.7 truncates to 0 and turns the flag off. Other names and other message
	// types go on to normal resolution on config_array.
	if( name.charAt( 0 ) == '$' && name.startsWith( "$config/" ) )
	{
	    // Handle references to the $config array.
	    glgobj = GlgGlobal.config_array;
	    // 8 is the length of "$config/".
	    name = name.substring( 8 );

	    GlgTypedValue av = (GlgTypedValue) message.typed_value;

	    if( name.equals( "GlgSwingUsage" ) )
	    {
		if( av.type != 2 )
		{
		    GlgGlobal.ErrorHandler(
		       "Invalid  <" + name + "> resource type assumption. ",
		       false );
		    return( false );
		}
		if( message.type == 2 )
		{
		    GlgGlobal.use_swing =
			    ( (int) ((Double) av.value).doubleValue() != 0 );
		    return( true );
		}
		else if( message.type == 1 )
		{
		    av.value = new Double( GlgGlobal.use_swing ? 1. : 0. );
		    return( true );
		}
	    }
	    else if( name.equals( "GlgNativeGradient" ) )
	    {
		if( av.type != 2 )
		{
		    GlgGlobal.ErrorHandler(
			 "Invalid  <" + name + "> resource type assumption. ",
			 false );
		    return( false );
		}
		if( message.type == 2 )
		{
		    GlgGlobal.native_gradient =
			    ( (int) ((Double) av.value).doubleValue() != 0 );
		    return( true );
		}
		else if( message.type == 1 )
		{
		    av.value = new Double( GlgGlobal.native_gradient ? 1. : 0. );
		    return( true );
		}
	    }
	}

	// The trimmed name is stored back so that later steps see the path without its prefix.
	message.arg1 = name;

	// Checked after the $config switch, because that switch may replace glgobj with config_array.
	if( glgobj == null )
	{
	    GlgGlobal.ErrorHandler( "Null object.", false );
	    return( false );
	}

	return( obResourceOP( glgobj, message ) );
    }

    /**
     * Resolves the first path component at glgobj and recurses on the rest. It tries a named
     * object found with message 33, then an attribute of glgobj, then, if the full name contains
     * '%', an indexed series. It returns true only when the component was found and the operation
     * on it succeeded.
     */
    static boolean obResourceOP( GlgObject glgobj, GlgMessage message )
    {
        boolean ret = false, found;

        String name  = (String) message.arg1;
        boolean lvalue = ( message.mode != 0 );

	int slash_ind = name.indexOf( '/' );
	String singlename;

	if( slash_ind != -1 )
	    singlename = name.substring( 0, slash_ind );
	else
	{
            // XfValue is fetched with its own operation.

	    if( message.type == 1 &&
		name.charAt( 0 ) == 'X' && name.startsWith( "XfValue" ) )
	    {
		message.type = 4;
		found = obPerformResourceOP( glgobj, message );
		message.type = 1;
		return( found );
	    }

	    singlename = name;
	}

	// Look for a named object matching the first name component, unless
	// the search is skipped for a simple name.

	GlgObject named_object;
	GlgMessage fmessage;

	// The lookup is skipped only for single-component names with skip_search set; a path with
	// slashes always looks up its first component as a named object.
	if( message.skip_search == 0 || slash_ind != -1 )
	{
	    fmessage = new GlgMessage( 33 );
	    fmessage.arg1 = singlename;
	    // The create flag is passed to the lookup in fmessage.mode.
	    fmessage.mode = message.create;
	    glgobj.obSendMessage( fmessage );
	    named_object = (GlgObject) fmessage.found;
	    // found is provisional here: when no object comes back, the attribute and index branches
	    // below overwrite it.
	    found = true;
	}
	else
	{
	    found = false;
	    named_object = null;
	}

	GlgObject res;

	if( named_object != null )
	{
	   res = named_object;
	   // For "a/b/c", the call recurses on object a with arg1 set to "b/c", then restores the full
	   // name.
	   if( slash_ind != -1 )
	   {
	       message.arg1 = name.substring( slash_ind + 1 );
	       ret = obResourceOP( res, message );
	       message.arg1 = name;
	   }
	   else
	   {
	       ret = obPerformResourceOP( res, message );
	   }
	}
	else
	{
	    GlgObjectRef id_lref = new GlgObjectRef();

	    // Try the name as an attribute of the object; if it is not an
	    // attribute, try it as an indexed name.

	    int id = GlgAttribute.obGetAttrTypeByName( glgobj, singlename, id_lref );

	    int attr_lvalue = id_lref.lvalue;

	    if( id != 0 )
	    {
		if( slash_ind != -1 )
		{
                    // Only an attribute of kind 1 is fetched as an object that a further path
                    // component can descend into.
                    if( attr_lvalue != 1 )
                	found = false;
                    else
		    {
			res = (GlgObject) GlgAttribute.obGetAttribute( glgobj,
							       id, attr_lvalue );
			if( res != null )
			{
		           found = true;
		           message.arg1 = name.substring( slash_ind + 1 );
		           ret = obResourceOP( res, message );
			   message.arg1 = name;
			}
			else
			   found = false;
		    }
		}
		else
		{
		    // message.attr_type and message.mode are borrowed to pass the attribute id and kind,
		    // then reset to 0 and to the caller's lvalue.
		    found = true;
		    message.attr_type = id;
		    message.mode = attr_lvalue;
		    ret = obPerformAttributeOP( glgobj, message, name );
		    message.attr_type = 0;
		    message.mode = lvalue ? 1 : 0;
		}
	    }
            else if( name.indexOf( '%' ) != -1 )
		// Iterate through the names obtained by replacing '%' with a
		// series of integer indexes.
            {
		    // Each round builds a name from name and idx and recurses, and the first failure ends
		    // the loop. If indexes 0, 1 and 2 succeed and 3 fails, the result is true; if index 0
		    // fails, nothing was found. Only round 0 passes mode 1, so only its failure is
		    // reported as missing.
		    int idx = 0;

		    while( true )
		    {
			String cur_name = GlgUtil.CreateIndexedName(
						    name, idx );
			message.arg1 = cur_name;
			message.mode = ( idx == 0 ) ? 1 : 0;

			ret = obResourceOP( glgobj, message );
			if( !ret )
			{
			    if( idx == 0 )
			    	found = false;
			    else
			    {
			    	found = true;
			    	ret = true;
			    }
			    break;
			}
			++idx;
		    }
	    }
	    else found = false;

	    // A missing resource is reported only for lvalue requests, so plain reads fail without a
	    // message.
	    if( !found && lvalue )
		GlgGlobal.ErrorHandler(
		    "Can't find named resource " + name + ".", false );
        }

	// Restores the full path that the recursive calls above changed.
	if( slash_ind != -1 )
	    message.arg1 = name;

        return( found && ret );
    }

    /**
     * Performs the message's resource operation on the specified object.
     */
    static boolean obPerformResourceOP( GlgObject glgobj, GlgMessage message )
    {
        // Results and failures pass through av, and errtype records the failure kind: 0 not an
        // object, 1 wrong object kind, 2 value type mismatch. The error is reported once, at the
        // end.
        GlgTypedValue av = (GlgTypedValue) message.typed_value;

	boolean ret = true;
	int    errtype = -1;   // -1: no error

        switch( message.type )
        {
        // Type 0 returns the object itself, and only when the caller asked for value type 4.
        case 0:
            if( av.type == 4 )
            	av.value = glgobj;
            else
                errtype = 0;
            break;

        case 1:
	    if( glgobj == null )
	    {
		errtype = 1;
		break;
	    }

	    // A data point is replaced by its data object, and any object that is neither a data value
	    // nor a data point is rejected.
	    switch( glgobj.type )
	    {
	    case 3:
        	glgobj = ((GlgDataPoint) glgobj).data_obj;
		break;
	    case 2:
		break;
	    default:
		errtype = 1;
		break;
	    }

	    if( errtype != -1 )
		break;

	    // The stored value type must match exactly; strings, doubles and points are never
	    // converted into one another.
	    if( ((GlgDataValue) glgobj).type != av.type )
	    {
		errtype = 2;
		break;
	    }

            switch( av.type )
	    {
	    case 1:
                av.value = ((GlgSDataValue) glgobj).value;
		break;
	    case 2:
                av.value = new Double( ((GlgDDataValue) glgobj).value );
		break;
	    case 3:
                av.value = new GlgPoint( ((GlgGDataValue) glgobj).value );
		break;
	    default:
		GlgGlobal.ErrorHandler( "Invalid default case.", true );
                break;
	   }

	   break;

        case 2:

	    if( glgobj == null )
	    {
		errtype = 1;
		break;
	    }

	    switch( glgobj.type )
	    {
	    case 3:
        	glgobj = ((GlgDataPoint) glgobj).data_obj;
		break;
	    case 2:
		break;
	    default:
		errtype = 1;
		break;
	    }

	    if( errtype != -1 )
		break;

	    if( ((GlgDataValue) glgobj).type != av.type )
	    {
		errtype = 2;
		break;
	    }

            switch( av.type )
	    {
	    case 1:
		((GlgSDataValue) glgobj).value = (String) av.value;
		break;
	    case 2:
		((GlgDDataValue) glgobj).value = ((Double) av.value).doubleValue();
		break;
	    case 3:
		((GlgGDataValue) glgobj).value.x = ((GlgPoint) av.value).x;
		((GlgGDataValue) glgobj).value.y = ((GlgPoint) av.value).y;
		((GlgGDataValue) glgobj).value.z = ((GlgPoint) av.value).z;
		break;
	    default:
                GlgGlobal.ErrorHandler( "Invalid default case.", true );
		break;
	   }

	   // A plain set always sends the type 19 message, even when the new value equals the old one.
	   glgobj.obSendMessage( new GlgMessage( 19 ) );
	   break;

        case 3:

	    // The changed-only set accepts a data value only. A data point is replaced by its
	    // data object first.
	    if( glgobj != null && glgobj.type == 3 )
		glgobj = ((GlgDataPoint) glgobj).data_obj;

	    if( glgobj == null || glgobj.type != 2 )
	    {
		errtype = 1;
		break;
	    }

	    if( ((GlgDataValue) glgobj).type != av.type )
	    {
		errtype = 2;
		break;
	    }

            switch( av.type )
	    {
	    case 1:
		// Strings are compared safely with null: null against null counts as unchanged, and null
		// against a non-null string counts as a change.
		if( (((GlgSDataValue) glgobj).value == null ?
		     (((String) av.value) != null) :
		     (!((GlgSDataValue) glgobj).value.equals( (String) av.value ))) )
		{
		    ((GlgSDataValue) glgobj).value = (String) av.value;
		    glgobj.obSendMessage( new GlgMessage( 19 ) );
		}
		break;
	    case 2:
		// Doubles are compared with !=, so a NaN value always counts as changed and is written
		// again.
		if( (((GlgDDataValue) glgobj).value != ((Double) av.value).doubleValue()) )
		{
		    ((GlgDDataValue) glgobj).value = ((Double) av.value).doubleValue();
		    glgobj.obSendMessage( new GlgMessage( 19 ) );
		}
		break;
	    case 3:
		// The point is unchanged only when all three coordinates are equal.
		if( (((GlgGDataValue) glgobj).value.x == ((GlgPoint) av.value).x) &&
		    (((GlgGDataValue) glgobj).value.y == ((GlgPoint) av.value).y) &&
		    (((GlgGDataValue) glgobj).value.z == ((GlgPoint) av.value).z) )
		    break;

		((GlgGDataValue) glgobj).value.x = ((GlgPoint) av.value).x;
		((GlgGDataValue) glgobj).value.y = ((GlgPoint) av.value).y;
		((GlgGDataValue) glgobj).value.z = ((GlgPoint) av.value).z;
		glgobj.obSendMessage( new GlgMessage( 19 ) );
		break;
	    default:
                GlgGlobal.ErrorHandler( "Invalid default case.", true );
		break;
	    }
	    break;

        case 4:
	    if( glgobj == null )
	    {
		errtype = 1;
		break;
	    }

	    // This failure sets ret to false instead of errtype, so the report at the end is skipped.
	    if( !glgobj.is_setup )
	    {
		GlgGlobal.ErrorHandler( "XfValue is not setup yet.", false );
		ret = false;
		break;
	    }

	    switch( glgobj.type )
	    {
	    case 2:
		if( ((GlgDataValue) glgobj).type != av.type )
		{
		    errtype = 2;
		    break;
		}

		switch( av.type )
		{
		case 1:
		    {
			av.value = ((GlgSDataValue) glgobj).xf_value;
			break;
		    }
		case 2:
		    {
			av.value = new Double( ((GlgDDataValue) glgobj).xf_value );
			break;
		    }
		case 3:
		    {
			av.value = new GlgPoint( ((GlgGDataValue) glgobj).xf_value );
			break;
		    }
		default:
		    {
			GlgGlobal.ErrorHandler( "Invalid default case.", true );
		    }
		}
		break;

	    // For a data point, xf_value is read from the point itself, not from its data object, and
	    // the point's own type is checked.
	    case 3:
		if( ((GlgDataPoint) glgobj).type != av.type )
		{
		    errtype = 2;
		    break;
		}

		switch( av.type )
		{
		case 1:
		    {
			av.value = ((GlgSDataPoint) glgobj).xf_value;
			break;
		    }
		case 2:
		    {
			av.value = new Double( ((GlgDDataPoint) glgobj).xf_value );
			break;
		    }
		case 3:
		    {
			av.value = new GlgPoint( ((GlgGDataPoint) glgobj).xf_value );
			break;
		    }
		default:
		    {
			GlgGlobal.ErrorHandler( "Invalid default case.", true );
		    }
		}
		break;

	    default:
		{
		    errtype = 1;
		    break;
		}
	    }
	    break;

	default:
	    {
		GlgGlobal.ErrorHandler( "Invalid default case.", true );
	    }
	}

	// ret is false only after the setup failure, which has already reported its own error.
	if( ret && errtype != -1 )
	{
            String resource = (String) message.arg1;

            if( resource == null )
            	resource = "null";

	    switch( errtype )
	    {
	    case 0:
		{
		    GlgGlobal.ErrorHandler( "Resource <" + resource + "> is not an object.", false );
		    break;
		}

	    case 1:
		{
		    GlgGlobal.ErrorHandler( "Can't get/set <" + resource + "> resource.", false );
		    break;
		}

	    case 2:
		{
		    GlgGlobal.ErrorHandler( "Invalid  <" + resource + "> resource type assumption. ", false );
		    break;
		}

	    default:
		{
		    GlgGlobal.ErrorHandler( "Invalid default case.", true );
		    break;
		}
	    }
	   return( false );
	}

        return( ret );
    }

    /**
     * Specified resource operation is executed on an attribute of the
     * specified object.
     */
    static boolean obPerformAttributeOP( GlgObject glgobj, GlgMessage message, String name )
    {
	// message.attr_type holds the attribute id and message.mode its kind, both set by
	// obResourceOP. For kind 1, the operation moves into the attribute object, except when a type
	// 4 value is being set, which replaces the attribute itself.
	GlgDataValue value = null;

	int  query = message.attr_type;

        // On a data point, any attribute other than 143 is taken from its data object.
        if( glgobj.type == 3 && query != 143 )
            glgobj = ((GlgDataPoint) glgobj).data_obj;

        int  type = message.mode;

        GlgTypedValue av = (GlgTypedValue) message.typed_value;

	if( type == 1 &&
	    ( message.type != 2 || av.type != 4 ) )
	{
	    // Object attribute: perform the operation on the attribute object.

	    GlgObject obj = (GlgObject) GlgAttribute.obGetAttribute( glgobj, query, 1 );
            if( obj != null && obj.type == 3 && message.type != 0 )
                obj = ((GlgDataPoint) obj).data_obj;

	    return( obPerformResourceOP( obj, message ) );
	}

	int    errtype = -1;   // -1: no error

        switch( message.type )
	{
	case 0: // Get the attribute object

	    // If the kind were 1, this request would already have returned above, so fetching the
	    // attribute object here needs value type 4 and kind 10.
	    if( av.type != 4 || type != 10 )
	    {
		errtype = 0;
		break;
	    }

	    av.value = GlgAttribute.obGetAttribute( glgobj, query, type );
            break;

	case 1:
	    switch( av.type )
	    {
	    case 1:
		// String reads need kind 2 and double reads need kind 3; any other value type reaches the
		// default error.
		if( type != 2 )
		{
		    errtype = 2;
		    break;
		}
		av.value = GlgAttribute.obGetAttribute( glgobj, query, 2 );
		break;

	    case 2:
		if( type != 3 )
		{
		    errtype = 2;
		    break;
		}
		av.value = GlgAttribute.obGetAttribute( glgobj, query, 3 );
		break;

	    default:
		GlgGlobal.ErrorHandler( "Invalid default case.", true );
		break;
	    }
	    break;

	case 2:
		       // Set the attribute value
	   if( !glgobj.has_ops )
	   {
	       switch( av.type )
	       {
	       case 1:
	    	   if( type != 2 )
	    	   {
                       errtype = 2;
                       break;
	    	   }
		   GlgAttribute.obSetAttribute( glgobj, query, 2, av.value );
		   break;
	       case 2:
	    	   if( type != 3 )
	    	   {
	    	       errtype = 2;
	    	       break;
	    	   }
		   GlgAttribute.obSetAttribute( glgobj, query, 3, av.value );
		   break;
	       case 4:
		   if( type != 1 )
		   {
		       errtype = 2;
		       break;
		   }
		   GlgAttribute.obSetAttribute( glgobj, query, 1, av.value );
		   break;
	       default:
		GlgGlobal.ErrorHandler( "Invalid default case.", true );
		   break;
	       }
	       break;
	    }

	   switch( av.type )
	   {
	    case 1:
		value = new GlgSDataValue( ((String) av.value) );
		break;

	    case 2:
		value = new GlgDDataValue( ((Double) av.value).doubleValue() );
		break;

	    // An object value is stored directly on both paths and returns at once.
	    case 4:
		if( type != 1 )
		{
		    errtype = 2;
		    break;
		}

		GlgAttribute.obSetAttribute( glgobj, query, 1, av.value );
		return( true );

	    default:
                GlgGlobal.ErrorHandler( "Invalid default case.", true );
		break;
	    }

	    if( errtype != -1 )
		break;

	    GlgExecute.ExecuteAttrOp( glgobj, null, value,
		    query, 1, 2, 0, 0 );
            break;

	case 3:
	    if( !glgobj.has_ops )
	    {
                switch( av.type )
		{
		case 1:
	    	   if( type != 2 )
	    	   {
                       errtype = 2;
                       break;
	    	   }
		   String attr;

		   attr = (String) GlgAttribute.obGetAttribute( glgobj, query, 2 );
                   if( attr == null ? ((String) av.value != null) :
                        (!attr.equals( (String) av.value )) )
		       GlgAttribute.obSetAttribute( glgobj, query, 2, av.value );
		   break;
		case 2:
	    	   if( type != 3 )
	    	   {
	    	       errtype = 2;
	    	       break;
	    	   }
		   // Doubles are compared after truncation to int, so a stored 2.3 and a new 2.9 both give
		   // 2 and no set takes place.
		   if( (int) ((Double) GlgAttribute.obGetAttribute( glgobj, query,
			3 )).doubleValue() !=
			(int) ((Double) av.value).doubleValue() )
		       GlgAttribute.obSetAttribute( glgobj, query, 3, av.value );
		   break;

		default:
	    	   GlgGlobal.ErrorHandler( "Invalid default case.", true );
		   break;
		}
		break;
	    }
            switch( av.type )
	    {
	    case 1:
		// With has_ops, an unchanged value returns true before any call to ExecuteAttrOp.
		String attr = (String) GlgAttribute.obGetAttribute( glgobj, query, 2 );
		if( attr == null ? ((String) av.value == null) :
		    (attr.equals( (String) av.value )) )
		    return( true );

		value = new GlgSDataValue( ((String) av.value) );
		break;

	    case 2:
		if( (int) ((Double) GlgAttribute.obGetAttribute( glgobj, query,
			3 )).doubleValue() ==
			(int) ((Double) av.value).doubleValue() )
		    return( true );

		value = new GlgDDataValue( ((Double) av.value).doubleValue() );
		break;

	    default:
        	GlgGlobal.ErrorHandler( "Invalid default case.", true );
		break;
	    }

	    GlgExecute.ExecuteAttrOp( glgobj, null, value,
		    query, 1, 2, 0, 0 );
	    break;

	// Any other message type does nothing and returns true.
	default:
	    break;
	}

	if( errtype != -1 )
	{
            // name is the full path given by obResourceOP and is used only in the error message.
            String resource_name = (name == null ? "null" : name);

	    switch( errtype )
	    {
	    case 0:
		{
		    GlgGlobal.ErrorHandler( "Attribute <" + resource_name + "> is not an object.", false );
		    break;
		}

	    default:
		{
                    GlgGlobal.ErrorHandler( "Invalid <" + resource_name + "> resource type assumption. ", false );
		    break;
		}
	    }
            return( false );
	}

        return( true );
    }

    /**
     * This function is like obGetTypedResourceGen(), but it also checks the
     * type and subtype of the object being returned, if specified.
     */
    static GlgObject obGetTypedResource( GlgObject glgobj, String name, int type,
    	int subtype, boolean lvalue , boolean no_create )
    {
	// A type or subtype of 0 skips the matching check below.
	GlgObject obj = (GlgObject) obGetTypedResourceGen( glgobj, name,
				        4, lvalue, false, no_create );

        if( obj == null ) return( null );

	int errtype = 0;

	if( type != 0 && obj.type != type )
	{
	    switch( type )
	    {
	    // A request for type 2 also accepts a data point or a type 15 text object and returns the
	    // data value inside it: the point's data_obj, or for text, the data_obj of its
	    // text_data_obj.
	    case 2:
		if( obj.type != 3 &&
		    obj.type != 15 )
		{
		    errtype = 1;
		    break;
		}

		obj = ( obj.type == 3 ) ? ((GlgDataPoint) obj).data_obj :
				((GlgDataPoint) ((GlgText) obj).text_data_obj).data_obj;
	        break;

	    // Type 36 accepts objects of type 9 or 10, which are read as GlgDynArray or GlgList for
	    // the subtype check.
	    case 36:
		if( obj.type != 9 &&
		    obj.type != 10 )
		{
		    errtype = 1;
		    break;
		}
		break;

	    default:
		errtype = 1;
		break;
	    }
	}

	if( errtype == 0 && subtype != 0 )
	{
	    // The subtype is compared with the object's own type field; when the requested type has no
	    // case here, the subtype is ignored.
	    switch( type )
	    {
	    case 2:
		if( ((GlgDataValue) obj).type != subtype )
		    errtype = 2;
		break;

	    case 3:
		if( ((GlgDataPoint) obj).type != subtype )
		    errtype = 2;
		break;

	    case 15:
		if( ((GlgText) obj).type != subtype )
		    errtype = 2;
		break;

	    case 36:
		int list_type = ( obj.type == 10 ) ?
				((GlgList) obj).type : ((GlgDynArray) obj).type;

		if( list_type != subtype )
		    errtype = 2;
	    }
	}

	// A match is returned only after both its type and its subtype have passed; any failure is
	// reported and gives null.
	switch( errtype )
	{
	case 0:
	    return( obj );

	case 1:
	    GlgGlobal.ErrorHandler( "Invalid type of the " + name + " resource.", false );
	    break;

	case 2:
	    GlgGlobal.ErrorHandler( "Invalid resource subtype of the " + name + " resource.", false );
	    break;

	default:
	    GlgGlobal.ErrorHandler( "Invalid default case.", true );
	}
	return( null );
    }

}
