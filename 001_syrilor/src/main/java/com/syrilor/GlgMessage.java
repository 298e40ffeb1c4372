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

GlgMessage( int in_type )
{
    type = in_type;
}

};
