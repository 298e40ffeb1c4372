package com.velvefen.rbtool.core.utils;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;
import com.velvefen.ringbus.config.Configuration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Copies files from a host over SCP (SSH with user and password).
 */
public class SCPUtils {

    private static final Logger LOG = Logger.getLogger(SCPUtils.class.getName());

    static final int SSH_PORT = 22;
    private static final int TIMEOUT = 10000;

    /**
     * Downloads the configuration CSV files (Configuration.CSV_FILES) from the login folder of
     * the user on the host into the folder. Files the host does not have are left out; the CSV
     * loader reports them.
     *
     * @throws JSchException when the connection or the login fails
     * @throws IOException   when a file cannot be transferred or written
     */
    public static void downloadCSVFiles(String host, String user, String password, File folder) throws JSchException, IOException {
        downloadCSVFiles(host, SSH_PORT, user, password, folder);
    }

    static void downloadCSVFiles(String host, int port, String user, String password, File folder) throws JSchException, IOException {
        JSch jsch = new JSch();
        Session session = jsch.getSession(user, host, port);
        session.setPassword(password);
        checkHostKey(jsch, session);
        session.connect(TIMEOUT);
        try {
            for (String fileName : Configuration.CSV_FILES) {
                if (!download(session, fileName, new File(folder, fileName))) {
                    LOG.log(Level.INFO, "{0} not found on {1}", new Object[]{fileName, host});
                }
            }
        } finally {
            session.disconnect();
        }
    }

    /**
     * Makes the session check the host key against the user's known hosts (~/.ssh/known_hosts).
     * The devices are reached by address on the local network and their keys are not known in
     * advance: the key of a host met for the first time is added, a changed key is refused
     * before the login.
     */
    public static void checkHostKey(JSch jsch, Session session) throws JSchException {
        File knownHosts = new File(System.getProperty("user.home"), ".ssh/known_hosts");
        try {
            // the file must exist, or the keys of new hosts are not saved
            knownHosts.getParentFile().mkdirs();
            knownHosts.createNewFile();
        } catch (IOException e) {
            throw new JSchException(e.toString(), e);
        }
        jsch.setKnownHosts(knownHosts.getPath());
        final HostKeyRepository known = jsch.getHostKeyRepository();
        jsch.setHostKeyRepository(new HostKeyRepository() {
            @Override
            public int check(String host, byte[] key) {
                int result = known.check(host, key);
                if (result == NOT_INCLUDED) {
                    try {
                        known.add(new HostKey(host, key), null);
                        return OK;
                    } catch (JSchException e) {
                        LOG.log(Level.WARNING, host, e);
                    }
                }
                return result;
            }

            @Override
            public void add(HostKey hostkey, UserInfo ui) {
                known.add(hostkey, ui);
            }

            @Override
            public void remove(String host, String type) {
                known.remove(host, type);
            }

            @Override
            public void remove(String host, String type, byte[] key) {
                known.remove(host, type, key);
            }

            @Override
            public String getKnownHostsRepositoryID() {
                return known.getKnownHostsRepositoryID();
            }

            @Override
            public HostKey[] getHostKey() {
                return known.getHostKey();
            }

            @Override
            public HostKey[] getHostKey(String host, String type) {
                return known.getHostKey(host, type);
            }
        });
        session.setConfig("StrictHostKeyChecking", "yes");
    }

    /**
     * Copies one remote file with "scp -f" (the source side of the SCP protocol).
     *
     * @return false when the host reports the file as missing
     */
    private static boolean download(Session session, String remoteFile, File localFile) throws JSchException, IOException {
        ChannelExec channel = (ChannelExec) session.openChannel("exec");
        channel.setCommand("scp -f '" + remoteFile.replace("'", "'\\''") + "'");
        try {
            OutputStream out = channel.getOutputStream();
            InputStream in = channel.getInputStream();
            channel.connect(TIMEOUT);

            byte[] buf = new byte[8192];
            sendAck(out);
            while (true) {
                int c = in.read();
                if (c == 'C') {
                    break;
                }
                if (c == 'T') {
                    // time stamps of the file: not kept
                    readLine(in);
                    sendAck(out);
                    continue;
                }
                if (c == 1) {
                    // warning, e.g. no such file
                    LOG.log(Level.FINE, readLine(in));
                    return false;
                }
                throw new IOException(c == 2 ? readLine(in) : "SCP: unexpected reply " + c);
            }
            // "C<mode> <size> <name>\n"
            String header = readLine(in);
            String[] parts = header.split(" ", 3);
            if (parts.length < 3) {
                throw new IOException("SCP: bad header " + header);
            }
            long size = Long.parseLong(parts[1]);
            sendAck(out);
            try (FileOutputStream fos = new FileOutputStream(localFile)) {
                while (size > 0) {
                    int n = in.read(buf, 0, (int) Math.min(buf.length, size));
                    if (n < 0) {
                        throw new IOException("SCP: connection closed during " + remoteFile);
                    }
                    fos.write(buf, 0, n);
                    size -= n;
                }
            }
            int status = in.read();
            if (status != 0) {
                throw new IOException(status > 0 ? readLine(in) : "SCP: connection closed during " + remoteFile);
            }
            sendAck(out);
            return true;
        } finally {
            channel.disconnect();
        }
    }

    private static void sendAck(OutputStream out) throws IOException {
        out.write(0);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != '\n') {
            if (c < 0) {
                throw new IOException("SCP: connection closed");
            }
            sb.append((char) c);
        }
        return sb.toString();
    }
}
