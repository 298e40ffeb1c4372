/*
 * Lays out copies of a template object in a rows-by-columns grid spanning the area marked by three
 * corner points. Row and column counts come from two data points and are capped by an optional
 * limit. A type 5 setup builds the array of clones and one shared placement transform. A type 6
 * setup then computes each clone's cell scale and center, and copies the resulting matrix into
 * that clone's own transform. Moving a corner point clears is_drawn so positions are recomputed,
 * and a type 7 reset discards the clones and the transform.
 */
package com.syrilor;

public class GlgSquareSeries extends GlgDrawable implements GlgInterface
{
protected void finalize() throws Throwable
{
 pt1_obj = null;
 pt2_obj = null;
 pt3_obj = null;
 mult_obj = null;
 row_factor_obj = null;
 col_factor_obj = null;
 xform_obj = null;
 drawn_obj = null;
 super.finalize();
}
 /**
  * The template is required, and a null one is reported through ErrorHandler. Both count points
  * start at 1.0, so a new series is a single 1 by 1 cell until the factors change.
  */
 public GlgSquareSeries( GlgObject mult_obj )
{
type = 20;
obj_level = 3;
obCreate();

 col_first = false;
 clone_type = 1;
 this.mult_obj = mult_obj;
 if( this.mult_obj == null )
  GlgGlobal.ErrorHandler( "No MultObj specified creating GLG_SMULT_OT.", true );
 col_factor_obj = new GlgDDataPoint( 0,null );
 ( ( GlgDDataValue )( ( GlgDataPoint )col_factor_obj ).data_obj ).value = 1.0;
 row_factor_obj = new GlgDDataPoint( 0,null );
 ( ( GlgDDataValue )( ( GlgDataPoint )row_factor_obj ).data_obj ).value = 1.0;

 pt1_obj = new GlgGDataPoint( 1,null );
 pt2_obj = new GlgGDataPoint( 1,null );
 pt3_obj = new GlgGDataPoint( 1,null );
}

public GlgObject Clone( int copy_children )
{
 return new GlgSquareSeries( this,copy_children );
}

/**
 * Copies limit, fill order and clone type, and clones each part with the same copy_children depth.
 * drawn_obj and xform_obj stay null, so the copy builds its own clones and transform on its next
 * setup.
 */
GlgSquareSeries( GlgObject other, int copy_children )
{

type = 20;
obj_level = 3;

 limit = ( ( GlgSquareSeries )other ).limit;

 row_factor_obj = ( ( GlgSquareSeries )other ).row_factor_obj == null ? null : ( ( GlgSquareSeries )other ).row_factor_obj.obClone( copy_children );

 col_factor_obj = ( ( GlgSquareSeries )other ).col_factor_obj == null ? null : ( ( GlgSquareSeries )other ).col_factor_obj.obClone( copy_children );

 col_first = ( ( GlgSquareSeries )other ).col_first;
 clone_type = ( ( GlgSquareSeries )other ).clone_type;

 mult_obj = ( ( GlgSquareSeries )other ).mult_obj == null ? null : ( ( GlgSquareSeries )other ).mult_obj.obClone( copy_children );
 pt1_obj = ( ( GlgSquareSeries )other ).pt1_obj == null ? null : ( ( GlgSquareSeries )other ).pt1_obj.obClone( copy_children );
 pt2_obj = ( ( GlgSquareSeries )other ).pt2_obj == null ? null : ( ( GlgSquareSeries )other ).pt2_obj.obClone( copy_children );
 pt3_obj = ( ( GlgSquareSeries )other ).pt3_obj == null ? null : ( ( GlgSquareSeries )other ).pt3_obj.obClone( copy_children );

}

GlgSquareSeries( GlgMessage msg )
{

type = 20;
obj_level = 3;

smReadWrite( msg );

}

