/*
 * Applies one attribute operation, chosen by op, to a graphics object. Op 1 sets a value from an
 * operand, op 2 copies a value from another data value, and ops 3 to 5 swap the data object held
 * by an attribute's data point. List objects of types 9 and 10 are expanded element by element,
 * and a nonzero attr_use_dp sends the call on to the data point found under attr. When the object
 * was set up on entry, changes are followed by obPartialReset/obPartialSetup against top_parent,
 * and changed data values are sent message 19. In op 1 each value check reports through
 * GlgGlobal.ErrorHandler and returns before anything is stored.
 */
package com.syrilor;

class GlgExecute
{

/**
 * list_flag 1 expands lists and 2 acts on a list object itself. clone_depth is passed to
 * obCloneTop for object-valued attributes and for the transformation in op 5. attr_use_dp selects
 * an attribute of attr's data point instead of attr.
 */
static void ExecuteAttrOp( GlgObject obj, GlgObject top_parent, Object opnd,
	int attr, int op, int list_flag, int clone_depth, int attr_use_dp )
{
 GlgObject attr_dp;
 GlgObject attr_obj = null;
 GlgObject src_obj = null;
 GlgObject selected_obj = null;
 GlgObject dst_obj;
 Object object_r;
 String string_r;
 double double_r;
 int resetup_flag = 0;
 boolean obj_setup;
 GlgObject xform_obj;
 GlgObject screen_obj;
 int i, n;

 // Sampled once on entry; the op 1 branches test this snapshot rather than reading is_setup again
 // after their own reset and setup calls.
 obj_setup = obj.is_setup;
 // top_parent is kept only for an object with is_setup set that is not type 2. When the caller passes
 // null, the parent is looked up.
 if( obj_setup && obj.type != 2 )
    top_parent = top_parent != null ? top_parent : GlgHUtil.obGetParent( obj );
 else
    top_parent = null;

 /* Lists: some attributes are applied to the list itself, then the operation
    is applied to every element. */
 if( list_flag == 1 &&
     ( obj.type == 9 || obj.type == 10 ) )
  { switch( attr )
     { case 1:
       case 4:
       case 5:
       case 6:
       case 7:
       case 10:
       case 64:
        // Passing 2 instead of 1 skips this list branch on re-entry, so the attribute lands on the
        // list object itself before the loop below reaches the elements.
        ExecuteAttrOp( obj, top_parent, opnd, attr, op, 2, clone_depth, attr_use_dp );
        break;
     }

    // Iteration state is reset first: a GlgList starts at its start position and advances through
    // lsGetElemSetNext, while a GlgDynArray starts at -1 so the pre-increment reads index 0 first.
    // For size 3 that reads array[0], array[1] and array[2].
    if( obj.type == 10 )
     ( (GlgList) obj ).current_index = ((GlgList) obj).start;
    else
     ( (GlgDynArray) obj ).current_index = -1;
    
    n = obj.type == 10 ?
	 ( (GlgList) obj ).size : ( (GlgDynArray) obj ).size;

    for( i = 0; i < n; ++i )
     { if( obj.type == 10 )
        object_r = ( (GlgList) obj ).lsGetElemSetNext();
       else
        object_r = ( (GlgDynArray) obj ).array[ ++ ( (GlgDynArray) obj ).current_index ];

       // Null elements are skipped. Each element is handled with the list as top_parent and the
       // same list_flag, so a nested list is expanded too.
       src_obj = (GlgObject) object_r;
       if( src_obj != null )
	ExecuteAttrOp( src_obj, obj, opnd, attr, op, list_flag, clone_depth, attr_use_dp );
     }
    // Nothing further is applied to the list beyond the attributes handled above.
    return;
  }

 // Attributes numbered 20 and up are applied only where obHasSpecAttribute finds them, so an
 // element without the attribute is skipped with no error. Op 4 on a type 2 object is exempt from
 // this test.
 if( attr >= 20 &&
     ! GlgAttribute.obHasSpecAttribute( obj, attr, 0 ) &&
     ! ( op == 4 && obj.type == 2 ) )
    return;

 // Values of attr_use_dp from 20 upward are dropped here without any error.
 if( attr_use_dp != 0 )
  { if( attr_use_dp >= 20 )
     return;

    // The redirect target depends on what obGetAttributeDP returns: for type 3 it is that data
    // point's data_obj, and for type 4 it is the returned object itself.
    attr_dp = GlgAttribute.obGetAttributeDP( obj, attr, 1 );
    switch( attr_dp.type )
     { case 3:
        src_obj = ( (GlgDataPoint) attr_dp ).data_obj;
        break;

       case 4:
        src_obj = attr_dp;
        break;

       default:
	 GlgGlobal.ErrorHandler( "Invalid default case.", true );
     }

    // attr_dp becomes top_parent, and 0 is passed for attr_use_dp, so the nested call takes the
    // normal path and does not redirect again.
    ExecuteAttrOp( src_obj, attr_dp, opnd, attr_use_dp, op, list_flag,
			clone_depth, 0 );
    return;
  }

 switch( op )
  { case 1:
     switch( attr )
      { case 1:
         string_r = ((GlgSDataValue) opnd).value;

	 // An empty name is treated the same as no name.
	 if( string_r != null && string_r.length() == 0 ) string_r = null;

	 // Resources are deleted when the object gains a name or loses one. Renaming from one non-null
	 // name to another leaves them in place.
	 if( obj.name == null || string_r == null )
	   obj.obDeleteResources();

         obj.name = string_r;
         break;

       case 4:
       case 5:
         double_r = ((GlgDDataValue) opnd).value;

         // Only 0 and 1 are accepted, so 0.5 is rejected. Resources are deleted before the new
         // value is stored as a Double under type code 3.
         if( double_r == 1.0 || double_r == 0.0 )
	  { obj.obDeleteResources();

	    GlgAttribute.obSetAttribute( obj, attr, 3, new Double( double_r ) );
	  }
	 else
	  { GlgGlobal.ErrorHandler( "Invalid value.", false );
	    return;
	  }
         break;

       case 6:
       case 23:
       case 24:
       case 30:
       case 34:
       case 35:
       case 36:
       case 39:
       case 40:
       case 41:
       case 42:
       case 47:
       case 48:
       case 49:
       case 51:
       case 52:
       case 53:
       case 57:
       case 59:
       case 68:
       case 69:
       case 75:
       case 77:
       case 78:
       case 79:
       case 90:
       case 92:
       case 93:
       case 94:
       case 95:
       case 96:
       case 99:
       case 101:
       case 108:
       case 110:
       case 118:
       case 119:
       case 121:
       case 122:
       case 123:
       case 124:
       case 127:
       case 137:
       case 156:
       case 158:
       case 168:
       case 169:
       case 171:
       case 172:
       case 175:
       case 176:
       case 177:
       case 180:
       case 181:
       case 184:
         // For this group the new value is written straight into the data value held by the
         // attribute's data point, not through obSetAttribute.
         dst_obj = ( (GlgDataPoint) GlgAttribute.obGetAttribute( obj, attr, 1 ) ).data_obj;

	 /* Values are validated only when there is no transformation attached. */
	 if( dst_obj.xform != null )
	  n = 0;
	 else
	  n = 1;

         // Each inner case below checks the value only when n is 1, meaning the data value has no
         // transformation.
         double_r = ((GlgDDataValue) opnd).value;
         switch( attr )
          { case 6:
            case 75:
            case 99:
            case 101:
            case 122:
            case 123:
            case 127:
             // Only 0 or 1 is allowed.
             if( n != 0 &&
		 double_r != 1.0 && double_r != 0.0 )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
             break;

	    case 23:
             // Inclusive range 0 to 63, so both 0 and 63 pass and 64 fails.
             if( n != 0 && ( double_r < 0 || double_r > 63 ) )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
             break;

	    case 30:
             if( n != 0 &&
		 double_r != 2.0 && double_r != 1.0 && double_r != 3.0 )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
             break;

	    case 34:
             if( n != 0 &&
		 double_r != 1.0 && double_r != 0.0 && double_r != 2.0 )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
             break;

	    case 41:
             if( n != 0 &&
		 double_r != 0.0 && double_r != 1.0 && double_r != 2.0 &&
		 double_r != 3.0 )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
             break;

	    case 42:
             // The value holds two fields. Bits 0 to 3 must be 0, 1 or 2, and bits 4 to 7 must
             // also be 0, 1 or 2. For example 33 (0x21) passes, while 19 (0x13) fails because its
             // low field is 3. Bits above 7 are not checked.
             if( n != 0 &&
		 ( ((int) double_r & 0xf) != 0 && ((int) double_r & 0xf) != 1 &&
	  	   ((int) double_r & 0xf) != 2 ||
	           ( ((int) double_r & 0xf0) >> 4 != 0 &&
		     ((int) double_r & 0xf0) >> 4 != 1 &&
	             ((int) double_r & 0xf0) >> 4 != 2 ) ) )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
             break;

	    // These attributes are stored with no range check.
	    case 47:
	    case 48:
	    case 49:
	    case 137:
	    case 168:
	    case 176:
	    case 180:
              break;

	    case 51:
	    case 52:
	    case 53:
             // The test is made after truncation to int, so 0.9 becomes 0 and is rejected, while
             // 1.2 passes.
             if( n != 0 &&
                 (int) double_r <= 0 )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
             break;

	    case 57:
             if( n != 0 &&
		 double_r != 0.0 && double_r != 1.0 )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
             break;

	    case 59:
	    case 169:
	    case 171:
	     // The test is made on the raw double, so 0.5 fails and 1.5 passes.
	     if( n != 0 && double_r < 1 )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
	     break;

	    case 68:
             if( n != 0 &&
		 double_r != 0.0 && double_r != 1.0 && double_r != 2.0 &&
		 double_r != 3.0 )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
             break;

	    case 69:
             if( n != 0 &&
		 double_r != 1.0 && double_r != 6.0 && double_r != 5.0 &&
		 double_r != 4.0 && double_r != 3.0 && double_r != 2.0 )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
             break;

	    case 90:
             if( n != 0 &&
		 ( double_r != 0.0 && double_r != 1.0 && double_r != 2.0 ) )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
             break;

	    case 92:
	    case 110:
             if( n != 0 &&
		 double_r < 0 )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
             break;

	    case 94:
             if( n != 0 &&
                 double_r != 3.0 && double_r != 2.0 )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
	     break;

	    case 118:
	    case 119:
             if( n != 0 &&
                 double_r < 1.0 )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
	     break;

	    // Any nonzero value passes, negatives included.
	    case 121:
             if( n != 0 &&
                 double_r == 0.0 )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
	     break;

	    case 156:
             if( n != 0 &&
		 double_r != 0.0 && double_r != 1.0 )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
             break;

	    case 158:
             if( n != 0 &&
                 double_r != 0 && double_r != 1 )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
             break;

	    // Allowed values are 0 and 2 through 9; 1 is rejected.
	    case 172:
             if( n != 0 &&
		 ( double_r != 0 && double_r != 2 && double_r != 3 &&
		   double_r != 4 && double_r != 5 && double_r != 6 &&
		   double_r != 7 && double_r != 8 && double_r != 9 ) )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
             break;

	    // The same two-field layout as attribute 42, but bits 0 to 3 may be 0 through 5. For
	    // example 37 (0x25) passes, and 38 (0x26) fails.
	    case 177:
             if( n != 0 &&
		 ( ((int) double_r & 0xf) != 0 && ((int) double_r & 0xf) != 1 &&
	  	   ((int) double_r & 0xf) != 2 && ((int) double_r & 0xf) != 3 &&
	  	   ((int) double_r & 0xf) != 4 && ((int) double_r & 0xf) != 5 ||
	           ( ((int) double_r & 0xf0) >> 4 != 0 &&
		     ((int) double_r & 0xf0) >> 4 != 1 &&
	             ((int) double_r & 0xf0) >> 4 != 2 ) ) )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
             break;

	    // Closed range: 0 and 1 both pass.
	    case 181:
	      if( n != 0 &&
		  ( double_r < 0 || double_r > 1 ) )
	       { GlgGlobal.ErrorHandler( "Invalid value.", false );
	         return;
	       }
	      break;

	    case 184:
             if( n != 0 &&
		 double_r < 0 )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
             break;

            // Attributes in this group with no case of their own, such as 24 or 93, only need to
            // be non-negative.
            default:
             if( n != 0 &&
                 double_r < 0 )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
             break;
          }

         ((GlgDDataValue) dst_obj).value = double_r;

         // Message 19 goes to the data value itself. The object's partial setup waits until after
         // the switch and runs only if resetup_flag is set.
         dst_obj.obSendMessage( new GlgMessage( 19 ) );

         if( obj == GlgGlobal.selected_object )
          selected_obj = obj;

         resetup_flag = 1;

	 break;

       case 7:
         double_r = ((GlgDDataValue) opnd).value;
         if( double_r != 0.0 && double_r != 1.0 && double_r != 2.0 )
	  { GlgGlobal.ErrorHandler( "Invalid value.", false );
	    return;
	  }
         // select_flag takes only 0, 1 or 2, checked just above.
         obj.select_flag = (byte) (int) double_r;
         break;

       case 8:
         double_r = ((GlgDDataValue) opnd).value;
         if( double_r != 0.0 && double_r != 1.0 && double_r != 2.0 )
	  { GlgGlobal.ErrorHandler( "Invalid value.", false );
	    return;
	  }
         // clone_level can be set only on type 2 objects. Any other type is reported with the
         // second argument true, and nothing is stored.
         switch( obj.type )
          { case 2:
             obj.clone_level = (byte) (int) double_r;
             break;

	    default:
	     GlgGlobal.ErrorHandler( "Can not set this attribute for non-dv.", true );
	     break;
          }
         break;

       case 10:
       case 22:
       case 64:
       case 65:
       case 70:
       case 71:
       case 72:
       case 73:
       case 74:
       case 87:
       case 88:
       case 89:
       case 100:
       case 104:
       case 105:
       case 106:
       case 107:
       case 111:
       case 112:
       case 113:
       case 114:
       case 115:
       case 126:
       case 128:
       case 135:
       case 138:
       case 139:
       case 150:
       case 162:
       case 167:
       case 189:
       case 193:
       case 194:
       case 195:
       case 197:
         // Unlike the data-point group above, these attributes are validated on every call,
         // whether or not a transformation is attached, and then stored through obSetAttribute.
         double_r = ((GlgDDataValue) opnd).value;
         switch( attr )
          { case 22:
             if( double_r != 1.0 && double_r != 2.0 && double_r != 4.0 &&
		 double_r != 3.0 )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
             break;

	    // Allowed values are 0 through 4.
	    case 64:
             if( double_r != 1.0 && double_r != 2.0 && double_r != 0.0 &&
		 double_r != 3.0 && double_r != 4.0 )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
             break;

	    case 70:
	    case 106:
             if( double_r != 0.0 && double_r != 1.0 && double_r != 2.0 &&
		 double_r != 3.0 )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
             break;

	    case 126:
             if( double_r < 0.0 )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
             break;

	    case 128:
             // The test is made after truncation, so 2.9 passes as 2 and -0.5 passes as 0.
             if( (int) double_r < 0 || (int) double_r > 2 )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
             break;

	    case 135:
             // Half-open range: 0 passes and 27 fails.
             if( double_r < 0 || double_r >= 27 )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
             break;

	    case 139:
	      // Truncation lets -2.5 pass, since it becomes -2; -3 fails.
	      if( (int) double_r < -2 )
	       { GlgGlobal.ErrorHandler( "Invalid value.", false );
	         return;
	       }
	      break;

	    case 150:
	      if( double_r != 1.0 && double_r != 2.0 )
	       { GlgGlobal.ErrorHandler( "Invalid value.", false );
	         return;
	       }
	      break;

	    case 194:
	    case 195:
	      // The value must truncate to at least 1, so 0.7 is rejected.
	      if( (int) double_r <= 0 )
	       { GlgGlobal.ErrorHandler( "Invalid value.", false );
	         return;
	       }
	      break;

	    // Attribute 197 takes any value.
	    case 197:
	        break;

            // The rest of this group, such as 10 or 65, takes only 0 or 1.
            default:
             if( double_r != 1.0 && double_r != 0.0 )
	      { GlgGlobal.ErrorHandler( "Invalid value.", false );
	        return;
	      }
             break;
          }

         // These side effects run before the store: a partial reset for one set, and message 19
         // with flag changes for another.
         switch( attr )
          { case 22:
            case 74:
            case 104:
            case 106:
            case 150:
             if( obj == GlgGlobal.selected_object )
              selected_obj = obj;
             /* fall through */
            case 64:
            case 87:
            case 88:
            case 89:
            case 100:
            case 111:
            case 113:
            case 114:
            case 115:
            case 128:
            case 135:
            case 138:
            case 189:
             GlgHUtil.obPartialReset( obj );
             break;

            case 70:
            case 71:
            case 72:
            case 73:
            case 105:
            case 107:
            case 162:
             if( obj == GlgGlobal.selected_object )
              selected_obj = obj;
             obj.obSendMessage( new GlgMessage( 19 ) );
             // box_changed is set and is_changed cleared after the message is sent.
             obj.box_changed = true;
             obj.is_changed = false;
             break;

            case 139:
             obj.obSendMessage( new GlgMessage( 19 ) );
             // Only a set-up object repaints its whole viewport. Type 11 goes through its viewport
             // field, type 13 is itself a viewport, and other types are left alone.
             if( obj.is_setup )
              { if( obj.type == 11 )
                 ((GlgViewport) ((GlgViewported) obj).viewport).vpMarkWholeVP( false );
                else if( obj.type == 13 )
                 ((GlgViewport) obj).vpMarkWholeVP( false );
              }
             break;

            default:
             break;
          }

         GlgAttribute.obSetAttribute( obj, attr, 3, new Double( double_r ) );
         resetup_flag = 1;

         switch( attr )
          { case 194:
            case 195:
             // After attributes 194 and 195 are stored, the screen transform is set up again and
             // sent message 19. A type 11 object is taken as the screen itself, and a type 13
             // viewport supplies its screen field; other types do nothing.
             if( obj.is_setup )
              { if( obj.type == 11 )
                 screen_obj = obj;
                else if( obj.type == 13 )
                 screen_obj = ((GlgViewport) obj).screen;
                else
                 break;

                ((GlgScreen) screen_obj).scXfSetup();
                ((GlgScreen) screen_obj).xform.obSendMessage( new GlgMessage( 19 ) );
              }
             break;

            default:
             break;
          }
         break;

       // Attribute 18 takes 0 or 1 and is stored without setting resetup_flag.
       case 18:
         double_r = ((GlgDDataValue) opnd).value;
         if( double_r != 1.0 && double_r != 0.0 )
	  { GlgGlobal.ErrorHandler( "Invalid value.", false );
	    return;
	  }
         GlgAttribute.obSetAttribute( obj, attr, 3, new Double( double_r ) );
         break;

       case 21:
         // A handler that is already set up is soft-reset before it is replaced.
         if( ((GlgViewport) obj).handler != null &&
	     ((GlgViewport) obj).handler.is_setup )
          ((GlgViewport) obj).handler.obSoftReset();

	 GlgFunction fcn;

	 // A null operand or an empty string clears the handler.
	 if( opnd == null )
	  { fcn = null;
	  }
	 else
	 { String s = ((GlgSDataValue) opnd).value;
	   if( s == null || s.length() == 0 )
	    fcn = null;
	   else
	    fcn = new GlgFunction( s, null, null );
	  }

	 ((GlgViewport) obj).handler = fcn;

	 // A new handler is set up with the viewport as parent unless handler_disabled is set.
	 if( fcn != null && ! ((GlgViewport) obj).handler_disabled )
          GlgHUtil.obPartialSetup( ((GlgViewport) obj).handler, obj );

         break;

       case 178:
         if( obj == GlgGlobal.selected_object )
          selected_obj = obj;
         /* fall through */
       case 31:
       case 32:
       case 33:
       case 91:
       case 109:
       case 173:
       case 174:
       case 179:
       case 185:
         // The geometry is copied into the existing data value with CopyFrom, so that value object
         // stays in place and only its contents change.
         dst_obj = ( (GlgDataPoint) GlgAttribute.obGetAttribute( obj, attr, 1 ) ).data_obj;
         ((GlgGDataValue) dst_obj).value.CopyFrom( ((GlgGDataValue) opnd).value );
         dst_obj.obSendMessage( new GlgMessage( 19 ) );
         resetup_flag = 1;
         break;

       case 38:
         string_r = ((GlgSDataValue) opnd).value;
         // Non-text objects return silently. Unlike attributes 1 and 131, an empty string is
         // stored as it is.
         if( obj.type != 15 )
	  return;
         attr_obj = ( (GlgDataPoint) ((GlgText) obj).text_data_obj ).data_obj;

         if( obj == GlgGlobal.selected_object )
          selected_obj = obj;

        ((GlgSDataValue) attr_obj).value = string_r;
        attr_obj.obSendMessage( new GlgMessage( 19 ) );
        resetup_flag = 1;
        break;

       case 60:
       case 61:
       case 62:
       case 63:
       case 116:
       case 117:
       case 143:
       case 159:
       case 160:
         // The data point is found through obGetAttributeDP, and the operand is read as the same
         // kind of value that the destination already holds.
         dst_obj = ( (GlgDataPoint) GlgAttribute.obGetAttributeDP( obj, attr, 1 ) ).data_obj;
         switch( ((GlgDataValue) dst_obj).type )
          { case 1:
             ((GlgSDataValue) dst_obj).value = ((GlgSDataValue) opnd).value;
             break;

	   case 2:
             ((GlgDDataValue) dst_obj).value = ((GlgDDataValue) opnd).value;
             break;

	   case 3:
             ((GlgGDataValue) dst_obj).value.CopyFrom( ((GlgGDataValue) opnd).value );
             break;

	   default:
	     GlgGlobal.ErrorHandler( "Invalid default case.", true );
	     break;
          }

	 dst_obj.obSendMessage( new GlgMessage( 19 ) );
         selected_obj = GlgGlobal.selected_object;
         resetup_flag = 1;
         break;

       case 66:
         // The history entry point is written directly. An unknown value type is ignored silently,
         // but message 19 is still sent, and no partial setup follows.
         dst_obj = ( (GlgDataPoint) ((GlgHistory) obj).entry_point_obj ).data_obj;
         switch( ((GlgDataValue) dst_obj).type )
          { case 1:
             ((GlgSDataValue) dst_obj).value = ((GlgSDataValue) opnd).value;
             break;

	   case 2:
             ((GlgDDataValue) dst_obj).value = ((GlgDDataValue) opnd).value;
             break;

	   case 3:
             ((GlgGDataValue) dst_obj).value.CopyFrom( ((GlgGDataValue) opnd).value );
             break;

	   default:
	     break;
          }
	 dst_obj.obSendMessage( new GlgMessage( 19 ) );
         break;

       case 67:
       case 125:
         string_r = ((GlgSDataValue) opnd).value;

         // A set-up object is partly reset before the string is stored and set up again
         // afterwards.
         if( obj_setup )
	  GlgHUtil.obPartialReset( obj );

	 GlgAttribute.obSetAttribute( obj, attr, 2, string_r );

         if( obj_setup )
	  GlgHUtil.obPartialSetup( obj, top_parent );

         break;

       case 80:
       case 81:
       case 82:
         dst_obj = ( (GlgDataPoint) GlgAttribute.obGetAttribute( obj, attr, 1 ) ).data_obj;
         // Only double values are accepted. Any other type is reported, and no message is sent.
         switch( ((GlgDataValue) dst_obj).type )
          { case 2:
             ((GlgDDataValue) dst_obj).value = ((GlgDDataValue) opnd).value;
	     dst_obj.obSendMessage( new GlgMessage( 19 ) );
             break;

	    default:
	      GlgGlobal.ErrorHandler( "Invalid type of the attribute object.", false );
	      break;
          }
         break;

       case 97:
       case 98:
       case 182:
       case 183:
       case 196:
        { int clone_flag = 1;

	 // Each attribute requires an operand of one object type. A null operand passes the check and
	 // clears the attribute.
	 switch( attr )
	  { case 97:
             if( opnd != null && ((GlgObject) opnd).type != 22 )
	      { GlgGlobal.ErrorHandler( "Invalid colortable object.", true );
	        return;
	      }
	     break;

	    case 98:
             if( opnd != null && ((GlgObject) opnd).type != 16 )
	      { GlgGlobal.ErrorHandler( "Invalid fonttable object.", false );
	        return;
	      }
	     break;

	    case 182:
             if( opnd != null && ((GlgObject) opnd).type != 32 )
	      { GlgGlobal.ErrorHandler( "Invalid rendering object.", false );
	        return;
	      }
	     break;

	    case 183:
             if( opnd != null && ((GlgObject) opnd).type != 33 )
	      { GlgGlobal.ErrorHandler( "Invalid box_attr object.", false );
	        return;
	      }
	     break;

	    case 196:
             if( opnd != null && ((GlgObject) opnd).type != 34 )
	      { GlgGlobal.ErrorHandler( "Invalid light object.", false );
	        return;
	      }
	     break;

	    default:
	      GlgGlobal.ErrorHandler( "Invalid default case.", true );
	      break;
	  }

         // The object is partly reset before the stored object is replaced and set up again after,
         // but only if it was set up on entry.
         if( obj_setup )
	  GlgHUtil.obPartialReset( obj );

	 /* The attribute object is stored as a clone of the operand. */
	 if( clone_flag != 0 )
	  attr_obj = opnd == null ? null : ((GlgObject) opnd).obCloneTop( clone_depth );
	 else
	  attr_obj = (GlgObject) opnd;

	 // The clone, not the caller's operand, is what gets stored, with type code 1.
	 GlgAttribute.obSetAttribute( obj, attr, 1, attr_obj );

         if( obj_setup )
	  GlgHUtil.obPartialSetup( obj, top_parent );

	 break;
        }

       case 102:
       case 103:
       case 151:
       case 157:
       case 186:
       case 187:
       case 188:
         dst_obj = ( (GlgDataPoint) GlgAttribute.obGetAttribute( obj, attr, 1 ) ).data_obj;
         ((GlgSDataValue) dst_obj).value = ((GlgSDataValue) opnd).value;
	 dst_obj.obSendMessage( new GlgMessage( 19 ) );
         break;

       case 164:
	 // Attribute 164 also clears partial_setup_done, then is stored like 131 and 163, with an empty string
	 // turned into null.
	 obj.partial_setup_done = false;
	 /* fall through */
       case 131:
       case 163:
         // An empty string is stored as null.
         string_r = ((GlgSDataValue) opnd).value;
	 if( string_r != null && string_r.length() == 0 )
	  string_r = null;
	 GlgAttribute.obSetAttribute( obj, attr, 2, string_r );
         break;

       default:
	 GlgGlobal.ErrorHandler( "Invalid default case.", true );
	 break;
      }

     // Partial setup runs only if obj had is_setup set on entry.
     if( resetup_flag != 0 && obj_setup )
      GlgHUtil.obPartialSetup( obj, top_parent );
     break;

    case 2:
     /* Copy the operand's value (the transformed one when available) into
        the attribute. */
     src_obj = (GlgObject) opnd;
     // A data point operand supplies its data_obj. When that value has a transformation and is_setup
     // is set, its xf_value is copied instead of the raw value.
     if( ((GlgObject) opnd).type == 3 )
      attr_obj = ((GlgDataPoint) opnd).data_obj;
     else
      attr_obj = (GlgObject) opnd;

     // The destination is resolved to a data value: a data point found under attr is replaced by
     // its data_obj.
     dst_obj = GlgAttribute.obGetAttributeDP( obj, attr, 1 );
     if( dst_obj.type == 3 )
      dst_obj = ((GlgDataPoint) dst_obj).data_obj;

     if( ((GlgDataValue) dst_obj).type !=
	 ( src_obj instanceof GlgDataPoint ?
	   ((GlgDataPoint) src_obj).type : ((GlgDataValue) src_obj).type ) )
      { GlgGlobal.ErrorHandler( "Attribute type mismatch.", false );
        return;
      }

     switch( ((GlgDataValue) dst_obj).type )
      { case 1:
         if( attr_obj.xform != null && attr_obj.is_setup )
          ((GlgSDataValue) dst_obj).value = ((GlgSDataValue) attr_obj).xf_value;
         else
          ((GlgSDataValue) dst_obj).value = ((GlgSDataValue) attr_obj).value;
         break;

        case 2:
         if( attr_obj.xform != null && attr_obj.is_setup )
          ((GlgDDataValue) dst_obj).value = ((GlgDDataValue) attr_obj).xf_value;
         else
          ((GlgDDataValue) dst_obj).value = ((GlgDDataValue) attr_obj).value;
         break;

        case 3:
         if( attr_obj.xform != null && attr_obj.is_setup )
          ((GlgGDataValue) dst_obj).value.CopyFrom( ((GlgGDataValue) attr_obj).xf_value );
         else
          ((GlgGDataValue) dst_obj).value.CopyFrom( ((GlgGDataValue) attr_obj).value );
         break;

        default:
         break;
      }

     // Only the destination data value receives message 19 in op 2; no partial setup follows.
     dst_obj.obSendMessage( new GlgMessage( 19 ) );
     break;

    case 3:
    case 4:
    case 5:
      dst_obj = null;

      // Ops 3 to 5 all replace the data_obj of this data point.
      dst_obj = (GlgObject) GlgAttribute.obGetAttributeDP( obj, attr, 1 );

      switch( op )
       { case 3:
         case 4:
          // For ops 3 and 4 the operand, or its data_obj if it is a data point, becomes the new
          // value as it is, without being cloned.
          src_obj = (GlgObject) opnd;
	  if( src_obj.type == 3 )
	   src_obj = ((GlgDataPoint) src_obj).data_obj;
          break;

	  case 5:
	   if( dst_obj.type == 3 )
	    attr_obj = ( (GlgDataPoint) dst_obj ).data_obj;
	   else
	    attr_obj = dst_obj;

	   // Op 5 makes a full clone of the current value without its transformation. The
	   // transformation is then cloned on its own at clone_depth and attached to the copy, and the
	   // original xform is put back on attr_obj.
	   xform_obj = attr_obj.xform;
	   attr_obj.xform = null;  /* clone the value without its transformation */
	   src_obj = attr_obj == null ? null : (GlgObject)
		attr_obj.obCloneTop( GlgObject.FULL_CLONE );

	   if( xform_obj != null )
	    { src_obj.xform = xform_obj == null ? null :
			    (GlgObject) xform_obj.obCloneTop( clone_depth );
	      attr_obj.xform = xform_obj;
	    }

          break;

	 default:
	   GlgGlobal.ErrorHandler( "Invalid default case.", true );
	   break;
       }

      // From here obj_setup follows the data point's is_setup, not obj's.
      obj_setup = dst_obj.is_setup;

      // The types of the current value and the new value must match before any swap happens.
      attr_obj = ((GlgDataPoint) dst_obj).data_obj;

      if( ((GlgDataValue) attr_obj).type != ((GlgDataValue) src_obj).type )
       { GlgGlobal.ErrorHandler( "Attribute type mismatch.", false );
         return;
       }

      // A source whose current value has clone_level == 3 is given clone_level = 3 before it replaces that
      // value.
      if( attr_obj.clone_level == 3 )
       src_obj.clone_level = 3;

      // Op 4 needs is_setup on the current value. Without it a warning is reported and the call
      // continues as a single replace (op 3).
      if( op == 4 && attr_obj.is_setup == false )
       { GlgGlobal.ErrorHandler(
		"No info for this attribute, replacing one attribute only.", false );
         op = 3;
       }

      if( obj == GlgGlobal.selected_object )
       selected_obj = obj;

      // Op 4 first asks ReplaceDV to substitute the value. If that has already placed src_obj in
      // the data point, nothing more is done; otherwise it falls into the plain swap.
      switch( op )
       { case 4:
          GlgHUtil.ReplaceDV( attr_obj, src_obj, false );

          if( ((GlgDataPoint) dst_obj).data_obj == src_obj )
            break;
          /* fall through */
         case 3:
         case 5:
          // On a set-up data point the old value is reset from the data point before the swap, and
          // the new value is then set up with the data point as its parent.
          if( obj_setup )
	   { GlgHUtil.obResetFromParent( attr_obj, dst_obj );

	     ((GlgDataPoint) dst_obj).data_obj = src_obj;

	     GlgHUtil.obPartialSetup( src_obj, dst_obj );
	   }
	  else
	    ((GlgDataPoint) dst_obj).data_obj = src_obj;
	  break;

	 default:
	   GlgGlobal.ErrorHandler( "Invalid default case.", true );
	   break;
       }

      switch( op )
       { case 3:
         case 4:
         case 5:
          // A type 23 object changing attribute 66 is set up again in full after any of these
          // replacements.
          if( obj.type == 23 && attr == 66 )
           GlgHUtil.obReSetup( obj, null );
          break;
       }
      break;

    default:
      // Any op other than 1 to 5 is reported as an error.
      GlgGlobal.ErrorHandler( "Invalid default case.", true );
      break;
  }

}

}
