/*
 * Lists the applet and callback methods a bean must offer, so code holding this type can read
 * parameters, context and size, and deliver ready, H, V, update and href events.
 */
package com.syrilor;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.net.URL;

public interface GlgBeanInterface {

    /**
     * Interface fields are implicitly public static final, so this constant is always null; an
     * implementing class's own glg_comp field hides it.
     */
    GlgBeanComponent glg_comp = null;

    String
getParameter( String name );

    AppletContext
getAppletContext();

    URL
getDocumentBase();

    void
EvalJavaExpression( String expr_str );

    void
setStub( AppletStub stub );

    void
showStatus( String s );

    Dimension
getSize();

  public void
ReadyCallback();

  public void
HCallback( GlgObject viewport );

  public void
VCallback( GlgObject viewport );

  public void
UpdateCallback( GlgObject viewport );

  public void
HRefCallback( String drawing_name, int node_index );
}
