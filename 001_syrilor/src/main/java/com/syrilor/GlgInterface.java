package com.syrilor;

/** 
 *  Interface implemented by GLG objects for cloning, messaging and
 *  access to their special attributes.
 */

public interface GlgInterface
{
  /** 
   * Helper method used internally to clone a GLG object using the given copy flags.
   */
  public GlgObject Clone( int copy_flags );

  /** 
   * Helper method used internally to send a message to a GLG object.
   */
  public int SendMessage( GlgMessage message );

  /** 
   * This method is used internally by GLG objects to get the value of a special
   * attribute, such as a GlgObject.
   */
  public Object GetSpecAttribute( int attr_id );

  /** 
   * Sets the value of a special attribute of this object.
   */
  public boolean SetSpecAttribute( int attr_id, Object value );

} // GlgInterface
