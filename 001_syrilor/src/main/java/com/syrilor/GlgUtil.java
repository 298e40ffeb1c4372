/*
 * Static helpers for the rest of the package. They cover walking, searching, reversing and cloning
 * the two container kinds (GlgDynArray for object type 9, GlgList for type 10), 2-D and 3-D
 * geometry on transformed point values, chaining and merging transformation objects and their
 * matrices between object, drawing and screen coordinate systems, installing a zoom with a
 * rollback when the result is too big, and string helpers such as a small printf. Container walks
 * reset and advance the container's own current_index, so two walks over one container must not
 * interleave. Objects are set up on demand through SetupObject and soft-reset afterward only when
 * that call did the setup. Many routines send message type 19 to an object after changing its
 * values.
 */
package com.syrilor;

import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;

/* Container object types used below: 9 - GlgDynArray, 10 - GlgList. */
class GlgUtil {

/**
 * Appends every element of sp to the end of cp in sp's order and returns cp. If either argument is
 * null the other is returned unchanged, so two nulls give null. Elements are cast to GlgObject, so
 * sp must hold objects rather than strings or doubles.
 */
static GlgObject cpCreateConcat( GlgObject cp, GlgObject sp )
{
  if( cp == null )
      return sp;

  if( sp == null )
      return cp;

  GlgObject obj;
  int i, cnt = sp.type == 10 ? ((GlgList) sp).size : ((GlgDynArray) sp).size;

  // Cursor reset used by every walk in this class: a list cursor starts at its start node and is
  // advanced by lsGetElemSetNext, while an array cursor starts at -1 because each read
  // pre-increments it, making the first read index 0.
  if( sp.type == 10 )
      ((GlgList) sp).current_index = ((GlgList) sp).start;
  else
      ((GlgDynArray) sp).current_index = -1;

  for( i = 0; i < cnt; i++ )
  {
      obj = (GlgObject) ( sp.type == 10 ?
                          ((GlgList) sp).lsGetElemSetNext() :
                          ((GlgDynArray) sp).array[++((GlgDynArray) sp).current_index] );

      ((GlgContainer) cp).Add( obj, 0, 0, null, null );
  }

  return cp;
}

/**
 * Reports whether cp holds val, choosing the comparison from the container's element kind. Kind 1
 * compares references, kind 2 compares strings with equals (two nulls match), and kinds 3 and 4
 * compare unboxed Double values exactly. Any other kind never matches, so the result is false
 * after the whole walk.
 */
static boolean cpFind( GlgObject cp, Object val )
{
  Object obj = null;
  byte a_type = cp.type;
  // The element kind comes from the type field reached through the GlgList or GlgDynArray cast,
  // while cp.type only selects which of those casts applies.
  byte e_type = (byte) ( cp.type == 10  ?
                         ((GlgList) cp).type : ((GlgDynArray) cp).type );
  int i, cnt = cp.type == 10  ?
               ((GlgList) cp).size : ((GlgDynArray) cp).size;
 
  if( cp.type == 10 )
      ((GlgList) cp).current_index = ((GlgList) cp).start;
  else
      ((GlgDynArray) cp).current_index = -1;

  for( i = 0; i < cnt; i++ )
  {
      obj = cp.type == 10 ?
            ((GlgList) cp).lsGetElemSetNext() : ((GlgDynArray) cp).array[++((GlgDynArray) cp).current_index];

      switch( e_type )
      {
        default:
          break;
 
        case 1:
          if( obj == val )
              return true;
          break;
 
        case 2:
          if( obj == null ? val == null : ((String) obj).equals( (String) val ) )
              return true;
          break;
 
        case 3:
        case 4:
          // Comparison is exact double equality, so a stored 0.30000000000000004 does not match a
          // search for 0.3, and NaN never matches.
          if( ((Double) obj).doubleValue() == ((Double) val).doubleValue() )
              return true;
          break;
      }
  }

  return false;
}

/**
 * Searches a container of Double elements for an exact numeric match with val. For any container
 * type other than 9 or 10, ErrorHandler is called and, if it returns, the result is false.
 */
static boolean cpFindByValue( GlgObject cp, double val )
{
  int i, cnt;
 
  switch( cp.type )
  {
    default:
      GlgGlobal.ErrorHandler( "Invalid default case.", true );
      break;
 
    // The array case indexes array[i] directly and leaves current_index untouched, unlike the list
    // case below, which moves the list cursor.
    case 9:
      cnt = ((GlgDynArray) cp).size;
      for( i = 0; i < cnt; i++ )
      {
          if( ((Double) ((GlgDynArray) cp).array[i]).doubleValue() == val )
              return true;
      }
 
      break;
 
    case 10:
      cnt = ((GlgList) cp).size;
      ((GlgList) cp).current_index = ((GlgList) cp).start;
      for( i = 0; i < cnt; i++ )
      {
          if( ((Double) ((GlgList) cp).lsGetElemSetNext()).doubleValue() == val )
              return true;
      }
 
      break;
  }
 
  return false;
}

/**
 * Returns the element at a zero-based index. A negative index or one at or past size calls
 * ErrorHandler and yields null. Arrays are indexed directly. Lists are walked from start for
 * index+1 reads, keeping the last one: for index 2 the loop reads three elements and returns the
 * third. This costs time linear in index and leaves the list cursor moved.
 */
static Object cpGetElem( GlgObject cp, int index )
{
  Object res = null;
  int cnt = cp.type == 10 ? ((GlgList) cp).size : ((GlgDynArray) cp).size;
  int i;

  if( index < 0 || index >= cnt )
  {
      GlgGlobal.ErrorHandler( "Invalid index.", false );
      return null;
  }

  switch( cp.type )
  {
    // Container types other than 9 and 10 give null without calling ErrorHandler.
    default:
      return null;

    case 9:
      return ((GlgDynArray) cp).array[index];

    case 10:
      ((GlgList) cp).current_index = ((GlgList) cp).start;

      for( i = 0; i <= index; i++ )
      {
	  res = ((GlgList) cp).lsGetElemSetNext();
      }
      return res;
  }
}

/**
 * Makes a top-level STRONG_CLONE copy of cp through obCloneTop. When the element kind is 1, it is
 * switched to 3 only for the duration of that call. The saved e_type is then written back, so cp
 * ends with its original element kind whatever happened inside the clone.
 */
static GlgObject cpFlatClone( GlgObject cp )
{
  byte e_type = (byte) ( cp.type == 10 ? ((GlgList) cp).type : ((GlgDynArray) cp).type );
  GlgObject obj;

  if( e_type == 1 )
  {
      if( cp.type == 10 )
          ((GlgList) cp).type = 3;
      else
          ((GlgDynArray) cp).type = 3;
  }
 
  obj = cp == null ? null : cp.obCloneTop( GlgObject.STRONG_CLONE );
 
  if( cp.type == 10 )
      ((GlgList) cp).type = (byte) e_type;
  else
      ((GlgDynArray) cp).type = (byte) e_type;

  return obj;
}

/**
 * Reverses cp's elements in place in two passes. First it copies them in order into a temporary
 * GlgVector of cnt slots, then it walks backward from the end, writing the first saved element
 * into the last slot, the second into the one before it, and so on. For a, b, c the result is c,
 * b, a. Only the stored data changes; list nodes and the array length stay as they were.
 */
static void cpReverse( GlgObject cp )
{
  int i, cnt = cp.type == 10 ? ((GlgList) cp).size : ((GlgDynArray) cp).size;

  GlgVector tmp_vector = new GlgVector( 3, cnt );

  if( cp.type == 10 )
      ((GlgList) cp).current_index = ((GlgList) cp).start;
  else
      ((GlgDynArray) cp).current_index = -1;

  for( i = 0; i < cnt; i++ )
  {
      tmp_vector.array[i] = cp.type == 10 ? ((GlgList) cp).lsGetElemSetNext() :
                            ((GlgDynArray) cp).array[++((GlgDynArray) cp).current_index];
  }

  // The backward cursor starts one step past the last element, at the list's end node or at array
  // index size. Each iteration moves back before writing, so the first write lands on end.prev or
  // on index size-1.
  if( cp.type == 10 )
      ((GlgList) cp).current_index = ((GlgList) cp).end;
  else
      ((GlgDynArray) cp).current_index = ((GlgDynArray) cp).size;

  for( i = 0; i < cnt; i++ )
  {
      if( cp.type == 10 )
          ((GlgList) cp).current_index = ((GlgList) cp).current_index.prev;
      else
          ((GlgDynArray) cp).current_index--;

      if( cp.type == 10 )
          ((GlgList) cp).current_index.data = tmp_vector.array[i];
      else
          ((GlgDynArray) cp).array[((GlgDynArray) cp).current_index] = tmp_vector.array[i];
  }
}

/**
 * Builds a point container of n_pts points, each created by GlgDataPoint.dpCreate( d_type,
 * unconstrained, null ) and appended in order. arr_type 9 gives a GlgDynArray preallocated for
 * n_pts, and 10 gives a GlgList. Both are constructed with 6 as first argument. Any other arr_type
 * calls ErrorHandler and leaves dyn_array null.
 */
static GlgObject CreateDefPtArray( int arr_type, int d_type, int unconstrained, int n_pts )
{
  GlgDrawable dyn_array = null;
  int i;

  switch( arr_type )
  {
    default:
      GlgGlobal.ErrorHandler( "Invalid default case.", true );
      break;

    case 9:
      dyn_array = new GlgDynArray( 6, n_pts, 0 );
      break;

    case 10:
      dyn_array = new GlgList( 6 );
      break;
  }

  for( i = 0; i < n_pts; i++ )
  {
      GlgObject obj = GlgDataPoint.dpCreate( d_type, unconstrained, null );

      ((GlgContainer) dyn_array).Add( obj, 0, 0, null, null );
  }

  return dyn_array;
}

/**
 * Sets clone_level to 3 on each element of arr. When an element has object type 3, its data_obj
 * gets the mark instead of the element itself. A null arr does nothing, and an empty one changes
 * nothing.
 */
static void MarkArrayUnconstrained( GlgObject arr )
{
  if( arr == null )
      return;

  int i, cnt = arr.type == 10 ? ((GlgList) arr).size : ((GlgDynArray) arr).size;
  GlgObject point;

  if( arr.type == 10 )
      ((GlgList) arr).current_index = ((GlgList) arr).start;
  else
      ((GlgDynArray) arr).current_index = -1;

  for( i = 0; i < cnt; i++ )
  {
      point = (GlgObject) ( arr.type == 10 ? ((GlgList) arr).lsGetElemSetNext() :
                            ((GlgDynArray) arr).array[++((GlgDynArray) arr).current_index] );

      if( point.type == 3 )
          point = ((GlgDataPoint) point).data_obj;

      point.clone_level = 3;
  }
}

/**
 * Stores value into a GlgDDataValue. It mirrors value into xf_value only while the object is not
 * yet set up, then lets an attached xform recompute through xfInverseDVValue, then sends message
 * type 19. The xform call comes after the write because it is handed cur with the new value
 * already in place.
 */
static void SetInversedValue( GlgObject cur, double value )
{
  ((GlgDDataValue) cur).value = value;

  if( !cur.is_setup )
      ((GlgDDataValue) cur).xf_value = value;

  if( cur.xform != null )
      ((GlgXform) cur.xform).xfInverseDVValue( cur );

  cur.obSendMessage( new GlgMessage( 19 ) );
}

/**
 * Returns in degrees, from -180 to 180, the direction of the 2-D vector from point1 to point2.
 * Coordinates come from xf_value of a GlgGDataValue for type 2, or of a GlgGDataPoint for any
 * other type. acos of dx over the length gives 0 to 180, and a negative dy flips the sign: from
 * (0,0) to (0,-1), acos(0) gives 90, which becomes -90. Coincident points give 0.
 */
static double GetFlatAngle( GlgObject point1, GlgObject point2 )
{
  double x1 = ( point1.type == 2 ?
                ((GlgGDataValue) point1).xf_value.x : ((GlgGDataPoint) point1).xf_value.x );
  double y1 = ( point1.type == 2 ?
                ((GlgGDataValue) point1).xf_value.y : ((GlgGDataPoint) point1).xf_value.y );
  double x2 = ( point2.type == 2 ?
                ((GlgGDataValue) point2).xf_value.x : ((GlgGDataPoint) point2).xf_value.x );
  double y2 = ( point2.type == 2 ?
                ((GlgGDataValue) point2).xf_value.y : ((GlgGDataPoint) point2).xf_value.y );

  double product = ( ( ( x2 - x1 ) * ( x2 - x1 ) ) + ( ( y2 - y1 ) * ( y2 - y1 ) ) );

  double angle = 0.0;
  double u = 0.0;

  if( product == 0.0 )  /* Same point. */
  {
      angle = 0.0;
  }
  else
  {
      // The division is safe here because product is nonzero, and dx over the length is always
      // within -1 to 1 up to rounding.
      angle = Math.acos( ( x2 - x1 ) / Math.sqrt( product ) );

/* Find the direction of the shortest rotation - decide if it's positive. */
      u = ( y2 - y1 );
      if( u < 0.0 )
          angle = -angle;
  }

  return( ( angle / Math.PI ) * 180.0 );
}

/**
 * Same computation as GetFlatAngle on plain GlgPoint values. From (0,0) to (1,1), acos(1/sqrt 2)
 * gives 45 degrees, kept positive because dy is positive.
 */
static double GetFlatAngle1( GlgPoint point1, GlgPoint point2 )
{
  double x1 = point1.x;
  double y1 = point1.y;
  double x2 = point2.x;
  double y2 = point2.y;

  double product = ( ( ( x2 - x1 ) * ( x2 - x1 ) ) + ( ( y2 - y1 ) * ( y2 - y1 ) ) );

  double angle = 0.0;
  double u = 0.0;

  if( product == 0.0 )  /* Same point. */
  {
      angle = 0.0;
  }
  else
  {
      angle = Math.acos( ( x2 - x1 ) / Math.sqrt( product ) );

/* Find the direction of the shortest rotation - decide if it's positive. */
      u = ( y2 - y1 );
      if( u < 0.0 )
          angle = -angle;
  }

  return( ( angle / Math.PI ) * 180.0 );
}

/**
 * Returns the cosine of the angle between two 3-D vectors: the dot product divided by the square
 * root of the product of their squared lengths, or 0 when either vector is zero. For (1,0,0) and
 * (1,1,0) the dot product is 1 and the squared lengths are 1 and 2, giving about 0.707. The result
 * is not clamped to -1..1.
 */
static double GetVectorsCos2( GlgPoint pt1, GlgPoint pt2 )
{
  double s = ( pt1.x * pt1.x + pt1.y * pt1.y + pt1.z * pt1.z ) *
             ( pt2.x * pt2.x + pt2.y * pt2.y + pt2.z * pt2.z );

  if( s == 0.0 )
      s = 0.0;
  else
      s = ( pt1.x * pt2.x + pt1.y * pt2.y + pt1.z * pt2.z ) / Math.sqrt( s );

  return s;
}

/**
 * Returns the unsigned angle, 0 to 180 degrees, between the position vectors of two points
 * measured from the origin, using their 3-D xf_value. The same GlgGDataValue/GlgGDataPoint choice
 * by type 2 applies as in GetFlatAngle. A zero vector sets the cosine to 0, so the result is 90
 * degrees, not 0.
 */
static double GetVectorsAngle2( GlgObject point1, GlgObject point2 )
{
  double x1 = ( point1.type == 2 ?
                ((GlgGDataValue) point1).xf_value.x : ((GlgGDataPoint) point1).xf_value.x );
  double y1 = ( point1.type == 2 ?
                ((GlgGDataValue) point1).xf_value.y : ((GlgGDataPoint) point1).xf_value.y );
  double z1 = ( point1.type == 2 ?
                ((GlgGDataValue) point1).xf_value.z : ((GlgGDataPoint) point1).xf_value.z );
  double x2 = ( point2.type == 2 ?
                ((GlgGDataValue) point2).xf_value.x : ((GlgGDataPoint) point2).xf_value.x );
  double y2 = ( point2.type == 2 ?
                ((GlgGDataValue) point2).xf_value.y : ((GlgGDataPoint) point2).xf_value.y );
  double z2 = ( point2.type == 2 ?
                ((GlgGDataValue) point2).xf_value.z : ((GlgGDataPoint) point2).xf_value.z );
  double product = ( x1 * x1 + y1 * y1 + z1 * z1 ) * ( x2 * x2 + y2 * y2 + z2 * z2 );
  double angle;
 
  if( product == 0.0 )  /* One of the vectors is 0. */
      angle = 0.0;
  else
      angle = ( x1 * x2 + y1 * y2 + z1 * z2 ) / Math.sqrt( product );

  // Rounding can push the cosine a little past -1 or 1, where Math.acos returns NaN. Clamping
  // turns 1.0000000002 into 1, which then yields 0 degrees.
  if( angle <= -1.0 )
      angle = -1.0;
  else if( angle > 1.0 )
      angle = 1.0;

  angle = Math.acos( angle );

  return( ( angle / Math.PI ) * 180.0 );
}

/**
 * Euclidean distance in x and y only; z is ignored, so (0,0,5) to (3,4,0) gives 5.
 */
static double GetFlatPointDistance( GlgPoint p1, GlgPoint p2 )
{
  double dx = p2.x - p1.x;
  double dy = p2.y - p1.y;
  
  return Math.sqrt( dx * dx + dy * dy );
}

/**
 * Reads the GlgPickResolution entry from the global configuration array as a Double and truncates
 * it toward zero, so 3.7 becomes 3. A missing entry gives 0.
 */
static int GetPickDelta()
{
  Double val = ((Double) GlgResUtil.obGetTypedResourceGen( GlgGlobal.config_array,
                         "GlgPickResolution", 2, true, false, false ) );

  if( val != null )
     return (int) val.doubleValue();
  else
     return 0;
}

/**
 * Fills dest with a square of half-size delta around the point's xf_value x and y. A negative
 * delta falls back to the global pick_resolution value. With xf_value (100,50) and delta 3 the box
 * runs from (97,47) to (103,53). The z coordinates of dest are not touched.
 */
static void GetPickRectangle( GlgObject point, GlgCube dest, int delta )
{
  if( delta < 0 )
      delta = (int) ((GlgDDataValue) GlgGlobal.pick_resolution).value;

  dest.p1.x = ((GlgGDataValue) point).xf_value.x - delta;
  dest.p1.y = ((GlgGDataValue) point).xf_value.y - delta;
  dest.p2.x = ((GlgGDataValue) point).xf_value.x + delta;
  dest.p2.y = ((GlgGDataValue) point).xf_value.y + delta;
}

/**
 * Asks obj to search area by sending it message type 23 with the area in arg1 and the viewport in
 * arg2, and returns whatever the message's found field holds afterward. An obj with clone_level
 * below 3, or with a nonzero flag, gets no message and the result is null.
 */
static GlgObject obCreateSelection( GlgObject obj, GlgCube area, GlgObject vp )
{
  GlgObject sel_obj;

  if( obj.clone_level >= 3 && obj.flag == 0 )
  {
/* Translate area to this obj VP's coords. */

    GlgCube new_area;

    if( vp != ((GlgViewported) obj).viewport )
    {
        // A fresh cube holds the translated corners, so the caller's area keeps its original
        // coordinates. The viewport passed in the message is switched to obj's own viewport to
        // match.
        new_area = new GlgCube();
        new_area.p1.x = area.p1.x;
        new_area.p1.y = area.p1.y;
        new_area.p2.x = area.p2.x;
        new_area.p2.y = area.p2.y;

        GlgXScreen.scTranslate( ((GlgViewport) vp).screen,
                        ((GlgViewport) ((GlgViewported) obj).viewport).screen, new_area.p1 );
        GlgXScreen.scTranslate( ( (GlgViewport) vp ).screen,
                        ( (GlgViewport) ((GlgViewported) obj).viewport ).screen, new_area.p2 );

        vp = ((GlgViewported) obj).viewport;
    }
    else
        new_area = area;

    GlgMessage msg = new GlgMessage( 23 );

    msg.arg1 = new_area;
    msg.arg2 = vp;

    obj.obSendMessage( msg );

    sel_obj = (GlgObject) msg.found;

    return sel_obj;
  }

  return null;
}

/**
 * Computes the cross product of pt1-pt0 and pt2-pt0 into normal_vector. For (0,0,0), (1,0,0),
 * (0,1,0) it gives (0,0,1). With normalize, the vector is scaled to unit length unless its length
 * is 0, and the result is true when that length exceeds 0.001. Without normalize, no scaling is
 * done and the result is true only when some component is greater than 0.001.
 */
static boolean GetPlaneNormalVector( GlgPoint pt0, GlgPoint pt1, GlgPoint pt2, 
                              GlgPoint normal_vector, boolean normalize )
{
  double dx1 = pt1.x - pt0.x;
  double dx2 = pt2.x - pt0.x;
  double dy1 = pt1.y - pt0.y;
  double dy2 = pt2.y - pt0.y;
  double dz1 = pt1.z - pt0.z;
  double dz2 = pt2.z - pt0.z;

  normal_vector.x = dy1 * dz2 - dy2 * dz1;
  normal_vector.y = dx2 * dz1 - dx1 * dz2;
  normal_vector.z = dx1 * dy2 - dx2 * dy1;

  if( normalize )
  {
      double length = Math.sqrt( normal_vector.x * normal_vector.x + 
 	 		  normal_vector.y * normal_vector.y + 
 	 		  normal_vector.z * normal_vector.z );
  
      if( length != 0.0 )
      {
          normal_vector.x /= length;
          normal_vector.y /= length;
          normal_vector.z /= length;
      }
  
      return length > 0.001;
  }
  else
  {
      return normal_vector.x > 0.001 ||
             normal_vector.y > 0.001 ||
             normal_vector.z > 0.001;
  }
}

/**
 * Writes into normal_vector the unnormalized normal of a polygon's points; a type 8 polygon is
 * replaced by its pt_array first. It starts from the xf_value of the first three points, so the
 * array needs at least three. While GetPlaneNormalVector reports false and points remain, the next
 * point replaces pt0 if pt0 lies within 0.001 on every axis of pt1 or pt2, and replaces pt1
 * otherwise.
 */
static void GetPolygonNormalVector( GlgObject poly, GlgPoint normal_vector )
{
  GlgObject obj;
  GlgPoint pt0 = null, pt1 = null, pt2 = null;
  int i = 3, cnt;

  if( poly.type == 8 )
      poly = ((GlgPolygon) poly).pt_array;

  cnt = ((GlgDynArray) poly).size;

  ((GlgDynArray) poly).current_index = -1;

  obj = (GlgObject) ((GlgDynArray) poly).array[++((GlgDynArray) poly).current_index];
  pt0 = ( (GlgGDataPoint) obj ).xf_value;
  obj = (GlgObject) ((GlgDynArray) poly).array[++((GlgDynArray) poly).current_index];
  pt1 = ( (GlgGDataPoint) obj ).xf_value;
  obj = (GlgObject) ((GlgDynArray) poly).array[++((GlgDynArray) poly).current_index];
  pt2 = ( (GlgGDataPoint) obj ).xf_value;

/* Iterate while points are collinear. */
  while( GetPlaneNormalVector( pt0, pt1, pt2, normal_vector, false ) == false && 
         i < cnt )
  {
      // i counts the points read so far. Once it reaches cnt the loop ends and the last computed
      // vector stays in normal_vector, even if the check still returned false.
      i++;
      if( Math.abs( pt0.x - pt1.x ) < 0.001 && Math.abs( pt0.y - pt1.y ) < 0.001 &&
          Math.abs( pt0.z - pt1.z ) < 0.001 || 
          Math.abs( pt0.x - pt2.x ) < 0.001 && Math.abs( pt0.y - pt2.y ) < 0.001 &&
          Math.abs( pt0.z - pt2.z ) < 0.001 )
      {
          obj = (GlgObject) ((GlgDynArray) poly).array[++((GlgDynArray) poly).current_index];
          pt0 = ( (GlgGDataPoint) obj ).xf_value;
      }
      else
      {
          obj = (GlgObject) ((GlgDynArray) poly).array[++((GlgDynArray) poly).current_index];
          pt1 = ( (GlgGDataPoint) obj ).xf_value;
      }
  }

  return;
}

/**
 * Tries FindCircleGen on the six orderings of the three points and returns the first non-null
 * result. FindCircleGen rejects some orderings, for example when its first two points share nearly
 * the same x, so another ordering can still succeed. The result is null only when every ordering
 * fails, as for three collinear points, where det is 0 in every order.
 */
static GlgPoint FindCircle( GlgPoint pt1, GlgPoint pt2, GlgPoint pt3 )
{
  GlgPoint res;

  res = FindCircleGen( pt1, pt2, pt3 );
  if( res == null )
      res = FindCircleGen( pt1, pt3, pt2 );
  if( res == null )
  {
      res = FindCircleGen( pt2, pt1, pt3 );
      if( res == null )
      {
          res = FindCircleGen( pt2, pt3, pt1 );
          if( res == null )
          {
	      res = FindCircleGen( pt3, pt1, pt2 );
	      if( res == null )
		  res = FindCircleGen( pt3, pt2, pt1 );
          }
      }
  }

  return res;
}

/**
 * Finds the circle x² + y² + Bx + Ay + C = 0 through three points in the x-y plane and returns its
 * center (-B/2, -A/2) in x and y with the radius in z. For (1,0), (0,1), (-1,0): dx1 = 1, det =
 * -2, A = 0, B = 0, C = -1, giving center (0,0) and radius 1. The result is null when pt1 and pt2
 * differ in x by less than 0.001, since B divides by dx1, or when det is below 0.001 in magnitude.
 */
static GlgPoint FindCircleGen( GlgPoint pt1, GlgPoint pt2, GlgPoint pt3 )
{
  double R;
  double A, B, C;
  double x0, y0;
  double Z;

  double dx1, dy1, dx2, dy2, det;
  double Z1, Z2, Z3;

  dx1 = pt1.x - pt2.x;
  dx2 = pt2.x - pt3.x;
  dy1 = pt1.y - pt2.y;
  dy2 = pt2.y - pt3.y;
  det = dy1 * dx2 - dy2 * dx1;
  Z1 = pt1.x * pt1.x + pt1.y * pt1.y;
  Z2 = pt2.x * pt2.x + pt2.y * pt2.y;
  Z3 = pt3.x * pt3.x + pt3.y * pt3.y;

  if( Math.abs( dx1 ) < 0.001 || Math.abs( det ) < 0.001 )
    return null;

  // A comes from eliminating B and C between the equations of the three points. B then follows
  // from the difference of the first two equations, and C from the equation of pt1.
  A = ( ( Z2 - Z3 ) * dx1 + ( Z2 - Z1 ) * dx2 ) / det;
  B = ( Z2 - Z1 - A * dy1 ) / dx1;
  C = -( Z1 + B * pt1.x + A * pt1.y );

  x0 = -B / 2.0;
  y0 = -A / 2.0;

  // Z equals four times the squared radius, B² + A² - 4C, so a negative Z has no real circle.
  Z = B * B + A * A - 4.0 * C;
  if( Z < 0.0 )
    return null; /* Not a circle. */

  R = Math.sqrt( Z ) / 2.0;

  return new GlgPoint( x0, y0, R );  /* Return radius in z. */
}

/* Finds the normal vector for the polygon points in the World cs. */
static void GetPolygonWorldNormalVector( GlgObject poly, GlgPoint normal_vector )
{
  // Runs the same search as GetPolygonNormalVector, but each point's data_obj xf_value is first
  // mapped into pt0, pt1 or pt2 through one matrix. That matrix belongs to the first xform of the
  // first point's concat, and it is reused for every later point. The three GlgPoint objects are
  // allocated once and overwritten in place as points are replaced.
  GlgObject obj;
  GlgObject matrix = null;
  GlgPoint pt0 = new GlgPoint(), pt1 = new GlgPoint(), pt2 = new GlgPoint();
  int i = 3, cnt;

  if( poly.type == 8 )
      poly = ((GlgPolygon) poly).pt_array;

  cnt = ((GlgDynArray) poly).size;

  ((GlgDynArray) poly).current_index = -1;

  obj = (GlgObject) ((GlgDynArray) poly).array[++((GlgDynArray) poly).current_index];
  matrix = ((GlgXform) ((GlgXform) ( (GlgXformed) obj ).concat).first ).matrix;
  ((GlgMatrix) matrix).mtTransformGPoint( ((GlgGDataValue) ((GlgDataPoint) obj).data_obj).xf_value, pt0 );

  obj = (GlgObject) ((GlgDynArray) poly).array[++((GlgDynArray) poly).current_index];
  ((GlgMatrix) matrix).mtTransformGPoint( ((GlgGDataValue) ((GlgDataPoint) obj).data_obj).xf_value, pt1 );

  obj = (GlgObject) ((GlgDynArray) poly).array[++((GlgDynArray) poly).current_index];
  ((GlgMatrix) matrix).mtTransformGPoint( ((GlgGDataValue) ((GlgDataPoint) obj).data_obj).xf_value, pt2 );

/* Iterate while points are collinear. */
  while( GetPlaneNormalVector( pt0, pt1, pt2, normal_vector, false ) == false && 
         i < cnt )
  {
      i++;
      if( Math.abs( pt0.x - pt1.x ) < 0.001 && Math.abs( pt0.y - pt1.y ) < 0.001 &&
          Math.abs( pt0.z - pt1.z ) < 0.001 || 
          Math.abs( pt0.x - pt2.x ) < 0.001 && Math.abs( pt0.y - pt2.y ) < 0.001 &&
          Math.abs( pt0.z - pt2.z ) < 0.001 )
      {
          obj = (GlgObject) ((GlgDynArray) poly).array[++((GlgDynArray) poly).current_index];
          ((GlgMatrix) matrix).mtTransformGPoint( ((GlgGDataValue) ((GlgDataPoint) obj).data_obj).xf_value, pt0 );
      }
      else
      {
          obj = (GlgObject) ((GlgDynArray) poly).array[++((GlgDynArray) poly).current_index];
          ((GlgMatrix) matrix).mtTransformGPoint( ((GlgGDataValue) ((GlgDataPoint) obj).data_obj).xf_value, pt1 );
      }
  }

  return;
}

/* Returns the Z of the point projected onto the polygon's plane, or null if the plane is parallel to Z. */
static Double ProjectPointZ( GlgObject polygon, GlgPoint pt )
{
  // Uses the plane through the first pt_array point with the polygon's stored normal_vector: vd =
  // -(n · p0), and z solves n.x·x + n.y·y + n.z·z + vd = 0. For normal (0,0,1) and first point
  // (0,0,5), vd is -5, so any x and y give z = 5. A normal z under 1e-6 in magnitude returns null
  // instead of dividing by it.
  Double result = null;
  GlgPoint normal_vector = ((GlgPolygon) polygon).normal_vector;

  if( Math.abs( normal_vector.z ) < 0.000001 )
    result = null;
  else
  {
    double vd;

    GlgGDataPoint data_point = (GlgGDataPoint) (((GlgDynArray) ((GlgPolygon) polygon).pt_array).array[0]);
    GlgPoint first_point = data_point.xf_value;
    vd = -( normal_vector.x * first_point.x + normal_vector.y * first_point.y + normal_vector.z * first_point.z );
    result = new Double( -( normal_vector.x * pt.x + normal_vector.y * pt.y + vd ) / normal_vector.z );
  }

  return result;
}

/**
 * Only when clone_level is exactly 3 does this clear the drawable's visibility and set clone_level
 * to 0; any other level leaves the object untouched.
 */
static void cpStripToSimple( GlgObject cp )
{
  if( cp.clone_level == 3 )
  {
      ((GlgDrawable) cp).visibility = null;
      cp.clone_level = 0;
  }
}

/**
 * Returns the greatest string length among the elements, each read as a GlgSDataPoint's xf_value.
 * An empty container gives 0. For strings of lengths 3, 7 and 5 the running maximum ends at 7.
 */
static int cpMaxStrLength( GlgObject cp )
{
  GlgObject obj;
  int i = 0, n_pts, cnt;

  if( cp.type == 10 )
      ((GlgList) cp).current_index = ((GlgList) cp).start;
  else
      ((GlgDynArray) cp).current_index = -1;

  cnt = cp.type == 10 ? ((GlgList) cp).size : ((GlgDynArray) cp).size;

  for( i = 0, n_pts = 0; i < cnt; i++ )
  {
      obj = (GlgObject) ( cp.type == 10 ? ((GlgList) cp).lsGetElemSetNext() :
                          ((GlgDynArray) cp).array[++((GlgDynArray) cp).current_index] );

      int length = ((GlgSDataPoint) obj).xf_value.length( );
      n_pts = n_pts > length ? n_pts : length;
  }

  return n_pts;
}

/**
 * Looks elem up with Find. When it is not found, ErrorHandler is called and the result is false;
 * otherwise Delete is called on the container and its result is returned.
 */
static boolean cpDelete( GlgObject cp, GlgObject elem )
{
  GlgObject dest;

  dest = (GlgObject) ((GlgContainer) cp).Find( elem, 0, 0, null, 0 );

  if( dest == null )
  {
      GlgGlobal.ErrorHandler( "Can not delete from a group.", true );
      return false;
  }

  return ((GlgContainer) cp).Delete( null, 3, 0, null, null );
}

/**
 * Returns the matrix of the xform at index 1 of the concat vector of the viewport's drawn object.
 * The inverse versions below are built from this same matrix.
 */
static GlgObject GetDrawingMatrix( GlgObject viewport )
{
  GlgXform xform = (GlgXform) ((GlgVector) ( (GlgXformed) ((GlgViewport) viewport).drawn_obj ).concat).
                   array[1] ;

  return xform.matrix;
}

/**
 * Inverts the drawing matrix through mtCreateInversed.
 */
static GlgObject CreateDrawingInversedMatrix( GlgObject viewport )
{
  return ((GlgMatrix) GetDrawingMatrix( viewport )).mtCreateInversed();
}

/**
 * Returns the polygon behind a shape: the object itself for type 8, or the polygon_obj held by a
 * GlgArc (18), GlgParallelogram (19) or GlgPolyline (24). Any other type, or null, gives null.
 */
static GlgObject obPolygon( GlgObject obj )
{
  if( obj != null )
    switch( obj.type )
    {
      case 8:
        return obj;
      case 18:
        return ((GlgArc) obj).polygon_obj;
      case 19:
        return ((GlgParallelogram) obj).polygon_obj;
      case 24:
        return ((GlgPolyline) obj).polygon_obj;
    }

  return null;
}

/**
 * Sets the value behind the drawable's visibility data point to 0 or 1; any nonzero request
 * becomes 1. It returns false and changes nothing when the stored value, truncated to int and
 * likewise reduced to 0 or 1, already matches. A stored 0.5 truncates to 0, so a request of 0
 * returns false while a request of 2 stores 1.
 */
static boolean obSetVisibility( GlgObject drawable, int visibility, GlgObject tree_root )
{
  if( visibility != 0 )
      visibility = 1;
  GlgObject d_data = ((GlgDataPoint) ((GlgDrawable) drawable).visibility).data_obj;

  int old_visibility = (int) ((GlgDDataValue) d_data).value;
  if( old_visibility != 0 )
      old_visibility = 1;

  if( old_visibility == visibility )
      return false;

  ((GlgDDataValue) d_data).value = visibility;

  // Without a tree root the change is announced by message type 19 to the value; with one,
  // obChangeUntil( tree_root ) is used instead.
  if( tree_root == null )
      d_data.obSendMessage( new GlgMessage( 19 ) );
  else
      d_data.obChangeUntil( tree_root );

  return true;
}

/**
 * True only when the GlgCompressFormat configuration entry equals "compressed" ignoring case. A
 * missing entry or any other string gives false.
 */
static boolean GetCompressFormat()
{
  boolean use_compress_format = false;
  String format = (String) GlgResUtil.obGetTypedResourceGen( 
      GlgGlobal.config_array, "GlgCompressFormat", 1, true, false, false );

  if( format != null && format.equalsIgnoreCase( "compressed" ) )
      use_compress_format = true ;

  return use_compress_format;
}

/**
 * Maps the GlgSaveFormat configuration entry to 1 for "binary" in any case, and to 2 otherwise,
 * including when the entry is missing. SaveFormatToString prints these codes as BINARY and ASCII.
 */
static int GetSaveFormat()
{
  int save_format;
  String format = (String) GlgResUtil.obGetTypedResourceGen( GlgGlobal.config_array,
                           "GlgSaveFormat", 1, true, false, false );

  if( format == null || !format.equalsIgnoreCase( "binary" ) )
      save_format = 2;
  else
      save_format = 1;

  return save_format;
}

/**
 * Inverse of SaveFormatToString with exact, case-sensitive matches: ASCII gives 2, BINARY 1,
 * EXTENDED 5, and anything else 0, so "ascii" gives 0. The version argument is not consulted.
 */
static int StringToSaveFormat( String str, int version )
{
  int f;

  if( str.equals( "ASCII" ) )
    f = 2;
  else if( str.equals( "BINARY" ) )
    f = 1;
  else if( str.equals( "EXTENDED" ) )
    f = 5;
  else
    f = 0;

  return f;
}

/**
 * Codes other than 1, 2 and 5, such as the 0 from StringToSaveFormat, call ErrorHandler and give
 * null if it returns.
 */
static String SaveFormatToString( int save_format )
{
  String str = null;

  switch( save_format )
  {
    default:
      GlgGlobal.ErrorHandler( "Invalid default case.", true );
      break;
    case 1:
      str = "BINARY";
      break;
    case 2:
      str = "ASCII";
      break;
    case 5:
      str = "EXTENDED";
      break;
  }
  
  return str;
}

/**
 * Accepts only save formats 1 and 2, and among those only saved versions up to 46. Version 22 is
 * accepted only with format 1, not with ASCII. Each rejection calls ErrorHandler with false as
 * second argument. Examples: (2, 30) is true, (2, 22) false, (1, 47) false, and (5, 30) false.
 */
static boolean CheckSavedVersion( int save_format, int saved_version )
{
  boolean correct_version = false;

  if( save_format != 1 && save_format != 2 )
  {
      GlgGlobal.ErrorHandler( "Only BINARY and ASCII save formats " +
                              "are supported for Java.", false );
      return false;
  }

  if( saved_version <= 46 )
  {
      switch( saved_version )
      {
        default:
          correct_version = true;
          break;

        case 22:
          if( save_format != 2 )
              correct_version = true;
          break;
      }
  }

  if( !correct_version )
  {
      GlgGlobal.ErrorHandler( 
       "Versions mismatch. " +
       "Use EXTENDED format to import files into the older versions, " +
       "then save using the ASCII format.", false );
  }

  return correct_version;
}

/**
 * setup_complete is true only when obj was already set up, so callers reset only what they set up. Message
 * 5 is sent only when obj is not set up, then the same message object is reused as type 6.
 */
static boolean SetupObject( GlgObject obj )
{
  GlgMessage msg = null;
  boolean setup_complete;

  // Callers pair a false return with obSoftReset, as CreateXformMatrix does, so an object that
  // some caller had already set up stays set up.
  if( !obj.is_setup )
  {
      setup_complete = false;
      msg = new GlgMessage( 5 );
      obj.obSendMessage( msg );
  }
  else
      setup_complete = true;

  if( msg == null )
      msg = new GlgMessage( 6 );
  else
      msg.type = 6;

  obj.obSendMessage( msg );

  return setup_complete;
}

/**
 * Returns the matrix of obj, which must be a GlgXform. It is read while setup is in effect; obj is
 * then soft-reset only if SetupObject found it not yet set up.
 */
static GlgObject CreateXformMatrix( GlgObject obj )
{
  GlgObject res;
  boolean setup_complete = SetupObject( obj );

  res = ((GlgXform) obj).matrix;

  if( !setup_complete )
      obj.obSoftReset();

  return res;
}

/**
 * Returns the matrix of the coordinate system chosen by s_type. 1 gives the viewport's screen
 * matrix and 2 its drawing matrix, both without looking at obj. 3 handles tree_root in place of
 * obj. 4 keeps obj, but returns the drawing area's drawing matrix when obj has type 11. Any other
 * s_type calls ErrorHandler and continues with obj.
 */
static GlgObject CreateObjectDrawingMatrix( GlgObject vp,
                            GlgObject obj, GlgObject tree_root, int s_type )
{
/* These cases don't require obj to create the matrix. */
  switch( s_type )
  {
    case 1:
      return GetScreenMatrix( vp );

    case 2:
      return GetDrawingMatrix( vp );
  
    case 3:
      obj = tree_root;  /* Now handle tree_root as obj. */
      break;

    case 4:
      if( obj.type == 11 )
          return GetDrawingMatrix( GlgGlobal.drawing_area_vp );
      break;

    default:
      GlgGlobal.ErrorHandler( "Invalid default case.", true );
      break;
  }

  // A missing object, including a null tree_root under s_type 3, calls ErrorHandler and falls back
  // to the drawing matrix of vp, or of the drawing area when vp is null too.
  if( obj == null )
  {
      GlgGlobal.ErrorHandler( "No object for obj/parent coord. system.", true );
      if( vp == null )
          vp = GlgGlobal.drawing_area_vp;
      return GetDrawingMatrix( vp );
  }

  // The object's type picks the source. Type 2 uses the tree root's concat matrix, combined with
  // the object's own xform matrix when it has one. Type 3 uses its own concat matrix, or the
  // drawing matrix when it has none. Any other type uses the xform at index 1 of its concat
  // vector, as GetDrawingMatrix does for a drawn object.
  switch( obj.type )
  {
    case 2:
    {
      GlgObject src_concat = ((GlgXformed) tree_root).concat;
      GlgObject src_matrix;

      if( src_concat != null )
          src_matrix = ((GlgXform) src_concat).matrix;
      else
      {
          if( vp == null )
              vp = GlgGlobal.drawing_area_vp;
          // Recursion with s_type 2 and no object returns GetDrawingMatrix( vp ) directly.
          src_matrix = CreateObjectDrawingMatrix( vp, null, null, 2 );
      }

      if( obj.xform != null )
      {
          GlgObject ref_matrix = ((GlgXform) obj.xform).matrix;

          // A new type 18 matrix built from ref_matrix and src_matrix in that order; the caller
          // gets a new object, and neither source matrix is overwritten.
          return new GlgMatrix( 18, ref_matrix, src_matrix, null );
      }

      return src_matrix;
    }

    case 3:
    {
      GlgObject obj_xform = ((GlgXformed) obj).concat;

      if( obj_xform != null )
          return ((GlgXform) obj_xform).matrix;

      if( vp == null )
          vp = GlgGlobal.drawing_area_vp;
      return CreateObjectDrawingMatrix( vp, null, null, 2 );
    }

    default:
      return ((GlgXform) ((GlgVector) ((GlgXformed) obj).concat).array[1]).matrix;
  }
}

/**
 * Inverse of the matrix CreateObjectDrawingMatrix selects for the same arguments.
 */
static GlgObject CreateObjectInversedMatrix( GlgObject vp,
                          GlgObject obj, GlgObject tree_root, int s_type )
{
  GlgObject matrix = CreateObjectDrawingMatrix( vp, obj, tree_root, s_type );
  return ((GlgMatrix) matrix).mtCreateInversed();
}

/**
 * Maps pt from screen coordinates back through the inverse of the chosen matrix. pt's xf_value is
 * saved and copied into data_obj's xf_value, then pt goes through mtTransformGData. The mapped
 * values read back from pt's xf_value become data_obj's value, and pt's xf_value is then restored
 * from the saved copy. Afterward data_obj.value holds the mapped point while pt reads as on entry.
 */
static void ScreenPointToPoint( GlgObject pt, GlgObject vp, GlgObject obj, GlgObject tree_root, int s_type )
{
  GlgPoint tmp_point = new GlgPoint( );
  GlgObject screen_matrix, data_obj;

  screen_matrix = CreateObjectInversedMatrix( vp, obj, tree_root, s_type );

  tmp_point.x = ((GlgGDataPoint) pt).xf_value.x;
  tmp_point.y = ((GlgGDataPoint) pt).xf_value.y;
  tmp_point.z = ((GlgGDataPoint) pt).xf_value.z;

  data_obj = ((GlgDataPoint) pt).data_obj;

  ((GlgGDataValue) data_obj).xf_value.x =
	  ((GlgGDataPoint) pt).xf_value.x;
  ((GlgGDataValue) data_obj).xf_value.y =
	  ((GlgGDataPoint) pt).xf_value.y;
  ((GlgGDataValue) data_obj).xf_value.z =
	  ((GlgGDataPoint) pt).xf_value.z;

  ((GlgMatrix) screen_matrix).mtTransformGData( pt );

  ((GlgGDataValue) data_obj).value.x = ((GlgGDataPoint) pt).xf_value.x;
  ((GlgGDataValue) data_obj).value.y = ((GlgGDataPoint) pt).xf_value.y;
  ((GlgGDataValue) data_obj).value.z = ((GlgGDataPoint) pt).xf_value.z;

  ((GlgGDataPoint) pt).xf_value.x = tmp_point.x;
  ((GlgGDataPoint) pt).xf_value.y = tmp_point.y;
  ((GlgGDataPoint) pt).xf_value.z = tmp_point.z;

  return;
}

/**
 * Maps pt forward into screen coordinates with the chosen matrix. When data_obj has no xform, its
 * value is first copied into xf_value so the transform starts from current data. With an xform,
 * xf_value is used as it stands, and a data object that is not multi_parent triggers the "Shared
 * point is not set." error.
 */
static void PointToScreenPoint( GlgObject pt, GlgObject vp, GlgObject obj, GlgObject tree_root, int s_type )
{
  GlgObject screen_matrix = CreateObjectDrawingMatrix( vp, obj, tree_root, s_type );

  GlgObject data_obj = ((GlgDataPoint) pt).data_obj;

  if( data_obj.xform == null )
  {
      ((GlgGDataValue) data_obj).xf_value.x = ((GlgGDataValue) data_obj).value.x;
      ((GlgGDataValue) data_obj).xf_value.y = ((GlgGDataValue) data_obj).value.y;
      ((GlgGDataValue) data_obj).xf_value.z = ((GlgGDataValue) data_obj).value.z;
  }
  else if( !data_obj.multi_parent )
      GlgGlobal.ErrorHandler( "Shared point is not set.", true );

  ((GlgMatrix) screen_matrix).mtTransformGData( pt );

  return;
}

/**
 * Returns the matrix of the xform held by the viewport's screen; CreateScreenInversedMatrix
 * inverts this same matrix.
 */
static GlgObject GetScreenMatrix( GlgObject viewport )
{
  GlgXform xform = (GlgXform) ((GlgScreen) ((GlgViewport) viewport).screen).xform;
  return xform.matrix;
}

static GlgObject CreateScreenInversedMatrix( GlgObject viewport )
{
  return ((GlgMatrix) GetScreenMatrix( viewport )).mtCreateInversed();
}


/**
 * Turns the global ps_layout box, whose coordinates lie in -1000..1000, into a cube holding a 0..1
 * origin in p1 and a size in p2. For p1 = (-1000,-500) and p2 = (0,500): sc_p1 becomes (0, 0.25)
 * and sc_p2 becomes (0.5, 0.75), so res.p1 is (0, 0.25) and res.p2 is (0.5, 0.5).
 */
static GlgCube GetPrintInfo()
{
  GlgPoint sc_p1, sc_p2;
  GlgCube res;

  res = new GlgCube();

  sc_p1 = new GlgPoint();
  sc_p2 = new GlgPoint();

  sc_p1.x = GlgGlobal.ps_layout.p1.x;
  sc_p1.y = GlgGlobal.ps_layout.p1.y;
  // Both corners start from p1; sc_p2 then takes p2's coordinates where they are larger.
  sc_p2.x = GlgGlobal.ps_layout.p1.x;
  sc_p2.y = GlgGlobal.ps_layout.p1.y;

  if( GlgGlobal.ps_layout.p1.x < sc_p1.x ) sc_p1.x = GlgGlobal.ps_layout.p1.x;
  if( GlgGlobal.ps_layout.p1.y < sc_p1.y ) sc_p1.y = GlgGlobal.ps_layout.p1.y;
  if( GlgGlobal.ps_layout.p2.x > sc_p2.x ) sc_p2.x = GlgGlobal.ps_layout.p2.x;
  if( GlgGlobal.ps_layout.p2.y > sc_p2.y ) sc_p2.y = GlgGlobal.ps_layout.p2.y;

/* Map from the [-1000, 1000] range to [0, 1]. */
  sc_p1.x = ( sc_p1.x + 1000.0 )/2000.0;
  sc_p2.x = ( sc_p2.x + 1000.0 )/2000.0;
  sc_p1.y = ( sc_p1.y + 1000.0 )/2000.0;
  sc_p2.y = ( sc_p2.y + 1000.0 )/2000.0;

/* Origin with the Y coordinate flipped, followed by the size. */
  res.p1.x = sc_p1.x;
  res.p1.y = 1.0 - sc_p2.y;
  res.p2.x = sc_p2.x - sc_p1.x;
  res.p2.y = sc_p2.y - sc_p1.y;

  return res;
}

/**
 * Sets was_mapped_once on the screen of vp, or of the viewport found under vp through the resource
 * name vp_suffix. When that lookup gives null, nothing is changed.
 */
static void SetInitialSizePersistent( GlgObject vp, String vp_suffix, boolean mapped_once )
{
  if( vp_suffix != null )
      vp = (GlgObject) GlgResUtil.obGetTypedResourceGen( vp,
                            vp_suffix, 4, true, false, false );

  if( vp != null )
      ((GlgScreen) ((GlgViewport) vp).screen).was_mapped_once = mapped_once;
}

/**
 * Attaches new_xform to obj. An obj without an xform simply takes new_xform. Otherwise, without
 * merging, a new type 18 node joins the two: s_type 0 puts the current xform first, s_type 1 puts
 * the new one first. With merging, no node is added. The new matrix is folded into the type 5
 * xform itself, or into the chain's top end for s_type 0 or its bottom end for s_type 1, and that
 * end's matrix receives message type 19.
 */
static void obAddXform( GlgObject obj, GlgObject new_xform, int s_type, boolean merge )
{
  GlgObject xform1;

  // The merge argument is only a request. It is replaced by obAddXformMerging's answer, so passing
  // true can still end in a new chain node.
  if( merge )
      merge = obAddXformMerging( obj, ((GlgXform) new_xform).type,
                             ((GlgXform) new_xform).special, s_type );

  GlgObject cur_xh = obj.xform;

  if( cur_xh != null )
  {
    switch( s_type )
    {
      default:
        GlgGlobal.ErrorHandler( "Invalid default case.", true );
        break;

      case 0:
        if( merge == false )
        {
            xform1 = new GlgXform( 1, 18, cur_xh, new_xform );
            obj.xform = xform1;
        }
        else if( ((GlgXform) cur_xh).type == 5 )
        {
          FillFirstMatrixWithConcat( ((GlgXform) cur_xh).first, 
                                     ((GlgXform) new_xform).first );
        }
        else
        {
          xform1 = FindTopXform( cur_xh );
          FillFirstMatrixWithConcat( ((GlgXform) xform1).first, 
                                     ((GlgXform) new_xform).first );
        }

        break;

      case 1:
        if( !merge )
        {
            xform1 = new GlgXform( 1, 18, new_xform, cur_xh );
            obj.xform = xform1;
        }
        else if( ((GlgXform) cur_xh).type == 5 )
        {
            FillSecondMatrixWithConcat( ((GlgXform) new_xform).first,
                                        ((GlgXform) cur_xh).first );
        }
        else
        {
            xform1 = FindBottomXform( cur_xh );
            FillSecondMatrixWithConcat( ((GlgXform) new_xform).first,
                                        ((GlgXform) xform1).first );
        }
        break;
    }
  }
  else
  {
/* There's no previous xform: just use the new one. */
      obj.xform = new_xform;
  }

  return;
}

/**
 * Decides whether a new type 5 xform can be folded into obj's existing xform. The answer is false
 * unless m_type is 5 and obj has an xform of type 5 or 18. A type 5 xform merges when its special
 * flag equals is_special_xform. For a type 18 chain, the end obAddXform would touch (top for
 * s_type 0, bottom for s_type 1) must itself be type 5 with an equal special flag.
 */
static boolean obAddXformMerging( GlgObject obj, int m_type, boolean is_special_xform, int s_type )
{
  GlgXform xh;
  GlgObject xform2 = null;
  boolean merge = true;

  if( m_type != 5 || 
      ( xh = (GlgXform) obj.xform ) == null ||
      ( ( ((GlgXform) xh).type != 5 && 
         ((GlgXform) xh).type != 18 ) ) )
      merge = false;
  else if( ((GlgXform) xh).type == 5 )
      merge = ((GlgXform) xh).special == is_special_xform;
  else
  {
      switch( s_type )
      {
        default:
          GlgGlobal.ErrorHandler( "Invalid default case.", true );
          break;
        case 0:
          xform2 = FindTopXform( xh );
          break;
        case 1:
          xform2 = FindBottomXform( xh );
          break;
      }
      merge = ((GlgXform) xform2).type == 5 &&
	      ((GlgXform) xform2).special == is_special_xform;
  }

  return merge;
}

/**
 * Follows second links through nested type 18 nodes and returns the first node of another type;
 * null gives null. For a chain 18(a, 18(b, c)) the result is c.
 */
static GlgObject FindTopXform( GlgObject cur_xh )
{
  /* Find the top xform in the chain, while there are any chains. */

  GlgObject xform = cur_xh;

  for( ;; )
  {
      if( xform == null )
          break;
      else if( ((GlgXform) xform).type == 18 )
          xform = ((GlgXform) xform).second;
      else
          break;
  }

  return( xform );
}

/**
 * Follows first links through nested type 18 nodes. For a chain 18(18(a, b), c) the result is a;
 * null gives null.
 */
static GlgObject FindBottomXform( GlgObject cur_xh )
{
  /* Find the bottom xform in the chain, while there are any chains. */

  GlgObject xform = cur_xh;

  for( ;; )
  {
      if( xform == null )
          break;
      else if( ((GlgXform) xform).type == 18 )
          xform = ((GlgXform) xform).first;
      else
          break;
  }

  return( xform );
}


/**
 * Builds a type 18 matrix from first_matrix_h and second_matrix_h in that order, and copies it
 * over first_matrix_h. Then it sends message type 19 to that matrix. second_matrix_h is not
 * written.
 */
static void FillFirstMatrixWithConcat( GlgObject first_matrix_h, GlgObject second_matrix_h )
{
  GlgMatrix concat_matrix = new GlgMatrix( 18, first_matrix_h, second_matrix_h, null );

  ((GlgMatrix) first_matrix_h).CopyMatrix( concat_matrix );

  first_matrix_h.obSendMessage( new GlgMessage( 19 ) );
}

/* Compounds two matrix xforms into the second one. */
static void FillSecondMatrixWithConcat( GlgObject first_matrix_h, GlgObject second_matrix_h )
{
    // Mirror of FillFirstMatrixWithConcat with the same argument order into the combined matrix,
    // but the result overwrites second_matrix_h, and the message goes to it.
    GlgMatrix concat_matrix = new GlgMatrix( 18, first_matrix_h, second_matrix_h, null);

    ((GlgMatrix) second_matrix_h).CopyMatrix( concat_matrix );

    second_matrix_h.obSendMessage( new GlgMessage( 19 ) );
}


/**
 * For s_type 3 and 4 the xform is returned as given. For 0, 1 and 2 it is converted into screen
 * form for s_type and then back with s_type 3, which CreateObjectDrawingMatrix resolves through
 * dest_tree_root. Any other s_type calls ErrorHandler and still takes the conversion path.
 */
static GlgObject XformToObjectDrawingXform( GlgObject xform, GlgObject vp, GlgObject dest_obj,
                        GlgObject dest_tree_root, int s_type )
{
  GlgObject result;

  switch( s_type )
  {
    case 0:
    case 1:
    case 2:
      break;

    case 3:
    case 4:
      return xform;

    default:
      GlgGlobal.ErrorHandler( "Invalid default case.", true );
      break;
  }

  result = XformToScreenXform( xform, vp, dest_obj, dest_tree_root, s_type );
  result = ScreenXformToXform( result, vp, dest_obj, dest_tree_root, 3 );
  return result;
}

/* Creates a GlgXform with a copy of the passed matrix. */
static GlgObject CreateXformMatrixXform( GlgObject xf )
{
  // A type 5 xf is returned itself, not copied. Otherwise xf is set up so its matrix exists, the
  // matrix is FULL_CLONE-copied into a new type 5 xform, and xf is soft-reset only if this call
  // did the setup.
  GlgObject res;
  boolean setup_complete;

  if( ((GlgXform) xf).type == 5 )
      return xf;

  setup_complete = SetupObject( xf );

  GlgObject tmp_obj = ((GlgXform) xf).matrix == null ? null :
                      ((GlgXform) xf).matrix.obCloneTop( GlgObject.FULL_CLONE );
  res = new GlgXform( 1, 5, tmp_obj, null );

  if( !setup_complete )
      xf.obSoftReset();

  return res;
}

/**
 * Returns AddXform's result for a type 5 copy of xf.
 */
static boolean AddMatrixXform( GlgObject xf, GlgObject dest_object,
                                GlgObject dest_tree_root, int s_type, boolean merge )
{
  boolean res;
  GlgObject newxf;

/* Make a copy, since this xform will be concatenated into the xform chain. */
  newxf = CreateXformMatrixXform( xf );

  res = AddXform( newxf, dest_object, dest_tree_root, s_type, merge );

  return res;
}

/**
 * Applies xf to dest_object after converting it into the object's drawing system. Returns false
 * when the xform was absorbed into an existing matrix, including the reference case below. Returns
 * true when a node was added and the affected objects were reset and set up again. s_type 4
 * attaches at the bottom end (dt_s_type 1); s_type 0 through 3 attach at the top (dt_s_type 0).
 */
static boolean AddXform( GlgObject xf, GlgObject dest_object, GlgObject dest_tree_root,
                  int s_type, boolean merge )
{
  GlgObject parent, newxf;
  GlgObject injected_object;
  int dt_s_type = 0;

  switch( s_type )
  {
    case 0:
    case 1:
    case 2:
    case 3:
      dt_s_type = 0;
      break;

    case 4:
      dt_s_type = 1;
      break;

    default:
      GlgGlobal.ErrorHandler( "Invalid default case.", true );
      break;
  }

  GlgObject old_object = GlgGlobal.selected_object;

/* Matrix xform applied to a reference: transform its point and adjust the source origin. */
  if( ((GlgXform) xf).type == 5 && dest_object.type == 1 )
  {
      GlgPoint pos1;

      // The reference's point is moved by xf in screen terms and set up again under its parent.
      // Its displacement from the saved pos1 is added to the source origin's value, so moving the
      // point by (5,0,0) adds 5 to the origin's x. The xform, converted into the holder object's
      // system, is then folded into the reference's own xform matrix.
      injected_object = ((GlgReference) dest_object).point_obj;

      pos1 = new GlgPoint();
      pos1.CopyFrom( ((GlgGDataValue) ((GlgDataPoint) injected_object).data_obj).xf_value );

      ScreenXformPoint( injected_object, xf, null );

      GlgHUtil.obPartialDISetup( injected_object, GlgHUtil.obGetParent( injected_object ) );

      ((GlgGDataValue) ((GlgDataPoint) ((GlgReference) dest_object).src_origin_obj).data_obj).value.x +=
		( ((GlgGDataValue) ((GlgDataPoint) injected_object).data_obj).xf_value.x - pos1.x );

      ((GlgGDataValue) ((GlgDataPoint) ((GlgReference) dest_object).src_origin_obj).data_obj).value.y +=
		( ((GlgGDataValue) ((GlgDataPoint) injected_object).data_obj).xf_value.y - pos1.y );

      ((GlgGDataValue) ((GlgDataPoint) ((GlgReference) dest_object).src_origin_obj).data_obj).value.z +=
		( ((GlgGDataValue) ((GlgDataPoint) injected_object).data_obj).xf_value.z - pos1.z );

      ((GlgDataPoint) ( (GlgReference) dest_object).src_origin_obj).data_obj.obSendMessage( new GlgMessage( 19 ) );

      newxf = XformToScreenXform( xf, GlgGlobal.drawing_area_vp, dest_object, dest_tree_root, s_type );
      newxf = ScreenXformToXform( newxf, GlgGlobal.drawing_area_vp, ((GlgReference) dest_object).holder_obj, dest_object, 4 );

      FillSecondMatrixWithConcat( ((GlgXform) newxf).first,
                                  ((GlgXform) ((GlgReference) dest_object).xform).first );

      return false;
  }

  newxf = XformToObjectDrawingXform( xf, GlgGlobal.drawing_area_vp, dest_object, dest_tree_root, s_type );

  // A merge request marks the converted xform special; obAddXformMerging then compares that flag
  // with the special flag of the destination's xform.
  if( merge )
      ((GlgXform) newxf).special = true;

  merge = obAddXformMerging( dest_object, ((GlgXform) newxf).type,
                             ((GlgXform) newxf).special, dt_s_type );

  if( merge == true )
  {
      obAddXform( dest_object, newxf, dt_s_type, merge );
      return false;
  }

  // Each branch below resets, attaches and then sets up again, in that order, so the new xform
  // takes part in the following setup.
  dest_object.obSendMessage( new GlgMessage( 19 ) );

  switch( dest_object.type )
  {
    // Type 2 objects reset only their existing xform from the object, then set up the new xform
    // chain with dest_object as parent.
    case 2:
      if( dest_object.xform != null )
          GlgHUtil.obResetFromParent( dest_object.xform, dest_object );

      obAddXform( dest_object, newxf, dt_s_type, merge );
      GlgHUtil.obPartialSetup( dest_object.xform, dest_object );
      break;

    default:
      // When dest_object is the drawn object of a type 13 tree root, the whole viewport is
      // soft-reset and set up again under its parent, instead of the object alone.
      if( dest_tree_root != null && dest_tree_root.type == 13 &&
          dest_object == ((GlgViewport) dest_tree_root).drawn_obj )
      {
          parent = GlgHUtil.obGetParent( dest_tree_root );

          dest_tree_root.obSoftReset();
          obAddXform( dest_object, newxf, dt_s_type, merge );
          GlgHUtil.obPartialSetup( dest_tree_root, parent );
          break;
      }

      dest_object.obSoftReset();
      obAddXform( dest_object, newxf, dt_s_type, merge );
      GlgHUtil.obPartialSetup( dest_object, dest_tree_root );
      break;
  }
  
  return true;
}

/**
 * Applies from_xform_h as a screen-space transformation to the points of dest_object_h, or of
 * dest_tree_root_h when the destination has type 2. The xform's matrix is copied into a new type 5
 * xform, converted with XformToScreenXform and set up. It is then combined with the inverse object
 * matrix into applied_xform before the recursive walk.
 */
static void ScreenXformObject( GlgObject from_xform_h, GlgObject dest_object_h,
                   GlgObject dest_tree_root_h, int s_type )
{
  boolean setup_complete = SetupObject( from_xform_h );
  GlgObject from_matrix = ((GlgXform) from_xform_h).matrix == null ? null : 
                          ((GlgXform) from_xform_h).matrix.obCloneTop( GlgObject.FULL_CLONE );
  GlgXform replace_xform = new GlgXform( 1, 5, from_matrix, null );

  if( !setup_complete )
      from_xform_h.obSoftReset();

  GlgObject vp = GlgViewport.obGetViewport( dest_object_h );
  GlgObject screen_xform = XformToScreenXform( replace_xform, vp, dest_object_h,
                                     dest_tree_root_h, s_type );

  SetupObject( screen_xform );

  GlgObject applied_xform = CreateAppliedXform( screen_xform, dest_object_h, dest_tree_root_h );

  GlgObject start_point;

  if( dest_object_h.type != 2 )
      start_point = dest_object_h;
  else
      start_point = dest_tree_root_h;

  ScreenXformObjectRecursive( start_point, screen_xform, applied_xform );

  // The screen xform set up above is soft-reset once the walk is done, whatever its earlier state.
  screen_xform.obSoftReset();

/* Reset the data_processed flags for all points. */
  GlgObject all_points;

  // Walk-time transforms mark data_processed on each data object they move, so a data object
  // reached again is not moved twice. This loop clears every flag so the next call starts from
  // unmarked points.
  all_points = start_point.obCPCreate();
  if( all_points == null )
      return;

  GlgObject point, d_point;

  int i, cnt = all_points.type == 10 ? ((GlgList) all_points).size : ((GlgDynArray) all_points).size;

  for( i = 0; i < cnt; i++ )
  {
      point = (GlgObject) ((GlgDynArray) all_points).array[i];

      d_point = ((GlgDataPoint) point).data_obj;
      d_point.data_processed = false;
  }
}

/**
 * Applies the screen transformation under obj. A multi_parent object gets a strong clone of the
 * xform attached as a matrix xform rather than having its points moved. Types 1 and 18 move their
 * points only when the matrix is a pure translation within 1e-06, and otherwise get an attached
 * matrix xform too. Type 3 points are moved directly, containers recurse into each child, and any
 * other object moves all its points.
 */
static void ScreenXformObjectRecursive( GlgObject obj, GlgObject xform, GlgObject applied_xform )
{
  if( obj.multi_parent )
  {
      AddMatrixXform( xform == null ? null : xform.obCloneTop( GlgObject.STRONG_CLONE ),
                      obj, GlgHUtil.obGetParent( obj ), 0, false );
      return;
  }

  switch( obj.type )
  {
    case 1:
    case 18:
      /* If the matrix has non-zero data other then translate - switch to the
         matrix/xform chaining. */

      if( ((GlgMatrix) ((GlgXform) xform).matrix).mtIsTranslate( 1e-06 ) )
	  ScreenXformObjectPoints( obj, xform, applied_xform );
      else
      {
	  AddMatrixXform( xform == null ? null : xform.obCloneTop( GlgObject.STRONG_CLONE ), 
	       	   obj, GlgHUtil.obGetParent( obj ), 
      	           0, false );
      }
      break;

    case 3:
      ScreenXformPoint( obj, xform, applied_xform );
      break;

    case 9:
    case 10:
    {
      int i, cnt;
      int array_index = 0;  /* Init to make compiler happy. */
      GlgListNode list_index = null;  /* Init to make compiler happy. */
      GlgObject child;

      if( obj.type == 10 )
          ((GlgList) obj).current_index = ((GlgList) obj).start;
      else
          ((GlgDynArray) obj).current_index = -1;

      // The cursor is saved after each read and restored before the next, so a walk of the same
      // container made inside the recursive call cannot skip or repeat children.
      if( obj.type == 9 )
          array_index = ((GlgDynArray) obj).current_index;
      else
          list_index = ((GlgList) obj).current_index;

      cnt = obj.type == 10 ? ((GlgList) obj).size : ((GlgDynArray) obj).size;

      for( i = 0; i < cnt; i++ )
      {
/* Restore the state to continue iteration. */
          if( obj.type == 9 )
              ((GlgDynArray) obj).current_index = array_index;
          else
              ((GlgList) obj).current_index = list_index;

          child = (GlgObject) ( obj.type == 10 ? ((GlgList) obj).lsGetElemSetNext() :
                                ((GlgDynArray) obj).array[++((GlgDynArray) obj).current_index] );

          if( obj.type == 9 )
              array_index = ((GlgDynArray) obj).current_index;
          else
              list_index = ((GlgList) obj).current_index;

          // A child with its own xform gets a new applied matrix built for that child relative to
          // obj; a child without one shares the parent's applied_xform.
          if( child.xform != null )
	  {
              GlgObject new_applied = CreateAppliedXform( xform, child, obj );
              ScreenXformObjectRecursive( child, xform, new_applied );
	  }
          else
	      ScreenXformObjectRecursive( child, xform, applied_xform );
      }
      break;
    }

    default:
      ScreenXformObjectPoints( obj, xform, applied_xform );
      break;

  }
}

/**
 * Returns a type 18 matrix combining the screen xform's matrix with the inverse of the
 * destination's drawing matrix, taken with s_type 4 and no viewport. Callers set the screen xform
 * up first, so its matrix is present.
 */
static GlgObject CreateAppliedXform( GlgObject screen_xform_h, GlgObject dest_object_h, GlgObject dest_tree_root_h )
{
    GlgObject inversed_matrix, applied_xform;
    GlgObject view_matrix = ((GlgXform) screen_xform_h). matrix;

    inversed_matrix = CreateObjectInversedMatrix( null, dest_object_h,
                                           dest_tree_root_h, 4 );

    applied_xform = new GlgMatrix( 18, view_matrix, inversed_matrix, null );

    return applied_xform;
}

/**
 * Moves each point of obj's point container at most once. A point whose data_obj already has
 * data_processed set is skipped; any other is transformed and flagged. A null container means
 * there is nothing to do.
 */
static void ScreenXformObjectPoints( GlgObject obj, GlgObject screen_xform, GlgObject applied_xform )
{
  GlgObject all_points;
  GlgObject point, d_point;
  int i, cnt;
 
  all_points = obj.obCPCreate();
  if( all_points == null )
      return;

  cnt = ((GlgDynArray) all_points).size;
  for( i = 0; i < cnt; i++ )
  {
      point = (GlgObject) ((GlgDynArray) all_points).array[i];

      d_point = ((GlgDataPoint) point).data_obj;

      if( !d_point.data_processed )
      {
          ScreenXformPoint( point, screen_xform, applied_xform );
          d_point.data_processed = true;
      }
  }
}

/**
 * Moves one point. Its current xf_value is copied into data_obj's value and run through
 * applied_xform into data_obj's xf_value. That result then becomes the new value, and message type
 * 19 is sent. A point without a concat xform is left alone. The screen xform is soft-reset
 * afterward only if this call set it up.
 */
static void ScreenXformPoint( GlgObject point, GlgObject screen_xform,
			      GlgObject applied_xform )
{
  if( ((GlgXformed) point).concat == null )
      return;

  boolean setup_complete = SetupObject( screen_xform );
  GlgObject data_obj = ((GlgDataPoint) point).data_obj;
  
  ((GlgGDataValue) data_obj).value.CopyFrom( ((GlgGDataPoint) point).xf_value );
  // A new applied matrix is built, relative to the point, when none was passed or when the point
  // or its data object has its own xform.
  if( applied_xform == null || point.xform != null || data_obj.xform != null )
      applied_xform = CreateAppliedXform( screen_xform, data_obj, point );

  ((GlgMatrix) applied_xform).mtTransformGData( data_obj );
  
  ((GlgGDataValue) data_obj).value.x = ((GlgGDataValue) data_obj).xf_value.x;
  ((GlgGDataValue) data_obj).value.y = ((GlgGDataValue) data_obj).xf_value.y;
  ((GlgGDataValue) data_obj).value.z = ((GlgGDataValue) data_obj).xf_value.z;
  
  data_obj.obSendMessage( new GlgMessage( 19 ) );

  if( !setup_complete )
      screen_xform.obSoftReset();
}

/**
 * Places xf between the matrices left_xf and right_xf, folding them into type 5 ends where
 * possible. A type 5 xf absorbs left through FillSecondMatrixWithConcat and right through
 * FillFirstMatrixWithConcat. In a type 18 chain, a type 5 bottom absorbs left and a type 5 top
 * absorbs right. An end that is not type 5 gets a new node instead, type 5 holding left or type 4
 * holding right, joined to xf by a type 18 node.
 */
static GlgObject LeftXformToRightXform( GlgObject xf, GlgObject left_xf,
                                        GlgObject right_xf )
{
  GlgObject first, last;
  GlgObject bottom, top;

  switch( ((GlgXform) xf).type )
  {
    case 5:
      FillSecondMatrixWithConcat( left_xf, ((GlgXform) xf).first );
      FillFirstMatrixWithConcat( ((GlgXform) xf).first, right_xf );

      return xf;

    case 18:
      top = FindTopXform( xf );
      bottom = FindBottomXform( xf );
      if( ( ((GlgXform) top).type != 5 &&
            ((GlgXform) bottom).type != 5 ) )
          break;

      if( ((GlgXform) top).type == 5 &&
          ((GlgXform) bottom).type == 5 )
      {
          FillSecondMatrixWithConcat( left_xf, ( (GlgXform) bottom).first );
          FillFirstMatrixWithConcat( ((GlgXform) top).first, right_xf );

          return xf;
      }
      else if( ((GlgXform) top).type == 5 )
      {
          FillFirstMatrixWithConcat( ((GlgXform) top).first, right_xf );

          first = new GlgXform( 1, 5, left_xf, null );

          return new GlgXform( 1, 18, first, xf );
      }
      else
      {
          FillSecondMatrixWithConcat( left_xf, ((GlgXform) bottom).first );

          last = new GlgXform( 1, 4, right_xf, null );

          return new GlgXform( 1, 18, xf, last );
      }

    default:
      break;
  }

/* Neither end of the xform is a matrix: wrap it between the two matrices. */
  GlgGlobal.ErrorHandler( "Making a pie of xforms!", true);

  first = new GlgXform( 1, 5, left_xf, null );
  first = new GlgXform( 1, 18, first, xf );

  last = new GlgXform( 1, 4, right_xf, null );

  return new GlgXform( 1, 18, first, last );
}


/**
 * Same operation with the two matrix arguments swapped, so the matrix passed first ends up on the
 * right side of xf.
 */
static GlgObject RightXformToLeftXform( GlgObject xf,
                                        GlgObject right_xf, GlgObject left_xf )
{
  return LeftXformToRightXform( xf, left_xf, right_xf );
}

/**
 * Returns xf unchanged for s_type 0. Otherwise the drawing matrix of the chosen system and its
 * inverse are placed around xf, with the inverse on the left and the drawing matrix on the right.
 * ScreenXformToXform uses the opposite placement.
 */
static GlgObject XformToScreenXform( GlgObject xf, GlgObject vp,
                         GlgObject dest_object, GlgObject dest_tree_root, int s_type )
{
  GlgObject drawing_matrix, screen_matrix;

  if( s_type == 0 )
      return xf;

  drawing_matrix = CreateObjectDrawingMatrix( vp, dest_object, dest_tree_root, s_type );

  screen_matrix = CreateObjectInversedMatrix( vp, dest_object, dest_tree_root, s_type );

  return RightXformToLeftXform( xf, drawing_matrix, screen_matrix );
}

/**
 * Returns xf unchanged for s_type 0. Otherwise the drawing matrix of the chosen system goes on the
 * left of xf and its inverse on the right.
 */
static GlgObject ScreenXformToXform( GlgObject xf, GlgObject vp,
                         GlgObject dest_object, GlgObject dest_tree_root, int s_type )
{
  GlgObject drawing_matrix, screen_matrix;

  if( s_type == 0 )
      return xf;

  drawing_matrix = CreateObjectDrawingMatrix( vp, dest_object, dest_tree_root, s_type );

  screen_matrix = CreateObjectInversedMatrix( vp, dest_object, dest_tree_root, s_type );

  return LeftXformToRightXform( xf, drawing_matrix, screen_matrix );
}

/**
 * Re-expresses xf relative to other_xf. xf is first copied into a type 5 matrix xform, then placed
 * between other_xf's matrix and its inverse: relation 0 puts the matrix on the left, relation 1 on
 * the right. Any other relation calls ErrorHandler and gives null.
 */
static GlgObject ConvertXform( GlgObject xf, GlgObject other_xf, int relation )
{
  GlgObject matrix, inversed_matrix;

  GlgObject xf_matrix_xform = null;
  GlgObject res = null;

  xf_matrix_xform = CreateXformMatrixXform( xf );

  matrix = CreateXformMatrix( other_xf );

  inversed_matrix = ((GlgMatrix) matrix).mtCreateInversed();

  switch( relation )
  {
    case 0:
       res = LeftXformToRightXform( xf_matrix_xform, matrix,
                                    inversed_matrix );
       break;

    case 1:
       res = RightXformToLeftXform( xf_matrix_xform, matrix,
                                    inversed_matrix );
       break;

    default:
       GlgGlobal.ErrorHandler( "Invalid default case.", true );
       break;
  }

  return res;
}

static int CoordToUseIfNoObject( int s_type )
{
  // Hands back s_type unchanged.
  return s_type;
}

/**
 * For m_type 1 the xform is converted into a matrix in the drawing system and then combined with
 * the viewport's current zoom matrix. For m_type 2 the xform's own matrix is installed as the zoom
 * matrix without that combination. Any other m_type calls ErrorHandler and returns false. The
 * result is InstallZoomMatrix's success flag.
 */
static boolean InstallZoomXform( GlgObject vp, GlgObject xform1, int m_type, int s_type,
                          int install_mode, double max_zoom )
{
  int coord;
  GlgObject xform2, m_matrix, new_matrix, old_matrix;

  switch( m_type )
  {
    case 1:
      coord = CoordToUseIfNoObject( s_type );

      // coord 1 converts relative to the drawn object's xform, and 2 only copies the matrix. Any
      // other value goes through screen space, skipping the screen step when coord is 0, and is
      // then brought into the drawing system with s_type 2.
      switch( coord )
      {
        case 1:
          xform2 = ConvertXform( xform1, ((GlgObject) ((GlgViewport) vp).drawn_obj).xform, 0 );
          break;

        case 2:
          xform2 = CreateXformMatrixXform( xform1 );
          break;

        default:
         {
           GlgObject xform3 = CreateXformMatrixXform( xform1 );

           if( coord != 0 )
               xform3 = XformToScreenXform( xform3, vp, null, null, coord );

           xform2 = ScreenXformToXform( xform3, vp, null, null, 2 );
         }
         break;
      }

      m_matrix = CreateXformMatrix( xform2 );

/* The new matrix is pre-multiplied to the current zoom matrix. */
      old_matrix = GetZoomMatrix( vp );

      new_matrix = new GlgMatrix( 18, m_matrix, old_matrix, null );

      return InstallZoomMatrix( vp, new_matrix, install_mode, max_zoom );

    case 2:

      return InstallZoomMatrix( vp, CreateXformMatrix( xform1 ),
                                install_mode, max_zoom );
    default:
      GlgGlobal.ErrorHandler( "Invalid default case.", true );
      return false;
  }
}

/**
 * Returns the first member of the viewport's zoom xform. SetZoomMatrix overwrites this same matrix
 * in place, so the result always reflects the installed zoom.
 */
static GlgObject GetZoomMatrix( GlgObject vp )
{
  GlgXform xh;

  xh = (GlgXform) ((GlgViewport) vp).vpGetZoomXform();
  return ((GlgXform) xh).first;
}

/**
 * Copies m_matrix into the viewport's zoom matrix and, for a nonzero install_mode, sets the zoom
 * factor to max_zoom. install_mode 2 passes true to vpSetZoomFactor; other nonzero modes pass
 * false. With limit_zoom on and the viewport set up, it sends message type 6 and tests the drawn
 * object's box. A box that obBoxTooBig rejects brings back the old matrix and zoom factor and
 * returns false; otherwise zoom_ok is cleared and the result is true.
 */
static boolean SetZoomMatrix( GlgObject vp, GlgObject m_matrix,
                          int install_mode, double max_zoom )
{
  GlgObject xform_matrix = GetZoomMatrix( vp );

  // The clone is taken before CopyMatrix overwrites xform_matrix, so it holds the only copy of the
  // previous zoom for the rollback below.
  GlgObject old_matrix = ( xform_matrix == null ? null : xform_matrix.obCloneTop( GlgObject.FULL_CLONE ) );

  double old_max_zoom = ((GlgDDataValue) ((GlgDataPoint) ((GlgViewport) vp).zoom_factor).data_obj).value;

  ( (GlgMatrix) xform_matrix).CopyMatrix( m_matrix );
  xform_matrix.obSendMessage( new GlgMessage( 19 ) );

  if( install_mode != 0 )
      GlgViewport.vpSetZoomFactor( vp,
                              max_zoom, install_mode == 2 );

/* Check that the zoomed drawing doesn't get too big. */
  if( GlgGlobal.limit_zoom && vp.is_setup )
  {
      vp.obSendMessage( new GlgMessage( 6 ) );

      if( GlgXDraw.obBoxTooBig( ((GlgDrawable) ((GlgViewport) vp).drawn_obj).box ) )
      {
          GlgGlobal.UserErrorNoThrow( "Zoom is too big, cancelling to prevent overflow." );

/* Restore the previous zoom. */
          ((GlgMatrix) xform_matrix).CopyMatrix( old_matrix );
          xform_matrix.obSendMessage( new GlgMessage( 19 ) );
          if( install_mode != 0 )
              GlgViewport.vpSetZoomFactor( vp, old_max_zoom, true );

          return false;
      }

      vp.zoom_ok = false;
  }

  return true;
}

/**
 * A null m_matrix skips installation and counts as success. In run_mode 1, the main drawing area
 * viewport is set up again afterward even when SetZoomMatrix rejected the zoom.
 */
static boolean InstallZoomMatrix( GlgObject vp, GlgObject m_matrix,
                          int install_mode, double max_zoom )
{
  boolean ok = true;

  if( m_matrix != null )
      ok = SetZoomMatrix( vp, m_matrix, install_mode, max_zoom );

  if( GlgGlobal.run_mode == 1 && vp == GlgGlobal.drawing_area_vp )
      SetupObject( vp );

  return ok;
}

/**
 * True when the value has neither an xform nor a name; a type 3 data point is replaced by its
 * data_obj before the test. null gives false.
 */
static boolean dtIsSpecial( GlgObject s )
{
  boolean is_unlinked;

  if( s == null )
      return false;
  else if( s.type == 3 )
      s = ((GlgDataPoint) s).data_obj;

  is_unlinked = s.xform == null && s.name == null;
  return is_unlinked;
}

/**
 * Adds a property to the drawable's custom data and returns it. When custom_data is missing or is
 * not a type 9 or 10 container, an empty GlgDynArray replaces it, and a previous single object is
 * moved into it first. Without prop_data, a string (value_type 1) or double (value_type 2) data
 * point is created, given value when that is not null, and its data_obj is named prop_name.
 */
static GlgObject AddCustomProperty( GlgObject drawable, GlgObject prop_data, 
                                    String prop_name, int value_type, Object value )
{
  GlgObject c_data_h = ((GlgDrawable) drawable).custom_data;

  if( c_data_h == null || ( c_data_h.type != 9 && c_data_h.type != 10 ) )
  {
      GlgObject ch_dyn_array =
      new GlgDynArray( 1, 0, 0 );

      ((GlgDrawable) drawable).custom_data = ch_dyn_array;
      if( c_data_h != null )
      {
          ((GlgContainer) ch_dyn_array).Add( c_data_h, 0, 0, null, null );
          // An object moved into the new array is set up under the drawable only when the drawable
          // is already set up and no_custom_data_setup is false; the new property follows the same
          // rule below.
          if( drawable.is_setup && ((GlgDrawable) drawable).no_custom_data_setup == false )
              GlgHUtil.obPartialSetup( c_data_h, drawable );
      }

      c_data_h = ch_dyn_array;
  }

  if( prop_data == null )
  {
      switch( value_type )
      {
        default:
          GlgGlobal.ErrorHandler( "Invalid default case.", true );
          break;

        case 1:
          prop_data = new GlgSDataPoint( 0, null );

          if( value != null )
              ((GlgSDataValue) ((GlgDataPoint) prop_data).data_obj).value = ((String) value );
          break;

        case 2:
          prop_data = new GlgDDataPoint( 0, null );
          if( value != null )
              ((GlgDDataValue) ((GlgDataPoint) prop_data).data_obj).value = ((Double) value ).doubleValue();
          break;
      }

      ((GlgObject) ((GlgDataPoint) prop_data).data_obj).name = prop_name;
  }

  ((GlgContainer) c_data_h).Add( prop_data, 0, 0, null, null );

  if( drawable.is_setup && ((GlgDrawable) drawable).no_custom_data_setup == false )
      GlgHUtil.obPartialSetup( ((GlgObject) prop_data), drawable );

  return prop_data;
}

/**
 * Picks black or white to contrast with a color and writes it to obj's obj_rname resource,
 * returning 1 for white and 0 for black. The color object is vp itself or its resource vp_rname.
 * When that object is set up, its XfValue is read, and a squared length x² + y² + z² under 1 gives
 * bgd 1, otherwise 0. For (0.2,0.2,0.2) the sum is 0.12, so white is chosen. invert swaps the
 * choice, and a missing color leaves 0.
 */
static double obSetDistinctColor( GlgObject vp, String vp_rname,
                	       GlgObject obj, String obj_rname, boolean invert )
{
  GlgObject vp_c = null;
  String vp_rname2;
  double bgd = 0.0;
  GlgPoint xf_value;

  if( vp_rname != null )
      vp_c = (GlgObject) GlgResUtil.obGetTypedResourceGen( vp, vp_rname, 4, false, false, false );
  else
      vp_c = vp;

  vp_rname2 = vp_c != null && vp_c.is_setup ? "XfValue" : null;
  if( vp_c != null && (xf_value = (GlgPoint) GlgResUtil.obGetTypedResourceGen( vp_c, vp_rname2, 3, true, false, false ) ) != null )
      bgd = xf_value.x * xf_value.x +
	    xf_value.y * xf_value.y +
	    xf_value.z * xf_value.z < 1.0 ? 1.0 : 0.0;

  if( invert )
      bgd = bgd != 0.0 ? 0.0 : 1.0;

  if( obj != null )
      GlgResUtil.obSetTypedResourceGen( obj, obj_rname, 3,
      	    ((GlgGDataValue) ( bgd == 0.0 ? GlgGlobal.black_color : GlgGlobal.white_color )).value, 
	    false, false );
  return bgd;
}

static void SetBlackColor( GlgObject root, String res_name )
{
  // Writes to root the color contrasting with the drawing area's fill color: white over a dark
  // fill, black over a light one.
  obSetDistinctColor( ((GlgViewport) GlgGlobal.drawing_area_vp).fill_color_obj, null,
          root, res_name, false );
}

static void SetWhiteColor( GlgObject root, String res_name )
{
  // Inverted choice of SetBlackColor: black over a dark fill, white over a light one.
  obSetDistinctColor( ((GlgViewport) GlgGlobal.drawing_area_vp).fill_color_obj, null,
          root, res_name, true );
}

/**
 * Builds a name from pattern and index. A null pattern gives the index alone, and a pattern
 * without '%' gets the index appended. Otherwise the first '%' is replaced by the index digits, so
 * ("Point%_a", 12) gives "Point12_a" and ("Point", 12) gives "Point12". Any later '%' is copied as
 * is. The buffer has 20 spare characters for the digits, and index is expected to be non-negative.
 */
static String CreateIndexedName( String pattern, int index )
{
    int buf_pos;
    int ptr, end_ptr;

    if( pattern == null )
	return( Integer.toString( index ) );

    ptr = pattern.indexOf( '%' );
    if( ptr == -1 )
	return( pattern + Integer.toString( index ) );

    end_ptr = pattern.length();

    char []buf1 = new char[end_ptr + 20];
    pattern.getChars( 0, ptr, buf1, 0 );
    buf_pos = ptr;
    buf_pos += WriteIndex( buf1, buf_pos, index );

    pattern.getChars( ptr+1, end_ptr, buf1, buf_pos );
    buf_pos += end_ptr - ( ptr + 1 );

    return( new String( buf1, 0, buf_pos  ) );

}

/**
 * Writes the decimal digits of index into buf1 from buf_pos and returns how many were written.
 * mult grows to the first power of ten above index and is then divided back once, and each step
 * writes index / mult. For 305, mult reaches 1000 and drops to 100, then 3, 0 and 5 are written
 * and 3 is returned. For 0 a single '0' is written.
 */
static int WriteIndex( char []buf1, int buf_pos, int index )
{
    int i = 0;
    int mult = 1;

    for( ; ; )
    {
	mult *= 10;
	if( mult > index )
	    break;
    }

    mult /= 10;
    for( ; mult != 0; )
    {
	int digit = index / mult;
	index = index % mult;
	mult /= 10;
	buf1[buf_pos + i++] = (char) ( (int) '0' + digit );
    }

    return( i );
}

/**
 * Joins two names with one separator. A null side returns the other, and no second separator is
 * added when prefix already ends with it: ("a/", "b", "/") and ("a", "b", "/") both give "a/b".
 */
static String ConcatSeparatedNames( String prefix, String suffix, String separator )
{
  if( prefix == null ) return suffix;
  if( suffix == null ) return prefix;

  if( prefix.endsWith( separator ) )
      return( prefix + suffix );
  else
      return( prefix + separator + suffix );
}

/**
 * Formats one argument into format1 from a single C-style conversion: leading '-' and '+' flags, a
 * width whose leading '0' asks for zero fill, an optional '.precision', an ignored 'l', and then
 * 's' or 'f'. Text before and after the conversion is copied, and "%%" pairs are collapsed to "%".
 * An unsupported or broken format calls ErrorHandler and returns format1 unchanged, as does a
 * format without a lone '%'.
 */
static String printf( String format1, Object arg_value, NumberFormat numberFormat )
{
    boolean is_percent = false;
    boolean is_precision_dot = false;
    boolean is_set_precision = false;
    boolean is_set_f_w = false;
    boolean is_left_justify = false;
    boolean is_leading_zeros = false;
    boolean is_plusminus = false;
    boolean checking_sign = true;

    int field_width = 0;
    int precision = 0;
    int search_from = 0;
    int prepend_sign = 0;
    char format_type = '\0';

    int format_len = format1.length();
    int start;

/* Find the first '%' that is not a part of a "%%" pair. */
    for( ; ; )
    {
	// is_percent records that "%%" pairs were skipped, so the finished line is passed through
	// filter_double_char at the end.
	start = format1.indexOf( '%', search_from );

	if( start == -1 )
	    return format1;

	// A '%' in the last position also ends the search; parsing then finds no type letter and
	// returns the format unchanged.
	if( start >= format_len - 1 || format1.charAt( start + 1 ) != '%' )
	    break;

	search_from = start + 2;
	is_percent = true;
    }

    int i = start + 1;

    parsing:
    for( ;; )
    {
	if( i >= format_len )
	{
	    GlgGlobal.ErrorHandler( "Invalid format <" + format1 + ">.", false );
	    return format1;
	}

	format_type = format1.charAt( i );

	switch( format_type )
	{
	  default:
	    GlgGlobal.ErrorHandler( "Not supported format: <" + format1 + ">.", false );
	    return format1;

	  // 'l' is accepted anywhere among the specifier characters and ignored, so "%lf" formats like
	  // "%f".
	  case 'l':  /* Skip long specifier */
	    break;
	      
	  case 's':
	  case 'f':
	    i++;
	    break parsing;

	  case '.':
	    if( is_precision_dot )
	    {
		GlgGlobal.ErrorHandler( "Invalid format: <" + format1 + ">.", false );
		return format1;
	    }
	    is_precision_dot = true;
	    break;

	  case '-':
	  case '+':
	    if( checking_sign )
	    {
		if( format_type == '-' )
		    is_left_justify = true;
		else
		    is_plusminus = true;
		break;
	    }
	    else
	    { /* An error. */
		GlgGlobal.ErrorHandler( "Not supported format: <" + format1 + ">.", false );
		return format1;
	    }

	  // Digits after '.' build the precision, and the others build the width, one decimal place at
	  // a time. "%08.3f" gives width 8 with zero fill and precision 3, because the first '0'
	  // leaves field_width at 0 and sets is_leading_zeros.
	  case '0':
	  case '1':
	  case '2':
	  case '3':
	  case '4':
	  case '5':
	  case '6':
	  case '7':
	  case '8':
	  case '9':
	      if( is_precision_dot )
	      {
		  is_set_precision = true;
		  precision *= 10;
		  precision += format_type - '0';
	      }
	      else
	      {
		  is_set_f_w = true;
		  field_width *= 10;
		  field_width += format_type - '0';

/* Leading '0' of the field width requests filling with zeros. */
		  if( field_width == 0 )
		      is_leading_zeros = true;
	      }
	      break;
	} /* switch */

	// Flags count only before any other specifier character, so a '-' or '+' after a digit or '.'
	// is rejected.
	if( format_type != '+' && format_type != '-' )
	    checking_sign = false;

	i++;
    } /* for( ;; ) - parsing the input format */

    String str_arg;
    int str_arg_len;
    char []line;
    int out_ptr = start;
    int iter;

    switch( format_type )
    {
      case 'f':
      {
	double arg = ((Double) arg_value).doubleValue();
	int sign_len;

	// With '+', the magnitude is formatted and '+' or '-' is placed in front separately. Without
	// it, a negative number keeps its minus inside str_arg and no sign width is counted.
	if( is_plusminus )
	{
	    sign_len = 1;
	    if( arg < 0.0 )
	    {
		prepend_sign = '-';
		arg = -arg;
	    }
	    else
		prepend_sign = '+';
	}
	else
	    sign_len = 0;

	// Without a precision Double.toString is used, so 1.5 prints as "1.5" and 1e7 as "1.0E7".
	if( !is_set_precision )
	    str_arg = Double.toString( arg );
        else
        {
	    // A NumberFormat for the default locale without grouping is created when the caller passes
	    // none. A caller's instance keeps the fraction digits and rounding mode set here after the
	    // call.
	    if( numberFormat == null )
	    {
		numberFormat = NumberFormat.getInstance();
		numberFormat.setGroupingUsed( false );
	    }
	    numberFormat.setMinimumFractionDigits( precision );
            numberFormat.setMaximumFractionDigits( precision );
            // The half unit added below without global rounding is cut off, not rounded again.
            numberFormat.setRoundingMode( GlgGlobal.Rounding ? RoundingMode.HALF_EVEN : RoundingMode.FLOOR );

            // Without global Rounding, half a unit of the last kept digit is added before FLOOR.
            // With precision 2, 0.126 becomes 0.131 and prints "0.13", while 0.124 becomes 0.129
            // and prints "0.12". With precision 0 the added 0.499 makes 2.5 print "2" and 2.6
            // print "3".
            double rounding_factor;
            if( GlgGlobal.Rounding )
                rounding_factor = 0.0;
            else
	        rounding_factor = ( precision == 0 ? 0.499 : 0.5 ) * Math.pow( 10.0, -precision );

            str_arg = numberFormat.format( arg + rounding_factor );
 	}

	str_arg_len = str_arg.length();
	// The buffer holds the whole format plus the wider of the number and the field width, leaving
	// room for the text on both sides of the conversion.
	line = new char[ format_len + ( str_arg_len > field_width ? str_arg_len : field_width ) ];

/* Copy the part of the format before the '%'. */
	format1.getChars( 0, start, line, 0 );

	// Padding happens only when number plus sign is narrower than the width. Left justification
	// always pads with spaces after the number. Right justification with zero fill puts the sign
	// before the zeros ("%+07.1f" of 12.5 gives "+0012.5"); with spaces the sign follows them ("
	// +12.5").
	if( is_set_f_w && str_arg_len + sign_len < field_width )
	{
	    if( is_left_justify )
		is_leading_zeros = false;

	    if( is_left_justify )
	    {
		if( sign_len != 0 )
		    line[out_ptr++] = (char) prepend_sign;

		str_arg.getChars( 0, str_arg_len, line, out_ptr );
		out_ptr += str_arg_len;

		for( iter = 0; iter < field_width - ( str_arg_len + sign_len ); iter++ )
		    line[out_ptr + iter] = is_leading_zeros ? '0' : ' ';
		out_ptr += iter;
	    }
            else
            {
		if( is_leading_zeros && sign_len != 0 )
                    line[out_ptr++] = (char) prepend_sign;

		for( iter = 0; iter < field_width - ( str_arg_len + sign_len ); iter++ )
		    line[out_ptr + iter] = is_leading_zeros ? '0' : ' ';
		out_ptr += iter;

		if( !is_leading_zeros && sign_len != 0 )
                    line[out_ptr++] = (char) prepend_sign;

                str_arg.getChars( 0, str_arg_len, line, out_ptr );
		out_ptr += str_arg_len;
	    }
	}
	else
	{
	    if( sign_len != 0 )
                line[out_ptr++] = (char) prepend_sign;

	    str_arg.getChars( 0, str_arg_len, line, out_ptr );
	    out_ptr += str_arg_len;
	}
	break;
      }

      case 's':
      {
	// For strings, precision cuts the text and width pads it with spaces, on the right for '-' and
	// on the left otherwise. "%5s" of "ab" gives "   ab", and "%.2s" of "abc" gives "ab". A set
	// precision smaller than a set width calls ErrorHandler.
	str_arg = (String) arg_value;
	str_arg_len = str_arg.length();

	if( is_set_precision && is_set_f_w && precision < field_width )
	    GlgGlobal.ErrorHandler( "Format precision is less then field_width," + 
			        " field with ignored: <" + format1 + ">.", false );

	int max_width = precision > field_width ? precision : field_width;
	line = new char[ format_len + ( str_arg_len > max_width ? str_arg_len : max_width ) ];
	format1.getChars( 0, start, line, 0 );

	if( is_set_precision && str_arg_len > precision )
            str_arg_len = precision;

	if( is_set_f_w && str_arg_len < field_width )
	{
	    if( is_left_justify )
	    {
		str_arg.getChars( 0, str_arg_len, line, out_ptr );
		out_ptr += str_arg_len;

		for( iter = 0; iter < field_width - str_arg_len; iter++ )
		    line[out_ptr + iter] = ' ';
		out_ptr += iter;
	    }
	    else
	    {
		for( iter = 0; iter < field_width - str_arg_len; iter++ )
		    line[out_ptr + iter] = ' ';
		out_ptr += iter;

		str_arg.getChars( 0, str_arg_len, line, out_ptr );
		out_ptr += str_arg_len;
	    }
	}
	else
	{
	    str_arg.getChars( 0, str_arg_len, line, out_ptr );
	    out_ptr += str_arg_len;
	}
	break;
      }

      default:
	GlgGlobal.ErrorHandler( "Invalid default case.", true );
	return format1;
    } /* switch - sprintfing the arg according to format type */

/* Print the rest of the source line. */
    if( i < format_len )
    {
	if( is_percent == false )
	    is_percent = format1.indexOf( '%', i ) == -1 ? false : true;

	format1.getChars( i, format_len, line, out_ptr );
	out_ptr += format_len - i;
    }

    // Collapsing works on the finished buffer in place and returns how many characters were
    // removed, so subtracting keeps out_ptr at the new end.
    if( is_percent )
	out_ptr -= filter_double_char( line, out_ptr, '%' );

    return new String( line, 0, out_ptr );
}

/* Replaces doubled searched_char with a single one in-place; returns the number of removed chars. */
static int filter_double_char( char[] str, int start_from, int searched_char )
{
    // Searches only within the logical length start_from - extracted, which shrinks after each
    // removal. When the character after a match is the same one, array_delete_char shifts the rest
    // left by one, and the search resumes right after the kept character. So "a%%%%b" becomes
    // "a%%b" and 2 is returned.
    int i, extracted = 0;

    for( i = 0; ; )
    {
	i = array_index_of( str, i, start_from - extracted, searched_char );

	if( i == -1 )
	    break;

	if( i == start_from - extracted - 1 )  /* End reached. */
	    break;

	i++;

	if( str[i] == searched_char )
	{
	    array_delete_char( str, start_from - extracted, i );
	    extracted++;
	}
	else
	    i++;

	if( i == start_from - extracted - 1 )  /* End reached. */
	    break;
    }

    return extracted;
}

/**
 * Returns the first index in [start_from, end) whose character equals any character of char_set,
 * or -1. An empty char_set or an empty range never matches.
 */
static int array_index_of( char[] str, int start_from, int end, String char_set )
{
    int i;
    char char_check;

    int len1 = char_set.length();

    for( i = start_from; i < end; i++ )
    {
	char_check = str[i];
          
	for( int k = 0; k < len1; k++ )
	    if( char_check == char_set.charAt( k ) )
		return i;
    }
    return -1;
}

/**
 * Same search as the char[] form, reading characters from a String.
 */
static int array_index_of( String str, int start_from, int end, String char_set )
{
    int i;
    char char_check;

    int len1 = char_set.length();

    for( i = start_from; i < end; i++ )
    {
	char_check = str.charAt(i);

	for( int k = 0; k < len1; k++ )
	    if( char_check == char_set.charAt( k ) )
		return i;
    }
    return -1;
}

/**
 * Single-character form used by filter_double_char, comparing each character with char_code.
 */
static int array_index_of( char[] str, int start_from, int end, int char_code )
{
    for( int i = start_from; i < end; i++ )
	if( str[i] == char_code )
	    return i;
    return -1;
}


/**
 * Removes str[index] by shifting str[index+1] through str[end] left one place. The copy reads
 * str[end], so the array must be longer than end. An index at or past end calls ErrorHandler.
 */
static void array_delete_char( char[]str, int end, int index )
{
    if( index >= end )
        GlgGlobal.ErrorHandler( "Invalid array_delete index.", true );

    for( int i = index; i < end; i++)
    {
        str[i] = str[i+1];

    }
}

static String RemoveTrailingSeparator( String name, char separator )
{
/* Remove trailing separator if needed. */
  if( name == null )
      return null;

  // Strips one trailing separator, and only from names longer than one character: a lone "/" is
  // kept and "dir//" becomes "dir/".
  int length = name.length();

  if( length > 1 && name.charAt( length - 1 ) == separator )
      name = name.substring( 0, length - 1 );

  return name;
}

/**
 * Parses an optional sign and the decimal digits starting at index, stopping at the first
 * non-digit. No digits, or an index at or past the end, gives 0. ("x=-42px", 2) gives -42.
 * Character.digit also accepts non-ASCII decimal digits.
 */
static int ScanInt( String str, int index )
{
    int arraySize = str.length();

    if(arraySize - index <= 0)
          return 0;

    int sign;

    switch (str.charAt(index))
    {
      case '+':sign = 1;
               index++;
               break;

      case '-':sign = -1;
               index++;
               break;

      default: sign = 1;
               break;
    }

    int int_value = 0;
    int digit = 0;

    char ch_digit;
    for (int k = index; k < arraySize ; k++)
    {
       ch_digit = str.charAt(k);
       digit = Character.digit(ch_digit, 10);

       if( digit == -1)
       {
           break;
       }
       int_value *= (int)10;
       int_value += digit;
    }
    return (int_value)*(int)sign;
}

/**
 * Returns a URL for arg, or null when the URL constructor throws MalformedURLException.
 */
static URL CreateURL( String arg )
{
    URL url = null;

    try{
        url = new URL( arg );
       }
    catch( MalformedURLException e )
    {
        url = null;
    }

    return url;
}

/**
 * Returns the directory part of filename up to and including the last file_separator. The result
 * is null when there is no separator, the string "/" when that separator is the first character,
 * and the whole name when it ends with one. With '/' as separator, "/usr/lib/x.txt" gives
 * "/usr/lib/".
 */
static String GetPath( String filename )
{
   if( filename == null )
       return null;

   int len = filename.lastIndexOf( GlgGlobal.file_separator );

   if( len == -1 ){
       return null ;
   }
   else if (len == 0){
       return("/");
   }
   else if(len == filename.length() - 1){
    return filename;
   }
   else
   return filename.substring( 0, len+1);
}

} // class
