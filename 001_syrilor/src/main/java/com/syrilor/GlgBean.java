/*
 * Exposes a drawing component as an AWT applet and JavaBean by forwarding its public API to a
 * single GlgBeanComponent held in glg_comp. The constructor and readObject wire that component the
 * same way: they set its back-reference to this bean, install it as the applet stub, and then
 * initialise its listeners. The four layout hooks (layoutContainer, doLayout, validate, setBounds)
 * all end in resize_viewport(true). Applet lifecycle calls and addNotify/removeNotify are passed
 * on after the superclass has run. Methods with an Ext suffix call the same component method as
 * their plain twins, and the listener callbacks at the end are empty, so a subclass can override
 * them.
 */
package com.syrilor;

import java.applet.Applet;
import java.awt.Container;
import java.awt.Dimension;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Implementing these interfaces makes the bean its own listener; the callback methods at the end
 * of the class give it empty default handlers.
 */
public class GlgBean extends Applet
    implements GlgInputListener, GlgSelectListener,
    GlgTraceListener, GlgReadyListener,
    GlgHListener, GlgVListener, GlgBeanInterface {

    // Transient: restored by readObject() after deserialization.
    public transient GlgBeanComponent glg_comp = new GlgBeanComponent();

    public
GlgBean()
    {
        // The back-reference is stored first, so it is already in place when the component is
        // installed as the stub and its listeners are initialised.
        glg_comp.bean = this;
        // Applet.setStub makes glg_comp the object that answers this applet's getParameter,
        // getDocumentBase, getAppletContext and similar stub queries.
        setStub(glg_comp);
        glg_comp.InitListeners();
        // In AWT, setSize goes through setBounds, so this call already reaches the override below
        // and calls resize_viewport(true) with a 10 by 10 size.
        setSize(10, 10);
    }

    /**
     * Every layout hook is redirected to resize_viewport(true) instead of a layout manager, so
     * each layout pass ends in the same viewport resize call.
     */
    public void
layoutContainer( Container parent )
    {
        resize_viewport( true );
    }

    /**
     * super.doLayout() is not called, so a layout manager set on this applet is not consulted here
     * for child positions.
     */
    public void
doLayout()
    {
        resize_viewport( true );
    }

    /**
     * Replaces Container.validate without calling it, so the usual validation of the component
     * tree does not run for this applet; a validate request only resizes the viewport.
     */
    public void
validate()
    {
        resize_viewport( true );
    }

    public void
setBounds( int x, int y, int width, int height )
    {
        // The superclass stores the new bounds first, so any size query made during the viewport
        // resize sees the new width and height.
        super.setBounds( x, y, width, height );
        resize_viewport( true );
    }

    protected void
finalize()
      throws Throwable
    {
        // Only drops the reference to the component; no method is called on it here.
        glg_comp = null;
    }

  private void
readObject( ObjectInputStream in )
       throws IOException, ClassNotFoundException
    {
        // Applet is Serializable through Component, so neither GlgBean's constructor nor its field
        // initializers run on read, and the transient glg_comp is null after this call.
        in.defaultReadObject();

        // Clears any child components restored from the stream before the fresh component is
        // attached.
        removeAll();

        // Same wiring as the constructor, in the same order. setSize is not repeated, so the
        // deserialized bounds are kept.
        glg_comp = new GlgBeanComponent();
        glg_comp.bean = this;
        setStub( glg_comp );
        glg_comp.InitListeners();
    }

    public void
addNotify()
    {
        // The superclass creates the native peer first; the component is told only after the peer
        // exists.
        super.addNotify();
        glg_comp.addNotify();
    }

    public void
removeNotify()
    {
        // Same order as addNotify: the superclass runs first, then the component is notified.
        super.removeNotify();
        glg_comp.removeNotify();
    }

    public Dimension
getMinimumSize()
    {
        // A fixed 5 by 5 minimum, independent of the loaded drawing and below the 10 by 10 size
        // set in the constructor.
        return new Dimension( 5, 5 );
    }

    public String
getAppletInfo()
    {
        // Applet info and parameter descriptions both come from the component, so this class
        // declares no parameters of its own.
        return glg_comp.getAppletInfo();
    }

    public String[][]
getParameterInfo()
    {
        return glg_comp.getParameterInfo();
    }

    public void
start()
    {
        // Lifecycle calls pass straight to the component; this class keeps no running state of its
        // own between start, stop and destroy.
        glg_comp.start();
    }

    public void
stop()
    {
        glg_comp.stop();
    }

    public void
destroy()
    {
        glg_comp.destroy();
    }

    public void
resize_viewport( boolean forceObjectResize )
    {
        // Single funnel for all size changes. The layout overrides above always pass true, while
        // external callers may also pass false.
        glg_comp.resize_viewport( forceObjectResize );
    }

    public Applet
SetParentApplet( Applet parent )
    {
        return glg_comp.SetParentApplet( parent );
    }

    public String
GetFullPath( String url )
    {
        return glg_comp.GetFullPath( url );
    }

    public void
PrintToJavaConsole( String text )
    {
        glg_comp.PrintToJavaConsole( text );
    }

    public void
EvalJavaExpression( String expr_str )
    {
        glg_comp.EvalJavaExpression( expr_str );
    }

    public void
SetDrawingURL( String url )
    {
        // The drawing source setters and getters in this run keep no copy in the bean, so each
        // getter reports whatever value the component currently holds.
        glg_comp.SetDrawingURL( url );
    }

    public void
SetDrawingFile( String filename )
    {
        glg_comp.SetDrawingFile( filename );
    }

    public void
SetDrawingName( String name )
    {
        glg_comp.SetDrawingName( name );
    }

    public void
SetDrawingResource( Object resource )
    {
        glg_comp.SetDrawingResource( resource );
    }

    public void
SetSetupDataURL( String url )
    {
        glg_comp.SetSetupDataURL( url );
    }

    public void
SetDataURL( String url )
    {
        glg_comp.SetDataURL( url );
    }

    public void
SetUpdatePeriod( double update_period )
    {
        // No range check is made here; a zero or negative period reaches the component unchanged.
        glg_comp.SetUpdatePeriod( update_period );
    }

    public void
SetTraceHRef( boolean trace )
    {
        glg_comp.SetTraceHRef( trace );
    }

    public void
SetIgnoreErrors( boolean ignore_errors )
    {
        glg_comp.SetIgnoreErrors( ignore_errors );
    }

    public String
GetDrawingURL()
    {
        return glg_comp.GetDrawingURL();
    }

    public String
GetDrawingFile()
    {
        return glg_comp.GetDrawingFile();
    }

    public String
GetDrawingName()
    {
        return glg_comp.GetDrawingName();
    }

    public Object
GetDrawingResource()
    {
        return glg_comp.GetDrawingResource();
    }

    public String
GetSetupDataURL()
    {
        return glg_comp.GetSetupDataURL();
    }

    public String
GetDataURL()
    {
        return glg_comp.GetDataURL();
    }

    public double
GetUpdatePeriod()
    {
        return glg_comp.GetUpdatePeriod();
    }

    public boolean
GetTraceHRef()
    {
        return glg_comp.GetTraceHRef();
    }

    public boolean
GetIgnoreErrors()
    {
        return glg_comp.GetIgnoreErrors();
    }

    public void
SetCustomProperties( Object custom_properties )
    {
        // The custom properties object is handed over as given, with no copy or type check in this
        // class.
        glg_comp.SetCustomProperties( custom_properties );
    }

    public Object
GetCustomProperties()
    {
        return glg_comp.GetCustomProperties();
    }

    public boolean
GetJavaLog()
    {
        // The three log flags are public fields on the component, read and written directly.
        // Unlike the resource setters below, no method runs when a flag changes.
        return glg_comp.JavaLog;
    }

    public void
SetJavaLog( boolean state )
    {
        glg_comp.JavaLog = state;
    }

    public boolean
GetResourceLog()
    {
        return glg_comp.ResourceLog;
    }

    public void
SetResourceLog( boolean state )
    {
        glg_comp.ResourceLog = state;
    }

    public boolean
GetAPILog()
    {
        return glg_comp.APILog;
    }

    public void
SetAPILog( boolean state )
    {
        glg_comp.APILog = state;
    }

    public String
GetHResource0()
    {
        // Each H and V getter returns the name stored in the matching component field; the drawing
        // itself is not queried.
        return glg_comp.HResource0;
    }

    public void
SetHResource0( String resource )
    {
        // Each of the ten H and V setters first stores the name in its component field and then
        // passes it to SetResource with true. A null name is stored and forwarded as is.
        glg_comp.HResource0 = resource;
        glg_comp.SetResource( resource, true );
    }

    public String
GetHResource1()
    {
        return glg_comp.HResource1;
    }

    public void
SetHResource1( String resource )
    {
        glg_comp.HResource1 = resource;
        glg_comp.SetResource( resource, true );
    }

    public String
GetHResource2()
    {
        return glg_comp.HResource2;
    }

    public void
SetHResource2( String resource )
    {
        glg_comp.HResource2 = resource;
        glg_comp.SetResource( resource, true );
    }

    public String
GetHResource3()
    {
        return glg_comp.HResource3;
    }

    public void
SetHResource3( String resource )
    {
        glg_comp.HResource3 = resource;
        glg_comp.SetResource( resource, true );
    }

    public String
GetHResource4()
    {
        return glg_comp.HResource4;
    }

    public void
SetHResource4( String resource )
    {
        glg_comp.HResource4 = resource;
        glg_comp.SetResource( resource, true );
    }

    public String
GetVResource0()
    {
        return glg_comp.VResource0;
    }

    public void
SetVResource0( String resource )
    {
        glg_comp.VResource0 = resource;
        glg_comp.SetResource( resource, true );
    }

    public String
GetVResource1()
    {
        return glg_comp.VResource1;
    }

    public void
SetVResource1( String resource )
    {
        glg_comp.VResource1 = resource;
        glg_comp.SetResource( resource, true );
    }

    public String
GetVResource2()
    {
        return glg_comp.VResource2;
    }

    public void
SetVResource2( String resource )
    {
        glg_comp.VResource2 = resource;
        glg_comp.SetResource( resource, true );
    }

    public String
GetVResource3()
    {
        return glg_comp.VResource3;
    }

    public void
SetVResource3( String resource )
    {
        glg_comp.VResource3 = resource;
        glg_comp.SetResource( resource, true );
    }

    public String
GetVResource4()
    {
        return glg_comp.VResource4;
    }

    public void
SetVResource4( String resource )
    {
        glg_comp.VResource4 = resource;
        glg_comp.SetResource( resource, true );
    }

    public boolean
IsReady()
    {
        return glg_comp.IsReady();
    }

    public int
GetPaintCount()
    {
        return glg_comp.GetPaintCount();
    }

    public double
GetDResource( String res_name_array_elem )
    {
        // Single-name resource accessors. The overloads further down take an explicit GlgObject
        // instead, and each form forwards to its matching component overload.
        return glg_comp.GetDResource( res_name_array_elem );
    }

    public String
GetSResource( String res_name_array_elem )
    {
        return glg_comp.GetSResource( res_name_array_elem );
    }

    public double
GetXResource( String res_name )
    {
        // Each coordinate getter makes its own call, so reading X, Y and Z asks the component
        // three times for the same resource name.
        return glg_comp.GetXResource( res_name );
    }

    public double
GetYResource( String res_name )
    {
        return glg_comp.GetYResource( res_name );
    }

    public double
GetZResource( String res_name )
    {
        return glg_comp.GetZResource( res_name );
    }

    public boolean
SetDResource( String res_name_array_elem, double dvalue )
    {
        return glg_comp.SetDResource( res_name_array_elem, dvalue );
    }

    public boolean
SetSResource( String res_name_array_elem, String svalue )
    {
        return glg_comp.SetSResource( res_name_array_elem, svalue );
    }

    public boolean
SetGResource( String res_name,
              double x, double y, double z )
    {
        // x, y and z are forwarded together in one call, unlike the three separate getters above.
        return glg_comp.SetGResource( res_name, x, y, z );
    }

    public boolean
SetSResourceFromD( String res_name, String format, double value )
    {
        // The format string and value are forwarded unchanged; no formatting happens in this
        // class.
        return glg_comp.SetSResourceFromD( res_name, format, value );
    }

    public void
Update()
    {
        glg_comp.Update();
    }

    public void
Reset()
    {
        glg_comp.Reset();
    }

    public void
Bell()
    {
        glg_comp.Bell();
    }

    public boolean
Print( String printer, double x, double y, double width,
       double height, boolean portrait, boolean stretch )
    {
        // All seven print arguments are forwarded in order, and the boolean result is the
        // component's.
        return glg_comp.Print( printer, x, y, width,
                               height, portrait, stretch );
    }

    public String
CreateIndexedName( String name, int index )
    {
        // Name building is left to the component; the index is not range-checked here.
        return glg_comp.CreateIndexedName( name, index );
    }

    public boolean
IsDemo()
    {
        return glg_comp.IsDemo();
    }

    public GlgObject
GetDrawingObject()
    {
        // This class holds no GlgObject of its own. The drawing and viewport accessors below
        // return or set whatever the component holds.
        return glg_comp.GetDrawingObject();
    }

    public GlgObject
GetViewport()
    {
        return glg_comp.GetViewport();
    }

    /**
     * From here on, most methods come in pairs whose Ext twin calls the very same component
     * method. GetViewportExt, for example, pairs with GetViewport, not with GetDrawingObject.
     */
    public GlgObject
GetViewportExt()
    {
        return glg_comp.GetViewport();
    }

    public boolean
SetDrawingObject( GlgObject drawing )
    {
        return glg_comp.SetDrawingObject( drawing );
    }

    public boolean
SetViewportExt( GlgObject drawing )
    {
        // Forwards to the component's SetViewport. This class has no plain SetViewport, so this
        // Ext name is the only public route to it.
        return glg_comp.SetViewport( drawing );
    }

    public GlgObject
LoadWidget( String url, int type )
    {
        // LoadWidget is overloaded by source: either a URL with a type code or an existing
        // template object, each forwarded to its component counterpart.
        return glg_comp.LoadWidget( url, type );
    }

    public GlgObject
LoadWidgetExt( String url, int type )
    {
        return glg_comp.LoadWidget( url, type );
    }

    public GlgObject
LoadWidget( GlgObject template )
    {
        return glg_comp.LoadWidget( template );
    }

    public GlgObject
LoadWidgetExt( GlgObject template )
    {
        return glg_comp.LoadWidget( template );
    }

    public void
InitialDraw( GlgObject drawing )
    {
        glg_comp.InitialDraw( drawing );
    }

    public void
InitialDrawExt( GlgObject drawing )
    {
        glg_comp.InitialDraw( drawing );
    }

    public void
SetupHierarchy( GlgObject drawing )
    {
        glg_comp.SetupHierarchy( drawing );
    }

    public void
SetupHierarchyExt( GlgObject drawing )
    {
        glg_comp.SetupHierarchy( drawing );
    }

    public void
ResetHierarchy( GlgObject drawing )
    {
        glg_comp.ResetHierarchy( drawing );
    }

    public void
ResetHierarchyExt( GlgObject drawing )
    {
        glg_comp.ResetHierarchy( drawing );
    }

    public GlgObject
CopyObject( GlgObject substitute_named_objects_container )
    {
        // CopyObject and CloneObject take the same container argument; CloneObject also forwards
        // elem_number.
        return glg_comp.CopyObject( substitute_named_objects_container );
    }

    public GlgObject
CopyObjectExt( GlgObject substitute_named_objects_container )
    {
        return glg_comp.CopyObject( substitute_named_objects_container );
    }

    public GlgObject
CloneObject( GlgObject substitute_named_objects_container, int elem_number )
    {
        return glg_comp.CloneObject( substitute_named_objects_container,
                                     elem_number );
    }

    public GlgObject
CloneObjectExt( GlgObject substitute_named_objects_container, int elem_number )
    {
        return glg_comp.CloneObject( substitute_named_objects_container,
                                     elem_number );
    }

    public GlgObject
LoadObject( String drawing_name, int model_number )
    {
        // The drawing name and model_number are forwarded unchanged, and this class does not
        // attach the returned object anywhere.
        return glg_comp.LoadObject( drawing_name, model_number );
    }

    public GlgObject
LoadObjectExt( String drawing_name, int model_number )
    {
        return glg_comp.LoadObject( drawing_name, model_number );
    }

    public boolean
SaveObject( GlgObject drawing, String saved_drawing_name )
    {
        return glg_comp.SaveObject( drawing, saved_drawing_name );
    }

    public boolean
SaveObjectExt( GlgObject drawing, String saved_drawing_name )
    {
        return glg_comp.SaveObject( drawing, saved_drawing_name );
    }

    public boolean
AddObjectToTop( GlgObject draw_obj, Object obj_to_add )
    {
        // The Add and Delete families differ only in how the position is given: top, bottom, an
        // index n, or a reference index plus a where code. The component interprets those codes.
        return glg_comp.AddObjectToTop( draw_obj, obj_to_add );
    }

    public boolean
AddObjectToTopExt( GlgObject draw_obj, Object obj_to_add )
    {
        return glg_comp.AddObjectToTop( draw_obj, obj_to_add );
    }

    public boolean
AddObjectToBottom( GlgObject draw_obj, Object obj_to_add )
    {
        return glg_comp.AddObjectToBottom( draw_obj, obj_to_add );
    }

    public boolean
AddObjectToBottomExt( GlgObject draw_obj, Object obj_to_add )
    {
        return glg_comp.AddObjectToBottom( draw_obj, obj_to_add );
    }

    public boolean
AddObjectAt( GlgObject draw_obj, Object obj_to_add, int n )
    {
        return glg_comp.AddObjectAt( draw_obj, obj_to_add, n );
    }

    public boolean
AddObjectAtExt( GlgObject draw_obj, Object obj_to_add, int n )
    {
        return glg_comp.AddObjectAt( draw_obj, obj_to_add, n );
    }

    public boolean
AddObject( GlgObject draw_obj, Object obj_to_add, int ref_index, int where )
    {
        return glg_comp.AddObject( draw_obj, obj_to_add, ref_index, where );
    }

    public boolean
AddObjectExt( GlgObject draw_obj, Object obj_to_add, int ref_index, int where )
    {
        return glg_comp.AddObject( draw_obj, obj_to_add, ref_index, where );
    }

    public boolean
DeleteTopObject( GlgObject draw_obj )
    {
        return glg_comp.DeleteTopObject( draw_obj );
    }

    public boolean
DeleteTopObjectExt( GlgObject draw_obj )
    {
        return glg_comp.DeleteTopObject( draw_obj );
    }

    public boolean
DeleteBottomObject( GlgObject draw_obj )
    {
        return glg_comp.DeleteBottomObject( draw_obj);
    }

    public boolean
DeleteBottomObjectExt( GlgObject draw_obj )
    {
        return glg_comp.DeleteBottomObject( draw_obj);
    }

    public boolean
DeleteObjectAt( GlgObject draw_obj, int n )
    {
        return glg_comp.DeleteObjectAt( draw_obj, n );
    }

    public boolean
DeleteObjectAtExt( GlgObject draw_obj, int n )
    {
        return glg_comp.DeleteObjectAt( draw_obj, n );
    }

    public boolean
DeleteObject( GlgObject draw_obj, Object obj_to_remove )
    {
        return glg_comp.DeleteObject( draw_obj, obj_to_remove );
    }

    public boolean
DeleteObjectExt( GlgObject draw_obj, Object obj_to_remove )
    {
        return glg_comp.DeleteObject( draw_obj, obj_to_remove );
    }

    public boolean
DeleteObject( GlgObject draw_obj, Object obj_to_remove, int ref_index, int where )
    {
        return glg_comp.DeleteObject( draw_obj, obj_to_remove, ref_index, where );
    }

    public boolean
DeleteObjectExt( GlgObject draw_obj, Object obj_to_remove, int ref_index, int where )
    {
        return glg_comp.DeleteObject( draw_obj, obj_to_remove, ref_index, where );
    }

    public Object
FindObject( GlgObject container, Object test_elem, int from, Object test )
    {
        // Find, Contains, GetElement and GetIndex change nothing in this class; the container and
        // test values go to the component untouched.
        return glg_comp.FindObject( container, test_elem, from, test );
    }

    public Object
FindObjectExt( GlgObject container, Object test_elem, int from, Object test )
    {
        return glg_comp.FindObject( container, test_elem, from, test );
    }

    public Object
FindNamedObject( GlgObject draw_obj, String identifier )
    {
        return glg_comp.FindNamedObject( draw_obj, identifier );
    }

    public Object
FindNamedObjectExt( GlgObject draw_obj, String identifier )
    {
        return glg_comp.FindNamedObject( draw_obj, identifier );
    }

    public boolean
ContainsObject( GlgObject container, Object test_elem )
    {
        return glg_comp.ContainsObject( container, test_elem );
    }

    public boolean
ContainsObjectExt( GlgObject container, Object test_elem )
    {
        return glg_comp.ContainsObject( container, test_elem );
    }

    public Object
GetElement( GlgObject container, int n )
    {
        return glg_comp.GetElement( container, n );
    }

    public Object
GetElementExt( GlgObject container, int n )
    {
        return glg_comp.GetElement( container, n );
    }


    public int
GetIndex( GlgObject container, Object test_elem )
    {
        return glg_comp.GetIndex( container, test_elem );
    }

    public int
GetIndexExt( GlgObject container, Object test_elem )
    {
        return glg_comp.GetIndex( container, test_elem );
    }

    public GlgObject
GetNamedObject( GlgObject draw_obj, String identifier )
    {
        return glg_comp.GetNamedObject( draw_obj, identifier );
    }

    public GlgObject
GetNamedObjectExt( GlgObject draw_obj, String identifier )
    {
        return glg_comp.GetNamedObject( draw_obj, identifier );
    }

    public boolean
ReorderElement( GlgObject generic_obj, int from_index, int to_index )
    {
        return glg_comp.ReorderElement( generic_obj, from_index, to_index );
    }

    public boolean
ReorderElementExt( GlgObject generic_obj, int from_index, int to_index )
    {
        return glg_comp.ReorderElement( generic_obj, from_index, to_index );
    }

    public void
SetStart( GlgObject generic_obj )
    {
        // This class stores no iteration position. SetStart and Iterate simply forward, so how
        // calls on one object interleave is governed entirely by the component.
        glg_comp.SetStart( generic_obj );
    }

    public void
SetStartExt( GlgObject generic_obj )
    {
        glg_comp.SetStart( generic_obj );
    }

    public Object
Iterate( GlgObject generic_obj )
    {
        return glg_comp.Iterate( generic_obj );
    }

    public Object
IterateExt( GlgObject generic_obj )
    {
        return glg_comp.Iterate( generic_obj );
    }

    public int
GetSize( GlgObject generic_obj )
    {
        return glg_comp.GetSize( generic_obj );
    }

    public int
GetSizeExt( GlgObject generic_obj )
    {
        return glg_comp.GetSize( generic_obj );
    }

    public boolean
SetXform( GlgObject object, GlgObject xform_xyz )
    {
        return glg_comp.SetXform( object, xform_xyz );
    }

    public boolean
SetXformExt( GlgObject object, GlgObject xform_xyz )
    {
        return glg_comp.SetXform( object, xform_xyz );
    }

    public GlgObject
GetResourceObject( GlgObject predefined_object, String ref_object_names )
    {
        // GetResourceObject returns a GlgObject and GetResource returns a plain Object. Both take
        // the same arguments and forward to their component counterparts.
        return glg_comp.GetResourceObject( predefined_object, ref_object_names );
    }

    public GlgObject
GetResourceObjectExt( GlgObject predefined_object, String ref_object_names )
    {
        return glg_comp.GetResourceObject( predefined_object, ref_object_names );
    }

    public Object
GetResource( GlgObject predefined_object, String ref_object_names )
    {
        return glg_comp.GetResource( predefined_object, ref_object_names );
    }

    public Object
GetResourceExt( GlgObject predefined_object, String ref_object_names )
    {
        return glg_comp.GetResource( predefined_object, ref_object_names );
    }

    public boolean
SetResourceObject( GlgObject object, String res_name, GlgObject resource_obj )
    {
        return glg_comp.SetResourceObject( object, res_name, resource_obj );
    }

    public boolean
SetResourceObjectExt( GlgObject object, String res_name, GlgObject resource_obj )
    {
        return glg_comp.SetResourceObject( object, res_name, resource_obj );
    }

    public boolean
ConstrainObject( GlgObject source_object, GlgObject dest_object )
    {
        return glg_comp.ConstrainObject( source_object, dest_object );
    }

    public boolean
ConstrainObjectExt( GlgObject source_object, GlgObject dest_object )
    {
        return glg_comp.ConstrainObject( source_object, dest_object );
    }

    public boolean
UnconstrainObject( GlgObject dest_object )
    {
        return glg_comp.UnconstrainObject( dest_object );
    }

    public boolean
UnconstrainObjectExt( GlgObject dest_object )
    {
        return glg_comp.UnconstrainObject( dest_object );
    }

    public GlgObject
SuspendObject( GlgObject generic_object )
    {
        // The suspended object is returned untouched and nothing here remembers it, so a caller
        // that wants to pass it to ReleaseObject has to keep it.
        return glg_comp.SuspendObject( generic_object );
    }

    public GlgObject
SuspendObjectExt( GlgObject generic_object )
    {
        return glg_comp.SuspendObject( generic_object );
    }

    public void
ReleaseObject( GlgObject generic_object, GlgObject suspended_object )
    {
        glg_comp.ReleaseObject( generic_object, suspended_object );
    }

    public void
ReleaseObjectExt( GlgObject generic_object, GlgObject suspended_object )
    {
        glg_comp.ReleaseObject( generic_object, suspended_object );
    }

    public GlgObject
GetParent( GlgObject generic_object )
    {
        return glg_comp.GetParent( generic_object );
    }

    public GlgObject
GetParentExt( GlgObject generic_object )
    {
        return glg_comp.GetParent( generic_object );
    }

    public void
Inverse( GlgObject xform )
    {
        glg_comp.Inverse( xform );
    }

    public void
InverseExt( GlgObject xform )
    {
        glg_comp.Inverse( xform );
    }

    public double
GetDResource( GlgObject obj, String res_name_array_elem )
    {
        // Object-qualified counterparts of the single-name accessors above; the given obj is
        // forwarded as the first argument.
        return glg_comp.GetDResource( obj, res_name_array_elem );
    }

    public double
GetDResourceExt( GlgObject obj, String res_name_array_elem )
    {
        return glg_comp.GetDResource( obj, res_name_array_elem );
    }

    public String
GetSResource( GlgObject obj, String res_name_array_elem )
    {
        return glg_comp.GetSResource( obj, res_name_array_elem );
    }

    public String
GetSResourceExt( GlgObject obj, String res_name_array_elem )
    {
        return glg_comp.GetSResource( obj, res_name_array_elem );
    }

    public double
GetXResource( GlgObject obj, String res_name )
    {
        return glg_comp.GetXResource( obj, res_name );
    }

    public double
GetXResourceExt( GlgObject obj, String res_name )
    {
        return glg_comp.GetXResource( obj, res_name );
    }

    public double
GetYResource( GlgObject obj, String res_name )
    {
        return glg_comp.GetYResource( obj, res_name );
    }

    public double
GetYResourceExt( GlgObject obj, String res_name )
    {
        return glg_comp.GetYResource( obj, res_name );
    }

    public double
GetZResource( GlgObject obj, String res_name )
    {
        return glg_comp.GetZResource( obj, res_name );
    }

    public double
GetZResourceExt( GlgObject obj, String res_name )
    {
        return glg_comp.GetZResource( obj, res_name );
    }

    public boolean
SetDResource( GlgObject obj, String res_name_array_elem, double dvalue )
    {
        return glg_comp.SetDResource( obj, res_name_array_elem, dvalue );
    }

    public boolean
SetDResourceExt( GlgObject obj, String res_name_array_elem, double dvalue )
    {
        return glg_comp.SetDResource( obj, res_name_array_elem, dvalue );
    }

    public boolean
SetSResource( GlgObject obj, String res_name_array_elem, String svalue )
    {
        return glg_comp.SetSResource( obj, res_name_array_elem, svalue );
    }

    public boolean
SetSResourceExt( GlgObject obj, String res_name_array_elem, String svalue )
    {
        return glg_comp.SetSResource( obj, res_name_array_elem, svalue );
    }

    public boolean
SetGResource( GlgObject obj, String res_name, double x, double y, double z )
    {
        return glg_comp.SetGResource( obj, res_name, x, y, z );
    }

    public boolean
SetGResourceExt( GlgObject obj, String res_name, double x, double y, double z )
    {
        return glg_comp.SetGResource( obj, res_name, x, y, z );
    }

    public void
Update( GlgObject obj )
    {
        // Unlike the no-argument Update above, this form names the object to update explicitly.
        glg_comp.Update( obj );
    }

    public void
UpdateExt( GlgObject obj )
    {
        glg_comp.Update( obj );
    }

    public boolean
Print( GlgObject obj, String printer,
            double x, double y, double width,
            double height, boolean portrait, boolean stretch )
    {
        return glg_comp.Print( obj, printer, x, y, width,
                               height, portrait, stretch );
    }

    public boolean
PrintExt( GlgObject obj, String printer,
            double x, double y, double width,
            double height, boolean portrait, boolean stretch )
    {
        // Unlike the other Ext methods, this one calls this.Print rather than the component, so a
        // subclass override of Print also applies to PrintExt.
        return Print( obj, printer, x, y, width,
                               height, portrait, stretch );
    }

    public boolean
SetResourceFromObject( GlgObject object, String res_name, GlgObject resource_obj )
    {
        // Forwards to the component's SetResourceFromObject, which is a separate method from the
        // SetResourceObject reached above.
        return glg_comp.SetResourceFromObject( object, res_name, resource_obj );
    }

    public boolean
SetResourceFromObjectExt( GlgObject object, String res_name, GlgObject resource_obj )
    {
        return glg_comp.SetResourceFromObject( object, res_name, resource_obj );
    }

    public boolean
SetSResourceFromD( GlgObject obj, String res_name, String format, double value )
    {
        return glg_comp.SetSResourceFromD( obj, res_name, format, value );
    }

    public boolean
SetSResourceFromDExt( GlgObject obj, String res_name, String format, double value )
    {
        return glg_comp.SetSResourceFromD( obj, res_name, format, value );
    }

    public int
GetNumParents( GlgObject obj )
    {
        return glg_comp.GetNumParents( obj );
    }

    public int
GetNumParentsExt( GlgObject obj )
    {
        return glg_comp.GetNumParents( obj );
    }

    public boolean
SetZoom( String obj_name, char axis, double factor )
    {
        // The axis character and factor reach the component unchanged; there is no Ext twin.
        return glg_comp.SetZoom( obj_name, axis, factor );
    }

    public boolean
IsDemoExt()
    {
        // Calls the component's own IsDemoExt, a separate method from IsDemo, unlike the Ext pairs
        // above that share one target.
        return glg_comp.IsDemoExt();
    }

    public Object
AddListener( int listener_code, Object callback )
    {
        // The returned Object is whatever the component hands back for this registration.
        return glg_comp.AddListener( listener_code, callback );
    }


  /**
   * Empty bodies: the bean does nothing on these events unless a subclass overrides the handler.
   */
  public void
InputCallback( GlgObject viewport, GlgObject message )
    {}

  public void
SelectCallback( GlgObject viewport, Object[] sel_objects, int sel_type )
    {}

  public void
TraceCallback( GlgObject pick_object, GlgTraceData trace_data )
    {}

  public void
ReadyCallback( GlgObject viewport )
    {}

  /**
   * The no-argument form is the one GlgBeanInterface declares; the viewport form above is a
   * separate overload.
   */
  public void
ReadyCallback()
    {}

  public void
HCallback( GlgObject object )
    {}

  public void
VCallback( GlgObject object )
    {}

  /**
   * UpdateCallback and HRefCallback are declared by GlgBeanInterface and are likewise left empty
   * here.
   */
  public void
UpdateCallback( GlgObject viewport )
    {}

  public void
HRefCallback( String drawing_name, int node_index )
    {}
}
