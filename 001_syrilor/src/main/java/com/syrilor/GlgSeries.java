/*
 * Replicates one template object (mult_obj) into a dynamic array of clones and places each clone
 * along a path transformation. SendMessage routes each message by type. The type-5 handler builds
 * the clone array and the transform chain. The type-6 handler computes positions and scale, but
 * only while is_drawn is false. The type-7 handler drops the run-time fields so the next setup
 * rebuilds them. pmChange clears is_drawn or is_updated when a watched part changes, and
 * pmReadWrite stores or restores every field in one fixed order shared by reading and writing.
 */
package com.syrilor;

/**
Series class
@invisible
@suppresswarnings serial
*/

//--------------------------------
// class GlgSeries
//--------------------------------

public class GlgSeries extends GlgDrawable implements GlgInterface
{

/**** Internal Data ****/

  /* Setup fields */

GlgObject mult_obj;
/**
 * The value truncated to int gives the number of copies, and 1/path_factor is the spacing between
 * them; the constructor defaults it to 1.
 */
GlgObject path_factor_obj;
/**
 * Splits each path step further; pmDICreate treats values of 0 or below as 1.
 */
GlgObject minor_factor_obj;
/**
 * Selects the copy count and start coordinate: 2 adds one extra copy; 3 and 4 hide the last copy;
 * 3 and 5 start at 1/path_factor; 2, 4 and 6 start at 0; any other value centres copies in their
 * steps.
 */
GlgObject pos_type_obj;

/**
 * 0 leaves the count uncapped; otherwise the count is min(count, limit).
 */
int limit; /* Limit on the number of drawn objects */

/**
 * When nonzero, pmDICreate derives the copy scale from the path extent along the selected axis;
 * when 0 the scale stays 1 before division by path_factor.
 */
byte map_coord; /* 1=X, 2=Y, 3=Z, 0=none */

/**
 * Each flag chooses whether that axis of the scale xform gets the computed scale or a fixed 1.
 */
boolean scale_x;
boolean scale_y;
boolean scale_z;
/**
 * When true, clones get no per-copy xform and xform_obj stays null, so pmDICreate returns before
 * positioning.
 */
boolean dont_use_path;
/**
 * When true, no origin translation xform is built in pmHICreate.
 */
boolean dont_use_origin;
/**
 * When true, SetMultipliedResource writes the plain index i into each $MValue instead of a path
 * fraction.
 */
boolean integer_range;

/**
 * A nonzero value switches positions to logarithmic spacing in pmDICreate.
 */
GlgObject log_type_obj;

/**
 * Passed to obCloneTop for each copy.
 */
byte clone_type;

  /* Run-Time fields */

GlgObject scale_factor_obj;
/**
 * Created in the constructor over the path's first point; it is the target of the origin xform.
 */
GlgObject origin_obj;
/**
 * Reference point for the scale xform and source point of the origin xform.
 */
GlgObject src_origin_obj;
/**
 * After the public constructor this is always a type-6 xform; its factor is rewritten once per
 * copy in pmDICreate.
 */
GlgObject path_xform;
/**
 * Its xf_value divided by path_factor shifts the first copy's coordinate.
 */
GlgObject shift_obj;
/**
 * Set in pmHICreate and cleared in pmReset; pmDICreate writes the per-axis scale into its second
 * data point.
 */
GlgObject scale_xform_obj; /* ScaleXform -> PathXform */
GlgObject xform_obj; /* Xform -> ScaleXform -> OriginXform -> PathXform */
/**
 * Dynamic array of the clones; null when the count is 0 or after pmReset.
 */
GlgObject drawn_obj;
  
