/*
 * Saves a function block as XML through JAXBUtils and loads it back, taking NetBeans file objects
 * and turning them into java.io files first.
 */
package com.velvefen.rbtool.funcblocks.filetype.utils;

import com.velvefen.rbtool.funcblocks.FunctionBlock;
import com.velvefen.ringbus.config.utils.JAXBUtils;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

public class MarshallUtils {
    public static void xmlMarshall(FunctionBlock fb, FileObject file) {
        // FileUtil.toFile returns null for file objects that are not on local disk.
        JAXBUtils.writeToFile(fb, FileUtil.toFile(file));
    }

    public static FunctionBlock xmlUnmarshall(FileObject file) {
        return (FunctionBlock) JAXBUtils.readFromFile(FunctionBlock.class, FileUtil.toFile(file));
    }

    /**
     * Reads a plain file with its own JAXB context. On a JAXBException it prints the stack trace
     * and returns null.
     */
    @Deprecated
    public static FunctionBlock xmlUnmarshallFromFile(File file) {
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(FunctionBlock.class);

            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
            FunctionBlock fb = (FunctionBlock) jaxbUnmarshaller.unmarshal(file);

            return fb;
        } catch (JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
        return null;
    }
}
