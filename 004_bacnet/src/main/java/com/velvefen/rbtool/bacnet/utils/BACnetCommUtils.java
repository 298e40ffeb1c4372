package com.velvefen.rbtool.bacnet.utils;

import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.velvefen.ringbus.communication.bacnet.exceptions.CommunicationTimeoutException;
import com.velvefen.ringbus.communication.bacnet.exceptions.ConfigurationInProgressException;
import com.velvefen.ringbus.communication.bacnet.exceptions.ReconfigureFailedException;
import com.velvefen.ringbus.communication.bacnet.exceptions.WaitAbortedException;
import com.velvefen.ringbus.communication.bacnet.exceptions.WhoIsFailedException;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.util.ProgressListener;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.openide.awt.StatusDisplayer;
import org.openide.modules.InstalledFileLocator;
import org.openide.util.Exceptions;

/**
 * Static helpers around the shared BACnetCommunicator. Every operation first reinitialises the
 * communicator with the given bind address and port, then runs.
 */
public class BACnetCommUtils {
    /**
     * Resolved once, when the class loads. If locate returns null, getAbsolutePath throws, class
     * initialisation fails, and every method here becomes unusable.
     */
    public static String keyFilePath = InstalledFileLocator.getDefault()
            .locate("keys/velvefen_rb4_service", "com.velvefen.rbtool.core", false).getAbsolutePath();

    /**
     * Download project from RingView
     * @param address
     * @param bindAddress
     * @param port
     * @param destFile
     * @param signed
     * @throws Exception
     */
    public static void downloadProjectFromRingView(String address, String bindAddress, int port,
            File destFile, boolean signed) throws Exception {
        // Runs before each transfer so the shared communicator uses this call's bind address and
        // port.
        BACnetCommunicator.getDefault().maybeReInit(bindAddress, port);
        // Failures propagate to the caller. No dialog is shown here.
        BACnetCommunicator.getDefault().downloadProjectFromRingView(address, destFile,
                signed);
    }

    /**
     * Upload configuration to RingView
     * @param address
     * @param bindAddress
     * @param port
     * @param configFile
     * @param userFile
     * @param projectZip
     * @param configurationZip
     * @param all
     * @param progressListener
     * @return
     */
    public static boolean uploadToRingView(String address, String bindAddress, int port,
            File configFile, File userFile, File projectZip, File configurationZip, boolean all,
            ProgressListener progressListener) {
        // Any exception is turned into an error dialog and a false result, so the caller learns
        // only whether the upload succeeded.
        try {
            BACnetCommunicator.getDefault().maybeReInit(bindAddress, port);
            BACnetCommunicator.getDefault().uploadConfigurationToRingView(address, configFile,
                    userFile, projectZip, configurationZip, all, progressListener,keyFilePath);
            return true;
        } catch (Exception ex) {
            // An exception without a message is formatted as "null" in the dialog text.
            DialogUtils.showErrorDialog(Bundle.SENDING_ERR(ex.getMessage()));
        }
        return false;
    }

    /**
     * Upload configuration to Gateway
     * @param bindAddress
     * @param port
     * @param configuration
     * @param configurationZip
     * @param progressListener
     * @param connect
     * @return
     */
    public static boolean uploadToGateway(String bindAddress, int port,
            Configuration configuration, File configurationZip, ProgressListener progressListener, boolean connect) {
        try {
            BACnetCommunicator.getDefault().maybeReInit(bindAddress, port);
            BACnetCommunicator.getDefault().uploadConfigurationToGateway(configuration,
                    configurationZip, progressListener, connect,keyFilePath);
            return true;
        } catch (Exception ex) {
            DialogUtils.showErrorDialog(Bundle.SENDING_ERR(ex.getMessage()));
        }
        return false;
    }
    
