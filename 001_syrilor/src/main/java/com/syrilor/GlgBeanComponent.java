/*
 * Hosts a drawing inside a bean: it picks a drawing source, loads and sets up the viewport, then
 * waits for paint events before feeding the viewport text scripts read from URLs. Loading, waiting
 * and periodic data reads each run on a timer, and whichever of LoadThread, InitThread or
 * DataThread is non-null decides what each tick does. The normal order is load_drawing,
 * set_viewport, start_init_thread, init_finished_callback, then start_data and CallReady. Input,
 * selection and trace events pass through here to user listeners, and the remaining methods
 * forward API calls to the viewport or to a given object, logging them when APILog is on.
 */
package com.syrilor;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

/**
 * Implements AppletStub by delegating to parent_applet, and acts as its own ActionListener and
 * Runnable so one object drives every timer phase; it is also the listener registered on the
 * viewport and, when errors are ignored, the global error handler.
 */
class GlgBeanComponent
    implements ActionListener, GlgInputListener, GlgSelectListener,
               GlgTraceListener, GlgErrorHandler, AppletStub, Runnable,
               Serializable
{
  /**
   * Owning bean: size, parameters, document base, applet context and status bar all come from it,
   * and it receives ReadyCallback and UpdateCallback. Most methods dereference it without a null
   * check.
   */
  GlgBeanInterface bean;

  boolean light_weight;
  /**
   * Alternative drawing sources; load_viewport uses the first non-empty one in the order
   * DrawingURL, DrawingFile, DrawingName, DrawingResource. An empty string means unset.
   */
  String DrawingURL;
  String DrawingFile;
  String DrawingName;
  String DrawingResource;
  /**
   * DataURL is read once the drawing is ready and again on every data tick; SetupDataURL is read
   * once, just before the first DataURL read.
   */
  String DataURL;
  String SetupDataURL;
  /**
   * Each entry is the tail of a set_value script command; H entries are applied before
   * SetupHierarchy and V entries after it.
   */
  String HResource0, HResource1, HResource2, HResource3, HResource4,
    HResource5;
  String VResource0, VResource1, VResource2, VResource3, VResource4,
    VResource5;

  /**
   * Reader opened by OpenDataURL and consumed and closed by ReadData; it is replaced on every
   * read.
   */
  transient BufferedReader DataStream;
  /**
   * Drawing currently shown, null when nothing is loaded; most wrappers below fall back to it when
   * given a null object.
   */
  transient GlgObject viewport;
  /**
   * When non-null, load_viewport uses this object as the viewport instead of loading from any
   * named source.
   */
  transient GlgObject DrawingObject;

  /**
   * Console logging switches, each gating one class of messages.
   */
  boolean JavaLog;
  boolean ResourceLog;
  boolean APILog;
  /**
   * Mirrors the last SetIgnoreErrors call, which installs or removes this object as the global
   * error handler.
   */
  boolean IgnoreErrors;

  /**
   * Seconds between DataURL reloads; zero or less means DataURL is read only once.
   */
  double UpdatePeriod = 0.;

  boolean TraceHRef; /* If true, trace hot spots for hrefs. */

  /**
   * Set by CallReady after the first data read, or when DataURL cannot be opened; reported by
   * IsReady.
   */
  transient boolean IsReadyFlag;
  /**
   * Count of window FirstExposure messages seen by InputCallback since the last load.
   */
  transient int NumPaintEvents = 0;
  /**
   * Consulted by IsReadyInternal only while ReadyName is empty.
   */
  int ReadyCount = 1; /* Wait for this many paint events. */
  String ReadyName = null; /* ...from this viewport. */
  double ReadyWaitTime = 20.; /* max time to wait for the first paint */

  /**
   * GlgPropertyRecord entries applied by SetCustomProperties during set_viewport; dropped whenever
   * the drawing source changes.
   */
  Vector property_list;

  /**
   * Set once a FirstExposure message arrives whose Origin equals ReadyName.
   */
  transient boolean GotReadyName = false;
  /**
   * True while an href is shown in the status bar with the hand cursor, so set_viewport or an
   * empty selection can clear them.
   */
  transient boolean TraceMessage = false;

  /**
   * Timer handles from CreateThread; a non-null field marks its phase active, and actionPerformed
   * and run pick their branch by testing load, init and data in that order.
   */
  transient Object LoadThread = null;
  transient Object InitThread = null;
  transient Object DataThread = null;

  /**
   * Text blinked in the status bar by load_callback.
   */
  transient String LoadMessage;
  /**
   * Tick count for the current phase, reset when the phase starts; drives status blinking.
   */
  transient int counter = 0;
  /**
   * Wall-clock milliseconds when the init timer started, used for the ReadyWaitTime timeout.
   */
  transient long start_time;

  /**
   * Decide whether set_viewport registers this object for input, select and trace events;
   * AddListener ties each flag to whether a user listener is set.
   */
  transient boolean UseInput;
  transient boolean UseSelect;
  transient boolean UseTrace;

  /**
   * User listeners; events received by this object are forwarded to them.
   */
  transient GlgSelectListener SelectListener;
  transient GlgInputListener InputListener;
  transient GlgTraceListener TraceListener;
  transient GlgReadyListener ReadyListener;
  transient GlgHListener HListener;
  transient GlgVListener VListener;

  /**
   * Host applet whose context and bases the stub methods return; while it is set, parse_settings
   * and status-bar blinking are skipped.
   */
  transient Applet parent_applet;
  /**
   * True between addNotify and removeNotify; load_drawing does nothing while it is false, so
   * setters called earlier only store values.
   */
  transient boolean was_added = false;

  /**********************************************************************/
  GlgBeanComponent()
  {
    // Strings start empty rather than null so the length checks in load_viewport and SetResource
    // treat them as unset; HResource5 and VResource5 stay null.
    light_weight = false;
    DrawingURL = "";
    DrawingFile = "";
    DrawingName = "";
    DrawingResource = "";
    DataURL = SetupDataURL = "";
    HResource0 = HResource1 = HResource2 = HResource3 = HResource4 = "";
    VResource0 = VResource1 = VResource2 = VResource3 = VResource4 = "";

    GlgObject.Init();
  }

  /**********************************************************************/
  protected void finalize() throws Throwable
  {
    // Drops references through destroy before normal finalization; it does not tear down the
    // drawing or stop timers.
    destroy();
    super.finalize();
  }

  /************************************************************************/
  /* Applet methods */

  /**********************************************************************/
  public boolean isActive()
  {
    // Without a host applet the stub reports inactive and the getters below return null.
    if (parent_applet != null)
      return parent_applet.isActive();
    else
      return false;
  }

  /**********************************************************************/
  public URL getDocumentBase()
  {
    if (parent_applet != null)
      return parent_applet.getDocumentBase();
    else
      return null;
  }

  /**********************************************************************/
  public URL getCodeBase()
  {
    if (parent_applet != null)
      return parent_applet.getCodeBase();
    else
      return null;
  }

  /**********************************************************************/
  public String getParameter(String name)
  {
    // Always null: this stub supplies no parameters; parse_settings reads them from the bean
    // instead.
    return null;
  }

  /**********************************************************************/
  public AppletContext getAppletContext()
  {
    if (parent_applet != null)
      return parent_applet.getAppletContext();
    else
      return null;
  }

  /**********************************************************************/
  public void appletResize(int width, int height)
  {
  }

  /**********************************************************************/
  Applet SetParentApplet(Applet applet)
  {
    // Swaps in the new host and returns the previous one, which may be null.
    Applet old_parent = parent_applet;

    parent_applet = applet;
    return old_parent;
  }

  /**********************************************************************/
  void LogJavaMessage(String str)
  {
    System.out.println("GlgApplet: " + str);
  }

  /**********************************************************************/
  void LogAPIMessage(String str)
  {
    System.out.println("GlgApplet API: " + str);
  }

  /**********************************************************************/
  void LogResourceMessage(String str)
  {
    // Uses the same prefix as LogJavaMessage, so the two are told apart only by their text.
    System.out.println("GlgApplet: " + str);
  }

  /**********************************************************************/
  String getAppletInfo()
  {
    return "Generic Logic Real-Time Dynamic Graphics Applet, v. 2.6, info@graphics-vendor.example";
  }

  /**********************************************************************/
  String[][] getParameterInfo()
  {
    String[][] info =
    {
      { "DrawingURL", "String", "URL of the Glg drawing to display." },
      { "DrawingFile", "String", "Filename of the Glg drawing to display." },
      { "DrawingName", "String", "Glg drawing to display (filename or URL)." },
      { "DrawingResource", "String", "Name of a resource drawing in a jar file" },
      { "SetupDataURL", "String", "Setup data script URL" },
      { "DataURL", "String", "Data script URL" },
      { "UpdatePeriod", "double", "Update period for reloading DataURL" },
      { "TraceHRef", "boolean", "Enables tracing hot spots for hrefs" },
      { "JavaLog", "boolean", "Enables debugging output to Java console" },
      { "ResourceLog", "boolean", "Enables debugging output for resource setting" },
      { "APILog", "boolean", "Enables debugging output for API calls" },
      { "ReadyCount", "int", "Number of paint events to wait for" },
      { "ReadyName", "String", "Name of the viewport to wait for the paint event from" },
      { "ReadyWaitTime", "double", "Max waiting period for first paint (sec)" }
    };

    return info;
  }

  /**********************************************************************/
  void start()
  {
    // Parameters must be parsed first because load_viewport picks the source from the fields they
    // fill.
    parse_settings();
    load_drawing();
  }

  /**********************************************************************/
  void stop()
  {
    if (JavaLog)
      LogJavaMessage("Stop.");

    // Tears down the drawing and its timers but keeps all settings, so a later start can reload
    // the same drawing.
    destroy_drawing();
  }

  /**********************************************************************/
  void addNotify()
  {
    // The flag must be set before load_drawing, which returns early while it is false.
    was_added = true;
    load_drawing();
  }

  /**********************************************************************/
  void removeNotify()
  {
    // Cleared first so a setter called afterwards does not reload into a removed component.
    was_added = false;
    destroy_drawing();
  }

  /***********************************************************************/
  void destroy()
  {
    // Releases references only; it neither stops timers nor resets the viewport hierarchy, which
    // destroy_drawing does. bean is null afterwards, so methods that reach bean must not run.
    bean = null;

    DrawingURL = null;
    DrawingFile = null;
    DrawingName = null;
    DrawingResource = null;
    DataURL = null;
    SetupDataURL = null;
    HResource0 = null;
    HResource1 = null;
    HResource2 = null;
    HResource3 = null;
    HResource4 = null;
    HResource5 = null;
    VResource0 = null;
    VResource1 = null;
    VResource2 = null;
    VResource3 = null;
    VResource4 = null;
    VResource5 = null;

    DataStream = null;
    viewport = null;

    ReadyName = null;

    LoadThread = null;
    InitThread = null;
    DataThread = null;

    LoadMessage = null;

    SelectListener = null;
    InputListener = null;
    TraceListener = null;
    ReadyListener = null;
    HListener = null;
    VListener = null;

    parent_applet = null;
  }

  /**********************************************************************/
  void parse_settings()
  {
    // Parameters are read only from a bean running in an applet context with no host applet;
    // otherwise every field keeps its value. A present parameter overwrites its field, an absent
    // one leaves it as is.
    if (parent_applet != null || bean.getAppletContext() == null)
      return;

    String logValue = bean.getParameter("JavaLog");

    if (logValue != null) {
      // Case-insensitive match: "TRUE" or "true" enables the flag, any other present value such as
      // "yes" disables it.
      JavaLog = "True".equalsIgnoreCase(logValue);
      if (JavaLog)
        LogJavaMessage("JavaLog: " + JavaLog);
    }

    logValue = bean.getParameter("ResourceLog");

    if (logValue != null) {
      ResourceLog = "True".equalsIgnoreCase(logValue);
      if (JavaLog)
        LogJavaMessage("ResourceLog: " + ResourceLog);
    }

    logValue = bean.getParameter("APILog");

    if (logValue != null) {
      APILog = "True".equalsIgnoreCase(logValue);
      if (JavaLog)
        LogJavaMessage("APILog: " + APILog);
    }

    String hrefValue = bean.getParameter("TraceHRef");

    if (hrefValue != null) {
      TraceHRef = "True".equalsIgnoreCase(hrefValue);
      if (JavaLog)
        LogJavaMessage("TraceHRef: " + TraceHRef);
    }

    String drawingURL = bean.getParameter("DrawingURL");

    if (drawingURL != null) {
      DrawingURL = drawingURL;
      if (JavaLog)
        LogJavaMessage("DrawingURL: " + DrawingURL);
    }

    String drawingFile = bean.getParameter("DrawingFile");

    if (drawingFile != null) {
      DrawingFile = drawingFile;
      if (JavaLog)
        LogJavaMessage("DrawingFile: " + DrawingFile);
    }

    String drawingName = bean.getParameter("DrawingName");

    if (drawingName != null) {
      DrawingName = drawingName;
      if (JavaLog)
        LogJavaMessage("DrawingName: " + DrawingName);
    }

    String drawingResource = bean.getParameter("DrawingResource");

    if (drawingResource != null) {
      DrawingResource = drawingResource;
      if (JavaLog)
        LogJavaMessage("DrawingResource: " + DrawingResource);
    }

    String dataURL = bean.getParameter("DataURL");

    if (dataURL != null) {
      DataURL = dataURL;
      if (JavaLog)
        LogJavaMessage("DataURL: " + DataURL);
    }

    String setupDataURL = bean.getParameter("SetupDataURL");

    if (setupDataURL != null) {
      SetupDataURL = setupDataURL;
      if (JavaLog)
        LogJavaMessage("SetupDataURL: " + SetupDataURL);
    }

    String hResource0 = bean.getParameter("HResource0");

    if (hResource0 != null) {
      HResource0 = hResource0;
      if (JavaLog)
        LogJavaMessage("HResource0: " + HResource0);
    }

    String hResource1 = bean.getParameter("HResource1");

    if (hResource1 != null) {
      HResource1 = hResource1;
      if (JavaLog)
        LogJavaMessage("HResource1: " + HResource1);
    }

    String hResource2 = bean.getParameter("HResource2");

    if (hResource2 != null) {
      HResource2 = hResource2;
      if (JavaLog)
        LogJavaMessage("HResource2: " + HResource2);
    }

    String hResource3 = bean.getParameter("HResource3");

    if (hResource3 != null) {
      HResource3 = hResource3;
      if (JavaLog)
        LogJavaMessage("HResource3: " + HResource3);
    }

    String hResource4 = bean.getParameter("HResource4");

    if (hResource4 != null) {
      HResource4 = hResource4;
      if (JavaLog)
        LogJavaMessage("HResource4: " + HResource4);
    }

    String vResource0 = bean.getParameter("VResource0");

    if (vResource0 != null) {
      VResource0 = vResource0;
      if (JavaLog)
        LogJavaMessage("VResource0: " + VResource0);
    }

    String vResource1 = bean.getParameter("VResource1");

    if (vResource1 != null) {
      VResource1 = vResource1;
      if (JavaLog)
        LogJavaMessage("VResource1: " + VResource1);
    }

    String vResource2 = bean.getParameter("VResource2");

    if (vResource2 != null) {
      VResource2 = vResource2;
      if (JavaLog)
        LogJavaMessage("VResource2: " + VResource2);
    }

    String vResource3 = bean.getParameter("VResource3");

    if (vResource3 != null) {
      VResource3 = vResource3;
      if (JavaLog)
        LogJavaMessage("VResource3: " + VResource3);
    }

    String vResource4 = bean.getParameter("VResource4");

    if (vResource4 != null) {
      VResource4 = vResource4;
      if (JavaLog)
        LogJavaMessage("VResource4: " + VResource4);
    }

    String uPeriod = bean.getParameter("UpdatePeriod");

    if (uPeriod != null) {
      try {
        // An unparsable value is reported and the old one kept: "2.5" gives 2.5 seconds, while
        // "abc" leaves UpdatePeriod unchanged.
        UpdatePeriod = Double.valueOf(uPeriod).doubleValue();
        if (JavaLog)
          LogJavaMessage("UpdatePeriod: " + UpdatePeriod);
      }
      catch (NumberFormatException e) {
        GlgGlobal.ErrorHandler("Invalid UpdatePeriod", false);
      }
    }

    String readyCount = bean.getParameter("ReadyCount");

    if (readyCount != null) {
      try {
        // Integer syntax only: "2.0" fails to parse, so ReadyCount keeps its previous value, 1 by
        // default.
        ReadyCount = Integer.valueOf(readyCount).intValue();
        if (JavaLog)
          LogJavaMessage("ReadyCount: " + ReadyCount);
      }
      catch (NumberFormatException e) {
        GlgGlobal.ErrorHandler("Invalid ReadyCount", false);
      }
    }

    String readyName = bean.getParameter("ReadyName");

    if (readyName != null) {
      ReadyName = readyName;
      if (JavaLog)
        LogJavaMessage("ReadyName: " + ReadyName);
    }

    String readyWaitTime = bean.getParameter("ReadyWaitTime");

    if (readyWaitTime != null) {
      try {
        // Parse failure keeps the previous timeout, 20 seconds by default.
        ReadyWaitTime = Double.valueOf(readyWaitTime).doubleValue();
        if (JavaLog)
          LogJavaMessage("ReadyWaitTime: " + ReadyWaitTime);
      }
      catch (NumberFormatException e) {
        GlgGlobal.ErrorHandler("Invalid ReadyWaitTime", false);
      }
    }
  }

  /**********************************************************************/
  static Object CreateThread(int timer_interval, Object client)
  {
    // Returns an opaque timer object from GlgSwing, not a Thread; the client is cast to
    // ActionListener, and every caller here passes this object.
    return GlgSwing.CreateTimer(timer_interval, true, (ActionListener)client);
  }

  /**********************************************************************/
  static void StartThread(Object timer)
  {
    GlgSwing.StartTimer(timer, 0);
  }

  /**********************************************************************/
  static void StopThread(Object timer)
  {
    GlgSwing.StopTimer(timer);
  }

  /**********************************************************************/
  void load_viewport()
  {
    // A drawing object supplied through SetDrawingObject takes precedence over every named source
    // and is used without loading, a load timer or a reset of the paint count.
    if (DrawingObject != null) {
      viewport = DrawingObject;
      return;
    }

    String filename = null;
    int res_flag = 0;

    // Sources are tried in a fixed order; res_flag is 1 for URLs and resources and 0 for plain
    // files. With both DrawingURL and DrawingFile set, only DrawingURL is used, resolved against
    // the document base.
    if (DrawingURL != null && DrawingURL.length() != 0) {
      filename = GetFullPath(DrawingURL);
      res_flag = 1;
    }
    else if (DrawingFile != null && DrawingFile.length() != 0) {
      filename = DrawingFile;
      res_flag = 0;
    }
    else if (DrawingName != null && DrawingName.length() != 0) {
      // DrawingName is resolved as a URL only when the bean has an applet context; otherwise it is
      // taken as a local file name.
      if (bean.getAppletContext() != null) {
        filename = GetFullPath(DrawingName);
        res_flag = 1;
      }
      else {
        filename = DrawingName;
        res_flag = 0;
      }
    }
    else if (DrawingResource != null && DrawingResource.length() != 0) {
      // A resource name gets a leading slash, so "a.g" becomes "/a.g".
      filename = "/" + DrawingResource;
      res_flag = 1;
    }

    // No source set: the viewport is cleared, and set_viewport will only log a null drawing.
    if (filename == null || filename.length() == 0) {
      viewport = null;
      return;
    }

    counter = 0;

    // While LoadWidget runs, a 500 ms timer blinks LoadMessage in the status bar; this happens
    // only for a bean in an applet context without a host applet.
    if (parent_applet == null && bean.getAppletContext() != null) {
      LoadMessage = "Loading applet's drawing...";
      LoadThread = CreateThread(500, this);
      StartThread(LoadThread);
    }

    // Ready state is reset before loading so paint events from the new drawing are counted from
    // zero.
    IsReadyFlag = false;
    NumPaintEvents = 0;
    GotReadyName = false;

    viewport = GlgObject.LoadWidget(filename, res_flag);

    // The blink timer is stopped once LoadWidget returns, whatever it returned.
    if (parent_applet == null && bean.getAppletContext() != null && LoadThread != null) {
      StopThread(LoadThread);
      LoadThread = null;
    }
  }

  /**********************************************************************/
  String GetFullPath(String filename)
  {
    // Without an applet context or document base the name is returned unchanged. Otherwise
    // java.net.URL resolves it against the document base: a relative name replaces the base's last
    // path segment, an absolute URL stays as is. A malformed result falls back to the original
    // name.
    if (bean.getAppletContext() == null)
      return filename;

    URL docbase = bean.getDocumentBase();

    if (docbase == null)
      return filename;

    if (JavaLog)
      LogJavaMessage("Document Base: " + docbase.toString());

    String expanded_url;

    try {
      URL fullpath = new URL(docbase, filename);

      expanded_url = fullpath.toString();

      if (JavaLog)
        LogJavaMessage("Expanded URL: " + expanded_url);

      return fullpath.toString();
    }
    catch (MalformedURLException e) {
    }

    return filename;
  }

  /**********************************************************************/
  void load_drawing()
  {
    // Does nothing until the component is added; after that the old drawing and all its timers are
    // torn down before the new one loads, even when the load then yields null.
    if (!was_added) return;

    destroy_drawing();

    load_viewport();
    set_viewport();
  }

  /**********************************************************************/
  void set_viewport()
  {
    // Href feedback left over from before is cleared first, the cursor on the new viewport.
    if (TraceMessage) {
      if (bean.getAppletContext() != null)
        bean.showStatus("");

      if (viewport != null)
        SetGoCursor(viewport, false);

      TraceMessage = false;
    }

    if (viewport == null) {
      if (JavaLog)
        LogJavaMessage("Null drawing.");

      return;
    }

    // Same status blinking as during loading, now for the set-up phase.
    counter = 0;

    if (parent_applet == null && bean.getAppletContext() != null) {
      LoadMessage = "Realizing applet's drawing...";
      LoadThread = CreateThread(500, this);
      StartThread(LoadThread);
    }

    // The whole set-up runs under the global lock, released only after the first Update.
    GlgObject.Lock(3, false);

    ((GlgScreen)((GlgViewport)viewport).screen).parent_widget = bean;

    // Registration follows the Use flags as they stand now; changing them later does not add or
    // remove these registrations.
    if (UseInput)
      viewport.AddListener(1, this);
    if (UseSelect)
      viewport.AddListener(2, this);
    if (UseTrace)
      viewport.AddListener(3, this);

    // Size hints come from the bean before hierarchy setup; the window itself is not resized here.
    resize_viewport(false);

    // H resources, custom properties with v_type true and the HListener run before SetupHierarchy;
    // V resources, the other custom properties and the VListener run after it. Moving a call
    // across SetupHierarchy changes which phase it belongs to.
    SetResource(HResource0, false);
    SetResource(HResource1, false);
    SetResource(HResource2, false);
    SetResource(HResource3, false);
    SetResource(HResource4, false);

    SetCustomProperties(false);

    if (HListener != null)
      HListener.HCallback(viewport);

    viewport.SetupHierarchy();

    SetResource(VResource0, false);
    SetResource(VResource1, false);
    SetResource(VResource2, false);
    SetResource(VResource3, false);
    SetResource(VResource4, false);

    SetCustomProperties(true);

    if (VListener != null)
      VListener.VCallback(viewport);

    // One Update draws every value set above.
    viewport.Update();

    GlgObject.Unlock();

    if (parent_applet == null && bean.getAppletContext() != null && LoadThread != null) {
      StopThread(LoadThread);
      LoadThread = null;
    }

    // Polling for readiness starts even without an applet context.
    start_init_thread();
  }

  /**********************************************************************/
  void destroy_drawing()
  {
    // Teardown holds the global lock; all three timers are stopped and their fields cleared before
    // the viewport is reset, so later ticks find no active phase.
    GlgObject.Lock(77, false);

    if (LoadThread != null) {
      StopThread(LoadThread);
      LoadThread = null;
    }

    if (InitThread != null) {
      StopThread(InitThread);
      InitThread = null;
    }

    if (DataThread != null) {
      StopThread(DataThread);
      DataThread = null;
    }

    if (viewport != null) {
      if (JavaLog)
        LogJavaMessage("Destroying drawing.");

      // ResetHierarchy undoes SetupHierarchy, and the screen is unlinked from the bean before the
      // reference is dropped. DrawingObject stays set, so the next load reuses it.
      viewport.ResetHierarchy();

      ((GlgScreen)((GlgViewport)viewport).screen).parent_widget = null;

      viewport = null;
    }

    GlgObject.Unlock();
  }

  /**********************************************************************/
  void resize_viewport(boolean set_window_size)
  {
    if (viewport == null)
      return;

    if (JavaLog)
      LogJavaMessage("Resizing the drawing.");

    // Hints take the bean's current size; with set_window_size the screen widget, when present, is
    // also placed at that size, so a 400x300 bean gives bounds 0, 0, 400, 300.
    Dimension size = bean.getSize();

    GlgObject screen = ((GlgViewport)viewport).screen;

    ((GlgScreen)screen).width_hint = size.width;
    ((GlgScreen)screen).height_hint = size.height;

    if (set_window_size && ((GlgScreen)((GlgViewport)viewport).screen).widget != null)
      ((Component)((GlgScreen)((GlgViewport)viewport).screen).widget).setBounds(0, 0, size.width,
                                       size.height);
  }

  /**********************************************************************/
  void start_data()
  {
    // Any running data timer is stopped first, so calling this again restarts reading from
    // scratch.
    stop_data();

    // Ready is signalled even when DataURL is empty or cannot be opened, so ready listeners still
    // get their callback.
    if (!OpenDataURL(DataURL)) {
      CallReady();
      return;
    }

    // The first read runs synchronously before ready is signalled, so ReadyCallback already sees
    // the first data.
    ReadData();

    CallReady();

    // The period is truncated to whole milliseconds: 0.25 s gives 250 ms, 0.0005 s gives 0.
    if (UpdatePeriod > 0.) {
      if (JavaLog)
        LogJavaMessage("Starting data thread.");

      DataThread = CreateThread((int)(1000*UpdatePeriod), this);
      StartThread(DataThread);
    }
  }

  /**********************************************************************/
  void stop_data()
  {
    if (DataThread != null) {
      if (JavaLog)
        LogJavaMessage("Stopping data thread.");

      // The field is cleared under the lock and the timer stopped outside it; a tick already
      // running then sees DataThread null, and the run loop exits.
      GlgObject.Lock(78, false);

      Object thread_aux = DataThread;
      DataThread = null;

      GlgObject.Unlock();

      StopThread(thread_aux);
    }
  }

  /**********************************************************************/
  void CallReady()
  {
    // The flag is set before the callbacks, so IsReady already returns true inside them.
    IsReadyFlag = true;

    if (JavaLog)
      LogJavaMessage("Is ready.");

    GlgObject.Lock(76, false);

    // Bean callback first, then the user ReadyListener, both under the global lock.
    bean.ReadyCallback();

    if (ReadyListener != null)
      ReadyListener.ReadyCallback(viewport);

    GlgObject.Unlock();
  }

  /**********************************************************************/
  void start_init_thread()
  {
    if (JavaLog)
      LogJavaMessage("Starting init thread.");

    // counter and start_time restart so the blinking and the ReadyWaitTime timeout are measured
    // from now; ticks come every 100 ms.
    counter = 0;
    start_time = System.currentTimeMillis();
    InitThread = CreateThread(100, this);
    StartThread(InitThread);
  }

  /**********************************************************************/
  void stop_init_thread()
  {
    if (InitThread != null) {
      if (JavaLog)
        LogJavaMessage("Stopping init thread.");

      // Same handoff as stop_data: cleared under the lock, stopped outside it.
      GlgObject.Lock(79, false);

      Object thread_aux = InitThread;
      InitThread = null;

      GlgObject.Unlock();

      StopThread(thread_aux);
    }
  }

  /**********************************************************************/
  void load_callback()
  {
    // counter is incremented before each call, so ticks 1, 3, 5 clear the status and ticks 2, 4, 6
    // show LoadMessage: at 500 ms per tick the text is on for half a second, then off for half a
    // second.
    if (parent_applet != null || bean.getAppletContext() == null)
      return;

    if (counter%2 == 0)
      bean.showStatus(LoadMessage);
    else
      bean.showStatus("");
  }


  /**********************************************************************/
  boolean init_callback()
  {
    // At 100 ms per tick the prompt is shown on multiples of 10 and cleared on odd multiples of 5:
    // cleared at 5, shown at 10, cleared at 15, so it is on and off for half a second each.
    if (parent_applet == null && bean.getAppletContext() != null) {
      if (counter%10 == 0)
        bean.showStatus("Initializing, please wait...");
      else
        if (counter%5 == 0)
          bean.showStatus("");
    }

    // Returns false once the wait exceeds ReadyWaitTime; with the default 20 that is more than
    // 20000 ms after start_init_thread, and the caller then proceeds as if the paint had arrived.
    if (System.currentTimeMillis() - start_time > (int)(1000*ReadyWaitTime)) {
      if (JavaLog)
        LogJavaMessage("Couldn't wait for paint any longer.");

      return false;
    }

    return true;
  }

  /**********************************************************************/
  void init_finished_callback()
  {
    // Runs once the drawing is ready or the wait timed out. SetupDataURL is read while InitThread
    // is still set, which OpenDataURL uses to label its log line.
    if (parent_applet == null && bean.getAppletContext() != null)
      bean.showStatus("");

    if (JavaLog)
      LogJavaMessage("Got paint event.");

    if (OpenDataURL(SetupDataURL))
      ReadData();

    // InitThread is cleared before start_data so later ticks fall through to the data branch of
    // actionPerformed; the old timer is stopped last.
    Object thread_aux = InitThread;
    InitThread = null;

    start_data();

    if (JavaLog)
      LogJavaMessage("Stopping init thread.");

    StopThread(thread_aux);
  }

  /**********************************************************************/
  /* Returns true to continue the timer, false otherwise. */
  boolean data_callback()
  {
    // Each tick rereads the whole script and calls the bean's UpdateCallback; it returns false,
    // which ends the data phase, when DataURL cannot be opened or UpdatePeriod is not positive.
    if (!OpenDataURL(DataURL))
      return false;

    ReadData();

    bean.UpdateCallback(viewport);

    if (UpdatePeriod > 0.)
      return true;
    else
      return false;
  }

  /**********************************************************************/
  public void actionPerformed(ActionEvent e)
  {
    // Dispatch tests the timer fields in the order load, init, data. In the init branch, a tick
    // that finds the drawing ready or passes the timeout finishes initialization; otherwise it
    // only counts and blinks.
    if (LoadThread != null) {
      counter++;
      load_callback();
    }
    else if (InitThread != null) {
      if (!IsReadyInternal()) {
        counter++;
        if (!init_callback())
          init_finished_callback();
      }
      else
        init_finished_callback();
    }
    else if (!data_callback())
      stop_data();
  }

  /**********************************************************************/
  public void run()
  {
    // Thread-based counterpart of actionPerformed with the same dispatch order. Each branch loops
    // with its own sleep and watches its field, so clearing it ends the loop; the init loop
    // finishes initialization both on ready and on timeout.
    if (LoadThread != null) {
      while (LoadThread != null) {
        try {Thread.sleep(500);}
        catch (InterruptedException ie) {}

        if (LoadThread == null)
          break;
          
        counter++;
        load_callback();
      }
    }
    else if (InitThread != null) {
      while (!IsReadyInternal() && InitThread != null) {
        try {Thread.sleep(100);}
        catch (InterruptedException ie) {}

        counter++;
        if (!init_callback())
          break;
      }

      init_finished_callback();
    }
    else if (DataThread != null) {
      while (DataThread != null) {
        // The sleep length is reread on every pass, so a changed UpdatePeriod applies from the
        // next cycle on this path.
        try {Thread.sleep((int)(1000*UpdatePeriod));}
        catch (InterruptedException ie) {}

        if (!data_callback())
          stop_data();
      }
    }
  }

  /**********************************************************************/
  boolean OpenDataURL(String data_url)
  {
    // Null or empty means nothing to read, and callers treat false as skip. The name is resolved
    // against the document base and opened with caching off, so every reload fetches fresh
    // content; failures are reported, not thrown.
    if (data_url == null || data_url.length() == 0)
      return false;

    if (InitThread != null) {
      if (JavaLog)
        LogJavaMessage("Opening SetupDataURL: " + data_url);
    }
    else {
      if (JavaLog)
        LogJavaMessage("Opening DataURL: " + data_url);
    }

    String full_url = GetFullPath(data_url);

    URL url;

    try
      {url = new URL(full_url);}
    catch (MalformedURLException e) {
      GlgGlobal.ErrorHandler("Malformed URL: " + full_url, false);
      return false;
    }

    InputStream in;

    try {
      URLConnection connection = url.openConnection();
      connection.setUseCaches(false);
      in = connection.getInputStream();
    }
    catch (IOException e) {
      GlgGlobal.ErrorHandler("Can't open data URL: " + full_url, false);
      return false;
    }

    // InputStreamReader is built without a charset, so the platform default decodes the script.
    DataStream = new BufferedReader(new InputStreamReader(in));

    return true;
  }

  /**********************************************************************/
  void ReadData()
  {
    // Reads line by line until end of stream or an I/O error, which is reported and then handled
    // as end of stream. Each line is one script command run against the viewport under the global
    // lock; the stream is closed afterwards. Log labels take DataThread being null to mean the
    // setup script.
    while (true) {
      String str;

      try {
        str = DataStream.readLine();
      }
      catch (IOException e) {
        if (DataThread == null)
          GlgGlobal.ErrorHandler("Error reading SetupDataURL.", false);
        else
          GlgGlobal.ErrorHandler("Error reading DataURL.", false);

        str = null;
      }

      if (str == null) {
        if (DataThread == null) {
          if (JavaLog)
            LogJavaMessage("Finished reading SetupDataURL.");
        }
        else {
          if (JavaLog)
            LogJavaMessage("Finished reading DataURL.");
        }

        break;
      }

      if (ResourceLog)
        LogResourceMessage("Script command: " + str);

      GlgObject.Lock(5, false);

      GlgScript.obInterpretMessage(viewport, str, null);

      GlgObject.Unlock();
    }

    try {
      DataStream.close();
    }
    catch (IOException e) {
    }
  }

  /**********************************************************************/
  void SetResource(String resource, boolean update)
  {
    // Null viewport or empty resource is a no-op. The command is "set_value " followed by the
    // resource text, run by the script interpreter under the lock; with update set the viewport is
    // redrawn at once.
    if (viewport == null || resource == null || resource.length() == 0)
      return;

    GlgObject.Lock(6, false);

    GlgScript.obInterpretMessage(viewport, "set_value " + resource, null);

    if (update)
      UpdateViewport();

    GlgObject.Unlock();
  }

  /**********************************************************************/
  /* Sets changed custom properties whose v_type is the opposite of
     variable_type.
  */
  void SetCustomProperties(boolean variable_type)
  {
    // Only changed records are applied, and a record is skipped when its v_type equals the
    // argument: the false call in set_viewport applies records with v_type true, the true call
    // those with v_type false. Type 1 sets a string, 2 a double from x, 3 a point from x, y, z;
    // other types are reported.
    if (property_list == null)
      return;

    for (int i = 0; i < property_list.size(); i++) {
      GlgPropertyRecord record = (GlgPropertyRecord)property_list.elementAt(i);

      if (!record.changed)
        continue;

      if (record.v_type == variable_type)
        continue;

      switch (record.resource_type) {
      case 1:
        SetSResource(record.resource_name, record.string_value);
        break;
      case 2:
        SetDResource(record.resource_name, record.x);
        break;
      case 3:
        SetGResource(record.resource_name, record.x, record.y, record.z);
        break;

      default:
        GlgGlobal.ErrorHandler("Invalid default case.", true);
      }
    }
  }

  /**********************************************************************/
  void PrintToJavaConsole(String arg)
  {
    // Writes without a newline, unlike the Log methods.
    System.out.print(arg);
  }

  /**********************************************************************/
  void EvalJavaExpression(String js_expression)
  {
    // No expression is evaluated here; at most a console note is printed when JavaLog is on.
    if (JavaLog)
      LogJavaMessage("Use GlgNetscapeBean to use JavaScript "
      + " callbacks.");
  }

  /**********************************************************************/
  /* Beans Setter/Getter methods.
  */

  /**********************************************************************/
  Object GetDrawingResource()
  {
    return DrawingResource;
  }

  /**********************************************************************/
  void SetDrawingResource(Object resource)
  {
    // The cast throws ClassCastException for any non-String argument.
    String res_name = (String)resource;

    if (JavaLog)
      LogJavaMessage("Setting DrawingResource: " + res_name);

    // Null-safe equality: setting the same value does nothing. A real change drops the custom
    // property list and reloads, which only happens while the component is added.
    if (DrawingResource == null ? res_name == null :
        DrawingResource.equals(res_name))
      return;

    DrawingResource = res_name;
    property_list = null;
    load_drawing();
  }

  /**********************************************************************/
  void SetDrawingURL(String drawing_url)
  {
    if (JavaLog)
      LogJavaMessage("Setting DrawingURL: " + drawing_url);

    // Same compare, clear and reload steps as SetDrawingResource; DrawingFile and DrawingName
    // below follow them too.
    if (DrawingURL == null ? drawing_url == null :
        DrawingURL.equals(drawing_url))
      return;

    DrawingURL = drawing_url;
    property_list = null;
    load_drawing();
  }

  /**********************************************************************/
  String GetDrawingURL()
  {
    return DrawingURL;
  }

  /**********************************************************************/
  void SetDrawingFile(String drawing_file)
  {
    if (JavaLog)
      LogJavaMessage("Setting DrawingFile: " + drawing_file);

    if (DrawingFile == null ? drawing_file == null :
        DrawingFile.equals(drawing_file))
      return;

    DrawingFile = drawing_file;
    property_list = null;
    load_drawing();
  }

  /**********************************************************************/
  String GetDrawingFile()
  {
    return DrawingFile;
  }

  /**********************************************************************/
  void SetDrawingName(String drawing_name)
  {
    if (JavaLog)
      LogJavaMessage("Setting DrawingName: " + drawing_name);

    if (DrawingName == null ? drawing_name == null :
        DrawingName.equals(drawing_name))
      return;

    DrawingName = drawing_name;
    property_list = null;
    load_drawing();
  }

  /**********************************************************************/
  String GetDrawingName()
  {
    return DrawingName;
  }

  /**********************************************************************/
  void SetDataURL(String data_url)
  {
    if (JavaLog)
      LogJavaMessage("Setting DataURL: " + data_url);

    // DataURL is stored in every case; only when the drawing is already ready is the data phase
    // restarted, with the ready flag cleared until CallReady sets it again.
    DataURL = data_url;

    if (IsReady()) {
      IsReadyFlag = false;
      start_data();
    }
  }

  /**********************************************************************/
  String GetDataURL()
  {
    return DataURL;
  }

  /**********************************************************************/
  void SetSetupDataURL(String setup_data_url)
  {
    if (JavaLog)
      LogJavaMessage("Setting SetupDataURL: " + setup_data_url);

    // Used at the next initialization only; no read is started here.
    SetupDataURL = setup_data_url;
  }

  /**********************************************************************/
  String GetSetupDataURL()
  {
    return SetupDataURL;
  }

  /**********************************************************************/
  void SetUpdatePeriod(double update_period)
  {
    if (JavaLog)
      LogJavaMessage("Setting UpdatePeriod = " + update_period);

    UpdatePeriod = update_period;

    // Data starts only when the new period is positive, the drawing is ready and no data timer
    // exists; a running timer is not touched.
    if (UpdatePeriod > 0. && IsReady() && DataThread == null) {
      IsReadyFlag = false;
      start_data();
    }
  }

  /**********************************************************************/
  double GetUpdatePeriod()
  {
    return UpdatePeriod;
  }

  /**********************************************************************/
  boolean GetTraceHRef()
  {
    return TraceHRef;
  }

  /**********************************************************************/
  void SetTraceHRef(boolean on)
  {
    // UseTrace becomes true whatever the argument, which enables trace forwarding and registration
    // at the next set_viewport.
    TraceHRef = on;
    UseTrace = true;
  }

  /**********************************************************************/
  boolean GetIgnoreErrors()
  {
    return IgnoreErrors;
  }

  /**********************************************************************/
  void SetIgnoreErrors(boolean on)
  {
    IgnoreErrors = on;

    // When enabled, this object's empty Error method becomes the global handler, so errors are
    // discarded.
    if (IgnoreErrors)
      GlgObject.SetErrorHandler(this);
    else
      GlgObject.SetErrorHandler(null);
  }

  /**********************************************************************/
  Object GetCustomProperties()
  {
    // Returns this component itself, not property_list.
    return this;
  }

  /**********************************************************************/
  void SetCustomProperties(Object property_array)
  {
    System.out.println("Can't set CustomProperties using " +
                       "SetCustomProperties, use SetResource methods " +
                       "instead.");
  }

  /**********************************************************************/
  /* GlgErrorHandler methods.
  */

  /**********************************************************************/
  /* Errors are silently ignored. */
  public void Error(String message)
  {
  }

  /**********************************************************************/
  /* Bean-related Methods
  */

  /**********************************************************************/
  boolean IsReady()
  {
    return IsReadyFlag;
  }

  /**********************************************************************/
  boolean IsReadyInternal()
  {
    // A non-empty ReadyName takes priority over ReadyCount. With ReadyCount 2 and no ReadyName,
    // the drawing counts as ready after the second FirstExposure message.
    if (ReadyName != null && ReadyName.length() != 0) {
      return GotReadyName;
    }
    else
      return (NumPaintEvents >= ReadyCount);
  }

  /**********************************************************************/
  int GetPaintCount()
  {
    return NumPaintEvents;
  }

  /**********************************************************************/
  /* GlgXXXListener Interface Functions.
  */

  /**********************************************************************/
  void InitListeners()
  {
    // Registers the bean for all six listener types, then forces UseTrace off, so trace events
    // reach the bean only after SetTraceHRef turns it on.
    AddListener(1, bean);
    AddListener(2, bean);
    AddListener(3, bean);
    AddListener(4, bean);
    AddListener(5, bean);
    AddListener(6, bean);

    UseInput = true;
    UseSelect = true;
    UseTrace = false;
  }

  /**********************************************************************/
  Object AddListener(int list_type, Object user_listener)
  {
    Object old_listener = null;

    // Returns the previous listener of the type, or null. Types 1 to 3 also set their Use flag
    // from whether the new listener is non-null; a listener of the wrong interface throws
    // ClassCastException, and an unknown type is reported with nothing changed.
    switch (list_type) {
    case 1:
      old_listener = InputListener;
      InputListener = (GlgInputListener)user_listener;
      UseInput = (InputListener != null);
      break;
    case 2:
      old_listener = SelectListener;
      SelectListener = (GlgSelectListener)user_listener;
      UseSelect = (SelectListener != null);
      break;
    case 3:
      old_listener = TraceListener;
      TraceListener = (GlgTraceListener)user_listener;
      UseTrace = (TraceListener != null);
      break;
    case 4:
      old_listener = ReadyListener;
      ReadyListener = (GlgReadyListener)user_listener;
      break;
    case 5:
      old_listener = HListener;
      HListener = (GlgHListener)user_listener;
      break;
    case 6:
      old_listener = VListener;
      VListener = (GlgVListener)user_listener;
      break;

    default:
      GlgGlobal.ErrorHandler("Invalid callback type.", false);
    }

    return old_listener;
  }

  /************************************************************************/
  /* GlgInputListener Interface Functions
   *
   *  InputCallback(GlgObject viewport,
   *                GlgObject message_obj)
   *
   *   where:
   *     "viewport" is the drawing viewport where the event has occurred;
   *     "message_obj" is an instance of the "Message" object.
   */

  /**********************************************************************/
  public void InputCallback(GlgObject param_vport,
                            GlgObject message_obj)
  {
    // With no drawing loaded, events are ignored entirely.
    if (viewport == null)
      return;

    /* Update the counter of paint events. */

    String format = message_obj.GetSResource("Format");
    String action = message_obj.GetSResource("Action");

    // Window FirstExposure messages drive readiness: each increments NumPaintEvents, and one whose
    // Origin equals ReadyName sets GotReadyName.
    if ("Window".equals(format) &&
        "FirstExposure".equals(action)) {
      NumPaintEvents++;

      if (ReadyName != null) {
        String source = message_obj.GetSResource("Origin");

        if (source == null ? ReadyName == null : source.equals(ReadyName))
          GotReadyName = true;
      }
    }

    // viewport is checked before redrawing and again after the user listener, in case code they
    // run has torn the drawing down.
    if (viewport == null)
      return;

    // Every input event triggers a redraw before the user listener runs.
    UpdateViewport();

    if (UseInput && InputListener != null)
      InputListener.InputCallback(param_vport, message_obj);

    if (viewport == null)
      return;

    /* Trace hrefs. */

    if (!TraceHRef ||
        !"MouseEvent".equals(format) ||
        !"ObjectSelection".equals(action))
      return;

    // Only mouse object-selection messages get here, and only while TraceHRef is on. No selection
    // array resets the status bar and cursor.
    GlgObject object_array = message_obj.GetResourceObject("SelectionArray");

    if (object_array ==  null) {
      if (bean.getAppletContext() != null)
        bean.showStatus("");

      SetGoCursor(param_vport, false);
      TraceMessage = false;
      return;
    }

    int size = object_array.GetSize();
    int i;

    // Only the first selected object with a non-empty href, its own or an ancestor's, is acted on:
    // MouseOver shows the href with a hand cursor, MouseClick opens it using the message's button
    // index.
    for (i = 0; i < size; i++) {
      GlgObject object = (GlgObject)object_array.GetElement(i);

      String href_string = GetHref(object);

      if (href_string == null || href_string.length() == 0)
        continue;

      String sub_action = message_obj.GetSResource("SubAction");

      if ("MouseOver".equals(sub_action)) {
        SetGoCursor(param_vport, true);

        if (bean.getAppletContext() != null)
          bean.showStatus("href:" + href_string);

        TraceMessage = true;
      }
      else if ("MouseClick".equals(sub_action)) {
        ShowURL(href_string, message_obj.GetDResource("ButtonIndex").intValue());
      }
      break;
    }
  }

  /************************************************************************/
  /* GlgSelectListener Interface Functions
   *
   *   SelectCallback(GlgObject viewport,
   *                  Object[] selections,
   *                  int num_selections)
   *
   *   where:
   *     "viewport" is the drawing viewport where the event has occurred,
   *     "selections" is the array of Object's that have been selected
   *           (clicked on),
   *     "num_selections" is the number of objects in the selection array.
   */

  /**********************************************************************/
  public void SelectCallback(GlgObject param_vport, Object[] selections,
                             int num_selections)
  {
    // Forwarded only when both the Use flag and a listener are set; TraceCallback below follows
    // the same rule.
    if (UseSelect && SelectListener != null)
      SelectListener.SelectCallback(param_vport, selections, num_selections);
  }

  /************************************************************************/
  /* GlgTraceListener Interface Functions
   *
   *   TraceCallback(GlgObject viewport, GlgTraceData trace_data)
   *
   *   where:
   *     "viewport" is the drawing viewport where the event has occurred,
   *     "trace_data" is the GlgTraceData object of the event.
   */

  /**********************************************************************/
  public void TraceCallback(GlgObject viewport, GlgTraceData trace_data)
  {
    if (UseTrace && TraceListener != null)
       TraceListener.TraceCallback(viewport, trace_data);
  }

  /**********************************************************************/
  boolean ShowURL(String url, int button_index)
  {
    // Needs an applet context. The href is resolved against the document base; button 1 shows it
    // in the current page, any other button in a new "_blank" window. Returns false when nothing
    // is shown.
    if (bean.getAppletContext() == null)
      return false;

    String full_string = GetFullPath(url);

    URL fullpath;

    try {
      fullpath = new URL(full_string);
    }
    catch (MalformedURLException e) {
      GlgGlobal.ErrorHandler("Malformed URL: " + full_string, false);
      return false;
    }

    if (button_index == 1) /* Left mouse button */
      bean.getAppletContext().showDocument(fullpath);
    else
      bean.getAppletContext().showDocument(fullpath, "_blank");

    return true;
  }

  /**********************************************************************/
  static void SetGoCursor(GlgObject viewport, boolean go_mode)
  {
    Cursor cursor;

    // Hand cursor while over a link, default cursor otherwise, set on the screen's widget
    // component.
    if (go_mode)
      cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    else
      cursor = Cursor.getDefaultCursor();

    ((Component)((GlgScreen)((GlgViewport)viewport).screen).widget).setCursor(cursor);
  }

  /**********************************************************************/
  static String GetHref(GlgObject object)
  {
    // Walks up the parents until an object has a non-null $href, returning null past the top; an
    // empty $href still stops the walk and is returned as is.
    if (object == null)
      return null;

    String href = object.GetSResource("$href");

    if (href != null)
      return href;

    return GetHref(GlgHUtil.obGetParent(object));
  }

  /**********************************************************************/
  /* GetXXXResource and SetXXXResource Methods
  */

  /**********************************************************************/
  double GetDResource(String resource)
  {
    // Reads from the viewport; with none, only "$config/" names are read from global
    // configuration, using type code 2 as in SetCustomProperties. A missing value yields 0,
    // indistinguishable from a real zero.
    Double d_value;

    if (APILog)
      LogAPIMessage("GetDResource( " + resource + ")");

    if (viewport != null)
      d_value = viewport.GetDResource(resource);
    else {
      if (resource != null && resource.startsWith("$config/")) {
        d_value = (Double)GlgResUtil.obGetTypedResourceGen(null, resource,
                                                  2,
                                                  true, false, false);
      }
      else
        d_value = null;
    }

    if (d_value != null)
      return d_value.doubleValue();
    else
      return 0.;
  }

  /**********************************************************************/
  String GetSResource(String resource)
  {
    // Same fallback as GetDResource, with type code 1; null when unavailable.
    if (APILog)
      LogAPIMessage("GetSResource( " + resource + ")");

    if (viewport != null)
      return viewport.GetSResource(resource);

    if (resource != null && resource.startsWith("$config/")) {
      return (String)GlgResUtil.obGetTypedResourceGen(null, resource,
                               1,
                               true, false, false);
    }

    return null;
  }

  /**********************************************************************/
  double GetXResource(String resource)
  {
    // Fetches the whole point, type code 3 when there is no viewport, and returns its x, or 0 when
    // missing; the Y and Z getters differ only in the coordinate returned.
    if (APILog)
      LogAPIMessage("GetXResource( " + resource + ")");

    GlgPoint value;

    if (viewport != null)
      value = viewport.GetGResource(resource);
    else {
      if (resource != null && resource.startsWith("$config/"))
        value = (GlgPoint)GlgResUtil.obGetTypedResourceGen(null, resource,
                                      3,
                                      true, false, false);
      else
        value = null;
    }

    if (value != null)
      return value.x;
    else
      return 0.;
  }

  /**********************************************************************/
  double GetYResource(String resource)
  {
    if (APILog)
      LogAPIMessage("GetYResource( " + resource + ")");

    GlgPoint value;

    if (viewport != null)
      value = viewport.GetGResource(resource);
    else {
      if (resource != null && resource.startsWith("$config/"))
        value = (GlgPoint)GlgResUtil.obGetTypedResourceGen(null, resource,
                                      3,
                                      true, false, false);
      else
        value = null;
    }

    if (value != null)
      return value.y;
    else
      return 0.;
  }

  /**********************************************************************/
  double GetZResource(String resource)
  {
    if (APILog)
      LogAPIMessage("GetZResource( " + resource + ")");

    GlgPoint value;

    if (viewport != null)
      value = viewport.GetGResource(resource);
    else {
      if (resource != null && resource.startsWith("$config/"))
        value = (GlgPoint)GlgResUtil.obGetTypedResourceGen(null, resource,
                                      3,
                                      true, false, false);
      else
        value = null;
    }

    if (value != null)
      return value.z;
    else
      return 0.;
  }

  /**********************************************************************/
  boolean SetDResource(String resource, double value)
  {
    // Without a viewport only "$config/" names can be set, in global configuration, and any other
    // name returns false; with a viewport the call passes straight through. SetSResource and
    // SetGResource follow the same rule.
    if (APILog)
      LogAPIMessage("SetDResource( " + resource + ")");

    if (viewport == null) {
      if (resource != null && resource.startsWith("$config/")) {
        return GlgResUtil.obSetTypedResourceGen(null, resource, 2,
                              new Double(value), false, false);
      }
      return false;
    }

    return viewport.SetDResource(resource, value);
  }

  /**********************************************************************/
  boolean SetSResource(String resource, String value)
  {
    if (APILog)
      LogAPIMessage("SetSResource( " + resource + ")");

    if (viewport == null) {
      if (resource != null && resource.startsWith("$config/")) {
        return GlgResUtil.obSetTypedResourceGen(null, resource, 1,
                              value, false, false);
      }

      return false;
    }

    return viewport.SetSResource(resource, value);
  }

  /**********************************************************************/
  boolean SetGResource(String resource, double x, double y, double z)
  {
    if (APILog)
      LogAPIMessage("SetGResource( " + resource + ")");

    if (viewport == null) {
      if (resource != null && resource.startsWith("$config/")) {
        return GlgResUtil.obSetTypedResourceGen(null, resource, 3,
                              new GlgPoint(x, y, z), false, false);
      }

      return false;
    }

    return viewport.SetGResource(resource, x, y, z);
  }

  /**********************************************************************/
  boolean SetSResourceFromD(String resource, String format, double value)
  {
    if (APILog)
      LogAPIMessage("SetSResourceFromD( " + resource + ")");

    // No "$config/" fallback here: without a viewport the call returns false.
    if (viewport == null)
      return false;

    return viewport.SetSResourceFromD(resource, format, value);
  }

  /**********************************************************************/
  /* GlgObject Wrappers
  */

  /**********************************************************************/
  void Update()
  {
    if (APILog)
      LogAPIMessage("Update");

    if (viewport != null)
      UpdateViewport();
  }

  /**********************************************************************/
  void UpdateViewport()
  {
    // No null check, unlike Update; callers must ensure viewport is set.
    viewport.Update();
  }

  /**********************************************************************/
  void Reset()
  {
    if (APILog)
      LogAPIMessage("Reset");

    if (viewport != null)
      viewport.Reset();
  }

  /**********************************************************************/
  void Bell()
  {
    GlgObject.Bell();
  }

  /**********************************************************************/
  boolean Print(String title, double x, double y, double width,
                double height, boolean border_flag, boolean landscape_flag)
  {
    if (APILog)
      LogAPIMessage("Print");

    if (viewport == null)
      return false;

    return viewport.Print(title, x, y, width, height,
                      border_flag, landscape_flag);
  }

  /**********************************************************************/
  String CreateIndexedName(String str, int index)
  {
    if (APILog)
      LogAPIMessage("CreateIndexedName(" + str + "," + index + ")");

    return GlgObject.CreateIndexedName(str, index);
  }

  /**********************************************************************/
  boolean IsDemo()
  {
    return GlgGlobal.load_colors;
  }

  /**********************************************************************/
  /* GlgObject Wrappers (Extended)
  */

  /**********************************************************************/
  GlgObject GetViewport()
  {
    if (APILog)
      LogAPIMessage("GetViewport");

    return viewport;
  }

  /**********************************************************************/
  boolean SetViewport(GlgObject origin_vport)
  {
    // Alias for SetDrawingObject.
    return SetDrawingObject(origin_vport);
  }

  /**********************************************************************/
  GlgObject GetDrawingObject()
  {
    if (APILog)
      LogAPIMessage("GetDrawingObject");

    return DrawingObject;
  }

  /**********************************************************************/
  boolean SetDrawingObject(GlgObject drawing_obj)
  {
    if (APILog)
      LogAPIMessage("SetDrawingObject");

    // The same object does nothing and returns true. Otherwise the custom property list is dropped
    // and the drawing reloaded, which makes this object the viewport once the component is added.
    // Always returns true.
    if (drawing_obj == DrawingObject)
      return true;

    DrawingObject = drawing_obj;

    property_list = null;
    load_drawing();
    return true;
  }

  /**********************************************************************/
  GlgObject LoadWidget(String filename, int is_resource)
  {
    if (APILog)
      LogAPIMessage("LoadWidget(" + filename + ")");

    // The name is resolved against the document base first, as for drawing URLs.
    return GlgObject.LoadWidget(GetFullPath(filename), is_resource);
  }

  /**********************************************************************/
  GlgObject LoadWidget(GlgObject stream)
  {
    if (APILog)
      LogAPIMessage("LoadWidgetFromObject");

    return GlgObject.LoadWidget(stream);
  }

  /**********************************************************************/
  void InitialDraw(GlgObject object)
  {
    if (APILog)
      LogAPIMessage("InitialDraw");

    // A null object means the current viewport, and nothing happens when there is none; most
    // wrappers below follow this pattern.
    if (object == null)
      object = viewport;

    if (object != null)
      object.InitialDraw();
  }

  /**********************************************************************/
  void SetupHierarchy(GlgObject object)
  {
    if (APILog)
      LogAPIMessage("SetupHierarchy");

    if (object == null)
      object = viewport;

    if (object != null)
      object.SetupHierarchy();
  }

  /**********************************************************************/
  void ResetHierarchy(GlgObject object)
  {
    if (APILog)
      LogAPIMessage("ResetHierarchy");

    if (object == null)
      object = viewport;

    if (object != null)
      object.ResetHierarchy();
  }

  /**********************************************************************/
  GlgObject CopyObject(GlgObject object)
  {
    if (APILog)
      LogAPIMessage("CopyObject");

    if (object == null)
      object = viewport;

    if (object == null)
      return null;
    
    return object.CopyObject();
  }

  /**********************************************************************/
  GlgObject CloneObject(GlgObject object, int flags)
  {
    if (APILog)
      LogAPIMessage("CloneObject");

    if (object == null)
      object = viewport;

    if (object == null)
      return null;
    
    return object.CloneObject(flags);
  }

  /**********************************************************************/
  GlgObject ReferenceObject(GlgObject object)
  {
    if (APILog)
      LogAPIMessage("ReferenceObject");

    // Returns its argument unchanged; DropObject below only logs.
    return (GlgObject)object;
  }

  /**********************************************************************/
  void DropObject(GlgObject object)
  {
    if (APILog)
      LogAPIMessage("DropObject");
  }

  /**********************************************************************/
  GlgObject LoadObject(String filename, int is_resource)
  {
    if (APILog)
      LogAPIMessage("LoadObject");

    return GlgObject.LoadObject(GetFullPath(filename), is_resource);
  }

  /**********************************************************************/
  boolean SaveObject(GlgObject object, String filename)
  {
    if (APILog)
      LogAPIMessage("SaveObject");

    if (object == null)
      object = viewport;

    if (object == null)
      return false;

    return object.SaveObject(filename);
  }

  /**********************************************************************/
  boolean AddObjectToTop(GlgObject container, Object object)
  {
    // Both top and bottom adds pass group_flag 2 and differ only in the insert-order code, 2 here
    // and 1 for AddObjectToBottom.
    return AddObject(container, object, 2, 2);
  }

  /**********************************************************************/
  boolean AddObjectToBottom(GlgObject container, Object object)
  {
    return AddObject(container, object, 1, 2);
  }

  /**********************************************************************/
  boolean AddObjectAt(GlgObject container, Object object, int position)
  {
    if (APILog)
      LogAPIMessage("AddObjectAt");

    if (container == null)
      container = viewport;

    if (container == null)
      return false;

    return container.AddObjectAt(object, position);
  }

  /**********************************************************************/
  boolean AddObject(GlgObject container, Object object, int insert_order,
                    int group_flag)
  {
    if (APILog)
      LogAPIMessage("AddObject");

    if (container == null)
      container = viewport;

    if (container == null)
      return false;

    return container.AddObject(object, insert_order, group_flag);
  }

  /**********************************************************************/
  boolean DeleteTopObject(GlgObject container)
  {
    // Like the add wrappers, these pass a null object and position code 2 or 1.
    return DeleteObject(container, null, 2, 2);
  }

  /**********************************************************************/
  boolean DeleteBottomObject(GlgObject container)
  {
    return DeleteObject(container, null, 1, 2);
  }

  /**********************************************************************/
  boolean DeleteObjectAt(GlgObject container, int position)
  {
    if (APILog)
      LogAPIMessage("DeleteObjectAt");

    if (container == null)
      container = viewport;

    if (container == null)
      return false;

    return container.DeleteObjectAt(position);
  }

  /**********************************************************************/
  boolean DeleteObject(GlgObject container, Object object)
  {
    if (APILog)
      LogAPIMessage("DeleteObject");

    if (container == null)
      container = viewport;

    // Membership is checked first; the delete itself goes through the four-argument DeleteObject
    // with position code 3 and a null object.
    if (container == null || !container.ContainsObject(object))
      return false;

    return DeleteObject(container, null, 3, 2);
  }

  /**********************************************************************/
  boolean DeleteObject(GlgObject container, Object object,
                       int position, int group_flag)
  {
    if (APILog)
      LogAPIMessage("DeleteObject");

    if (container == null)
      container = viewport;

    if (container == null)
      return false;

    return container.DeleteObject(position, group_flag);
  }

  /**********************************************************************/
  Object FindObject(GlgObject container, Object object, int tag, Object tag_arg)
  {
    if (APILog)
      LogAPIMessage("FindObject");

    if (container == null)
      container = viewport;

    if (container == null)
      return null;

    // Tags 1 and 2 call Find with 0 or 2 as the last argument; tag 100 takes object as a Double
    // truncated to int for FindBy, so 7.9 becomes 7. Any other tag is reported and returns null.
    // The cast requires the container to be a GlgContainer.
    switch (tag) {
    case 1:
      return ((GlgContainer)container).
             Find(object, 0, 0, null, 0);

    case 2:
      return ((GlgContainer)container).
             Find(object, 0, 0, null, 2);

    case 100:
      return ((GlgContainer)container).
        FindBy((int)((Double)object).doubleValue(), 0, null);

    default:
      GlgGlobal.ErrorHandler("Invalid default case.", true);
      return null;
    }
  }

  /**********************************************************************/
  Object FindNamedObject(GlgObject container, String name)
  {
    if (APILog)
      LogAPIMessage("FindNamedObject");

    // Delegates to GetNamedObject, so a null container also means the viewport.
    return GetNamedObject(container, name);
  }

  /**********************************************************************/
  boolean ContainsObject(GlgObject container, Object object)
  {
    if (APILog)
      LogAPIMessage("ContainsObject");

    if (container == null)
      container = viewport;

    if (container == null)
      return false;

    return container.ContainsObject(object);
  }

  /**********************************************************************/
  Object GetElement(GlgObject container, int position)
  {
    if (APILog)
      LogAPIMessage("GetElement");

    if (container == null)
      container = viewport;

    if (container == null)
      return null;

    return container.GetElement(position);
  }

  /**********************************************************************/
  int GetIndex(GlgObject container, Object object)
  {
    if (APILog)
      LogAPIMessage("GetIndex");

    if (container == null)
      container = viewport;

    if (container == null)
      return 0;

    return container.GetIndex(object);
  }

  /**********************************************************************/
  GlgObject GetNamedObject(GlgObject container, String name)
  {
    if (APILog)
      LogAPIMessage("GetNamedObject");

    if (container == null)
      container = viewport;

    if (container == null)
      return null;

    return container.GetNamedObject(name);
  }

  /**********************************************************************/
  boolean ReorderElement(GlgObject container, int src_position, int dest_position)
  {
    if (APILog)
      LogAPIMessage("ReorderElement");

    if (container == null)
      container = viewport;

    if (container == null)
      return false;

    return container.ReorderElement(src_position, dest_position);
  }

  /**********************************************************************/
  void SetStart(GlgObject container)
  {
    if (APILog)
      LogAPIMessage("SetStart");

    if (container == null)
      container = viewport;

    if (container != null)
      container.SetStart();
  }

  /**********************************************************************/
  Object Iterate(GlgObject container)
  {
    if (APILog)
      LogAPIMessage("Iterate");

    if (container == null)
      container = viewport;

    if (container == null)
      return null;

    return container.Iterate();
  }

  /**********************************************************************/
  int GetSize(GlgObject container)
  {
    if (APILog)
      LogAPIMessage("GetSize");

    if (container == null)
      container = viewport;

    if (container == null)
      return 0;

    return container.GetSize();
  }

  /**********************************************************************/
  boolean SetXform(GlgObject object, GlgObject param_xform)
  {
    if (APILog)
      LogAPIMessage("SetXform");

    // Unlike most wrappers, a null object is not replaced by the viewport; the call returns false.
    if (object == null)
      return false;

    return object.SetXform(param_xform);
  }

  /**********************************************************************/
  GlgObject GetResourceObject(GlgObject object, String resource_name)
  {
    if (APILog)
      LogAPIMessage("GetResourceObject");

    if (object == null)
      object = viewport;

    if (object == null)
      return null;
    
    return object.GetResourceObject(resource_name);
  }

  /**********************************************************************/
  Object GetResource(GlgObject object, String resource_name)
  {
    if (APILog)
      LogAPIMessage("GetResourceObject");

    if (object == null)
      object = viewport;

    if (object == null)
      return null;
    
    return object.GetResource(resource_name);
  }

  /**********************************************************************/
  boolean SetResourceObject(GlgObject object, String resource_name,
                            GlgObject resource)
  {
    if (APILog)
      LogAPIMessage("SetResourceObject");

    if (object == null)
      object = viewport;

    if (object == null)
      return false;
    
    return object.SetResourceObject(resource_name, resource);
  }

  /**********************************************************************/
  boolean ConstrainObject(GlgObject source, GlgObject target)
  {
    if (APILog)
      LogAPIMessage("ConstrainObject");

    // Same as SetXform: a null source fails instead of using the viewport, as in the constraint
    // calls that follow.
    if (source == null)
      return false;

    return source.ConstrainObject(target);
  }

  /**********************************************************************/
  boolean UnconstrainObject(GlgObject source)
  {
    if (APILog)
      LogAPIMessage("UnconstrainObject");

    if (source == null)
      return false;

    return source.UnconstrainObject();
  }

  /**********************************************************************/
  GlgObject SuspendObject(GlgObject source)
  {
    if (APILog)
      LogAPIMessage("SuspendObject");

    if (source == null)
      return null;

    return source.SuspendObject();
  }

  /**********************************************************************/
  void ReleaseObject(GlgObject source, GlgObject constraints)
  {
    if (APILog)
      LogAPIMessage("ReleaseObject");

    if (source != null)
      source.ReleaseObject(constraints);
  }

  /**********************************************************************/
  GlgObject GetParent(GlgObject object)
  {
    if (APILog)
      LogAPIMessage("GetParent");

    if (object == null)
      return null;

    return object.GetParent();
  }

  /**********************************************************************/
  void Inverse(GlgObject object)
  {
    if (APILog)
      LogAPIMessage("Inverse");

    if (object == null)
      object = viewport;

    if (object != null)
      object.Inverse();
  }

  /* GetXXXResource and SetXXXResource Methods (Extended)
  */

  /**********************************************************************/
  double GetDResource(GlgObject object, String resource_name)
  {
    // A null object means the viewport; a missing value or no object gives 0, with no "$config/"
    // fallback.
    if (APILog)
      LogAPIMessage("GetDResource");

    if (object == null)
      object = viewport;

    Double d_value;

    if (object != null)
      d_value = object.GetDResource(resource_name);
    else
      d_value = null;

    if (d_value != null)
      return d_value.doubleValue();
    else
      return 0.;
  }

  /**********************************************************************/
  String GetSResource(GlgObject object, String resource_name)
  {
    if (APILog)
      LogAPIMessage("GetSResource");

    if (object == null)
      object = viewport;

    if (object == null)
      return null;
    
    return object.GetSResource(resource_name);
  }

  /**********************************************************************/
  double GetXResource(GlgObject object, String resource_name)
  {
    // Fetches the whole point and returns x, or 0 when missing.
    if (APILog)
      LogAPIMessage("GetXResource");

    if (object == null)
      object = viewport;

    GlgPoint value;

    if (object != null)
      value = object.GetGResource(resource_name);
    else
      value = null;

    if (value != null)
      return value.x;
    else
      return 0.;
  }

  /**********************************************************************/
  double GetYResource(GlgObject object, String resource_name)
  {
    if (APILog)
      LogAPIMessage("GetYResource");

    if (object == null)
      object = viewport;

    GlgPoint value;

    if (object != null)
      value = object.GetGResource(resource_name);
    else
      value = null;

    if (value != null)
      return value.y;
    else
      return 0.;
  }

  /**********************************************************************/
  double GetZResource(GlgObject object, String resource_name)
  {
    if (APILog)
      LogAPIMessage("GetZResource");

    if (object == null)
      object = viewport;

    GlgPoint value;

    if (object != null)
      value = object.GetGResource(resource_name);
    else
      value = null;

    if (value != null)
      return value.z;
    else
      return 0.;
  }

  /**********************************************************************/
  boolean SetDResource(GlgObject object, String resource_name, double value)
  {
    if (APILog)
      LogAPIMessage("SetDResource");

    if (object == null)
      object = viewport;

    if (object == null)
      return false;
    
    return object.SetDResource(resource_name, value);
  }

  /**********************************************************************/
  boolean SetSResource(GlgObject object, String resource_name, String value)
  {
    if (APILog)
      LogAPIMessage("SetSResource");

    if (object == null)
      object = viewport;

    if (object == null)
      return false;
    
    return object.SetSResource(resource_name, value);
  }

  /**********************************************************************/
  boolean SetGResource(GlgObject object, String resource_name, double x,
                       double y, double z)
  {
    if (APILog)
      LogAPIMessage("SetGResource");

    if (object == null)
      object = viewport;

    if (object == null)
      return false;
    
    return object.SetGResource(resource_name, x, y, z);
  }

  /**********************************************************************/
  void Update(GlgObject object)
  {
    if (APILog)
      LogAPIMessage("Update");

    if (object == null)
      object = viewport;

    if (object != null)
      object.Update();
  }

  /**********************************************************************/
  boolean Print(GlgObject object, String title, double x, double y,
                double width, double height, boolean dest_file,
                boolean landscape)
  {
    if (APILog)
      LogAPIMessage("Print");

    if (object == null)
      object = viewport;

    if (object == null)
      return false;
    
    return object.Print(title, x, y, width, height, dest_file, landscape);
  }

  /**********************************************************************/
  boolean SetResourceFromObject(GlgObject object, String resource_name,
                                GlgObject resource)
  {
    if (APILog)
      LogAPIMessage("SetResourceFromObject");

    if (object == null)
      object = viewport;

    if (object == null)
      return false;
    
    return object.SetResourceFromObject(resource_name, resource);
  }

  /**********************************************************************/
  boolean SetSResourceFromD(GlgObject object, String resource_name,
                            String format, double value)
  {
    if (APILog)
      LogAPIMessage("SetSResourceFromD");

    if (object == null)
      object = viewport;

    if (object == null)
      return false;
    
    return object.SetSResourceFromD(resource_name, format, value);
  }

  /**********************************************************************/
  int GetNumParents(GlgObject object)
  {
    if (APILog)
      LogAPIMessage("GetNumParents");

    if (object == null)
      object = viewport;

    if (object == null)
      return 0;
    
    return object.GetNumParents();
  }

  /**********************************************************************/
  /* Zooms using the drawing's viewport; returns false if there is no
     viewport. */
  boolean SetZoom(String param_viewport, char param_dimension,
                  double param_factor)
  {
    // object starts null, so the current viewport is always used; param_viewport is passed on to
    // its SetZoom unchanged.
    GlgObject object = null;

    if (object == null)
      object = viewport;

    if (object == null)
      return false;
    
    return object.SetZoom(param_viewport, param_dimension, param_factor);
  }

  /**********************************************************************/
  boolean IsDemoExt()
  {
    return GlgGlobal.load_colors_ext;
  }
}
