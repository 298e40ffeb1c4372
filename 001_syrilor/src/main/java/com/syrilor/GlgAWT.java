package com.syrilor;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.List;

/***********************************************************************
* Low-level GlgObject and GlgScreen interaction subroutines.
***********************************************************************/
class GlgAWT

 // Set or reset an object's sensitivity

{

/**
 * Enables or disables the native widget behind a viewport. obj must be a GlgViewport; viewports
 * without a widget are left as they are.
 */
static void vpSetSensitivity( GlgObject obj, boolean sensitive )

{
 if( obj == null )
 {
    GlgGlobal.ErrorHandler( "Null object.", true );
    return;
 }

 if( ((GlgViewport) obj ).has_widget )
 {
    Object widget = ((GlgScreen) ((GlgViewport) obj ).screen).widget;
    // Only a java.awt.Component can take the sensitivity change; any other widget object is
    // skipped.
    if( widget instanceof Component )
       GlgXScreen.SetSensitive( (Component) widget, sensitive );
 }
}


/**
 * Works only on viewport objects; any other type reports an error. Unlike vpSetSensitivity, a null
 * object is ignored without an error.
 */
static void SetObjectSensitivity( GlgObject obj, boolean sensitive )

{
 GlgObject tmp;

 if( obj == null )
    return;

 switch( obj.type )
 {
    case 13:   // viewport

      // If there is an ActiveState resource, set it to match the sensitivity

       if( ( tmp = GlgResUtil.obGetTypedResource( obj, "ActiveState",
                                     2, 2,
                                     false, false ) ) != null )
       {
          // ActiveState is set to 1 when sensitive and 0 when not, so the resource and the
          // widget's state agree.
          GlgResUtil.obSetTypedResourceGen( tmp, null, 2,
                          new Double( sensitive ? 1. : 0. ), true, false );
       }

      vpSetSensitivity( obj, sensitive );
      break;

    default:
       GlgGlobal.ErrorHandler( "Invalid button viewport.", true );
 }
}


/**
 * A null label becomes an empty string, so widgets never receive null. Under AWT only Button and
 * Checkbox labels can be set; other widgets report an error.
 */
static void SetMotifLabel( GlgObject obj, String new_label )

{
 Object widget;

 if( new_label == null )
    new_label = "";

 if( ((GlgViewport) obj).has_widget )
 {
   widget = ((GlgScreen) ((GlgViewport) obj ).screen).widget;

   if( GlgGlobal.use_swing )
     GlgSwing.SetSwingLabel( widget, new_label );
   else if( widget instanceof Button )
     ((Button) widget).setLabel( new_label );
   else if( widget instanceof Checkbox )
     ((Checkbox) widget).setLabel( new_label );
   else
     GlgGlobal.ErrorHandler( "Invalid widget type setting a label.", true );
  }
}


// Return the GlgList widget's Awt widget object

static Object GetMotifListWidget( GlgObject obj )

{
  // Accepts only a viewport whose screen widget_type is 25. Anything else, including null, reports
  // an error and returns null, which callers take as a signal to stop.
  if( obj == null || ((GlgScreen) ((GlgViewport) obj ).screen).widget_type !=
      25 )
  {
    GlgGlobal.ErrorHandler( "Invalid list object.", true );
    return null;
  }

  return ((GlgScreen) ((GlgViewport) obj ).screen).widget;
}


// Return the list widget's current string

static String MotifGetListObjCurrString( GlgObject obj )

{
 Object widget;
 String tmp;

 widget = GetMotifListWidget( obj );
 if( widget == null )
    return null;

 tmp = MotifGetListCurrString( widget );
 return tmp;
}


// Return the list widget's current string

static String MotifGetListCurrString( Object obj )

{
 if( obj == null )
    return null;

 // Under AWT the widget must be a java.awt.List, whose getSelectedItem returns null when no single
 // item is selected.
 if( GlgGlobal.use_swing )
     return GlgSwing.GetSelectedValue( obj );
 else
     return ((List) obj).getSelectedItem();
}


// Fill the list widget with the labels from InitialLabels, appending
// new_label to the labels whose index is found in the indices object.

static void MotifListAddItems( GlgObject obj, GlgObject InitialLabels,
                               GlgObject indices, String new_label )

{
 Object widget;
 int i;
 String label = null;
 String tmp;
 int count;
 GlgVector FinalLabels;
 Object array_elem;
 GlgList ls = null;
 GlgDynArray da = null;

 // The widget is cleared before the labels are checked, so a null or empty InitialLabels leaves
 // the list empty.
 widget = GetMotifListWidget( obj );
 if( widget == null )
    return;

 // Remove all the items first

 if( GetItemCount( widget ) != 0 )
   {
     if( GlgGlobal.use_swing )
       GlgSwing.RemoveAllItems( widget );
     else
       ((List) widget).removeAll();
   }

 count = 0;
 if( InitialLabels != null )
    count = InitialLabels.type == 10 ?
            ((GlgList) InitialLabels).size : ((GlgDynArray) InitialLabels).size;

 if( count == 0 )
    return;

 FinalLabels = new GlgVector( 2, count );

 // If the original list is not empty, copy its elements into the final list

 // Reset the initial list for a sequential traversal

 if( InitialLabels.type == 10 )
    ( ls = (GlgList) InitialLabels ).current_index = ls.start;
 else
    ( da = (GlgDynArray) InitialLabels ).current_index = -1;

 // The GlgDynArray cursor starts at -1 because the pre-increment below reads element 0 first.
 for( i=0; i<count; ++i )
 {
      if( InitialLabels.type == 10 )
          array_elem = ls.lsGetElemSetNext();
      else
          array_elem = da.array[ ++da.current_index ];

      // Element type 1 takes the object's name and type 2 the string itself.
      switch( InitialLabels.type == 10 ? ls.type : da.type )
      {
        case 1:
           label = ((GlgObject) array_elem).name;
           break;
        case 2:
           label = (String) array_elem;
           break;
        default:
           GlgGlobal.ErrorHandler( "Invalid type of the labels array.", true );
           break;
      }

      // If the indices array is given and the current index is found
      // in it, append the new label. Otherwise, leave the current label
      // unchanged

      if( indices == null ||
          !GlgUtil.cpFind( indices, new Double( i ) ) )
       {
         tmp = label;
       }
    else
      {
        // Indices hold 0-based positions as Doubles. For example, indices {0, 2} with new_label
        // "*" turn A, B, C into A*, B, C*.
        tmp = new StringBuffer().append(label).append(new_label).toString();
      }

   FinalLabels.array[i] = tmp != null ? tmp : label;
 }

 // Add items to the AWT List widget

 if( !GlgGlobal.use_swing )
  {
      // AWT lists are filled one item at a time. Swing replaces its whole list data with
      // FinalLabels at once.
      for( i=0; i<count; ++i )
          AddItem( widget, (String) FinalLabels.array[i] );
    return;
  }

  GlgSwing.SetListData( widget, FinalLabels );
}


static int GetItemCount( Object listWidget )

{
 if( GlgGlobal.use_swing )
    return GlgSwing.GetListSize( listWidget );
 else
    return ((List) listWidget).getItemCount();
}


static void AddItem( Object listWidget, String s )

{
 // Does nothing under Swing, because Swing lists are filled through SetListData.
 if( !GlgGlobal.use_swing )
    ((List) listWidget).addItem( s );
}


}