    /**
     * Upload configuration to CPUs
     * @param bindAddress
     * @param port
     * @param configuration
     * @param configurationZip
     * @param progressListener
     * @param connect
     * @return
     */
    public static UploadResult uploadToCPU(String bindAddress, int port,
            Configuration configuration, File configurationZip, ProgressListener progressListener, boolean connect) {
        // Each known exception gets its own dialog and ends in ERR. Only WAIT_ABORTED returns
        // silently. These specific catches must stay ahead of the final catch of Exception, or the
        // code will not compile.
        try {
            BACnetCommunicator.getDefault().maybeReInit(bindAddress, port);
            BACnetCommunicator.getDefault().uploadConfigurationToCPUs(configuration,
                    configurationZip, progressListener, connect,keyFilePath);
            // The status bar is updated only on success.
            StatusDisplayer.getDefault().setStatusText(Bundle.STATUS_OK());
            return UploadResult.OK;
        } catch (NullPointerException ex) {
            DialogUtils.showErrorDialog(Bundle.EX_COMM_TIMEOUT_FAILED(bindAddress));
        } catch (WhoIsFailedException ex) {
            List<Ring> failedRings = ex.getFailedRings();
            StringBuilder sb = new StringBuilder();
            for (Ring ring : failedRings) {
                // Each ring becomes one list item in the message. An empty list gives an empty
                // string.
                sb.append("<li>").append(ring.getName());
            }
            DialogUtils.showErrorDialog(Bundle.EX_WHO_IS_FAILED(sb.toString()));
        } catch (ReconfigureFailedException ex) {
            List<Ring> failedRings = ex.getFailedRings();
            // if we have only some rings in error, show error for them
            if (failedRings.size() != configuration.getRings().size()) {
                StringBuilder sb = new StringBuilder();
                for (Ring ring : failedRings) {
                    sb.append("<li>").append(ring.getName());
                    // progressListener must be non-null on this path. An exception thrown inside a
                    // catch clause is not caught by the sibling clauses below and escapes the
                    // method.
                    progressListener.setActionStatus("STATUS_RECONF_WAIT",
                            ProgressListener.ProgressStatus.ERROR, new Object[]{ring});
                }
                DialogUtils.showErrorDialog(Bundle.EX_WARM_START_FAILED(sb.toString()));
            } else { // if all rings are in error, mark all rings as failed and show error
                for (Ring ring : configuration.getRings()) {
                    progressListener.setActionStatus("STATUS_RECONF_WAIT",
                            ProgressListener.ProgressStatus.ERROR, new Object[]{ring});
                }
                DialogUtils.showErrorDialog(Bundle.EX_WARM_START_FAILED_ALL());
            }
        } catch (ConfigurationInProgressException ex) { // some ring has configuration in progress
            // Assumes the exception always carries a ring.
            DialogUtils.showErrorDialog(Bundle.EX_CONF_IN_PROGRESS_FAILED(ex.getRing().getName()));
        } catch (CommunicationTimeoutException ex) {
            // A null ring means the timeout came from RingView, and in that case getRingview()
            // must be non-null.
            if (ex.getRing() != null) { // it is comm. timeout to ring
                DialogUtils.showErrorDialog(Bundle.EX_COMM_TIMEOUT_FAILED(ex.getRing().getName()));
            } else { // it is comm. timeout to ringview
                DialogUtils.showErrorDialog(Bundle.EX_COMM_TIMEOUT_FAILED_RV(ex.getRingview().getName(), ex.getRingview().getIP()));
            }
        } catch (WaitAbortedException wae) {
            // No dialog here, unlike every other failure.
            return UploadResult.WAIT_ABORTED;
        } 
        catch (Exception ex) {
            // Unexpected exceptions are only printed. The method still returns ERR.
            Exceptions.printStackTrace(ex);
        }
        return UploadResult.ERR;
    }
    
    /**
     * Downloads project from CPU
     * @param address
     * @param bindAddress
     * @param port
     * @param destFile
     * @param signed
     * @throws Exception
     */
    public static void downloadProjectFromCPU(String address, String bindAddress, int port,
            File destFile, boolean signed) throws Exception {
        BACnetCommunicator.getDefault().maybeReInit(bindAddress, port);
        BACnetCommunicator.getDefault().downloadProjectFromCPU(address, destFile,
                signed);
    }
    
    /**
     * Downloads configuration from CPU
     * @param address
     * @param bindAddress
     * @param port
     * @param destFile
     * @throws Exception
     */
    public static void downloadConfigurationFromCPU(String address, String bindAddress, int port, File destFile) throws Exception {
        BACnetCommunicator.getDefault().maybeReInit(bindAddress, port);
        // The address passed here comes from BACnetOptions, not from the bindAddress argument.
        // That argument only reaches maybeReInit.
        BACnetCommunicator.getDefault().downloadConfigurationFromCPU(address, BACnetOptions.getBindAddress(), destFile,keyFilePath);
    }
    
    /**
     * Downloads XML files from CPU
     * @param address
     * @param bindAddress
     * @param port
     * @param filesToDownload
     * @throws Exception
     */
    public static void downloadXMLFilesFromCPU(String address, String bindAddress, int port,
            Map<File, String> filesToDownload) throws Exception {
        BACnetCommunicator.getDefault().maybeReInit(bindAddress, port);
        // Same as above: the bind address sent with the request comes from BACnetOptions.
        BACnetCommunicator.getDefault().downloadXMLFileFromCPU(address, BACnetOptions.getBindAddress(), filesToDownload,keyFilePath);
    }
}
