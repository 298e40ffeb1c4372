package com.syrilor;

/**
 * Plain message record. Only type is set at construction.
 */
class GlgMessage
{
/**
 * Drops the held references before the superclass finalizer runs.
 */
protected void finalize() throws Throwable
{
    obj = null;
    data1 = data2 = data3 = data4 = data5 = null;
    super.finalize();
}

GlgObject obj;
int type, index, count, size, flags, code;

Object data1, data2, data3, data4, data5;

/**
 * Slots shared by all message types. mode and level also pick the walk of a traverse message
 * (21): mode stops at the first non-zero answer, level walks from the last element. arg1 carries
 * the parent, the changed child or the wrapped message; arg2 the xform vector; context the
 * viewport or the stream.
 */
int mode, level, draw_hint, version, draw_inited;
Object arg1, arg2, context, a041, a042;

// Resource search (33) and resource access.
Object found;
Object list;
int create, skip_search, attr_type;
Object typed_value;

// Drawing.
int force_normals, sub_type, child_flag;

GlgMessage( int in_type )
{
    type = in_type;
}

};
