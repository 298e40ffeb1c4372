/*
 * Wraps a GlgBeanComponent, held in glg_comp, inside a lightweight Swing panel so it can be placed
 * in a Swing container and used as a bean. Nearly every public method forwards unchanged to
 * glg_comp, so that component holds the drawing, resource and hierarchy state and the panel keeps
 * only the reference. The constructor, and readObject after deserialization, link the component
 * back to the panel, mark it lightweight and start its listeners before anything else uses it.
 * Swing sizing and layout calls become viewport resizes, addNotify and removeNotify run the
 * panel's handling before the component's, and the applet-style start, stop and destroy simply
 * forward. Many operations come in pairs, a plain name and an Ext name, that reach the same
 * component method.
 */
package com.syrilor;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Container;
import java.awt.Dimension;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.URL;

import javax.swing.JPanel;

/**
 * The listener interfaces are satisfied by the empty callback methods further down, so events
 * delivered to the bean itself do nothing unless a subclass overrides them.
 */
public class GlgJLWBean
        extends JPanel implements
    GlgInputListener,
    GlgSelectListener,
    GlgTraceListener,
    GlgReadyListener,
    GlgHListener,
    GlgVListener,
    GlgBeanInterface
{
    /**
     * Marked transient, so Java serialization skips it and it reads back as null; readObject
     * builds a fresh one. The forwarding methods below use it directly, so the constructor's
     * wiring has to finish before any of them runs.
     */
    public transient GlgBeanComponent glg_comp = new GlgBeanComponent();
//Methods from the Applet class
    public void showStatus( String s)
    {
    }

    /**
     * Returns null for every name, as getDocumentBase and getAppletContext below return null too;
     * code calling these applet-style methods on the bean must handle a null result.
     */
    public String getParameter( String s)
    {
        return null;
    }

    public URL getDocumentBase()
    {
        return null;
    }

    public AppletContext getAppletContext()
    {
        return null;
    }

    public void setStub( AppletStub stub)
    {
    }
  /**
     * Resizes viewport.
     */
     public void layoutContainer( Container c)
    {
        // Ignores the container argument and asks for a viewport resize with true, the same
        // request doLayout, validate and setBounds make.
        resize_viewport( true);
    }

    public void doLayout()
    {
        // Replaces the panel's layout pass: no layout manager is consulted, so child components
        // added to the panel are not laid out here; only the viewport is resized.
        resize_viewport( true);
    }

    public void validate()
    {
        // Does not call the inherited validate, so validating the panel reduces to the viewport
        // resize.
        resize_viewport( true);
    }

    public void setBounds( int x, int y, int w, int h)
    {
        // The new bounds are stored first, so the size the panel reports has already changed when
        // resize_viewport runs.
        super.setBounds( x, y, w, h);
        resize_viewport( true);
    }

    public GlgJLWBean()
    {
        super();
        // Wiring order: back-reference, light_weight flag, setStub, then InitListeners. readObject
        // repeats these same steps, so a change here belongs there as well.
        glg_comp.bean = this;
        glg_comp.light_weight = true;
        setStub (glg_comp);
        glg_comp.InitListeners();
        // Component.setSize goes through setBounds, so this already runs the overridden setBounds
        // and a viewport resize on the freshly wired component; 10 by 10 is only a starting size.
        setSize( 10,10);
    // Flag Swing usage to the runtime.
    SetDResource( "$config/GlgSwingUsage", 1.);
    }

    protected void finalize() throws Throwable
    {
        // Only drops the component reference; destroy and removeNotify are not called from here.
        glg_comp = null;
    }
  /**
     * Serialization Support.
     */
    private void readObject( ObjectInputStream ois)
        throws ClassNotFoundException, IOException
    {
        // Restores the non-transient state first; glg_comp, being transient, is null at this
        // point.
        ois.defaultReadObject();
        // Clears any child components restored with the panel before a new component is attached.
        removeAll();
        // Recreate the component and attach it to this bean.
        glg_comp = new GlgBeanComponent();
        // Same wiring steps as the constructor, without the initial setSize and the
        // $config/GlgSwingUsage setting.
        glg_comp.bean = this;
        glg_comp.light_weight = true;
        setStub (glg_comp);
        glg_comp.InitListeners();
    }
    public void addNotify()
    {
        // The panel's own notification runs first, so the component is told only once the panel is
        // displayable.
        super.addNotify();
        glg_comp.addNotify();
    }

    public void removeNotify()
    {
        // Panel first, component second, in the same order as addNotify.
        super.removeNotify();
        glg_comp.removeNotify();
    }

    public Dimension getMinimumSize()
    {
        // Fixed 5 by 5 whatever the drawing holds, smaller than the constructor's 10 by 10; a new
        // Dimension is built on each call, so a caller changing it affects nothing here.
        return new Dimension(5,5);
    }

    public String getAppletInfo()
    {
        // Applet information and parameter descriptions are answered entirely by the component.
        return glg_comp.getAppletInfo();
    }

    public String[][] getParameterInfo()
    {
        return glg_comp.getParameterInfo();
    }

    public void start()
    {
        // start, stop and destroy only forward; nothing in this class calls them, so the hosting
        // code has to invoke them in its own lifecycle.
        glg_comp.start();
    }

    public void stop()
    {
        glg_comp.stop();
    }

    public void destroy()
    {
        glg_comp.destroy();
    }

    public void resize_viewport( boolean resize_viewport0)
    {
        // Single path used by layoutContainer, doLayout, validate and setBounds, each passing
        // true; the flag reaches the component unchanged.
        glg_comp.resize_viewport( resize_viewport0);
    }

    public Applet SetParentApplet( Applet parent_applet)
    {
        // Returns whatever Applet the component returns for the given parent.
        return glg_comp.SetParentApplet (parent_applet);
    }

    public String GetFullPath( String filename)
    { return glg_comp.GetFullPath (filename); }

    public void PrintToJavaConsole( String s)
    { glg_comp.PrintToJavaConsole( s); }

    public void EvalJavaExpression( String s)
    { glg_comp.EvalJavaExpression( s); }

    /**
     * Empty callback bodies: input, select, trace, ready, H, V, update and href events handed to
     * the bean itself are dropped here unless a subclass overrides them.
     */
    public void InputCallback( GlgObject viewport, GlgObject message_obj) {}

    public void SelectCallback( GlgObject viewport, Object[] obj_array, int gl_event)
    {}

    public void TraceCallback( GlgObject viewport, GlgTraceData trace_data) {}

    public void ReadyCallback( GlgObject viewport) {}

    /**
     * A no-argument overload beside the viewport one; both are empty.
     */
    public void ReadyCallback() {}

    public void HCallback( GlgObject viewport) {}

    public void VCallback( GlgObject viewport) {}

    public void UpdateCallback( GlgObject viewport) {}

    public void HRefCallback( String href, int viewport_hierarchy) {}

    /**
     * Drawing source setters and the getters below forward one to one; the panel keeps no copy of
     * any value, so a getter reports whatever the component holds.
     */
    public void SetDrawingURL( String drawing_url)
    { glg_comp.SetDrawingURL( drawing_url); }

    public void SetDrawingFile( String drawing_file)
    { glg_comp.SetDrawingFile( drawing_file); }

    public void SetDrawingName( String drawing_name)
    { glg_comp.SetDrawingName( drawing_name); }

    public void SetDrawingResource( Object drawing_resource)
    { glg_comp.SetDrawingResource( drawing_resource); }

    public void SetSetupDataURL( String setup_data_url)
    { glg_comp.SetSetupDataURL( setup_data_url); }

    public void SetDataURL( String data_url)
    { glg_comp.SetDataURL( data_url); }

    /**
     * The period is passed as a double with no range check in this class.
     */
    public void SetUpdatePeriod( double update_period)
    { glg_comp.SetUpdatePeriod( update_period); }

    public void SetTraceHRef( boolean collect_href)
    { glg_comp.SetTraceHRef( collect_href); }

    public void SetIgnoreErrors( boolean ignore_errors)
    { glg_comp.SetIgnoreErrors( ignore_errors); }

    public String GetDrawingURL()
    { return glg_comp.GetDrawingURL(); }

    public String GetDrawingFile()
    { return glg_comp.GetDrawingFile(); }

    public String GetDrawingName()
    { return glg_comp.GetDrawingName(); }

    public Object GetDrawingResource()
    { return glg_comp.GetDrawingResource(); }

    public String GetSetupDataURL()
    { return glg_comp.GetSetupDataURL(); }

    public String GetDataURL()
    { return glg_comp.GetDataURL(); }

    public double GetUpdatePeriod()
    { return glg_comp.GetUpdatePeriod(); }

    public boolean GetTraceHRef()
    { return glg_comp.GetTraceHRef(); }

    public boolean GetIgnoreErrors()
    { return glg_comp.GetIgnoreErrors(); }

    public void SetCustomProperties( Object custom_properties)
    { glg_comp.SetCustomProperties( custom_properties); }

    public Object GetCustomProperties()
    { return glg_comp.GetCustomProperties(); }

    /**
     * The three log flags are read and written as public fields of the component, not through
     * methods, so setting one changes only that field.
     */
    public boolean GetJavaLog()
    { return glg_comp.JavaLog; }

    public void SetJavaLog( boolean java_log)
    { glg_comp.JavaLog = java_log; }

    public boolean GetResourceLog()
    { return glg_comp.ResourceLog; }

    public void SetResourceLog( boolean resource_log)
    { glg_comp.ResourceLog = resource_log; }

    public boolean GetAPILog()
    { return glg_comp.APILog; }

    public void SetAPILog( boolean myAPILog)
    { glg_comp.APILog = myAPILog; }

    public String GetHResource0()
    { return glg_comp.HResource0; }

    /**
     * Each of the five H and five V slots, numbered 0 to 4, pairs a getter that reads the
     * component's field with a setter that stores the name and then passes the same string to
     * SetResource with true, so the stored and applied names match.
     */
    public void SetHResource0( String HResource0)
    {
        // Stored before SetResource runs, so the field already holds the new name during that
        // call.
        glg_comp.HResource0 = HResource0;
        glg_comp.SetResource( HResource0, true);
    }

    public String GetHResource1()
    { return glg_comp.HResource1; }

    public void SetHResource1( String HResource1)
    {
        glg_comp.HResource1 = HResource1;
        glg_comp.SetResource( HResource1, true);
    }

    public String GetHResource2()
    { return glg_comp.HResource2; }

    public void SetHResource2( String HResource2)
    {
        glg_comp.HResource2 = HResource2;
        glg_comp.SetResource( HResource2, true);
    }

    public String GetHResource3()
    { return glg_comp.HResource3; }

    public void SetHResource3( String HResource3)
    {
        glg_comp.HResource3 = HResource3;
        glg_comp.SetResource( HResource3, true);
    }

    public String GetHResource4()
    { return glg_comp.HResource4; }

    public void SetHResource4( String HResource4)
    {
        glg_comp.HResource4 = HResource4;
        glg_comp.SetResource( HResource4, true);
    }

    public String GetVResource0()
    { return glg_comp.VResource0; }

    /**
     * V slots follow the same store-then-apply order as the H slots.
     */
    public void SetVResource0( String VResource0)
    {
        glg_comp.VResource0 = VResource0;
        glg_comp.SetResource( VResource0, true);
    }

    public String GetVResource1()
    { return glg_comp.VResource1; }

    public void SetVResource1( String VResource1)
    {
        glg_comp.VResource1 = VResource1;
        glg_comp.SetResource( VResource1, true);
    }

    public String GetVResource2()
    { return glg_comp.VResource2; }

    public void SetVResource2( String VResource2)
    {
        glg_comp.VResource2 = VResource2;
        glg_comp.SetResource( VResource2, true);
    }

    public String GetVResource3()
    { return glg_comp.VResource3; }

    public void SetVResource3( String VResource3)
    {
        glg_comp.VResource3 = VResource3;
        glg_comp.SetResource( VResource3, true);
    }

    public String GetVResource4()
    { return glg_comp.VResource4; }

    public void SetVResource4( String VResource4)
    {
        glg_comp.VResource4 = VResource4;
        glg_comp.SetResource( VResource4, true);
    }

    /**
     * Readiness and paint count come straight from the component on each call.
     */
    public boolean IsReady()
    { return glg_comp.IsReady(); }

    public int GetPaintCount()
    { return glg_comp.GetPaintCount(); }

    /**
     * Resource access by element name on the current drawing; the overloads further down take an
     * explicit GlgObject first.
     */
    public double GetDResource( String element_name)
    { return glg_comp.GetDResource( element_name); }

    public String GetSResource( String element_name)
    { return glg_comp.GetSResource( element_name); }

    public double GetXResource( String element_name)
    { return glg_comp.GetXResource( element_name); }

    public double GetYResource( String element_name)
    { return glg_comp.GetYResource( element_name); }

    public double GetZResource( String element_name)
    { return glg_comp.GetZResource( element_name); }

    /**
     * Returns the component's boolean result; the constructor reaches the component through this
     * method for the Swing usage setting and ignores that result.
     */
    public boolean SetDResource( String element_name, double value)
    { return glg_comp.SetDResource( element_name, value); }

    public boolean SetSResource( String element_name, String value)
    { return glg_comp.SetSResource( element_name, value); }

    /**
     * x, y and z are passed in that order.
     */
    public boolean SetGResource( String element_name, double x, double y, double z)
    { return glg_comp.SetGResource( element_name, x, y, z); }

    public boolean SetSResourceFromD( String element_name, String fmt, double value)
    { return glg_comp.SetSResourceFromD( element_name, fmt, value); }

    public void Update()
    { glg_comp.Update(); }

    public void Reset()
    { glg_comp.Reset(); }

    public void Bell()
    { glg_comp.Bell(); }

    /**
     * Same argument order as the object overload further down, minus the leading object.
     */
    public boolean Print( String print_job_name, double x_layout, double y_layout,
    double layout_width, double layout_height, boolean like_on_screen,
    boolean center_drawing)
    { return glg_comp.Print( print_job_name, x_layout, y_layout, layout_width, layout_height,
    like_on_screen, center_drawing); }

    public String CreateIndexedName( String name, int index)
    { return glg_comp.CreateIndexedName( name, index); }

    /**
     * IsDemo and IsDemoExt reach different component methods, unlike most plain and Ext pairs.
     */
    public boolean IsDemo()
    { return glg_comp.IsDemo(); }

    public GlgObject GetDrawingObject()
    { return glg_comp.GetDrawingObject(); }

    public GlgObject GetViewport()
    { return glg_comp.GetViewport(); }

    /**
     * Calls the component's GetViewport, the same method GetViewport uses.
     */
    public GlgObject GetViewportExt()
    { return glg_comp.GetViewport(); }

    /**
     * SetDrawingObject and SetViewportExt reach different component methods, SetDrawingObject and
     * SetViewport; this class has no plain SetViewport.
     */
    public boolean SetDrawingObject( GlgObject drawing)
    { return glg_comp.SetDrawingObject( drawing); }

    public boolean SetViewportExt( GlgObject drawing_or_widget)
    { return glg_comp.SetViewport( drawing_or_widget); }

    /**
     * From here on most operations appear twice, a plain and an Ext form, each forwarding to the
     * same component method with the same arguments; editing one without the other makes the pair
     * diverge.
     */
    public  GlgObject LoadWidget( String name, int method)
    { return glg_comp.LoadWidget( name, method); }

    public  GlgObject LoadWidgetExt( String name, int method)
    { return glg_comp.LoadWidget( name, method); }

    /**
     * Overload taking a parent object instead of a name and method number.
     */
    public  GlgObject LoadWidget( GlgObject parent_obj)
    { return glg_comp.LoadWidget( parent_obj); }

    public  GlgObject LoadWidgetExt( GlgObject parent_obj)
    { return glg_comp.LoadWidget( parent_obj); }

    public void InitialDraw( GlgObject widget)
    { glg_comp.InitialDraw( widget); }

    public void InitialDrawExt( GlgObject widget)
    { glg_comp.InitialDraw( widget); }

    public void SetupHierarchy( GlgObject viewport_or_obj)
    { glg_comp.SetupHierarchy( viewport_or_obj); }

    public void SetupHierarchyExt( GlgObject viewport_or_obj)
    { glg_comp.SetupHierarchy( viewport_or_obj); }

    public void ResetHierarchy( GlgObject viewport_or_obj)
    { glg_comp.ResetHierarchy( viewport_or_obj); }

    public void ResetHierarchyExt( GlgObject viewport_or_obj)
    { glg_comp.ResetHierarchy( viewport_or_obj); }

    public  GlgObject CopyObject( GlgObject obj)
    { return glg_comp.CopyObject( obj); }

    public  GlgObject CopyObjectExt( GlgObject obj)
    { return glg_comp.CopyObject( obj); }

    /**
     * path_id is passed through unchanged; the values it accepts are decided by the component.
     */
    public  GlgObject CloneObject( GlgObject obj, int path_id)
    { return glg_comp.CloneObject( obj, path_id); }

    public  GlgObject CloneObjectExt( GlgObject obj, int path_id)
    { return glg_comp.CloneObject( obj, path_id); }

    public  GlgObject LoadObject( String path, int method)
    { return glg_comp.LoadObject( path, method); }

    public  GlgObject LoadObjectExt( String path, int method)
    { return glg_comp.LoadObject( path, method); }

    public boolean SaveObject( GlgObject obj, String path)
    { return glg_comp.SaveObject( obj, path); }

    public boolean SaveObjectExt( GlgObject obj, String path)
    { return glg_comp.SaveObject( obj, path); }

    /**
     * The add family differs only in which location arguments it passes; new_obj is typed Object,
     * not GlgObject.
     */
    public boolean AddObjectToTop( GlgObject parent_obj, Object new_obj)
    { return glg_comp.AddObjectToTop( parent_obj, new_obj); }

    public boolean AddObjectToTopExt( GlgObject parent_obj, Object new_obj)
    { return glg_comp.AddObjectToTop( parent_obj, new_obj); }

    public boolean AddObjectToBottom( GlgObject parent_obj, Object new_obj)
    { return glg_comp.AddObjectToBottom( parent_obj, new_obj); }

    public boolean AddObjectToBottomExt( GlgObject parent_obj, Object new_obj)
    { return glg_comp.AddObjectToBottom( parent_obj, new_obj); }

    public boolean AddObjectAt( GlgObject parent_obj, Object new_obj, int location)
    { return glg_comp.AddObjectAt( parent_obj, new_obj, location); }

    public boolean AddObjectAtExt( GlgObject parent_obj, Object new_obj, int location)
    { return glg_comp.AddObjectAt( parent_obj, new_obj, location); }

    public boolean AddObject( GlgObject parent_obj, Object new_obj, int hier_id,
    int location)
    { return glg_comp.AddObject( parent_obj, new_obj, hier_id, location); }

    public boolean AddObjectExt( GlgObject parent_obj, Object new_obj, int hier_id,
    int location)
    { return glg_comp.AddObject( parent_obj, new_obj, hier_id, location); }

    /**
     * The delete family mirrors the add family and returns the component's boolean result.
     */
    public boolean DeleteTopObject(  GlgObject parent_obj)
    { return glg_comp.DeleteTopObject(  parent_obj); }

    public boolean DeleteTopObjectExt(  GlgObject parent_obj)
    { return glg_comp.DeleteTopObject(  parent_obj); }

    public boolean DeleteBottomObject(  GlgObject parent_obj)
    { return glg_comp.DeleteBottomObject(  parent_obj); }

    public boolean DeleteBottomObjectExt(  GlgObject parent_obj)
    { return glg_comp.DeleteBottomObject(  parent_obj); }

    public boolean DeleteObjectAt( GlgObject parent_obj, int location)
    { return glg_comp.DeleteObjectAt( parent_obj, location); }

    public boolean DeleteObjectAtExt( GlgObject parent_obj, int location)
    { return glg_comp.DeleteObjectAt( parent_obj, location); }

    public boolean DeleteObject( GlgObject parent_obj, Object obj)
    { return glg_comp.DeleteObject( parent_obj, obj); }

    public boolean DeleteObjectExt( GlgObject parent_obj, Object obj)
    { return glg_comp.DeleteObject( parent_obj, obj); }

    public boolean DeleteObject( GlgObject parent_obj, Object obj, int hier_id,
    int location)
    { return glg_comp.DeleteObject( parent_obj, obj, hier_id, location); }

    public boolean DeleteObjectExt( GlgObject parent_obj, Object obj, int hier_id,
    int location)
    { return glg_comp.DeleteObject( parent_obj, obj, hier_id, location); }

    /**
     * Returns Object rather than GlgObject, so callers must cast the result.
     */
    public Object FindObject( GlgObject parent_obj, Object compare_obj, int obj_type,
    Object resource)
    { return glg_comp.FindObject( parent_obj, compare_obj, obj_type, resource); }

    public Object FindObjectExt( GlgObject parent_obj, Object compare_obj, int obj_type,
    Object resource)
    { return glg_comp.FindObject( parent_obj, compare_obj, obj_type, resource); }

    public Object FindNamedObject( GlgObject parent_obj, String name)
    { return glg_comp.FindNamedObject( parent_obj, name); }

    public Object FindNamedObjectExt( GlgObject parent_obj, String name)
    { return glg_comp.FindNamedObject( parent_obj, name); }

    public boolean ContainsObject( GlgObject parent_obj, Object name_obj)
    { return glg_comp.ContainsObject( parent_obj, name_obj); }

    public boolean ContainsObjectExt( GlgObject parent_obj, Object name_obj)
    { return glg_comp.ContainsObject( parent_obj, name_obj); }

    public Object GetElement( GlgObject parent_obj, int location)
    { return glg_comp.GetElement( parent_obj, location); }

    public Object GetElementExt( GlgObject parent_obj, int location)
    { return glg_comp.GetElement( parent_obj, location); }

    public int GetIndex( GlgObject parent_obj, Object compare_obj)
    { return glg_comp.GetIndex( parent_obj, compare_obj); }

    public int GetIndexExt( GlgObject parent_obj, Object compare_obj)
    { return glg_comp.GetIndex( parent_obj, compare_obj); }

    public GlgObject GetNamedObject( GlgObject hierarchy_obj, String name)
    { return glg_comp.GetNamedObject( hierarchy_obj, name); }

    public GlgObject GetNamedObjectExt( GlgObject hierarchy_obj, String name)
    { return glg_comp.GetNamedObject( hierarchy_obj, name); }

    public boolean ReorderElement( GlgObject parent_obj, int old_location, int new_location)
    { return glg_comp.ReorderElement( parent_obj, old_location, new_location); }

    public boolean ReorderElementExt( GlgObject parent_obj, int old_location, int new_location)
    { return glg_comp.ReorderElement( parent_obj, old_location, new_location); }

    public void SetStart( GlgObject parent_obj)
    { glg_comp.SetStart( parent_obj); }

    public void SetStartExt( GlgObject parent_obj)
    { glg_comp.SetStart( parent_obj); }

    /**
     * The panel keeps no iteration position of its own; SetStart and Iterate both hand the parent
     * object to the component.
     */
    public Object Iterate( GlgObject parent_obj)
    { return glg_comp.Iterate( parent_obj); }

    public Object IterateExt( GlgObject parent_obj)
    { return glg_comp.Iterate( parent_obj); }

    public int GetSize( GlgObject parent_obj)
    { return glg_comp.GetSize( parent_obj); }

    public int GetSizeExt( GlgObject parent_obj)
    { return glg_comp.GetSize( parent_obj); }

    public boolean SetXform( GlgObject obj, GlgObject Xform_obj)
    { return glg_comp.SetXform( obj, Xform_obj); }

    public boolean SetXformExt( GlgObject obj, GlgObject Xform_obj)
    { return glg_comp.SetXform( obj, Xform_obj); }

    public GlgObject GetResourceObject( GlgObject obj, String element_name)
    { return glg_comp.GetResourceObject( obj, element_name); }

    public GlgObject GetResourceObjectExt( GlgObject obj, String element_name)
    { return glg_comp.GetResourceObject( obj, element_name); }

    public Object GetResource( GlgObject obj, String element_name)
    { return glg_comp.GetResource( obj, element_name); }

    public Object GetResourceExt( GlgObject obj, String element_name)
    { return glg_comp.GetResource( obj, element_name); }

    public boolean SetResourceObject( GlgObject obj, String element_name, GlgObject value_obj)
    { return glg_comp.SetResourceObject( obj, element_name, value_obj); }

    public boolean SetResourceObjectExt( GlgObject obj, String element_name, GlgObject value_obj)
    { return glg_comp.SetResourceObject( obj, element_name, value_obj); }

    public boolean ConstrainObject( GlgObject obj, GlgObject constraint)
    { return glg_comp.ConstrainObject( obj, constraint); }

    public boolean ConstrainObjectExt( GlgObject obj, GlgObject constraint)
    { return glg_comp.ConstrainObject( obj, constraint); }

    public boolean UnconstrainObject( GlgObject obj)
    { return glg_comp.UnconstrainObject( obj); }

    public boolean UnconstrainObjectExt( GlgObject obj)
    { return glg_comp.UnconstrainObject( obj); }

    public  GlgObject SuspendObject( GlgObject obj)
    { return glg_comp.SuspendObject( obj); }

    public  GlgObject SuspendObjectExt( GlgObject obj)
    { return glg_comp.SuspendObject( obj); }

    public void ReleaseObject( GlgObject parent_obj, GlgObject obj)
    { glg_comp.ReleaseObject( parent_obj, obj); }

    public void ReleaseObjectExt( GlgObject parent_obj, GlgObject obj)
    { glg_comp.ReleaseObject( parent_obj, obj); }

    public GlgObject GetParent( GlgObject obj)
    { return glg_comp.GetParent( obj); }

    public GlgObject GetParentExt( GlgObject obj)
    { return glg_comp.GetParent( obj); }

    public void Inverse( GlgObject obj)
    { glg_comp.Inverse( obj); }

    public void InverseExt( GlgObject obj)
    { glg_comp.Inverse( obj); }

    /**
     * Object-scoped resource getters and setters; each plain and Ext pair forwards to the
     * component overload that takes the object first.
     */
    public double GetDResource( GlgObject obj, String element_name)
    { return glg_comp.GetDResource( obj, element_name); }

    public double GetDResourceExt( GlgObject obj, String element_name)
    { return glg_comp.GetDResource( obj, element_name); }

    public String GetSResource( GlgObject obj, String element_name)
    { return glg_comp.GetSResource( obj, element_name); }

    public String GetSResourceExt( GlgObject obj, String element_name)
    { return glg_comp.GetSResource( obj, element_name); }

    public double GetXResource( GlgObject obj, String element_name)
    { return glg_comp.GetXResource( obj, element_name); }

    public double GetXResourceExt( GlgObject obj, String element_name)
    { return glg_comp.GetXResource( obj, element_name); }

    public double GetYResource( GlgObject obj, String element_name)
    { return glg_comp.GetYResource( obj, element_name); }

    public double GetYResourceExt( GlgObject obj, String element_name)
    { return glg_comp.GetYResource( obj, element_name); }

    public double GetZResource( GlgObject obj, String element_name)
    { return glg_comp.GetZResource( obj, element_name); }

    public double GetZResourceExt( GlgObject obj, String element_name)
    { return glg_comp.GetZResource( obj, element_name); }

    public boolean SetDResource( GlgObject obj, String element_name, double value)
    { return glg_comp.SetDResource( obj, element_name, value); }

    public boolean SetDResourceExt( GlgObject obj, String element_name, double value)
    { return glg_comp.SetDResource( obj, element_name, value); }

    public boolean SetSResource( GlgObject obj, String element_name, String value)
    { return glg_comp.SetSResource( obj, element_name, value); }

    public boolean SetSResourceExt( GlgObject obj, String element_name, String value)
    { return glg_comp.SetSResource( obj, element_name, value); }

    /**
     * The third number is named len_value here but z in the drawing-level SetGResource; either way
     * it goes as the third value.
     */
    public boolean SetGResource( GlgObject obj, String element_name, double x_value,
    double y_value, double len_value)
    { return glg_comp.SetGResource( obj, element_name, x_value, y_value, len_value); }

    public boolean SetGResourceExt( GlgObject obj, String element_name, double x_value,
    double y_value, double len_value)
    { return glg_comp.SetGResource( obj, element_name, x_value, y_value, len_value); }

    public void Update( GlgObject obj)
    { glg_comp.Update( obj); }

    public void UpdateExt( GlgObject obj)
    { glg_comp.Update( obj); }

    public boolean Print( GlgObject obj, String print_job_name,
    double x_layout, double y_layout, double layout_width, double layout_height,
    boolean like_on_screen, boolean center_drawing)
    { return glg_comp.Print( obj, print_job_name, x_layout, y_layout, layout_width,
    layout_height, like_on_screen, center_drawing); }

    /**
     * Unlike the other Ext forms, PrintExt calls this class's own Print, so a subclass overriding
     * Print also changes PrintExt.
     */
    public boolean PrintExt( GlgObject obj, String print_job_name,
    double x_layout, double y_layout, double layout_width, double layout_height,
    boolean like_on_screen, boolean center_drawing)
    {
        return Print( obj, print_job_name, x_layout, y_layout, layout_width,
        layout_height, like_on_screen, center_drawing);
    }

    public boolean SetResourceFromObject( GlgObject obj, String element_name,
    GlgObject value_obj)
    { return glg_comp.SetResourceFromObject( obj, element_name, value_obj); }

    public boolean SetResourceFromObjectExt( GlgObject obj, String element_name,
    GlgObject value_obj)
    { return glg_comp.SetResourceFromObject( obj, element_name, value_obj); }

    public boolean SetSResourceFromD( GlgObject obj, String element_name,
    String fmt, double value)
    { return glg_comp.SetSResourceFromD( obj, element_name, fmt, value); }

    public boolean SetSResourceFromDExt( GlgObject obj, String element_name,
    String fmt, double value)
    { return glg_comp.SetSResourceFromD( obj, element_name, fmt, value); }

    public int GetNumParents( GlgObject obj)
    { return glg_comp.GetNumParents( obj); }

    public int GetNumParentsExt( GlgObject obj)
    { return glg_comp.GetNumParents( obj); }

    /**
     * axis is a String and main_axis a single char; both reach the component with width unchanged.
     */
    public boolean SetZoom( String axis, char main_axis, double width)
    { return glg_comp.SetZoom( axis, main_axis, width); }

    /**
     * Calls the component's IsDemoExt, not its IsDemo.
     */
    public boolean IsDemoExt()
    { return glg_comp.IsDemoExt(); }

    /**
     * Returns the component's Object result; listener_obj is passed as a plain Object with no type
     * check in this class.
     */
    public Object AddListener( int listener_type, Object listener_obj)
    { return glg_comp.AddListener( listener_type, listener_obj); }

} // End of class
