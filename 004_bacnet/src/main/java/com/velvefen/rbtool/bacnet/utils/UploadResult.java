package com.velvefen.rbtool.bacnet.utils;

/**
 * Result from upload
 * OK : all correct
 * ERR : some error occured
 * WAIT_ABORTED : waiting was aborted
 */
public enum UploadResult {

    /**
     * WAIT_ABORTED is returned without any error dialog, unlike ERR.
     */
    OK, ERR, WAIT_ABORTED

}