 /**
  * A stream of type 34 writes each field and any other stream reads it, so the sequence serves
  * both save and load and must not be reordered. col_first is stored as one byte, 1 or 0.
  */
 int smReadWrite( GlgMessage m )
{
 GlgStream o = ( GlgStream )m.context;

 if( o.streamType == 34 ) ( o ).WriteObject( row_factor_obj ); else row_factor_obj = ( o ).ReadObject();
 if( o.streamType == 34 ) ( o ).WriteObject( col_factor_obj ); else col_factor_obj = ( o ).ReadObject();
 if( o.streamType == 34 ) ( o ).WriteByte( col_first ? ( byte )1 : ( byte )0 ); else col_first = o.ReadByte() != 0;
 if( o.streamType == 34 ) ( o ).WriteInt( limit ); else limit = o.ReadInt();
 if( o.streamType == 34 ) ( o ).WriteObject( mult_obj ); else mult_obj = ( o ).ReadObject();
 if( o.streamType == 34 ) ( o ).WriteObject( pt1_obj ); else pt1_obj = ( o ).ReadObject();
 if( o.streamType == 34 ) ( o ).WriteObject( pt2_obj ); else pt2_obj = ( o ).ReadObject();
 if( o.streamType == 34 ) ( o ).WriteObject( pt3_obj ); else pt3_obj = ( o ).ReadObject();
// Older versions don't store the clone type.
if( m.type == 35 && m.version < 23 )
 clone_type = 1;
else
{
 if( o.streamType == 34 ) ( o ).WriteByte( clone_type ); else clone_type = o.ReadByte();
}


 return 0;

}

 /**
  * The parts and template receive the setup first so the count values are current before the clone
  * array is rebuilt.
  */
 int smHISetup( GlgMessage msg )
{
 smTraverseSaved( msg );
 smHICreate( msg );
 return 0;
}

 int smFindResource( GlgMessage m )
{
 smTraverseSaved( m );

 if( drawn_obj != null )
  drawn_obj.obSendMessage( m );

 return 0;
}

 /**
  * After the reset is forwarded, the clones and the shared transform are dropped, so a type 5
  * setup must rebuild them before positions can be computed again.
  */
 int smReset( GlgMessage msg )
{
 smTraverseSaved( msg );

 if( drawn_obj != null )
 {

  drawn_obj.obSendMessage( msg );
 }

 drawn_obj = null;

 if( xform_obj != null )
 {
  xform_obj.obSendMessage( new GlgMessage( 7 ) );

  xform_obj = null;
 }

 return 0;
}

 /**
  * The template is skipped here, and only the clones get the message. Positions are recomputed
  * only while is_drawn is false, which smChange forces when a corner moves.
  */
 int smDISetup( GlgMessage msg )
{
 smTraversePart( msg );

 if( !is_drawn )
 {
  smDICreate( msg );

  is_drawn = true;

 }

 if( drawn_obj != null )
  drawn_obj.obSendMessage( msg );

 return 0;
}

 /**
  * Visits the count points and corner points, but not the template or the clones.
  */
 int smTraversePart( GlgMessage m )
{
 col_factor_obj.obSendMessage( m );
 row_factor_obj.obSendMessage( m );

 pt1_obj.obSendMessage( m );
 pt2_obj.obSendMessage( m );
 pt3_obj.obSendMessage( m );

 return 0;
}

 int smTraverseCP( GlgMessage m )
{
 pt1_obj.obSendMessage( m );
 pt2_obj.obSendMessage( m );
 pt3_obj.obSendMessage( m );
 return 0;
}

 int smTraverseDrawnObj( GlgMessage m )
{
 if( drawn_obj != null )
  return this.drawn_obj.obSendMessage( m );

 return 0;
}

 int smTraverseAllPoints( GlgMessage m )
{
 smTraverseCP( m );

 if( drawn_obj != null )
  drawn_obj.obSendMessage( m );
 return 0;
}

 /**
  * Parts plus the template, which is what gets saved; it needs a non-null mult_obj.
  */
 int smTraverseSaved( GlgMessage m )
{
 smTraversePart( m );

 mult_obj.obSendMessage( m );
 return 0;
}

