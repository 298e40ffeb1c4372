/*
 * Deserializes objects even when a class's serialVersionUID has changed: each class description
 * read from the stream is replaced by the local one when the two ids differ. resolveClass looks
 * classes up through the loader of this class and falls back to the default lookup only when that
 * fails. Both overrides use that same loader, so the chosen descriptor and the resolved class
 * agree.
 */
package com.velvefen.ringbus.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads a serialized configuration written by an older version of the program. When a class of
 * the stream carries another serialVersionUID than the class of this version, the local class
 * description is used, so fields that still exist are read and the others are skipped. Classes
 * are looked up through this module's class loader.
 */
public class DecompressibleInputStream extends ObjectInputStream {

    private static final Logger LOG = Logger.getLogger(DecompressibleInputStream.class.getName());

    public DecompressibleInputStream(InputStream in) throws IOException {
        super(in);
    }

    @Override
    protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
        ObjectStreamClass streamDescriptor = super.readClassDescriptor();
        Class<?> localClass;
        try {
            // initialize is false, so looking up a class here does not run its static
            // initializers.
            localClass = Class.forName(streamDescriptor.getName(), false, DecompressibleInputStream.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            // A class unknown here is left to resolveClass, which reports it.
            return streamDescriptor;
        }
        ObjectStreamClass localDescriptor = ObjectStreamClass.lookup(localClass);
        // Example: a stream carrying id 1 for a class whose local id is 2 gets the local
        // descriptor, and its data is then read against the local fields; equal ids keep the
        // stream's own descriptor.
        if (localDescriptor != null && localDescriptor.getSerialVersionUID() != streamDescriptor.getSerialVersionUID()) {
            LOG.log(Level.FINE, "Reading {0} with the local serialVersionUID {1} instead of {2}",
                    new Object[]{streamDescriptor.getName(), localDescriptor.getSerialVersionUID(), streamDescriptor.getSerialVersionUID()});
            return localDescriptor;
        }
        return streamDescriptor;
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        try {
            return Class.forName(desc.getName(), false, DecompressibleInputStream.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return super.resolveClass(desc);
        }
    }
}
