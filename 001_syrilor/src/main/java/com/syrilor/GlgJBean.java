/*
 * Wraps one GlgBeanComponent in a Swing JApplet so the drawing component can serve as an applet or
 * a visual bean. Most public methods forward their arguments to that component and return its
 * result unchanged. The constructor and readObject wire the component to this bean in a fixed
 * order: back reference, applet stub, then listeners. The constructor also sets a small size, a
 * configuration resource and the content pane. AWT and applet lifecycle calls are passed on as
 * well, and the listener callbacks have empty bodies that do nothing unless a subclass overrides
 * them.
 */
package com.syrilor;

import java.applet.Applet;
import java.awt.Dimension;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.JApplet;

// A JApplet that delegates its functionality to a GlgBeanComponent.

public class GlgJBean extends JApplet
		implements GlgInputListener, GlgSelectListener, GlgTraceListener,
		GlgReadyListener, GlgHListener, GlgVListener, GlgBeanInterface
{
    /**
     * Holds all the state behind this bean, because every forwarding method dereferences it. It
     * must therefore be non-null from construction or readObject until finalize. It is transient,
     * so Java serialization skips it and readObject has to build a fresh component.
     */
    public transient GlgBeanComponent glg_comp = new GlgBeanComponent();

    /**
     * Builds the bean around the component created by the field initializer. That initializer has
     * already run when this body starts, so glg_comp is never null here.
     */
    public GlgJBean()
    {
	// The back reference is set first, so it is already in place while setStub and InitListeners
	// run.
	glg_comp.bean = this;
	// Applet answers getParameter, getDocumentBase, getCodeBase, getAppletContext and isActive
	// through its stub, so all of these are served by glg_comp from here on.
	setStub( glg_comp );

	glg_comp.InitListeners();

	// Small non-zero default size.
	setSize( 10, 10 );

        // This goes through the public SetDResource rather than calling glg_comp directly, so a
        // subclass override of that method runs here, before the subclass's own field
        // initializers. The boolean result is discarded, so a failed set is not reported by the
        // constructor.
        SetDResource( "$config/GlgSwingUsage", 1. );

	// The content pane is installed last, after the component has its back reference, stub and
	// listeners, so GlgBeanContainer receives a bean that is already wired.
	setContentPane( new GlgBeanContainer( this ) );
    }

    /**
     * Only clears the reference. It calls nothing on the component; destroy is the method that
     * passes an explicit shutdown on to it.
     */
    protected void finalize()
            throws Throwable
    {
	glg_comp = null;
    }

    /**
     * Restores a serialized bean. The constructor and field initializers of this Serializable
     * class do not run on deserialization, so this method must create and wire the component
     * itself.
     */
    private void readObject( ObjectInputStream s )
	    throws ClassNotFoundException, IOException
    {
	// Restores the non-transient fields first. glg_comp, being transient, comes back null and is
	// replaced on the next line.
	s.defaultReadObject();
	// The new component starts from its own defaults. Drawing URLs, log flags, H/V resource
	// strings and anything else set earlier were held only in the old component, because this bean
	// keeps no copy, so they are not restored.
	glg_comp = new GlgBeanComponent();

	// Remove previously added components.
	removeAll();

	// Same order as the constructor: back reference, stub, then listeners. The size, the config
	// flag and the content pane are not redone here.
	glg_comp.bean = this;
	setStub( glg_comp );
	glg_comp.InitListeners();
    }

    /**
     * The $class.addNotify method is called by AWT, to indicate that
     * the component is ready to be displayed.  Application's code
     * usually does not need to call this method.
     *
     * @see java.awt.Component#addNotify
     */
    public void addNotify()
    {
	// Calls super first so the AWT peer exists before the component is told the bean is
	// displayable.
	super.addNotify();
	glg_comp.addNotify();
    }

    /**
     * The $class.removeNotify method is called by AWT, to inform
     * component that it is about to be removed.
     *
     * @see java.awt.Component#removeNotify
     */
    public void removeNotify()
    {
	// Calls super first, so the peer is torn down before glg_comp.removeNotify runs. This is the
	// same order addNotify uses.
	super.removeNotify();
	glg_comp.removeNotify();
    }

    public Dimension getMinimumSize()
    {
	// A fixed 5 by 5, independent of the loaded drawing and smaller than the 10 by 10 size set in
	// the constructor, so a layout manager may shrink the bean to this.
	return new Dimension( 5, 5 );
    }

    public String getAppletInfo()
    {
	return glg_comp.getAppletInfo();
    }

    public String[][] getParameterInfo()
    {
	return glg_comp.getParameterInfo();
    }

    public void start()
    {
	// Applet's own start, stop and destroy are empty, so skipping super loses nothing. The
	// component alone reacts to these lifecycle calls.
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

    public void resize_viewport(
	boolean Shrink_to_fit
	)
    {
	// The flag is handed over unchanged. Any resizing happens inside the component.
	glg_comp.resize_viewport( Shrink_to_fit );
    }

    public Applet SetParentApplet(
	Applet parent_applet
	)
    {
	// Returns whatever Applet the component returns. This bean does not keep the parent itself.
	return glg_comp.SetParentApplet( parent_applet );
    }

    public String GetFullPath(
	String name
	)
    {
	return glg_comp.GetFullPath( name );
    }

    public void PrintToJavaConsole(
	String Message
	)
    {
	glg_comp.PrintToJavaConsole( Message );
    }

    public void EvalJavaExpression(
	String Expr
	)
    {
	// The expression string is passed as is. No parsing or checking happens in this class.
	glg_comp.EvalJavaExpression( Expr );
    }

    public void SetDrawingURL(
	String Url
	)
    {
	// The drawing URL, file, name and resource setters store into the component, and the matching
	// getters below read back from it. A set followed by a get therefore sees the component's
	// value, not a copy held here.
	glg_comp.SetDrawingURL( Url );
    }

    public void SetDrawingFile(
	String File
	)
    {
	glg_comp.SetDrawingFile( File );
    }

    public void SetDrawingName(
	String Name
	)
    {
	glg_comp.SetDrawingName( Name );
    }

    public void SetDrawingResource(
	Object Resource
	)
    {
	glg_comp.SetDrawingResource( Resource );
    }

    public void SetSetupDataURL(
	String Url
	)
    {
	glg_comp.SetSetupDataURL( Url );
    }

    public void SetDataURL(
	String Url
	)
    {
	glg_comp.SetDataURL( Url );
    }

    public void SetUpdatePeriod(
	double Period
	)
    {
	glg_comp.SetUpdatePeriod( Period );
    }

    public void SetTraceHRef(
	boolean Onoff
	)
    {
	glg_comp.SetTraceHRef( Onoff );
    }

    public void SetIgnoreErrors(
	boolean Onoff
	)
    {
	glg_comp.SetIgnoreErrors( Onoff );
    }

    public String GetDrawingURL()
    {
	return glg_comp.GetDrawingURL();
    }

    public String GetDrawingFile()
    {
	return glg_comp.GetDrawingFile();
    }

    public String GetDrawingName()
    {
	return glg_comp.GetDrawingName();
    }

    public Object GetDrawingResource()
    {
	return glg_comp.GetDrawingResource();
    }

    public String GetSetupDataURL()
    {
	return glg_comp.GetSetupDataURL();
    }

    public String GetDataURL()
    {
	return glg_comp.GetDataURL();
    }

    public double GetUpdatePeriod()
    {
	return glg_comp.GetUpdatePeriod();
    }

    public boolean GetTraceHRef()
    {
	return glg_comp.GetTraceHRef();
    }

    public boolean GetIgnoreErrors()
    {
	return glg_comp.GetIgnoreErrors();
    }

    public void SetCustomProperties(
	Object Property_object
	)
    {
	// The property object is passed by reference with no type check here, and GetCustomProperties
	// returns what the component holds.
	glg_comp.SetCustomProperties( Property_object );
    }

    public Object GetCustomProperties()
    {
	return glg_comp.GetCustomProperties();
    }

    public boolean GetJavaLog()
    {
	// The three log flags are plain fields on the component. Reading one calls nothing.
	return glg_comp.JavaLog;
    }

    public void SetJavaLog(
	boolean ON_or_OFF
	)
    {
	// A plain field write with no follow-up call, so the new setting takes effect only where the
	// component next reads JavaLog. The same holds for ResourceLog and APILog.
	glg_comp.JavaLog = ON_or_OFF;
    }

    public boolean GetResourceLog()
    {
	return glg_comp.ResourceLog;
    }

    public void SetResourceLog(
	boolean ON_or_OFF
	)
    {
	glg_comp.ResourceLog = ON_or_OFF;
    }

    public boolean GetAPILog()
    {
	return glg_comp.APILog;
    }

    public void SetAPILog(
	boolean ON_or_OFF
	)
    {
	glg_comp.APILog = ON_or_OFF;
    }

    public String GetHResource0()
    {
	return glg_comp.HResource0;
    }

    public void SetHResource0(
	String Value
	)
    {
	// The string is stored first and then applied with SetResource(Value, true). The getter
	// returns the stored string, not a value read back from the drawing. All ten H and V setters
	// do exactly this and differ only in which field keeps the string.
	glg_comp.HResource0 = Value;
	glg_comp.SetResource( Value, true );
    }

    public String GetHResource1()
    {
	return glg_comp.HResource1;
    }

    public void SetHResource1(
	String Value
	)
    {
	glg_comp.HResource1 = Value;
	glg_comp.SetResource( Value, true );
    }

    public String GetHResource2()
    {
	return glg_comp.HResource2;
    }

    public void SetHResource2(
	String Value
	)
    {
	glg_comp.HResource2 = Value;
	glg_comp.SetResource( Value, true );
    }

    public String GetHResource3()
    {
	return glg_comp.HResource3;
    }

    public void SetHResource3(
	String Value
	)
    {
	glg_comp.HResource3 = Value;
	glg_comp.SetResource( Value, true );
    }

    public String GetHResource4()
    {
	return glg_comp.HResource4;
    }

    public void SetHResource4(
	String Value
	)
    {
	glg_comp.HResource4 = Value;
	glg_comp.SetResource( Value, true );
    }

    public String GetVResource0()
    {
	return glg_comp.VResource0;
    }

    public void SetVResource0(
	String Value
	)
    {
	glg_comp.VResource0 = Value;
	glg_comp.SetResource( Value, true );
    }

    public String GetVResource1()
    {
	return glg_comp.VResource1;
    }

    public void SetVResource1(
	String Value
	)
    {
	glg_comp.VResource1 = Value;
	glg_comp.SetResource( Value, true );
    }

    public String GetVResource2()
    {
	return glg_comp.VResource2;
    }

    public void SetVResource2(
	String Value
	)
    {
	glg_comp.VResource2 = Value;
	glg_comp.SetResource( Value, true );
    }

    public String GetVResource3()
    {
	return glg_comp.VResource3;
    }

    public void SetVResource3(
	String Value
	)
    {
	glg_comp.VResource3 = Value;
	glg_comp.SetResource( Value, true );
    }

    public String GetVResource4()
    {
	return glg_comp.VResource4;
    }

    public void SetVResource4(
	String Value
	)
    {
	glg_comp.VResource4 = Value;
	glg_comp.SetResource( Value, true );
    }

    /**
     * The $class.IsReady function returns <B>true</B> if the
     * component is in ready state.  It returns <B>false</B> otherwise.
     *
     * @return <B>true</B> if the component is in ready state.
     */
    public boolean IsReady()
    {
	return glg_comp.IsReady();
    }

    public int GetPaintCount()
    {
	// Passes on the component's paint counter unchanged.
	return glg_comp.GetPaintCount();
    }

    public double GetDResource(
	String Widget_resource
	)
    {
	// The one-argument resource getters and setters pass only a resource name. The overloads
	// further down also pass an explicit GlgObject.
	return glg_comp.GetDResource( Widget_resource );
    }

    public String GetSResource(
	String Widget_resource
	)
    {
	return glg_comp.GetSResource( Widget_resource );
    }

    public double GetXResource(
	String Point_resource
	)
    {
	return glg_comp.GetXResource( Point_resource );
    }

    public double GetYResource(
	String Point_resource
	)
    {
	return glg_comp.GetYResource( Point_resource );
    }

    public double GetZResource(
	String Point_resource
	)
    {
	return glg_comp.GetZResource( Point_resource );
    }

    public boolean SetDResource(
	String Widget_resource,
	double Value
	)
    {
	// Returns the component's boolean success flag. The constructor also uses this method, for its
	// configuration resource.
	return glg_comp.SetDResource( Widget_resource, Value );
    }

    public boolean SetSResource(
	String Widget_resource,
	String Value
	)
    {
	return glg_comp.SetSResource( Widget_resource, Value );
    }

    public boolean SetGResource(
	String Point_resource,
	double X,
	double Y,
	double Z
	)
    {
	return glg_comp.SetGResource( Point_resource, X, Y, Z );
    }

    public boolean SetSResourceFromD(
	String Widget_resource,
	String Fraction_digits,
	double Value
	)
    {
	// Fraction_digits is a string here, not a number, and is passed to the component without
	// interpretation.
	return glg_comp.SetSResourceFromD( Widget_resource, Fraction_digits, Value );
    }

    public void Update()
    {
	glg_comp.Update();
    }

    public void Reset()
    {
	glg_comp.Reset();
    }

    /**
     * The $class.Bell function rings the bell.
     */
    public void Bell()
    {
	glg_comp.Bell();
    }

    public boolean Print(
	String Filename, double X, double Y, double Width, double Height,
	boolean Portrait, boolean Stretch
	)
    {
	return glg_comp.Print( Filename, X, Y, Width, Height, Portrait, Stretch );
    }

    public String CreateIndexedName(
	String Name_base,
	int Number
	)
    {
	return glg_comp.CreateIndexedName( Name_base, Number );
    }

    /**
     * The $class.IsDemo function returns true if this is a demo build,
     * false otherwise.
     *
     * @return True if this is a demo build.
     */
    public boolean IsDemo()
    {
	return glg_comp.IsDemo();
    }

    public GlgObject GetDrawingObject()
    {
	// Returns the component's current drawing object. This class caches nothing, so two calls can
	// differ if the drawing is replaced in between.
	return glg_comp.GetDrawingObject();
    }

    public GlgObject GetViewport()
    {
	return glg_comp.GetViewport();
    }

    /**
     * The $class.GetViewportExt function is an alias for the $class.GetViewport
     * function.
     *
     * @see com.syrilor.GlgBeanComponent#GetViewport
     */
    public GlgObject GetViewportExt()
    {
	return glg_comp.GetViewport();
    }

    public boolean SetDrawingObject(
	GlgObject Drawing_object
	)
    {
	// Goes to the component's SetDrawingObject, while SetViewportExt below goes to SetViewport, so
	// the two setters reach different component methods.
	return glg_comp.SetDrawingObject( Drawing_object );
    }

    /**
     * The $class.SetViewportExt function sets the viewport of the component.
     *
     * @param Drawing_object A viewport to load into the component.
     *
     * @see com.syrilor.GlgBeanComponent#SetViewport
     */
    public boolean SetViewportExt(
	GlgObject Drawing_object
	)
    {
	return glg_comp.SetViewport( Drawing_object );
    }

    public GlgObject LoadWidget(
	String Name,
	int Format
	)
    {
	// This String and int overload and the GlgObject overload below both end in the component's
	// LoadWidget.
	return glg_comp.LoadWidget( Name, Format );
    }

    public GlgObject LoadWidgetExt(
	String Name,
	int Format
	)
    {
	// From here on, each Ext method except PrintExt and IsDemoExt calls the same component method
	// with the same arguments as its plain counterpart, so the two names behave alike.
	return glg_comp.LoadWidget( Name, Format );
    }

    public GlgObject LoadWidget(
	GlgObject Object
	)
    {
	return glg_comp.LoadWidget( Object );
    }

    public GlgObject LoadWidgetExt(
	GlgObject Viewport
	)
    {
	return glg_comp.LoadWidget( Viewport );
    }

    /**
     * The $class.InitialDrawExt function is an alias for the InitialDraw
     * function.
     *
     * @see com.syrilor.GlgBeanComponent#InitialDraw
     */
    public void InitialDraw(
	GlgObject Object
	)
    {
	glg_comp.InitialDraw( Object );
    }

    public void InitialDrawExt(
	GlgObject Object
	)
    {
	glg_comp.InitialDraw( Object );
    }

    /**
     * The $class.SetupHierarchyExt function is an alias for the SetupHierarchy
     * function.
     *
     * @see com.syrilor.GlgBeanComponent#SetupHierarchy
     */
    public void SetupHierarchy(
	GlgObject Object
	)
    {
	glg_comp.SetupHierarchy( Object );
    }

    public void SetupHierarchyExt(
	GlgObject Object
	)
    {
	glg_comp.SetupHierarchy( Object );
    }

    /**
     * The $class.ResetHierarchyExt function is an alias for the ResetHierarchy
     * function.
     *
     * @see com.syrilor.GlgBeanComponent#ResetHierarchy
     */
    public void ResetHierarchy(
	GlgObject Object
	)
    {
	glg_comp.ResetHierarchy( Object );
    }

    public void ResetHierarchyExt(
	GlgObject Object
	)
    {
	glg_comp.ResetHierarchy( Object );
    }

    public GlgObject CopyObject(
	GlgObject Object
	)
    {
	// CopyObject takes only the object, while CloneObject below also passes an int Flag. This
	// class gives that flag no meaning of its own.
	return glg_comp.CopyObject( Object );
    }

    public GlgObject CopyObjectExt(
	GlgObject Object
	)
    {
	return glg_comp.CopyObject( Object );
    }

    public GlgObject CloneObject(
	GlgObject Object,
	int Flag
	)
    {
	return glg_comp.CloneObject( Object, Flag );
    }

    public GlgObject CloneObjectExt(
	GlgObject Object,
	int Flag
	)
    {
	return glg_comp.CloneObject( Object, Flag );
    }

    public GlgObject LoadObject(
	String Name,
	int Format
	)
    {
	return glg_comp.LoadObject( Name, Format );
    }

    /**
     * The $class.LoadObjectExt function is an alias for the $class.LoadObject
     * function.
     *
     * @see com.syrilor.GlgBeanComponent#LoadObject
     */
    public GlgObject LoadObjectExt(
	String Name,
	int Format
	)
    {
	return glg_comp.LoadObject( Name, Format );
    }

    public boolean SaveObject(
	GlgObject Object,
	String Name
	)
    {
	return glg_comp.SaveObject( Object, Name );
    }

    /**
     * The $class.SaveObjectExt function is an alias for the $class.SaveObject
     * function.
     *
     * @see com.syrilor.GlgBeanComponent#SaveObject
     */
    public boolean SaveObjectExt(
	GlgObject Object,
	String Name
	)
    {
	return glg_comp.SaveObject( Object, Name );
    }

    public boolean AddObjectToTop(
	GlgObject Container,
	Object Object_or_oid
	)
    {
	// Object_or_oid is typed Object, so whatever the caller passes reaches the component
	// unchanged. Any check on it happens there, if at all.
	return glg_comp.AddObjectToTop( Container, Object_or_oid );
    }

    public boolean AddObjectToTopExt(
	GlgObject Container,
	Object Object_or_oid
	)
    {
	return glg_comp.AddObjectToTop( Container, Object_or_oid );
    }

    public boolean AddObjectToBottom(
	GlgObject Container,
	Object Object_or_oid
	)
    {
	return glg_comp.AddObjectToBottom( Container, Object_or_oid );
    }

    public boolean AddObjectToBottomExt(
	GlgObject Container,
	Object Object_or_oid
	)
    {
	return glg_comp.AddObjectToBottom( Container, Object_or_oid );
    }

    public boolean AddObjectAt(
	GlgObject Container,
	Object Object_or_oid,
	int Index
	)
    {
	return glg_comp.AddObjectAt( Container, Object_or_oid, Index );
    }

    public boolean AddObjectAtExt(
	GlgObject Container,
	Object Object_or_oid,
	int Index
	)
    {
	return glg_comp.AddObjectAt( Container, Object_or_oid, Index );
    }

    public boolean AddObject(
	GlgObject Container,
	Object Object_or_oid,
	int First,
	int Type
	)
    {
	// First and Type are passed through unchanged. The positional helpers above, AddObjectToTop,
	// AddObjectToBottom and AddObjectAt, are separate component methods, not calls into this one.
	return glg_comp.AddObject( Container, Object_or_oid, First, Type );
    }

    /**
     * The $class.AddObjectExt function is an alias for the $class.AddObject
     * function.
     *
     * @see com.syrilor.GlgBeanComponent#AddObject
     */
    public boolean AddObjectExt(
	GlgObject Container,
	Object Object_or_oid,
	int First,
	int Type
	)
    {
	return glg_comp.AddObject( Container, Object_or_oid, First, Type );
    }

    public boolean DeleteTopObject(
	GlgObject Container
	)
    {
	return glg_comp.DeleteTopObject( Container );
    }

    public boolean DeleteTopObjectExt(
	GlgObject Container
	)
    {
	return glg_comp.DeleteTopObject( Container );
    }

    public boolean DeleteBottomObject(
	GlgObject Container
	)
    {
	return glg_comp.DeleteBottomObject( Container );
    }

    public boolean DeleteBottomObjectExt(
	GlgObject Container
	)
    {
	return glg_comp.DeleteBottomObject( Container );
    }

    public boolean DeleteObjectAt(
	GlgObject Container,
	int Index
	)
    {
	// The index is passed on with no bounds check in this class.
	return glg_comp.DeleteObjectAt( Container, Index );
    }

    public boolean DeleteObjectAtExt(
	GlgObject Container,
	int Index
	)
    {
	return glg_comp.DeleteObjectAt( Container, Index );
    }

    public boolean DeleteObject(
	GlgObject Container,
	Object Object_or_oid
	)
    {
	return glg_comp.DeleteObject( Container, Object_or_oid );
    }

    /**
     * The $class.DeleteObjectExt function is an alias for the $class.DeleteObject
     * function.
     *
     * @see com.syrilor.GlgBeanComponent#DeleteObject
     */
    public boolean DeleteObjectExt(
	GlgObject Container,
	Object Object_or_oid
	)
    {
	return glg_comp.DeleteObject( Container, Object_or_oid );
    }

    public boolean DeleteObject(
	GlgObject Container,
	Object Object_or_oid,
	int First,
	int Type
	)
    {
	// This four-argument form takes the same First and Type parameters as AddObject and reaches a
	// separate component overload from the two-argument DeleteObject.
	return glg_comp.DeleteObject( Container, Object_or_oid, First, Type );
    }

    /**
     * The $class.DeleteObjectExt function is an alias for the $class.DeleteObject
     * function.
     *
     * @see com.syrilor.GlgBeanComponent#DeleteObject
     */
    public boolean DeleteObjectExt(
	GlgObject Container,
	Object Object_or_oid,
	int First,
	int Type
	)
    {
	return glg_comp.DeleteObject( Container, Object_or_oid, First, Type );
    }

    public Object FindObject(
	GlgObject Container,
	Object Object, 
	int Flag,
	Object Obj_or_oid 
	)
    {
    	// All four arguments, including the int Flag and the Obj_or_oid value, go through
    	// untouched. The result is typed Object, so callers must cast it.
    	return glg_comp.FindObject( Container, Object, Flag, Obj_or_oid );
    }
    
    public Object FindObjectExt(
	GlgObject Container,
	Object Object, 
	int Flag,
	Object Obj_or_oid 
	)
    {
    	return glg_comp.FindObject( Container, Object, Flag, Obj_or_oid );
    }

    public Object FindNamedObject(
	GlgObject Container,
	String Name
	)
    {
	return glg_comp.FindNamedObject( Container, Name );
    }

    public Object FindNamedObjectExt(
	GlgObject Container,
	String Name
	)
    {
	return glg_comp.FindNamedObject( Container, Name );
    }

    public boolean ContainsObject(
	GlgObject Container,
	Object Object_or_oid
	)
    {
	return glg_comp.ContainsObject( Container, Object_or_oid );
    }

    public boolean ContainsObjectExt(
	GlgObject Container,
	Object Object_or_oid
	)
    {
	return glg_comp.ContainsObject( Container, Object_or_oid );
    }

    public Object GetElement(
	GlgObject Container,
	int Element_index
	)
    {
	// Returns a plain Object, so the caller casts it to whatever element type the container holds.
	return glg_comp.GetElement( Container, Element_index );
    }

    public Object GetElementExt(
	GlgObject Container,
	int Element_index
	)
    {
	return glg_comp.GetElement( Container, Element_index );
    }

    public int GetIndex(
	GlgObject Container,
	Object Object_or_oid
	)
    {
	// Returns the component's int result as is. The value for an object that is not in the
	// container is decided by the component.
	return glg_comp.GetIndex( Container, Object_or_oid );
    }

    public int GetIndexExt(
	GlgObject Container,
	Object Object_or_oid
	)
    {
	return glg_comp.GetIndex( Container, Object_or_oid );
    }

    public GlgObject GetNamedObject(
	GlgObject Container,
	String Name
	)
    {
	return glg_comp.GetNamedObject( Container, Name );
    }

    public GlgObject GetNamedObjectExt(
	GlgObject Container,
	String Name
	)
    {
	return glg_comp.GetNamedObject( Container, Name );
    }

    public boolean ReorderElement(
	GlgObject Container,
	int Index,
	int To_index
	)
    {
	// Both indexes go straight to the component with no range check here.
	return glg_comp.ReorderElement( Container, Index, To_index );
    }

    public boolean ReorderElementExt(
	GlgObject Container,
	int Index,
	int To_index
	)
    {
	return glg_comp.ReorderElement( Container, Index, To_index );
    }

    /**
     * The $class.SetStartExt function is an alias of the $class.SetStart
     * function.
     *
     * @see com.syrilor.GlgBeanComponent#SetStart
     */
    public void SetStart(
	GlgObject Object
	)
    {
	// Hands the object to the component's SetStart, and Iterate below hands it to the component's
	// Iterate. Any state linking the two calls lives in the component, not in this bean.
	glg_comp.SetStart( Object );
    }

    public void SetStartExt(
	GlgObject Object
	)
    {
	glg_comp.SetStart( Object );
    }

    public Object Iterate(
	GlgObject Object
	)
    {
	return glg_comp.Iterate( Object );
    }

    public Object IterateExt(
	GlgObject Object
	)
    {
	return glg_comp.Iterate( Object );
    }

    /**
     * The $class.GetSizeExt function is an alias of the $class.GetSize function.
     *
     * @see com.syrilor.GlgBeanComponent#GetSize
     */
    public int GetSize(
	GlgObject Object
	)
    {
	return glg_comp.GetSize( Object );
    }

    public int GetSizeExt(
	GlgObject Object
	)
    {
	return glg_comp.GetSize( Object );
    }

    public boolean SetXform(
	GlgObject Object,
	GlgObject Xform
	)
    {
	return glg_comp.SetXform( Object, Xform );
    }

    public boolean SetXformExt(
	GlgObject Object,
	GlgObject Xform
	)
    {
	return glg_comp.SetXform( Object, Xform );
    }

    public GlgObject GetResourceObject(
	GlgObject Object,
	String Name
	)
    {
	// GetResourceObject returns a GlgObject, while GetResource below returns a plain Object for
	// the same object and name arguments.
	return glg_comp.GetResourceObject( Object, Name );
    }

    public GlgObject GetResourceObjectExt(
	GlgObject Object,
	String Name
	)
    {
	return glg_comp.GetResourceObject( Object, Name );
    }

    public Object GetResource(
	GlgObject Object,
	String Name
	)
    {
	return glg_comp.GetResource( Object, Name );
    }

    public Object GetResourceExt(
	GlgObject Object,
	String Name
	)
    {
	return glg_comp.GetResource( Object, Name );
    }

    public boolean SetResourceObject(
	GlgObject Object,
	String Name,
	GlgObject Value_object
	)
    {
	return glg_comp.SetResourceObject( Object, Name, Value_object );
    }

    public boolean SetResourceObjectExt(
	GlgObject Object,
	String Name,
	GlgObject Value_object
	)
    {
	return glg_comp.SetResourceObject( Object, Name, Value_object );
    }

    public boolean ConstrainObject(
	GlgObject Object,
	GlgObject Constraint_object
	)
    {
	return glg_comp.ConstrainObject( Object, Constraint_object );
    }

    public boolean ConstrainObjectExt(
	GlgObject Object,
	GlgObject Constraint_object
	)
    {
	return glg_comp.ConstrainObject( Object, Constraint_object );
    }

    public boolean UnconstrainObject(
	GlgObject Object
	)
    {
	return glg_comp.UnconstrainObject( Object );
    }

    public boolean UnconstrainObjectExt(
	GlgObject Object
	)
    {
	return glg_comp.UnconstrainObject( Object );
    }

    public GlgObject SuspendObject(
	GlgObject Object
	)
    {
	// Returns the component's GlgObject result. ReleaseObject below also takes a second GlgObject,
	// and the caller supplies both.
	return glg_comp.SuspendObject( Object );
    }

    public GlgObject SuspendObjectExt(
	GlgObject Object
	)
    {
	return glg_comp.SuspendObject( Object );
    }

    public void ReleaseObject(
	GlgObject Object,
	GlgObject Constraint_object
	)
    {
	glg_comp.ReleaseObject( Object, Constraint_object );
    }

    public void ReleaseObjectExt(
	GlgObject Object,
	GlgObject Constraint_object
	)
    {
	glg_comp.ReleaseObject( Object, Constraint_object );
    }

    public GlgObject GetParent(
	GlgObject Object
	)
    {
	return glg_comp.GetParent( Object );
    }

    public GlgObject GetParentExt(
	GlgObject Object
	)
    {
	return glg_comp.GetParent( Object );
    }

    public void Inverse(
	GlgObject Matrix
	)
    {
	glg_comp.Inverse( Matrix );
    }

    public void InverseExt(
	GlgObject Matrix
	)
    {
	glg_comp.Inverse( Matrix );
    }

    public double GetDResource(
	GlgObject Object,
	String Widget_resource
	)
    {
	// Unlike the one-argument GetDResource above, this passes an explicit object along with the
	// resource name.
	return glg_comp.GetDResource( Object, Widget_resource );
    }

    public double GetDResourceExt(
	GlgObject Object,
	String Widget_resource
	)
    {
	return glg_comp.GetDResource( Object, Widget_resource );
    }

    public String GetSResource(
	GlgObject Object,
	String Widget_resource
	)
    {
	return glg_comp.GetSResource( Object, Widget_resource );
    }

    public String GetSResourceExt(
	GlgObject Object,
	String Widget_resource
	)
    {
	return glg_comp.GetSResource( Object, Widget_resource );
    }

    public double GetXResource(
	GlgObject Object,
	String Resource
	)
    {
	return glg_comp.GetXResource( Object, Resource );
    }

    public double GetXResourceExt(
	GlgObject Object,
	String Resource
	)
    {
	return glg_comp.GetXResource( Object, Resource );
    }

    public double GetYResource(
	GlgObject Object,
	String Resource
	)
    {
	return glg_comp.GetYResource( Object, Resource );
    }

    public double GetYResourceExt(
	GlgObject Object,
	String Resource
	)
    {
	return glg_comp.GetYResource( Object, Resource );
    }

    public double GetZResource(
	GlgObject Object,
	String Resource
	)
    {
	return glg_comp.GetZResource( Object, Resource );
    }

    public double GetZResourceExt(
	GlgObject Object,
	String Resource
	)
    {
	return glg_comp.GetZResource( Object, Resource );
    }

    public boolean SetDResource(
	GlgObject Object,
	String Widget_resource,
	double Value
	)
    {
	return glg_comp.SetDResource( Object, Widget_resource, Value );
    }

    public boolean SetDResourceExt(
	GlgObject Object,
	String Widget_resource,
	double Value
	)
    {
	return glg_comp.SetDResource( Object, Widget_resource, Value );
    }

    public boolean SetSResource(
	GlgObject Object,
	String Widget_resource,
	String Value
	)
    {
	return glg_comp.SetSResource( Object, Widget_resource, Value );
    }

    public boolean SetSResourceExt(
	GlgObject Object,
	String Widget_resource,
	String Value
	)
    {
	return glg_comp.SetSResource( Object, Widget_resource, Value );
    }

    public boolean SetGResource(
	GlgObject Object,
	String Point_resource,
	double X,
	double Y,
	double Z
	)
    {
	// The X, Y and Z values are forwarded as three doubles in one call.
	return glg_comp.SetGResource( Object, Point_resource, X, Y, Z );
    }

    public boolean SetGResourceExt(
	GlgObject Object,
	String Point_resource,
	double X,
	double Y,
	double Z
	)
    {
	return glg_comp.SetGResource( Object, Point_resource, X, Y, Z );
    }

    public void Update(
	GlgObject Object
	)
    {
	// This overload passes an explicit object, while the no-argument Update above passes nothing.
	glg_comp.Update( Object );
    }

    public void UpdateExt(
	GlgObject Object
	)
    {
	glg_comp.Update( Object );
    }

    public boolean Print(
	GlgObject Object,
	String Filename, double X, double Y, double Width, double Height,
	boolean Portrait, boolean Stretch
	)
    {
	// Takes the same file name, geometry and flag arguments as the drawing-level Print above, plus
	// the object to print.
	return glg_comp.Print( Object, Filename, X, Y, Width, Height, Portrait, Stretch );
    }

    public boolean PrintExt(
	GlgObject Object,
	String Filename, double X, double Y, double Width, double Height,
	boolean Portrait, boolean Stretch
	)
    {
	// Unlike the other Ext methods, this calls this.Print rather than the component directly. A
	// subclass override of the eight-argument Print therefore also changes PrintExt.
	return Print( Object, Filename, X, Y, Width, Height, Portrait, Stretch );
    }

    public boolean SetResourceFromObject(
	GlgObject Object,
	String Resource_name,
	GlgObject Source_object
	)
    {
	return glg_comp.SetResourceFromObject( Object, Resource_name, Source_object );
    }

    public boolean SetResourceFromObjectExt(
	GlgObject Object,
	String Resource_name,
	GlgObject Source_object
	)
    {
	return glg_comp.SetResourceFromObject( Object, Resource_name, Source_object );
    }

    public boolean SetSResourceFromD(
	GlgObject Object,
	String Resource_name,
	String Fraction_digits,
	double Value
	)
    {
	return glg_comp.SetSResourceFromD( Object, Resource_name, Fraction_digits, Value );
    }

    public boolean SetSResourceFromDExt(
	GlgObject Object,
	String Resource_name,
	String Fraction_digits,
	double Value
	)
    {
	return glg_comp.SetSResourceFromD( Object, Resource_name, Fraction_digits, Value );
    }

    /**
     * The $class.GetNumParentsExt function is an alias for the $class.GetNumParents
     * function.
     *
     * @see com.syrilor.GlgBeanComponent#GetNumParents
     */
    public int GetNumParents(
	GlgObject Object
	)
    {
	return glg_comp.GetNumParents( Object );
    }

    public int GetNumParentsExt(
	GlgObject Object
	)
    {
	return glg_comp.GetNumParents( Object );
    }

    public boolean SetZoom(
	String Container_name,
	char Zoom_type,
	double Zoom_factor
	)
    {
	// The zoom type is a single char and the factor a double, and both are passed unchanged
	// together with the container name.
	return glg_comp.SetZoom( Container_name, Zoom_type, Zoom_factor );
    }

    /**
     * The $class.IsDemoExt function is the extended variant of the
     * $class.IsDemo function.
     *
     * @see com.syrilor.GlgBeanComponent#IsDemoExt
     */
    public boolean IsDemoExt()
    {
	return glg_comp.IsDemoExt();
    }

    public Object AddListener(
	int Callback_type,
	Object Object
	)
    {
	// Callback_type and the listener object are passed as is. The returned Object is whatever the
	// component's AddListener returns.
	return glg_comp.AddListener( Callback_type, Object );
    }

    /**
     * Deliberately empty, like the other callbacks that follow. Implementing the listener
     * interfaces lets the bean be registered as a listener, but it reacts to nothing unless a
     * subclass overrides these methods.
     */
    public void InputCallback(
	GlgObject Viewport,
	GlgObject Message_obj
	)
    {
    }

    public void SelectCallback(
	GlgObject Obj,
	Object[] Seln_array,
	int Num_selected
	)
    {
    }

    public void TraceCallback(
	GlgObject Obj,
	GlgTraceData Trace_data
	)
    {
    }

    public void ReadyCallback(
	GlgObject Viewport
	)
    {
    }

    /**
     * A no-argument overload next to the one taking a viewport. Both are empty, so overriding only
     * one leaves the other a no-op.
     */
    public void ReadyCallback()
    {
    }

    public void HCallback(
	GlgObject Viewport
	)
    {
    }

    public void VCallback(
	GlgObject Viewport
	)
    {
    }

    public void UpdateCallback(
	GlgObject Obj
	)
    {
    }

    /**
     * Receives the reference string and an int mouse value. The body is empty, so nothing happens
     * here unless a subclass overrides it.
     */
    public void HRefCallback(
	String Href,
	int Mouse
	)
    {
    }
}