 /**
  * m.arg1 is the part that changed. A count change clears is_updated, a corner change clears
  * is_drawn, and changes to other objects are ignored.
  */
 int smChange( GlgMessage m )
{
 GlgObject  obj = ( GlgObject )m.arg1;

 if( obj == col_factor_obj || obj == row_factor_obj )
  is_updated = false;
 else if( obj == pt1_obj || obj == pt2_obj || obj == pt3_obj )
 {
  geom_changed = true;

  is_drawn = false;
 }
 return 0;
}

 void smHICreate( GlgMessage m )
{
 // The count values must be set up before their xf_value is read.
 GlgMessage setup_msg = new GlgMessage( 6 );

 ( ( GlgDataPoint )col_factor_obj ).data_obj.obSendMessage( setup_msg );
 ( ( GlgDataPoint )row_factor_obj ).data_obj.obSendMessage( setup_msg );

 int cols = ( int )( ( GlgDDataValue )( ( GlgDataPoint )col_factor_obj ).data_obj ).xf_value;
 if( cols <= 0 )
  cols = 0;
 int rows = ( int )( ( GlgDDataValue )( ( GlgDataPoint )row_factor_obj ).data_obj ).xf_value;
 if( rows <= 0 )
  rows = 0;
 // Counts are truncated and negatives become 0. For example, 3 columns by 4 rows give 12 clones,
 // and a limit of 5 cuts that to 5; a limit of 0 means no cap.
 int count = cols * rows;

 int limit = this.limit;

 if( limit != 0 )
 {
   count = count < limit ? count : limit;

 }
 GlgObject mult_obj = this.mult_obj;

 // With no cells, drawn_obj is cleared and xform_obj is left as it was.
 if( count == 0 )
 {
  drawn_obj = null;

  return;
 }

 GlgContainer cont = new GlgDynArray( 1, count, 0 );
 ((GlgObject) cont).spec_flags = spec_flags;

 drawn_obj = (GlgObject) cont;

 // The template is cloned without its name, which is restored after the loop. Each clone is named
 // by the template name plus its index, so a template named Cell yields Cell0, Cell1 and so on.
 String name = mult_obj.name;

 mult_obj.name = null;

 GlgXform new_xform = new GlgXform( 1,3,null,null );
 GlgXform add_xform = new GlgXform( 1,2,null,null );

 // The scale for a cell goes into the data point of new_xform and the cell center into that of
 // add_xform, and smDICreate reads both back through this chain.
 xform_obj = new GlgXform( 1,18,new_xform,add_xform );

 xform_obj.obSendMessage( new GlgMessage( 5 ) );

 // Each copy gets its own placement transformation, chained after its own one if present.
 for( int ii = 0; ii < count; ++ii )
 {

  GlgObject new_obj = mult_obj == null ? null : mult_obj.obCloneTop( clone_type );
  // smDICreate later copies each cell's placement matrix into this transform.
  GlgXform xform = new GlgXform( 1,5,null,null );

  if( new_obj.xform != null )
   xform = new GlgXform( 1,18,new_obj.xform,xform );

  new_obj.xform = xform;

  if( name != null )
   new_obj.name = name + ( int )ii;

  ( ( GlgContainer )cont ).Add( new_obj,0,0,null,null );
 }

 mult_obj.name = name;

 // The new clones receive the same setup message.
 if( drawn_obj != null )
  drawn_obj.obSendMessage( m );

 if( mult_obj.multiplied )
  GlgSeries.SetMultipliedResource( this, (GlgObject) cont, 0.0 );
}