  /* Helper data */

GlgObject inversed_obj;

/**** Internal Routines ****/

protected void finalize() throws Throwable
{
  mult_obj = null;
  path_factor_obj = null;
  minor_factor_obj = null;
  pos_type_obj = null;
  scale_factor_obj = null;
  log_type_obj = null;
  origin_obj = null;
  src_origin_obj = null;
  path_xform = null;
  shift_obj = null;
  scale_xform_obj = null;
  xform_obj = null;
  drawn_obj = null;
  inversed_obj = null;

  super.finalize();
}

/**
 * Requires a non-null mult_obj and accepts a null, type-6, type-9 or type-10 path xform; any other
 * path type goes to ErrorHandler.
 */
public GlgSeries( GlgObject mult_obj, GlgObject path_xform )
{ super();
  type = 21;
  obj_level = 3;

  obCreate();

  clone_type = 1;

  this.mult_obj = mult_obj;
  this.path_xform = path_xform;

  // A null template is only reported through ErrorHandler; the constructor keeps going.
  if( this.mult_obj == null )
    GlgGlobal.ErrorHandler( "No MultObj specified creating GLG_PMULT_OT.", true );

  log_type_obj = new GlgDDataPoint( 0, null );

  path_factor_obj = new GlgDDataPoint ( 0, null );
  // Default factor of 1.
  ((GlgDDataValue) ((GlgDataPoint) path_factor_obj).data_obj).value = 1.;

  minor_factor_obj = new GlgDDataPoint ( 0, null );

  pos_type_obj = new GlgDDataPoint ( 0, null );
  // Default position type of 1.
  ((GlgDDataValue) ((GlgDataPoint) pos_type_obj).data_obj).value = 1.;

  shift_obj = new GlgDDataPoint( 0, null );

  scale_factor_obj = new GlgDDataPoint ( 0, null );

  inversed_obj = new GlgDDataPoint( 0, null );

  // With no path given, an empty type-6 xform is created.
  if( this.path_xform == null )
    this.path_xform = new GlgXform( 1, 6, null, null );
  else
  { 
    switch( this.path_xform.type )
    {
      case 6 :
        break;
      case 9 :
      case 10 :
	// Types 9 and 10 are wrapped as the first argument of a new type-6 xform, so later code sees a
	// type-6 path.
	this.path_xform = new GlgXform( 1, 6, this.path_xform, null );
	break;
      default :
        GlgGlobal.ErrorHandler( "Invalid path xform.", true );
        break;
    }
  }

  // Must come after the switch so that the origin follows the first point of the final, possibly
  // wrapped, path xform.
  origin_obj = new GlgGDataPoint ( 1, ((GlgXform) this.path_xform).xfGetFirstPoint() );

  src_origin_obj = new GlgGDataPoint( 1, null );
}

/**
 * Delegates to the copy constructor with the same flags.
 */
public GlgObject Clone( int clone_flags )
{
  return new GlgSeries( this, clone_flags );
}

//--------------------------------

GlgSeries( GlgObject src_obj, int clone_flags )
{ super();
  type = 21;
  obj_level = 3;


  // The source is cast to GlgSeries. Every sub-object, including mult_obj, is cloned with the same
  // flags, and null parts stay null.
  GlgSeries src = ( GlgSeries ) src_obj;

  limit = src.limit;
  path_factor_obj   = ( src.path_factor_obj == null ? null : src.path_factor_obj.obClone( clone_flags ) );
  minor_factor_obj = ( src.minor_factor_obj == null ? null : src.minor_factor_obj.obClone( clone_flags ) );
  pos_type_obj      = ( src.pos_type_obj == null ? null : src.pos_type_obj.obClone( clone_flags ) );
  map_coord = src.map_coord;
  scale_x   = src.scale_x;
  scale_y   = src.scale_y;
  scale_z   = src.scale_z;
  dont_use_path = src.dont_use_path;
  dont_use_origin = src.dont_use_origin;
  integer_range = src.integer_range;
  log_type_obj      = ( src.log_type_obj == null ? null : src.log_type_obj.obClone( clone_flags ) );

  clone_type = src.clone_type;

  mult_obj = ( src.mult_obj == null ? null : src.mult_obj.obClone( clone_flags ) );
  path_xform = ( src.path_xform == null ? null : src.path_xform.obClone( clone_flags ) );
  origin_obj = ( src.origin_obj == null ? null : src.origin_obj.obClone( clone_flags ) );
  src_origin_obj = ( src.src_origin_obj == null ? null : src.src_origin_obj.obClone( clone_flags ) );
  shift_obj         = ( src.shift_obj == null ? null : src.shift_obj.obClone( clone_flags ) );
  scale_factor_obj  = ( src.scale_factor_obj == null ? null : src.scale_factor_obj.obClone( clone_flags ) );
  inversed_obj      = ( src.inversed_obj == null ? null : src.inversed_obj.obClone( clone_flags ) );

  /* Run-Time fields: scale_xform_obj, xform_obj, drawn_obj will be created in pmHISetup(). */

}

//--------------------------------

GlgSeries( GlgMessage msg )
{ super();
  type = 21;
  obj_level = 3;

  // Unlike the public constructor, this one sets no defaults; every field comes from the stream.
  pmReadWrite( msg );
}

//--------------------------------

/*#DOC
  pmReadWrite: 
  Parameters:
  msg      - GlgMessage with msg.stream set to the 
             opened read or write stream;
  Return Value:
  Returns 0;
 */
int pmReadWrite( GlgMessage msg )
{
  // Stream type 34 writes and any other type reads. The block order below is the file format, so
  // adding a field needs a block in the same place for both directions.
  GlgStream stream = ( GlgStream ) msg.context;

  if( stream.streamType == 34 )
  {
    stream.WriteByte( map_coord );
  } else
  {
    map_coord = stream.ReadByte();
  }

  if( stream.streamType == 34 )
  {
    stream.WriteByte( scale_x ? ( byte ) 1 : ( byte ) 0 );
  } else
  {
    scale_x = ( stream.ReadByte() != 0 );
  }

  if( stream.streamType == 34 )
  {
    stream.WriteByte( scale_y ? ( byte ) 1 : ( byte ) 0 );
  } else
  {
    scale_y = ( stream.ReadByte() != 0 );
  }

  if( stream.streamType == 34 )
  {
    stream.WriteByte( scale_z ? ( byte ) 1 : ( byte ) 0 );
  } else
  {
    scale_z = ( stream.ReadByte() != 0 );
  }

  if( stream.streamType == 34 )
  {
    stream.WriteByte( dont_use_path ? ( byte ) 1 : ( byte ) 0 );
  } else
  {
    dont_use_path = ( stream.ReadByte() != 0 );
  }

  if( stream.streamType == 34 )
  {
    stream.WriteByte( dont_use_origin ? ( byte ) 1 : ( byte ) 0 );
  } else
  {
    dont_use_origin = ( stream.ReadByte() != 0 );
  }

  if( stream.streamType == 34 )
  {
    stream.WriteByte( integer_range ? ( byte ) 1 : ( byte ) 0 );
  } else
  {
    integer_range = ( stream.ReadByte() != 0 );
  }

  if( stream.streamType == 34 )
  {
    stream.WriteObject( log_type_obj );
  } else
  {
    log_type_obj = stream.ReadObject();
  }

  if( stream.streamType == 34 )
  {
    stream.WriteByte( clone_type );
  } else
  {
    clone_type = stream.ReadByte();
  }

  /* Adjust clone type saved by older versions. */
  if( ( msg.type == 35 ) &&
      ( msg.version < 23 ) )
  {
    // Applied whenever msg.type is 35 and the version is below 23; for example, a stored 1 becomes
    // 2.
    clone_type++;
  }

  if( stream.streamType == 34 )
  {
    stream.WriteObject( pos_type_obj );
  } else
  {
    pos_type_obj = stream.ReadObject();
  }

  if( stream.streamType == 34 )
  {
    stream.WriteObject( path_factor_obj );
  } else
  {
    path_factor_obj = stream.ReadObject();
  }

  if( stream.streamType == 34 )
  {
    stream.WriteObject( minor_factor_obj );
  } else
  {
    minor_factor_obj = stream.ReadObject();
  }

  if( stream.streamType == 34 )
  {
    stream.WriteInt( limit );
  } else
  {
    limit = stream.ReadInt();
  }

  if( stream.streamType == 34 )
  {
    stream.WriteObject( mult_obj );
  } else
  {
    mult_obj = stream.ReadObject();
  }

  if( stream.streamType == 34 )
  {
    stream.WriteObject( path_xform );
  } else
  {
    path_xform = stream.ReadObject();
  }

  if( stream.streamType == 34 )
  {
    stream.WriteObject( origin_obj );
  } else
  {
    origin_obj = stream.ReadObject();
  }

  if( stream.streamType == 34 )
  {
    stream.WriteObject( src_origin_obj );
  } else
  {
    src_origin_obj = stream.ReadObject();
  }

  if( stream.streamType == 34 )
  {
    stream.WriteObject( shift_obj );
  } else
  {
    shift_obj = stream.ReadObject();
  }

  if( stream.streamType == 34 )
  {
    stream.WriteObject( scale_factor_obj );
  } else
  {
    scale_factor_obj = stream.ReadObject();
  }

  if( stream.streamType == 34 )
  {
    stream.WriteObject( inversed_obj );
  } else
  {
    inversed_obj = stream.ReadObject();
  }

  return 0;
}

//--------------------------------

int pmHISetup( GlgMessage msg )
{
  // Parts are traversed before pmHICreate, which reads path_factor_obj and pos_type_obj. The new
  // clones and the chain are then visited; that chain already contains path_xform when it exists.
  pmTraversePart( msg );

  pmHICreate( msg );

  if( drawn_obj != null )
    drawn_obj.obSendMessage( msg );

  if( xform_obj != null )
    xform_obj.obSendMessage( msg );
  else
    path_xform.obSendMessage( msg );

  /* If there are no objects to replicate, MultObj might be not traversed. */
  mult_obj.obSendMessage( msg );

  return 0;
}

//--------------------------------

int pmReset( GlgMessage msg )
{
  pmTraversePart( msg );

  if( drawn_obj != null )
    drawn_obj.obSendMessage( msg );

  if( xform_obj != null )
    xform_obj.obSendMessage( msg );
  else
    path_xform.obSendMessage( msg );

  /* If there are no objects to replicate, MultObj might be not traversed. */
  mult_obj.obSendMessage( msg );

  // The message is forwarded first, because these references are needed for that; they are nulled
  // afterwards so that pmHISetup builds fresh ones.
  scale_xform_obj = null;
  drawn_obj = null;
  xform_obj  = null;

  return 0;
}

//--------------------------------

int pmFindResource( GlgMessage msg )
{
  // Searches the saved parts first, then the clones, if any.
  pmTraverseSaved( msg );

  if( drawn_obj != null )
    drawn_obj.obSendMessage( msg );

  return 0;
}

//--------------------------------

int pmDISetup( GlgMessage msg )
{
  pmTraversePart( msg );

  // pmDICreate runs once and then waits until pmChange clears is_drawn.
  if( !is_drawn )
  { pmDICreate( msg );
    is_drawn = true;          
  }
  
  if( drawn_obj != null )
    drawn_obj.obSendMessage( msg );

  // path_xform gets the message only while its is_changed flag is false.
  if( !path_xform.is_changed )
    path_xform.obSendMessage( msg );

  return 0;
}

//--------------------------------

int pmTraverseCP( GlgMessage msg )
{
  // Visits only the origin and the path xform.
  origin_obj.obSendMessage( msg );
  path_xform.obSendMessage( msg );

  return 0;
}

//--------------------------------

int pmTraversePart( GlgMessage msg )
{
  // Covers the data parts only; path_xform, mult_obj and scale_factor_obj are sent separately by
  // each caller.
  path_factor_obj.obSendMessage( msg );
  minor_factor_obj.obSendMessage( msg );
  pos_type_obj.obSendMessage( msg );
  
  log_type_obj.obSendMessage( msg );

  shift_obj.obSendMessage( msg );

  origin_obj.obSendMessage( msg );

  inversed_obj.obSendMessage( msg );

  src_origin_obj.obSendMessage( msg );

  return 0;
}

//--------------------------------

int pmTraverseDrawn( GlgMessage msg )
{
  /* pmHICreate() must be called before. */

  if( drawn_obj != null )
    return drawn_obj.obSendMessage( msg );

  return 0;
}

//--------------------------------

/* This method traverses the origin, PathXform and drawn objects. */
int pmTraverseAllPoints( GlgMessage msg )
{
  origin_obj.obSendMessage( msg );

  path_xform.obSendMessage( msg );

  if( drawn_obj != null )
    drawn_obj.obSendMessage( msg );

  return 0;
}

/* This method traverses the saved parts, PathXform, MultObj and the scale factor. */
int pmTraverseSaved( GlgMessage msg )
{
  // The saved set is the parts plus path_xform, mult_obj and scale_factor_obj, but never
  // drawn_obj.
  pmTraversePart( msg );

  path_xform.obSendMessage( msg );

  mult_obj.obSendMessage( msg );

  scale_factor_obj.obSendMessage( msg );

  return 0;
}

//--------------------------------

int pmChange( GlgMessage msg )
{
  // msg.arg1 is the object that changed.
  GlgObject o = ( GlgObject ) msg.arg1;

  if( o == path_factor_obj )
  {
    // A path-factor change marks only is_updated, and is_drawn stays set.
    is_updated = false;
  } else if( o == pos_type_obj )
  {
    // Also propagates a change of the path factor's data upward with obChangeUntil.
    is_updated = false; /* This can change the spacing, increase or decrease number of drawn objects. */

    ((GlgDataPoint) path_factor_obj).data_obj.obChangeUntil( this );
  } else if( o != drawn_obj )
  { 
    // Any other part except the clone array forces a size recalculation and a new pmDICreate on
    // the next type-6 message.
    size_dirty = true;
    is_drawn = false;
  }
  return 0;
}

//--------------------------------

void pmHICreate( GlgMessage msg )
{
  // The objects are created only once on setup.
  // Del objects and clear sixforms on reset.

  is_setup = true;

  // A new type-6 message is sent to both data values before their xf_value is read below.
  GlgMessage tr_msg = new GlgMessage( 6 );
  ((GlgDataPoint) path_factor_obj).data_obj.obSendMessage( tr_msg );
  ((GlgDataPoint) pos_type_obj).data_obj.obSendMessage( tr_msg );

  int path_factor = (int) ((GlgDDataValue) ((GlgDataPoint) path_factor_obj).data_obj).xf_value;
  int pos_type = (int) ((GlgDDataValue) ((GlgDataPoint) pos_type_obj).data_obj).xf_value;

  /* Calculate number of objects to draw. */
  int count;
  // Example: pos_type 2 with path_factor 4 gives 5 copies; a limit of 3 then gives 3; a negative
  // factor gives 0.
  if( pos_type == 2 && path_factor != 0 )
    count = path_factor + 1;
  else
    count = path_factor;

  if( limit != 0 )
    count = ( count < limit ) ? count : limit;

  count = ( count > 0 ) ? count : 0;

  GlgObject xform = path_xform;
  GlgObject obj = mult_obj;

  // With no copies, nothing else is built here.
  if( count == 0 )
  {
    drawn_obj = null; /* Recreated on next pmHISetup(). */
    return;
  }

  // The array is sized to count and takes this object's spec_flags.
  GlgObject container = new GlgDynArray( 1, count, 0 );
  container.spec_flags = spec_flags;
  drawn_obj = container;

  boolean need_transform = !dont_use_path;
  boolean need_origin = !dont_use_origin;
  GlgXform origin_xform = null;

  // The template's name is detached during cloning and restored at the end. A named template "Bar"
  // yields clones "Bar0", "Bar1" and so on.
  String name = obj.name;
  obj.name = null;

  // Type-2 xform between src_origin_obj and origin_obj.
  if( need_origin )
    origin_xform = new GlgXform( 1, 2, src_origin_obj, origin_obj );

  GlgXform scale_xform = new GlgXform( 1, 3, src_origin_obj, null );

  // Keeps the bare scale xform, even after it is wrapped below, because pmDICreate writes the
  // scale into it.
  scale_xform_obj = scale_xform;

  // A type-18 xform combines the scale and the origin xforms.
  if( need_origin )
    scale_xform = new GlgXform( 1, 18, scale_xform, origin_xform );

  // The final chain ends with the path xform, so sending a traversal through xform_obj evaluates
  // scale, origin and path together.
  if( need_transform )
  {
    if( scale_xform != null )
      xform_obj = new GlgXform( 1, 18, scale_xform, xform );
    else
      xform_obj = xform;
  } else
  {
    // Without a path, the container itself carries the scale, or scale plus origin, transform.
    xform_obj = null;
    container.xform = scale_xform;
  }

  GlgObject child = null;

  for( int i = 0; i < count; i++ )
  {
    if( obj == null )
      child = null;
    else
      child = obj.obCloneTop( clone_type );

    // Each clone gets its own type-5 xform, appended after any xform it inherited through a
    // type-18 pair. pmDICreate later copies the computed matrix into the first part of that type-5
    // xform.
    if( need_transform )
    {
      GlgXform new_scale_xf = new GlgXform( 1, 5, null, null );
      if( child.xform != null )
        new_scale_xf = new GlgXform( 1, 18, child.xform, new_scale_xf );
      child.xform = new_scale_xf;
    }
    
    if( name != null )
      child.name = name + i;

    ((GlgContainer) container).Add( child, 0, 0, null, null );
  }

  // child holds the last clone here; its visibility value is set to 0.
  switch( pos_type )
  {
    case 3:
    case 4:
      /* Hide the last copy. */
      ((GlgDDataValue) ((GlgDataPoint) ((GlgDrawable) child).visibility).data_obj).value = 0.;
      break;
  }

  /* Restore shared object name. */
  obj.name = name;
}

//--------------------------------

void pmDICreate( GlgMessage msg )
{
  // Computes a coordinate in path units for each clone, sets the path factor to it, evaluates the
  // chain and copies the resulting matrix into the clone. It also sets the shared scale and the
  // reciprocal scale factor.
  double coord = 0.;
  double coord_step;
  double coord_min;
  double coord_multm;
  double real_coord;

  // With no chain and no pending setup there is nothing to compute.
  if( ( xform_obj == null ) && !is_setup )
    return;

  GlgObject obj = mult_obj;
  GlgObject container = drawn_obj;

  if( container == null )
    return;

  int pos_type   = (int) ((GlgDDataValue) ((GlgDataPoint) pos_type_obj).data_obj).xf_value;

  int path_factor = (int) ((GlgDDataValue) ((GlgDataPoint) path_factor_obj).data_obj).xf_value;
  int minor_factor = (int) ((GlgDDataValue) ((GlgDataPoint) minor_factor_obj).data_obj).xf_value;
  // Example: minor 2 and path 4 give total_factor 8.
  if( minor_factor <= 0 )
    minor_factor = 1;
  int total_factor = minor_factor * path_factor;

  /* Calculate number of objects to draw. */
  int count;
  if( pos_type == 2 && path_factor != 0 )
    count = path_factor + 1;
  else
    count = path_factor;

  if( limit != 0 )
    count = ( count < limit ) ? count : limit;

  count = ( count > 0 ) ? count : 0;

  // Shift offset.
  coord_multm = ((GlgDDataPoint) shift_obj).xf_value / path_factor;

  // Real init coordinate calculation.
  switch( pos_type )
  {
    // Types 3 and 5 start one step in, for example at 0.25 when path_factor is 4.
    case 3:
    case 5:
      coord_min = 1. / path_factor;
      break;

    case 2:
    case 4:
    case 6:
      coord_min = 0.;
      break;

    // Centres copies in their steps: path 4 and minor 1 give 0.125; minor 2 gives 0.0625 + 0.125 =
    // 0.1875.
    default:
      if( minor_factor > 1 )
        coord_min = 0.5 / total_factor + ( 1. / total_factor ) * ( minor_factor - 1. );
      else
      coord_min = 0.5 / path_factor;
      break;
  }

  real_coord = coord_multm + coord_min;

  // The loop below subtracts whole steps while real_coord exceeds a step by more than 1e-6.
  // Example: shift 0.6 and path 4 give 0.15 + 0.125 = 0.275, which becomes 0.025.
  coord_step = 1. / path_factor;

  // Move first coordinate into the first step.
  while( ( real_coord - ( coord_step + 0.000001 ) ) > 0 )
  {
    real_coord = real_coord - coord_step;
  }

  // is_setup keeps the result, so once no $MValue data resource is found, later calls skip this
  // step.
  if( obj.resource_root && is_setup )
    is_setup = SetMultipliedResource( this, container, real_coord );
  else
    is_setup = false;

  // With dont_use_path the clones are not positioned individually.
  if( xform_obj == null )
    return;

  // Drawing of duplications on log scale
  boolean log_type = ( (int) ((GlgDDataPoint) log_type_obj).xf_value != 0 );
  boolean inversed = ( (int) ((GlgDDataPoint) inversed_obj).xf_value != 0 );

  GlgObject sixform = scale_xform_obj;
  GlgObject path_xform = this.path_xform;

  /* Calc scale factor. */
  double scale = 1.;

  if( map_coord != 0 )
  {
    GlgObject point1, point2;
    point1 = point2 = null;
    boolean points_saved = false;
    boolean map_path = true;

    // Types 2 and 6 give two endpoints. Types 7, 8 and 9 map only when map_coord selects that
    // axis, and any other type leaves the scale at 1.
    switch( ((GlgXform) path_xform).type )
    {
      case 2 :
        point1 = ((GlgXform) path_xform).first;
        point2 = ((GlgXform) path_xform).second;
        points_saved = true;
        break;

      case 6 :
      {
        GlgObject points = ((GlgXform) path_xform).first;
        point1 = (GlgObject) ((GlgDynArray) points).array[ 0 ];
        point2 = (GlgObject) ((GlgDynArray) points).array[ ((GlgDynArray) points).size - 1 ];
        points_saved = true;
        break;
      }

      case 7 :
        map_path = ( map_coord == 1 );
        break;

      case 8 :
        map_path = ( map_coord == 2 );
        break;

      case 9 :
        map_path = ( map_coord == 3 );
        break;

      default:
        map_path = false;
        break;
    }

    if( map_path )
    {
      // Different calculations for point and factor based paths.
      double coord_max;
      if( points_saved )
      {
        GlgObject src_point = ((GlgDataPoint) point1).data_obj;
        GlgObject dst_point = ((GlgDataPoint) point2).data_obj;

        // Both endpoints are traversed if either one has not changed.
        if( !src_point.is_changed || !dst_point.is_changed )
        {
          GlgMessage tr_msg = new GlgMessage( 6 );
          src_point.obSendMessage( tr_msg );
          dst_point.obSendMessage( tr_msg );
        }

        switch( map_coord )
        {
        case 2 :
          coord_max = ((GlgGDataValue) dst_point).xf_value.y - ((GlgGDataValue) src_point).xf_value.y;
          break;
        case 3 :
          coord_max = ((GlgGDataValue) dst_point).xf_value.z - ((GlgGDataValue) src_point).xf_value.z;
          break;
        default :
          coord_max = ((GlgGDataValue) dst_point).xf_value.x - ((GlgGDataValue) src_point).xf_value.x;
          break;
        }

        // Only the magnitude of the extent is used.
        if( coord_max < 0 )
          coord_max = -coord_max;
      } else
      {
        // For factor-based paths, the extent is the xf_value of the path's first data point.
        coord_max = ((GlgDDataValue) ((GlgDataPoint) ((GlgXform) path_xform).first).data_obj).xf_value;
      }

      // Example: extent 400 and span 1000 give 400 / 2000 = 0.2.
      switch( map_coord )
      {
        case 2 :
          scale = coord_max / ( 2 * ((GlgScreen) ((GlgViewport) viewport).screen).coord_span_y );
          break;
        case 3 :
          scale = coord_max / ( 2 * ((GlgScreen) ((GlgViewport) viewport).screen).coord_span_x );
          break;
        default :
          scale = coord_max / ( 2 * ((GlgScreen) ((GlgViewport) viewport).screen).coord_span_x );
          break;
      }
    }
  }

  /* Recalculate shared object scale. */
  GlgObject drawn_obj_data = ((GlgDataPoint) ((GlgXform) sixform).second).data_obj;
  // The scale is shared across copies, so 0.2 with path_factor 4 becomes 0.05 on each selected
  // axis.
  scale = scale / path_factor;

  if( scale_x )
    ((GlgGDataValue) drawn_obj_data).value.x = scale;
  else
    ((GlgGDataValue) drawn_obj_data).value.x = 1.;

  if( scale_y )
    ((GlgGDataValue) drawn_obj_data).value.y = scale;
  else
    ((GlgGDataValue) drawn_obj_data).value.y = 1.;

  if( scale_z )
    ((GlgGDataValue) drawn_obj_data).value.z = scale;
  else
    ((GlgGDataValue) drawn_obj_data).value.z = 1.;

  // obChangeUntil is called only when a changed flag is set.
  if( drawn_obj_data.is_changed )
    drawn_obj_data.obChangeUntil( this );

  /* Recalculate scale factor for points at the path. */
  drawn_obj_data = ((GlgDataPoint) scale_factor_obj).data_obj;

  ((GlgDDataValue) drawn_obj_data).value = 1. / scale;
  // The reciprocal stored just above, for example 20 for a scale of 0.05, is what scale_factor_obj
  // exposes.
  if( drawn_obj_data.is_changed )
    drawn_obj_data.obChangeUntil( this );

  /* Get to MultObj's sixform. */
  GlgObject xf = obj.xform;

  // One shared path factor is rewritten for each copy, so clones need no path of their own.
  GlgObject data_obj = ((GlgDataPoint) ((GlgXform) path_xform).xfGetFactor()).data_obj;

  GlgMessage msg_obj_traverse = new GlgMessage( 6 );
  msg_obj_traverse.arg1 = this;

  /* Loop to set position of each object. */
  for( int i = 0; i < count; i++ )
  {
    obj = (GlgObject) ((GlgDynArray) container).array[ i ];
    GlgObject old_xf = obj.xform;
    // When the template has its own xform, each clone carries a type-18 pair and the per-copy
    // xform is its second part.
    if( xf != null )
      old_xf = ((GlgXform) old_xf).second;

    if( minor_factor != 0 )
    {
      // Equals i/path_factor + real_coord; for example, i = 2, path 4 and 0.125 give 0.625.
      coord = ( i / (double) total_factor ) * minor_factor + real_coord;
    } else
    {
      coord = i / (double) path_factor + real_coord;
    }

    double pos;
    // Example: 0.625 becomes 0.375 when inversed.
    if( inversed )
      pos = 1. - coord;
    else
      pos = coord;

    ((GlgDDataValue) data_obj).value = pos;

    if( log_type )
    {
      // The value is log10(1 + pos*pf) / log10(pf + 1). Example: pf 9 and pos 0.5 give log10(5.5)
      // ≈ 0.740. A pos of 0 maps to 0 and a pos of 1 maps to 1.
      double x = 1. + ( pos * path_factor );

      if( x > 0 )
        ((GlgDDataValue) data_obj).value =
          ( Math.log( x ) / Math.log( 10. ) ) / ( Math.log( path_factor + 1. ) / ( Math.log( 10. ) ) );
      else
        ((GlgDDataValue) data_obj).value = 0.;
    }

    if( data_obj.is_changed )
      data_obj.obChangeUntil( this );

    // The type-6 message carries this series as arg1, and it evaluates the whole chain before the
    // matrix is copied.
    xform_obj.obSendMessage( msg_obj_traverse );
    ((GlgMatrix) ((GlgXform) old_xf).first).CopyMatrix( ((GlgXform) xform_obj).matrix );
    if( old_xf.is_changed )
      old_xf.obChangeUntil( this );
  }

  // obj and coord refer to the last copy. If the template's visibility is a nonzero constant, that
  // copy is hidden only when its coordinate passes 1 by more than 1e-6.
  switch( pos_type )
  {
    case 3:
    case 4:
      break;
    default:
      data_obj = ((GlgDataPoint) ((GlgDrawable) mult_obj).visibility).data_obj;
      if( data_obj.xform == null )
        if( ((GlgDDataValue) data_obj).value != 0. )
        {
          if( ( coord - 0.000001 ) > 1. )
            GlgUtil.obSetVisibility( obj, 0, this );
          else
            GlgUtil.obSetVisibility( obj, 1, this );
        }
  }

  return;
}

//--------------------------------

static boolean SetMultipliedResource( GlgObject container, GlgObject array, double real_coord )
{
  GlgObject obj, child, resource;
  Object palette = null;

  boolean alig_avail = false;

  /* Defaults for other object types. */
  int path_factor = 1;
  boolean integer_range = true;

  // path_factor and integer_range come from the container only for types 21 and 24; other types
  // keep 1 and true.
  switch( container.type )
  {
    case 21 :
      path_factor =
        (int) ( (GlgDDataValue) ( (GlgDataPoint) ( (GlgSeries) container ).path_factor_obj ).data_obj ).value;
      integer_range = ( (GlgSeries) container ).integer_range;
      break;

    case 24 :
      path_factor =
        (int) ( (GlgDDataValue) ( (GlgDataPoint) ( (GlgPolyline) container ).path_factor_obj ).data_obj ).value;
      integer_range = ( (GlgPolyline) container ).integer_range;
      break;
  }

  // Integer mode reduces each value to the index i.
  if( integer_range )
  {
    real_coord = 0.;
    path_factor = 1;
  }

  /* Initialize position in container. */
  if( array.type == 10 )
    ( (GlgList) array ).current_index = ( (GlgList) array ).start;
  else
    ( (GlgDynArray) array ).current_index = -1;

  // The length comes from either the list or the array.
  int len = ( array.type == 10 ) ? ( (GlgList) array ).size :
    ( (GlgDynArray) array ).size;

  /* Set the multiplied value of each object in container. */
  for( int i = 0; i < len; ++i )
  {
    // A list advances from its start; an array pre-increments current_index from -1.
    if( array.type == 10 )
      obj = (GlgObject) ( (GlgList) array ).lsGetElemSetNext();
    else
      obj = (GlgObject) ( (GlgDynArray) array ).array[ ++ ( (GlgDynArray) array ).current_index ];

    // A type-3 element is searched through its data object.
    child = ( obj.type == 3 ) ? ( (GlgDataPoint) obj ).data_obj : obj;

    resource =
      (GlgObject) GlgResUtil.obGetTypedResourceGen( child, "$MValue", 4, false,
      false, false );

    // Elements after the first miss keep their old values.
    if( resource == null )
      break;

    if( resource.type != 2 )
    {
      GlgGlobal.ErrorHandler( "Incorrect type of the multiplyed resource.", false );
      return false;
    }

    switch( ( (GlgDataValue) resource ).type )
    {
      // Example: path 4, real_coord 0.125 and i = 1 give 0.375.
      case 2 :
        alig_avail = true;
        ( (GlgDDataValue) resource ).value = ( (double) i / path_factor ) + real_coord;
        break;
      // Color values are reported and left unchanged.
      case 3 :
        System.out.println( "Color Palettes with Series are not supported in Java - explode the Series." );
        if( ( palette == null ) && ( ( (GlgViewported) array ).viewport == null ) )
          GlgGlobal.ErrorHandler( "Color object is required.", false );

        break;
      default:
        GlgGlobal.ErrorHandler( "Incorrect type of the multiplyed resource.", false );
        return false;

    }

    // Each change is propagated up to the container.
    if( resource.is_changed )
      resource.obChangeUntil( container );
  } /* for i... */

  return alig_avail;
}

/**
 * Flags and numbers come back as Double, with booleans as 1 or 0; parts come back as the fields
 * themselves. An unknown code goes to ErrorHandler and returns null.
 */
public Object GetSpecAttribute( int attribute )
{
  switch( attribute )
  {
    case 51 :
      return path_factor_obj;

    case 79 :
      return minor_factor_obj;

    case 69 :
      return pos_type_obj;

    case 70 :
      return new Double( (double) map_coord );

    case 71 :
      return new Double( scale_x ? 1. : 0. );

    case 72 :
      return new Double( scale_y ? 1. : 0. );

    case 73 :
      return new Double( scale_z ? 1. : 0. );

    case 74 :
      return new Double( dont_use_path ? 1. : 0. );

    case 104 :
      return new Double( dont_use_origin ? 1. : 0. );

    case 105 :
      return new Double( integer_range ? 1. : 0. );

    case 106 :
      return new Double( (double) clone_type );

    case 54 :
      return mult_obj;

    case 148 :
      return new Double( (double) limit );

    case 50 :
      return path_xform;

    case 159 :
      return origin_obj;

    case 160 :
      return src_origin_obj;

    case 80 :
      return shift_obj;

    case 101 :
      return log_type_obj;

    case 64 :
      return new Double( (double) spec_flags );

    case 121 :
      return scale_factor_obj;

    case 127 :
      return inversed_obj;

    case 140 :
      return drawn_obj;

    default:
      GlgGlobal.ErrorHandler( "Invalid default case.", true );
  }
  return null;
}

/**
 * For data parts, a current type-3 object has the value passed to GlgAttribute.SetAttr; otherwise
 * the field is replaced and the result reports whether it is non-null. Numbers are truncated to
 * int and then byte, so 300.0 for map_coord becomes 44. Codes 159 and 160 reach the default case.
 */
public boolean SetSpecAttribute( int attribute, Object b )
{
  switch( attribute )
  {
    case 51 :
      if( ( path_factor_obj != null ) && ( ( (GlgObject) path_factor_obj ).type == 3 ) )
        return GlgAttribute.SetAttr( path_factor_obj, b );
      return ( ( path_factor_obj = (GlgObject) b ) != null );

    case 79 :
      if( ( minor_factor_obj != null ) && ( ( (GlgObject) minor_factor_obj ).type == 3 ) )
        return GlgAttribute.SetAttr( minor_factor_obj, b );
      return ( ( minor_factor_obj = (GlgObject) b ) != null );

    case 69 :
      if( ( pos_type_obj != null ) && ( ( (GlgObject) pos_type_obj ).type == 3 ) )
        return GlgAttribute.SetAttr( pos_type_obj, b );
      return ( ( pos_type_obj = (GlgObject) b ) != null );

    case 70 :
      map_coord = (byte) (int) ( (Double) b ).doubleValue();
      return true;

    case 71 :
      scale_x = ( (int) ( (Double) b ).doubleValue() != 0 );
      return true;

    case 72 :
      scale_y = ( (int) ( (Double) b ).doubleValue() != 0 );
      return true;

    case 73 :
      scale_z = ( (int) ( (Double) b ).doubleValue() != 0 );
      return true;

    case 74 :
      dont_use_path = ( (int) ( (Double) b ).doubleValue() != 0 );
      return true;

    case 104 :
      dont_use_origin = ( (int) ( (Double) b ).doubleValue() != 0 );
      return true;

    case 105 :
      integer_range = ( (int) ( (Double) b ).doubleValue() != 0 );
      return true;

    case 106 :
      clone_type = (byte) (int) ( (Double) b ).doubleValue();
      return true;

    case 54 :
      mult_obj = (GlgObject) b;
      return true;

    case 148 :
      limit = (int) ( (Double) b ).doubleValue();
      return true;

    case 50 :
      path_xform = (GlgObject) b;
      return true;

    case 64 :
      spec_flags = (byte) (int) ( (Double) b ).doubleValue();
      return true;

    case 80 :
      if( ( shift_obj != null ) && ( ( (GlgObject) shift_obj ).type == 3 ) )
        return GlgAttribute.SetAttr( shift_obj, b );
      return ( ( shift_obj = (GlgObject) b ) != null );

    case 101 :
      if( ( log_type_obj != null ) && ( ( (GlgObject) log_type_obj ).type == 3 ) )
        return GlgAttribute.SetAttr( log_type_obj, b );
      return ( ( log_type_obj = (GlgObject) b ) != null );

    case 121 :
      if( ( scale_factor_obj != null ) && ( ( (GlgObject) scale_factor_obj ).type == 3 ) )
        return GlgAttribute.SetAttr( scale_factor_obj, b );
      return ( ( scale_factor_obj = (GlgObject) b ) != null );

    case 127 :
      if( ( inversed_obj != null ) && ( ( (GlgObject) inversed_obj ).type == 3 ) )
        return GlgAttribute.SetAttr( inversed_obj, b );
      return ( ( inversed_obj = (GlgObject) b ) != null );

    case 140 :
      drawn_obj = (GlgObject) b;
      return true;

    default:
      GlgGlobal.ErrorHandler( "Invalid default case.", true );
  }
  return false;
}

/**
 * Type 16 falls through to 17, and unknown types return 0.
 */
public int SendMessage( GlgMessage msg )
{
  switch( msg.type )
  {
    case 5 :
      return pmHISetup( msg );

    case 6 :
      return pmDISetup( msg );

    case 7 :
      return pmReset( msg );

    case 16 :

    case 17 :
      return obAddToDrawList( msg );

    case 19 :
      return pmChange( msg );

    case 22 :
    case 23 :
    case 36 :
    case 37 :
    case 38 :
      return pmTraverseDrawn( msg );

    case 24 :
    case 25 :
      return pmTraverseCP( msg );

    case 26 :
      return pmTraverseAllPoints( msg );

    case 29 :

    case 30 :

    case 31 :

    case 32 :
      return pmTraverseSaved( msg );

    case 33 :
      return pmFindResource( msg );

    case 34 :
      return pmReadWrite( msg );
  }
  return 0;
}

}