 /**
  * Requires drawn_obj and xform_obj from smHICreate for the same count. For each cell it writes
  * scale and center into xform_obj, sets it up and copies its matrix into the clone.
  */
 void smDICreate( GlgMessage m )
{
 GlgObject mult_obj = this.mult_obj;
 double cols = ( int )( ( GlgDDataValue )( ( GlgDataPoint )col_factor_obj ).data_obj ).xf_value;
 if( cols <= 0.0 )
  cols = 0.0;
 double rows = ( int )( ( GlgDDataValue )( ( GlgDataPoint )row_factor_obj ).data_obj ).xf_value;
 if( rows <= 0.0 )
  rows = 0.0;
 int limit = this.limit;

 // A zero row or column count makes count 0 and returns before any division below.
 int count = ( int )( rows * cols );

 if( limit != 0 )
 {
  count = count < limit ? count : limit;

 }
 if( count == 0 )
  return;

 GlgObject drawn_obj = this.drawn_obj;
 GlgObject pt1_obj = this.pt1_obj;
 GlgObject pt2_obj = this.pt2_obj;
 GlgObject pt3_obj = this.pt3_obj;

 // dx_col is the full cell width from pt1 toward pt2. dy_col and dz_col spread pt2's y and z
 // offset over cols - 1 steps to slant the grid, and a single column gets no slant.
 double dx_col = ( ( GlgGDataValue )( ( GlgDataPoint )pt2_obj ).data_obj ).xf_value.x -
  ( ( GlgGDataValue )( ( GlgDataPoint )pt1_obj ).data_obj ).xf_value.x;
 dx_col /= cols;

 double dy_col, dz_col;
 if( cols > 1 )
 {
  dy_col = ( ( GlgGDataValue )( ( GlgDataPoint )pt2_obj ).data_obj ).xf_value.y -
    ( ( GlgGDataValue )( ( GlgDataPoint )pt1_obj ).data_obj ).xf_value.y;
  dy_col /= ( cols - 1 );

  dz_col = ( ( GlgGDataValue )( ( GlgDataPoint )pt2_obj ).data_obj ).xf_value.z -
    ( ( GlgGDataValue )( ( GlgDataPoint )pt1_obj ).data_obj ).xf_value.z;
  dz_col /= ( cols - 1 );
 }
 else
 {
  dy_col = 0.0;
  dz_col = 0.0;
 }

 // Rows mirror this along pt1 to pt3: dy_row is the cell height, and dx_row2 and dz_row are the
 // per-row shifts.
 double dy_row = ( ( GlgGDataValue )( ( GlgDataPoint )pt3_obj ).data_obj ).xf_value.y -
  ( ( GlgGDataValue )( ( GlgDataPoint )pt1_obj ).data_obj ).xf_value.y;
 dy_row /= rows;

 double dx_row2, dz_row;
 if( rows > 1 )
 {
  dx_row2 = ( ( GlgGDataValue )( ( GlgDataPoint )pt3_obj ).data_obj ).xf_value.x -
    ( ( GlgGDataValue )( ( GlgDataPoint )pt1_obj ).data_obj ).xf_value.x;
  dx_row2 /= ( rows - 1 );
  dz_row = ( ( GlgGDataValue )( ( GlgDataPoint )pt3_obj ).data_obj ).xf_value.z -
    ( ( GlgGDataValue )( ( GlgDataPoint )pt1_obj ).data_obj ).xf_value.z;
  dz_row /= ( rows - 1 );
 }
 else
 {
  dx_row2 = 0.0;
  dz_row = 0.0;
 }

 GlgObject new_obj_xform = this.mult_obj.xform;

 GlgObject xform = xform_obj;

 GlgObject add_xform = ( ( GlgXform )xform ).first;
 GlgObject add_xform_lst = ( ( GlgXform )xform ).second;

 GlgObject pt_obj = ( ( GlgDataPoint )( ( GlgXform )add_xform ).second ).data_obj;

 // Cell scale relative to the screen coordinate span.
 double ts_x = ( ( GlgGDataValue )( ( GlgDataPoint )pt2_obj ).data_obj ).xf_value.x - ( ( GlgGDataValue )( ( GlgDataPoint )pt1_obj ).data_obj ).xf_value.x;
 double ts_y = ( ( GlgGDataValue )( ( GlgDataPoint )pt3_obj ).data_obj ).xf_value.y - ( ( GlgGDataValue )( ( GlgDataPoint )pt1_obj ).data_obj ).xf_value.y;

 // For example, an x extent of 300 with coord_span_x 1000 gives 0.15, and 3 columns give each cell
 // an x scale of 0.05. The z scale stays 1.
 double vp_span_x = 2 * ( ( GlgScreen )( ( GlgViewport )viewport ).screen ).coord_span_x;
 double vp_span_y = 2 * ( ( GlgScreen )( ( GlgViewport )viewport ).screen ).coord_span_y;
 ts_x /= vp_span_x;
 ts_y /= vp_span_y;
 if( ts_x < 0 )
  ts_x = -ts_x;
 if( ts_y < 0 )
  ts_y = -ts_y;

 ( ( GlgGDataValue )pt_obj ).value.x = ts_x * ( 1.0 / cols );
 ( ( GlgGDataValue )pt_obj ).value.y = ts_y * ( 1.0 / rows );
 ( ( GlgGDataValue )pt_obj ).value.z = 1.0;

 if( pt_obj.is_changed )

  pt_obj.obChangeUntil( this );

 int k = 0;

 GlgMessage setup_msg = new GlgMessage( 6 );
 // Cells are visited row by row. With col_first, slot ii * rows + jj is used and slots from count
 // up are skipped, so 2 rows, 3 columns and a limit of 4 fill the first two columns. Otherwise k
 // fills the first row, then one cell of the second.
 for( double jj = 0.0; jj < rows; jj += 1.0 )
  for( double ii = 0.0; ii < cols; ii += 1.0 )
  {
   if( col_first ? ( int )( ii * rows + jj ) >= count : k == count )
    continue;
   k += 1;

   GlgObject new_obj;
   if( col_first )
    new_obj = ( GlgObject )( ( ( GlgDynArray )drawn_obj ).array[( int )( ii * rows + jj )] );
   else
    new_obj = ( GlgObject )( ( ( GlgDynArray )drawn_obj ).array[k - 1] );

   GlgObject xf_obj = new_obj.xform;

   // A clone that had its own transform holds the per-cell one as the chain's second link, as
   // smHICreate built it.
   if( new_obj_xform != null )
    xf_obj = ( ( GlgXform )xf_obj ).second;
   GlgObject this_pt = ( ( GlgDataPoint )( ( GlgXform )add_xform_lst ).second ).data_obj;

   // Cell center position.
   GlgGDataValue value_obj = ( GlgGDataValue )this_pt;
   // Each center sits half a cell in from pt1 plus any slant. With pt1 at the origin, 100 by 100
   // cells and no slant, the cell at ii 1, jj 1 is centered at 150, 150.
   value_obj.value.x = ( ( GlgGDataValue )( ( GlgDataPoint )pt1_obj ).data_obj ).xf_value.x + dx_col * ( ii + 0.5 ) + dx_row2 * jj;
   value_obj.value.y = ( ( GlgGDataValue )( ( GlgDataPoint )pt1_obj ).data_obj ).xf_value.y + dy_col * ii + dy_row * ( jj + 0.5 );
   value_obj.value.z = ( ( GlgGDataValue )( ( GlgDataPoint )pt1_obj ).data_obj ).xf_value.z + dz_col * ii + dz_row * jj;

   if( this_pt.is_changed )
    this_pt.obChangeUntil( this );

   // xform_obj is set up again for every cell, so its matrix reflects this cell's center before
   // being copied.
   xform_obj.obSendMessage( setup_msg );

   GlgXform this_xform = ( GlgXform )( xf_obj );

   ( ( GlgMatrix )this_xform.first ).CopyMatrix( ( ( GlgXform )xform_obj ).matrix );

   if( xf_obj.is_changed )
    xf_obj.obChangeUntil( this );
  }

}

/**
 * Numeric settings come back as Double, and an unknown code is reported and yields null.
 */
public Object GetSpecAttribute( int attr_type )
{
 switch( attr_type )
 {

  case 52:
    return row_factor_obj;
  case 53:
    return col_factor_obj;
  case 107:
    return Double.valueOf( col_first ? 1.0 : 0.0 );
  case 148:
    return Double.valueOf( limit );
  case 27:
    return pt1_obj;
  case 28:
    return pt2_obj;
  case 29:
    return pt3_obj;
  case 140:
    return drawn_obj;
  case 54:
    return mult_obj;
  case 106:
    return Double.valueOf( clone_type );
  case 64:
    return Double.valueOf( spec_flags );
  default:
    GlgGlobal.ErrorHandler( "Invalid default case.", true );
    return null;
 }
}

/**
 * For the five point parts, an existing part of type 3 takes the value through
 * GlgAttribute.SetAttr. Otherwise the part is replaced, and a null value returns false. Numbers
 * arrive as Double and are truncated.
 */
public boolean SetSpecAttribute( int attr_type, Object attr_value )
{
 boolean ret = true;

 switch( attr_type )
 {

  case 52:
    if( row_factor_obj != null && ( ( GlgObject )row_factor_obj ).type == 3 )
     ret = GlgAttribute.SetAttr( row_factor_obj,attr_value );
    else
     ret = ( row_factor_obj = ( GlgObject )attr_value ) != null;
    break;

  case 53:
    if( col_factor_obj != null && ( ( GlgObject )col_factor_obj ).type == 3 )
     ret = GlgAttribute.SetAttr( col_factor_obj,attr_value );
    else
     ret = ( col_factor_obj = ( GlgObject )attr_value ) != null;
    break;

  case 107:
    col_first = ( ( int )( ( Double )attr_value ).doubleValue() != 0 );
    break;

  case 148:
    limit = ( int )( ( Double )attr_value ).doubleValue();
    break;

  case 27:
    if( pt1_obj != null && ( ( GlgObject )pt1_obj ).type == 3 )
     ret = GlgAttribute.SetAttr( pt1_obj,attr_value );
    else
     ret = ( pt1_obj = ( GlgObject )attr_value ) != null;
    break;

  case 28:
    if( pt2_obj != null && ( ( GlgObject )pt2_obj ).type == 3 )
     ret = GlgAttribute.SetAttr( pt2_obj,attr_value );
    else
     ret = ( pt2_obj = ( GlgObject )attr_value ) != null;
    break;

  case 29:
    if( pt3_obj != null && ( ( GlgObject )pt3_obj ).type == 3 )
     ret = GlgAttribute.SetAttr( pt3_obj,attr_value );
    else
     ret = ( pt3_obj = ( GlgObject )attr_value ) != null;
    break;

  case 140:
    drawn_obj = ( GlgObject )attr_value;
    break;

  case 54:
    mult_obj = ( GlgObject )attr_value;
    break;

  case 106:
    clone_type = ( byte )( ( Double )attr_value ).doubleValue();
    break;

  case 64:
    spec_flags = ( byte )( ( Double )attr_value ).doubleValue();
    break;

  default:
    GlgGlobal.ErrorHandler( "Invalid default case.", true );
    ret = false;
    break;
 }

 return ret;
}

/**
 * Message types not listed here return 0 without action.
 */
public int SendMessage( GlgMessage m )
{
 switch( m.type )
 {
  case 29:
  case 30:
  case 31:
  case 32:
    return smTraverseSaved( m );

  case 24:
  case 25:
    return smTraverseCP( m );

  case 26:
    return smTraverseAllPoints( m );

  case 22:
  case 23:
  case 36:
  case 37:
  case 38:
    return smTraverseDrawnObj( m );

  case 5:
    return smHISetup( m );

  case 6:
    return smDISetup( m );

  case 16:
  case 17:
    return obAddToDrawList( m );

  case 33:
    return smFindResource( m );

  case 34:
    return smReadWrite( m );

  case 7:
    return smReset( m );

  case 19:
    return smChange( m );
 }

 return 0;
}

/**
 * pt1 is the origin corner, pt2 sets the column direction and width, and pt3 sets the row
 * direction and height.
 */
GlgObject pt1_obj;
GlgObject pt2_obj;
GlgObject pt3_obj;

 GlgObject mult_obj;

 /**
  * Their transformed values give the row and column counts.
  */
 GlgObject row_factor_obj;
 GlgObject col_factor_obj;

 /**
  * Shared transform reused for every cell to compute its placement matrix.
  */
 GlgObject xform_obj;

 /**
  * The clone array, or null before setup or when count is 0.
  */
 GlgObject drawn_obj;

 /**
  * 0 means no cap on the number of clones.
  */
 int limit;

 boolean col_first;

 /**
  * Passed to obCloneTop, and set to 1 for streams that do not store it.
  */
 byte clone_type;

}
