/*
 * Downloads per-day CSV event logs from ring hosts over HTTPS and turns their rows into alarm,
 * notification and test event objects. For each ring, LogUtils lists the day folders on its host,
 * and each folder name is parsed as a yyyy-MM-dd date. For each log kind, an add* method checks
 * whether that day lies in the requested interval, copies the file into a per-ring temporary
 * directory, passes it to the matching proccess* parser and deletes it. The parsers keep only rows
 * later than a cutoff time and append events to a list the caller owns. getLogDataForUpdateDB
 * fetches all seven kinds for every ring, while each get*Log method fetches one kind for one ring
 * between a start and an end date; a running counter passed through every add* call drives an
 * optional progress listener.
 */
package com.velvefen.ringbus.communication.log;

import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.types.DeviceTypes;
import com.velvefen.ringbus.monitors.beans.alarms.AlarmType;
import com.velvefen.ringbus.monitors.beans.alarms.listeners.AlarmEvent;
import com.velvefen.ringbus.monitors.beans.notif.NotificationEvent;
import com.velvefen.ringbus.monitors.beans.notif.NotificationType;
import com.velvefen.ringbus.monitors.beans.test.TestEvent;
import com.velvefen.ringbus.monitors.beans.test.TestType;
import com.velvefen.util.ProgressListener;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Has only static members; every call builds its own result lists and temporary directories, so
 * calls share nothing but the two format constants and the static HTTPS setup below.
 */
public class RBLogger
{
  /**
   * Parses each day folder name into the Calendar that every add* method tests against the
   * interval, and is also the date prefix that DATE_TIME_FORMAT expects.
   */
  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
  /**
   * Parses the folder name and a row's first field joined by one space, so every CSV row must
   * begin with a time of day in HH:mm:ss form; the resulting epoch millis are compared with the
   * cutoff.
   */
  private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  
  /**
   * File names fetched under /logs/<folder>/ on each ring host, one per log kind; each is used by
   * exactly one add* method and read by the proccess* method it calls.
   */
  private static final String LOG_FILE_ALARMS = "alarms.csv";
  private static final String LOG_FILE_OPEN = "open.csv";
  private static final String LOG_FILE_BAE = "bae.csv";
  private static final String LOG_FILE_DEVICE = "device.csv";
  private static final String LOG_FILE_SYSTEM = "system.csv";
  private static final String LOG_FILE_NOTIFICATIONS = "notifications.csv";
  private static final String LOG_FILE_MANUAL_TESTS = "mt.csv";
  
  static
  {
    try
    {
      TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager()
      {
        @Override
        public X509Certificate[] getAcceptedIssuers()
        {
          return null;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] certs, String authType)
        {
          
        }

        @Override
        public void checkServerTrusted(X509Certificate[] certs, String authType)
        {
        }
      }
      };

      SSLContext sc = SSLContext.getInstance("SSL");
      sc.init(null, trustAllCerts, new SecureRandom());
      HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

      HostnameVerifier allHostsValid = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session)
        {
          return true;
        }
      };

      HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);
    }
    catch (NoSuchAlgorithmException | KeyManagementException e)
    {
    }
  }
  
  /**
   * Returns seven lists in a fixed order: alarms, BAE, open, system, device, notifications, tests;
   * callers must index by position because the raw array carries no names. Each *Time argument is
   * an epoch-millis cutoff: only rows strictly later than it are kept, and it also becomes the
   * interval start for that kind. A value of -1 keeps every row and leaves the start at the time
   * of the call. On an IOException the lists are returned holding whatever had been gathered
   * before the failure.
   */
  public static List[] getLogDataForUpdateDB(
          List<? extends Ring> rings,
          List<? extends Element> elements,
          long alarmsTime,
          long baeAlarmsTime,
          long openAlarmsTime,
          long sysAlarmsTime,
          long deviceAlarmsTime,
          long notifTime,
          long testTime,
          ProgressListener progressListener)
  {
    List<AlarmEvent> alarms = new LinkedList<>();
    List<AlarmEvent> baeAlarms = new LinkedList<>();
    List<AlarmEvent> openAlarms = new LinkedList<>();
    List<AlarmEvent> sysAlarms = new LinkedList<>();
    List<AlarmEvent> deviceAlarms = new LinkedList<>();
    List<NotificationEvent> notifications = new ArrayList<>();
    List<TestEvent> tests = new ArrayList<>();
    // The array order differs from the order of the add* calls below, so changing either one does
    // not change the other.
    List[] logData = new List[] {alarms, baeAlarms, openAlarms, sysAlarms, deviceAlarms, notifications, tests};
    
    try
    {
      // Serves as the interval end for every kind and every ring, fixed once when the method is
      // entered.
      Calendar currentDateTime = Calendar.getInstance();
      // Parent temporary directory; each ring gets its own subdirectory, and every downloaded file
      // is created and deleted inside that subdirectory.
      Path tempDir = Files.createTempDirectory("logs");
      // Progress counter passed through every add* call; it only advances when a listener is
      // present, because the increment sits inside the null check.
      int done = 0;
      for (Ring ring : rings)
      {
        Path ringTempDir = Files.createTempDirectory(tempDir, ring.getHost());
        List<String> logFolders = LogUtils.getLogFolders(ring.getHost());
      
        // Kept parallel to logFolders so that index j pairs a folder name with its parsed date in
        // the loop below.
        List<Calendar> days = new ArrayList<>();
        for (String folder : logFolders)
        {
          try
          {
            Calendar day = Calendar.getInstance();
            day.setTime(DATE_FORMAT.parse(folder));
            days.add(day);
          }
          catch (ParseException ex)
          {
            Logger.getLogger(RBLogger.class.getName()).log(Level.SEVERE, null, ex);
          }
        }

        // Taken once per ring; each add* receives its own clone because add* overwrites the start
        // with its cutoff, and a shared Calendar would carry one kind's cutoff into the next
        // kind's interval test.
        Calendar now = Calendar.getInstance();
        for (int j = 0; j < logFolders.size(); ++j)
        {
          String folder = logFolders.get(j);
          Calendar day = days.get(j);

          // Seven calls per folder, so with a listener the counter reaches seven times the total
          // folder count across all rings; the call order only affects which value each step
          // reports.
          done = addAlarms((Calendar) now.clone(), currentDateTime, alarmsTime, day, ring, folder, ringTempDir, alarms, progressListener, done);
          done = addOpenAlarms((Calendar) now.clone(), currentDateTime, openAlarmsTime, day, ring, folder, ringTempDir, openAlarms, elements, progressListener, done);
          done = addBAEAlarms((Calendar) now.clone(), currentDateTime, baeAlarmsTime, day, ring, folder, ringTempDir, baeAlarms, elements, progressListener, done);
          done = addDeviceAlarms((Calendar) now.clone(), currentDateTime, deviceAlarmsTime, day, ring, folder, ringTempDir, deviceAlarms, elements, progressListener, done);
          done = addSystemAlarms((Calendar) now.clone(), currentDateTime, sysAlarmsTime, day, ring, folder, ringTempDir, sysAlarms, progressListener, done);
          done = addNotifications((Calendar) now.clone(), currentDateTime, notifTime, day, ring, folder, ringTempDir, notifications, progressListener, done);
          done = addManualTests((Calendar) now.clone(), currentDateTime, testTime, day, ring, folder, ringTempDir, tests, elements, progressListener, done);
        }

        // Files.delete succeeds on a directory only when it is empty, which holds because every
        // add* deletes its download in a finally block.
        Files.delete(ringTempDir);
      }
      Files.delete(tempDir);
    }
    catch (IOException ex)
    {
      // Any IOException from directory creation, URL building, temp-file handling or deletion
      // lands here and ends the whole loop over rings, not only the current folder.
      Logger.getLogger(RBLogger.class.getName()).log(Level.SEVERE, null, ex);
    }
    
    return logData;
  }
  
  /**
   * Fetches alarms.csv rows for one ring from the days lying between start and end. The cutoff -1
   * keeps every row in a selected day, so the day filter is the only filter. The other get*Log
   * methods below repeat this exact flow for a different file and parser.
   */
  public static List<AlarmEvent> getAlarmsLog(Ring ring, Date start, Date end, ProgressListener progressListener)
  {
    List<AlarmEvent> alarms = new LinkedList<>();
    
    try
    {
      // The end date supplied by the caller replaces the current time as the interval end.
      Calendar currentDateTime = Calendar.getInstance();
      currentDateTime.setTime(end);
      // Same two-level temporary directory layout as getLogDataForUpdateDB, with only one ring.
      Path tempDir = Files.createTempDirectory("logs");
      int done = 0;
      Path ringTempDir = Files.createTempDirectory(tempDir, ring.getHost());
      List<String> logFolders = LogUtils.getLogFolders(ring.getHost());

      List<Calendar> days = new ArrayList<>();
      for (String folder : logFolders)
      {
        try
        {
          Calendar day = Calendar.getInstance();
          day.setTime(DATE_FORMAT.parse(folder));
          days.add(day);
        }
        catch (ParseException ex)
        {
          Logger.getLogger(RBLogger.class.getName()).log(Level.SEVERE, null, ex);
        }
      }

      Calendar now = Calendar.getInstance();
      // Because -1 is passed as the cutoff, addAlarms never overwrites this Calendar, so one
      // instance can serve every folder without cloning.
      now.setTime(start);
      for (int j = 0; j < logFolders.size(); ++j)
      {
        String folder = logFolders.get(j);
        Calendar day = days.get(j);
        // Each call adds to the same list and returns the updated progress count, which the next
        // call receives.
        done = addAlarms(now, currentDateTime, -1, day, ring, folder, ringTempDir, alarms, progressListener, done);
      }

      // Ring directory first, then its parent; the parent can only be deleted once it is empty.
      Files.delete(ringTempDir);
      Files.delete(tempDir);
    }
    catch (IOException ex)
    {
      Logger.getLogger(RBLogger.class.getName()).log(Level.SEVERE, null, ex);
    }
    
    return alarms;
  }
  
  /**
   * Same flow as getAlarmsLog, reading open.csv; elements is used to expand rows that name an
   * element into one event per open zone.
   */
  public static List<AlarmEvent> getOpenAlarmsLog(Ring ring, Date start, Date end, List<? extends Element> elements, ProgressListener progressListener)
  {
    List<AlarmEvent> openAlarms = new LinkedList<>();
    
    try
    {
      Calendar currentDateTime = Calendar.getInstance();
      currentDateTime.setTime(end);
      Path tempDir = Files.createTempDirectory("logs");
      int done = 0;
      Path ringTempDir = Files.createTempDirectory(tempDir, ring.getHost());
      List<String> logFolders = LogUtils.getLogFolders(ring.getHost());

      List<Calendar> days = new ArrayList<>();
      for (String folder : logFolders)
      {
        try
        {
          Calendar day = Calendar.getInstance();
          day.setTime(DATE_FORMAT.parse(folder));
          days.add(day);
        }
        catch (ParseException ex)
        {
          Logger.getLogger(RBLogger.class.getName()).log(Level.SEVERE, null, ex);
        }
      }

      Calendar now = Calendar.getInstance();
      now.setTime(start);
      for (int j = 0; j < logFolders.size(); ++j)
      {
        String folder = logFolders.get(j);
        Calendar day = days.get(j);
        done = addOpenAlarms(now, currentDateTime, -1, day, ring, folder, ringTempDir, openAlarms, elements, progressListener, done);
      }

      Files.delete(ringTempDir);
      Files.delete(tempDir);
    }
    catch (IOException ex)
    {
      Logger.getLogger(RBLogger.class.getName()).log(Level.SEVERE, null, ex);
    }
    
    return openAlarms;
  }
  
  /**
   * Same flow as getAlarmsLog, reading bae.csv; elements is used to resolve rows that name an
   * element to that element's BAE zone.
   */
  public static List<AlarmEvent> getBAEAlarmsLog(Ring ring, Date start, Date end, List<? extends Element> elements, ProgressListener progressListener)
  {
    List<AlarmEvent> baeAlarms = new LinkedList<>();
    
    try
    {
      Calendar currentDateTime = Calendar.getInstance();
      currentDateTime.setTime(end);
      Path tempDir = Files.createTempDirectory("logs");
      int done = 0;
      Path ringTempDir = Files.createTempDirectory(tempDir, ring.getHost());
      List<String> logFolders = LogUtils.getLogFolders(ring.getHost());

      List<Calendar> days = new ArrayList<>();
      for (String folder : logFolders)
      {
        try
        {
          Calendar day = Calendar.getInstance();
          day.setTime(DATE_FORMAT.parse(folder));
          days.add(day);
        }
        catch (ParseException ex)
        {
          Logger.getLogger(RBLogger.class.getName()).log(Level.SEVERE, null, ex);
        }
      }

      Calendar now = Calendar.getInstance();
      now.setTime(start);
      for (int j = 0; j < logFolders.size(); ++j)
      {
        String folder = logFolders.get(j);
        Calendar day = days.get(j);
        done = addBAEAlarms(now, currentDateTime, -1, day, ring, folder, ringTempDir, baeAlarms, elements, progressListener, done);
      }

      Files.delete(ringTempDir);
      Files.delete(tempDir);
    }
    catch (IOException ex)
    {
      Logger.getLogger(RBLogger.class.getName()).log(Level.SEVERE, null, ex);
    }
    
    return baeAlarms;
  }
  
  /**
   * Same flow as getAlarmsLog, reading device.csv; elements is passed through to the parser, but
   * the device parser never reads it.
   */
  public static List<AlarmEvent> getDeviceAlarmsLog(Ring ring, Date start, Date end, List<? extends Element> elements, ProgressListener progressListener)
  {
    List<AlarmEvent> deviceAlarms = new LinkedList<>();
    
    try
    {
      Calendar currentDateTime = Calendar.getInstance();
      currentDateTime.setTime(end);
      Path tempDir = Files.createTempDirectory("logs");
      int done = 0;
      Path ringTempDir = Files.createTempDirectory(tempDir, ring.getHost());
      List<String> logFolders = LogUtils.getLogFolders(ring.getHost());

      List<Calendar> days = new ArrayList<>();
      for (String folder : logFolders)
      {
        try
        {
          Calendar day = Calendar.getInstance();
          day.setTime(DATE_FORMAT.parse(folder));
          days.add(day);
        }
        catch (ParseException ex)
        {
          Logger.getLogger(RBLogger.class.getName()).log(Level.SEVERE, null, ex);
        }
      }

      Calendar now = Calendar.getInstance();
      now.setTime(start);
      for (int j = 0; j < logFolders.size(); ++j)
      {
        String folder = logFolders.get(j);
        Calendar day = days.get(j);
        done = addDeviceAlarms(now, currentDateTime, -1, day, ring, folder, ringTempDir, deviceAlarms, elements, progressListener, done);
      }

      Files.delete(ringTempDir);
      Files.delete(tempDir);
    }
    catch (IOException ex)
    {
      Logger.getLogger(RBLogger.class.getName()).log(Level.SEVERE, null, ex);
    }
    
    return deviceAlarms;
  }
  
  /**
   * Same flow as getAlarmsLog, reading system.csv; no element list is needed because system rows
   * carry unit ids or names directly.
   */
  public static List<AlarmEvent> getSystemAlarmsLog(Ring ring, Date start, Date end, ProgressListener progressListener)
  {
    List<AlarmEvent> systemAlarms = new LinkedList<>();
    
    try
    {
      Calendar currentDateTime = Calendar.getInstance();
      currentDateTime.setTime(end);
      Path tempDir = Files.createTempDirectory("logs");
      int done = 0;
      Path ringTempDir = Files.createTempDirectory(tempDir, ring.getHost());
      List<String> logFolders = LogUtils.getLogFolders(ring.getHost());

      List<Calendar> days = new ArrayList<>();
      for (String folder : logFolders)
      {
        try
        {
          Calendar day = Calendar.getInstance();
          day.setTime(DATE_FORMAT.parse(folder));
          days.add(day);
        }
        catch (ParseException ex)
        {
          Logger.getLogger(RBLogger.class.getName()).log(Level.SEVERE, null, ex);
        }
      }

      Calendar now = Calendar.getInstance();
      now.setTime(start);
      for (int j = 0; j < logFolders.size(); ++j)
      {
        String folder = logFolders.get(j);
        Calendar day = days.get(j);
        done = addSystemAlarms(now, currentDateTime, -1, day, ring, folder, ringTempDir, systemAlarms, progressListener, done);
      }

      Files.delete(ringTempDir);
      Files.delete(tempDir);
    }
    catch (IOException ex)
    {
      Logger.getLogger(RBLogger.class.getName()).log(Level.SEVERE, null, ex);
    }
    
    return systemAlarms;
  }
  
  /**
   * Same flow as getAlarmsLog, reading notifications.csv into NotificationEvent objects.
   */
  public static List<NotificationEvent> getNotificationsLog(Ring ring, Date start, Date end, ProgressListener progressListener)
  {
    List<NotificationEvent> notifications = new ArrayList<>();
    
    try
    {
      Calendar currentDateTime = Calendar.getInstance();
      currentDateTime.setTime(end);
      Path tempDir = Files.createTempDirectory("logs");
      int done = 0;
      Path ringTempDir = Files.createTempDirectory(tempDir, ring.getHost());
      List<String> logFolders = LogUtils.getLogFolders(ring.getHost());

      List<Calendar> days = new ArrayList<>();
      for (String folder : logFolders)
      {
        try
        {
          Calendar day = Calendar.getInstance();
          day.setTime(DATE_FORMAT.parse(folder));
          days.add(day);
        }
        catch (ParseException ex)
        {
          Logger.getLogger(RBLogger.class.getName()).log(Level.SEVERE, null, ex);
        }
      }

      Calendar now = Calendar.getInstance();
      now.setTime(start);
      for (int j = 0; j < logFolders.size(); ++j)
      {
        String folder = logFolders.get(j);
        Calendar day = days.get(j);
        done = addNotifications(now, currentDateTime, -1, day, ring, folder, ringTempDir, notifications, progressListener, done);
      }

      Files.delete(ringTempDir);
      Files.delete(tempDir);
    }
    catch (IOException ex)
    {
      Logger.getLogger(RBLogger.class.getName()).log(Level.SEVERE, null, ex);
    }
    
    return notifications;
  }
  
  /**
   * Same flow as getAlarmsLog, reading mt.csv; elements is used to turn a unit id into the
   * elements of this ring that carry it.
   */
  public static List<TestEvent> getManualTestsLog(Ring ring, Date start, Date end, List<? extends Element> elements, ProgressListener progressListener)
  {
    List<TestEvent> tests = new ArrayList<>();
    
    try
    {
      Calendar currentDateTime = Calendar.getInstance();
      currentDateTime.setTime(end);
      Path tempDir = Files.createTempDirectory("logs");
      int done = 0;
      Path ringTempDir = Files.createTempDirectory(tempDir, ring.getHost());
      List<String> logFolders = LogUtils.getLogFolders(ring.getHost());

      List<Calendar> days = new ArrayList<>();
      for (String folder : logFolders)
      {
        try
        {
          Calendar day = Calendar.getInstance();
          day.setTime(DATE_FORMAT.parse(folder));
          days.add(day);
        }
        catch (ParseException ex)
        {
          Logger.getLogger(RBLogger.class.getName()).log(Level.SEVERE, null, ex);
        }
      }

      Calendar now = Calendar.getInstance();
      now.setTime(start);
      for (int j = 0; j < logFolders.size(); ++j)
      {
        String folder = logFolders.get(j);
        Calendar day = days.get(j);
        done = addManualTests(now, currentDateTime, -1, day, ring, folder, ringTempDir, tests, elements, progressListener, done);
      }

      Files.delete(ringTempDir);
      Files.delete(tempDir);
    }
    catch (IOException ex)
    {
      Logger.getLogger(RBLogger.class.getName()).log(Level.SEVERE, null, ex);
    }
    
    return tests;
  }
  
  /**
   * Downloads one day's alarms.csv for one ring and parses it into alarms when the day falls in
   * the interval, then reports progress and returns the next counter value. The other add* methods
   * below follow this same sequence and differ only in the file name, the temp-file prefix and the
   * parser they call.
   */
  private static int addAlarms(Calendar startDate, Calendar endDate, long alarmsTime, Calendar day, Ring ring, String folder, Path ringTempDir, List<AlarmEvent> alarms, ProgressListener progressListener, int done) throws IOException
  {
    // -1 means no cutoff, so startDate keeps whatever the caller put in it; any other value moves
    // the interval start to the cutoff.
    if (alarmsTime != -1)
    {
      startDate.setTimeInMillis(alarmsTime);
    }
    // Days outside the interval are neither downloaded nor parsed, but they still tick the
    // progress counter below.
    if (LogUtils.isInInterval(startDate, endDate, day))
    {
      // The folder name comes from the host's own folder list and is used as it stands in the
      // path.
      URL website = new URL("https://" + ring.getHost() + "/logs/" + folder + "/" + LOG_FILE_ALARMS);
      // createTempFile gives each download a unique name inside the ring directory, so repeated
      // days or kinds never collide.
      Path downloadFile = Files.createTempFile(ringTempDir, "alarms", ".csv");

      try
      {
        // REPLACE_EXISTING is required because createTempFile has already created the empty
        // target; without it Files.copy would throw FileAlreadyExistsException.
        Files.copy(website.openStream(), downloadFile, StandardCopyOption.REPLACE_EXISTING);
        proccessAlarms(ring, downloadFile, folder, alarmsTime, alarms);
      }
      catch (FileNotFoundException e)
      {
          //there are no alarms
      }
      catch (IOException ex)
      {
        // Any other read error is printed and this day is skipped, and the loop continues with the
        // next kind or folder.
        System.err.println(ex.getClass().getCanonicalName() + ": " + ex.getMessage());
      }
      finally
      {
        // Runs on success and on every failure so that the ring directory is empty when its owner
        // deletes it.
        Files.delete(downloadFile);
      }
    }
    if (progressListener != null)
    {
      // Reports the value before the increment: a first call with done 0 reports 0 and returns 1.
      progressListener.progress(done++);
    }
    return done;
  }
  
  /**
   * Same sequence as addAlarms for open.csv, passing the element list on to the open-alarm parser.
   */
  private static int addOpenAlarms(Calendar startDate, Calendar endDate, long openAlarmsTime, Calendar day, Ring ring, String folder, Path ringTempDir, List<AlarmEvent> openAlarms, List<? extends Element> elements, ProgressListener progressListener, int done) throws IOException
  {
    if (openAlarmsTime != -1)
    {
      startDate.setTimeInMillis(openAlarmsTime);
    }
    if (LogUtils.isInInterval(startDate, endDate, day))
    {
      URL website = new URL("https://" + ring.getHost() + "/logs/" + folder + "/" + LOG_FILE_OPEN);
      Path downloadFile = Files.createTempFile(ringTempDir, "open", ".csv");

      try
      {
        Files.copy(website.openStream(), downloadFile, StandardCopyOption.REPLACE_EXISTING);
        proccessOpenAlarms(ring, downloadFile, folder, openAlarmsTime, openAlarms, elements);
      }
      catch (FileNotFoundException e)
      {
          //there are no alarms
      }
      catch (IOException ex)
      {
        System.err.println(ex.getClass().getCanonicalName() + ": " + ex.getMessage());
      }
      finally
      {
        Files.delete(downloadFile);
      }
    }
    if (progressListener != null)
    {
      progressListener.progress(done++);
    }
    return done;
  }
  
  /**
   * Same sequence as addAlarms for bae.csv, passing the element list on to the BAE parser.
   */
  private static int addBAEAlarms(Calendar startDate, Calendar endDate, long baeAlarmsTime, Calendar day, Ring ring, String folder, Path ringTempDir, List<AlarmEvent> baeAlarms, List<? extends Element> elements, ProgressListener progressListener, int done) throws IOException
  {
    if (baeAlarmsTime != -1)
    {
      startDate.setTimeInMillis(baeAlarmsTime);
    }
    if (LogUtils.isInInterval(startDate, endDate, day))
    {
      URL website = new URL("https://" + ring.getHost() + "/logs/" + folder + "/" + LOG_FILE_BAE);
      Path downloadFile = Files.createTempFile(ringTempDir, "bae", ".csv");

      try
      {
        Files.copy(website.openStream(), downloadFile, StandardCopyOption.REPLACE_EXISTING);
        proccessBAEAlarms(ring, downloadFile, folder, baeAlarmsTime, baeAlarms, elements);
      }
      catch (FileNotFoundException e)
      {
          //there are no alarms
      }
      catch (IOException ex)
      {
        System.err.println(ex.getClass().getCanonicalName() + ": " + ex.getMessage());
      }
      finally
      {
        Files.delete(downloadFile);
      }
    }
    if (progressListener != null)
    {
      progressListener.progress(done++);
    }
    return done;
  }
  
  /**
   * Same sequence as addAlarms for device.csv, passing the element list on to the device parser.
   */
  private static int addDeviceAlarms(Calendar startDate, Calendar endDate, long deviceAlarmsTime, Calendar day, Ring ring, String folder, Path ringTempDir, List<AlarmEvent> deviceAlarms, List<? extends Element> elements, ProgressListener progressListener, int done) throws IOException
  {
    if (deviceAlarmsTime != -1)
    {
      startDate.setTimeInMillis(deviceAlarmsTime);
    }
    if (LogUtils.isInInterval(startDate, endDate, day))
    {
      URL website = new URL("https://" + ring.getHost() + "/logs/" + folder + "/" + LOG_FILE_DEVICE);
      Path downloadFile = Files.createTempFile(ringTempDir, "device", ".csv");

      try
      {
        Files.copy(website.openStream(), downloadFile, StandardCopyOption.REPLACE_EXISTING);
        proccessDeviceAlarms(ring, downloadFile, folder, deviceAlarmsTime, deviceAlarms, elements);
      }
      catch (FileNotFoundException e)
      {
          //there are no alarms
      }
      catch (IOException ex)
      {
        System.err.println(ex.getClass().getCanonicalName() + ": " + ex.getMessage());
      }
      finally
      {
        Files.delete(downloadFile);
      }
    }
    if (progressListener != null)
    {
      progressListener.progress(done++);
    }
    return done;
  }
  
  /**
   * Same sequence as addAlarms for system.csv.
   */
  private static int addSystemAlarms(Calendar startDate, Calendar endDate, long sysAlarmsTime, Calendar day, Ring ring, String folder, Path ringTempDir, List<AlarmEvent> sysAlarms, ProgressListener progressListener, int done) throws IOException
  {
    if (sysAlarmsTime != -1)
    {
      startDate.setTimeInMillis(sysAlarmsTime);
    }
    if (LogUtils.isInInterval(startDate, endDate, day))
    {
      URL website = new URL("https://" + ring.getHost() + "/logs/" + folder + "/" + LOG_FILE_SYSTEM);
      Path downloadFile = Files.createTempFile(ringTempDir, "system", ".csv");

      try
      {
        Files.copy(website.openStream(), downloadFile, StandardCopyOption.REPLACE_EXISTING);
        proccessSystemAlarms(ring, downloadFile, folder, sysAlarmsTime, sysAlarms);
      }
      catch (FileNotFoundException e)
      {
          //there are no alarms
      }
      catch (IOException ex)
      {
        System.err.println(ex.getClass().getCanonicalName() + ": " + ex.getMessage());
      }
      finally
      {
        Files.delete(downloadFile);
      }
    }
    if (progressListener != null)
    {
      progressListener.progress(done++);
    }
    return done;
  }
  
  /**
   * Same sequence as addAlarms for notifications.csv.
   */
  private static int addNotifications(Calendar startDate, Calendar endDate, long notifTime, Calendar day, Ring ring, String folder, Path ringTempDir, List<NotificationEvent> notifications, ProgressListener progressListener, int done) throws IOException
  {
    if (notifTime != -1)
    {
      startDate.setTimeInMillis(notifTime);
    }
    if (LogUtils.isInInterval(startDate, endDate, day))
    {
      URL website = new URL("https://" + ring.getHost() + "/logs/" + folder + "/" + LOG_FILE_NOTIFICATIONS);
      Path downloadFile = Files.createTempFile(ringTempDir, "notifs", ".csv");
      
      try
      {
        Files.copy(website.openStream(), downloadFile, StandardCopyOption.REPLACE_EXISTING);
        proccessNotifications(ring, downloadFile, folder, notifTime, notifications);
      }
      catch (FileNotFoundException e)
      {
          //there are no notifications
      }
      catch (IOException ex)
      {
        System.err.println(ex.getClass().getCanonicalName() + ": " + ex.getMessage());
      }
      finally
      {
        Files.delete(downloadFile);
      }
    }
    if (progressListener != null)
    {
      progressListener.progress(done++);
    }
    return done;
  }
  
  /**
   * Same sequence as addAlarms for mt.csv, passing the element list on so unit ids can be matched
   * to elements.
   */
  private static int addManualTests(Calendar startDate, Calendar endDate, long testTime, Calendar day, Ring ring, String folder, Path ringTempDir, List<TestEvent> tests, List<? extends Element> elements, ProgressListener progressListener, int done)throws IOException
  {
    if (testTime != -1)
    {
      startDate.setTimeInMillis(testTime);
    }
    if (LogUtils.isInInterval(startDate, endDate, day))
    {
      URL website = new URL("https://" + ring.getHost() + "/logs/" + folder + "/" + LOG_FILE_MANUAL_TESTS);
      Path downloadFile = Files.createTempFile(ringTempDir, "mt", ".csv");
      
      try
      {
        Files.copy(website.openStream(), downloadFile, StandardCopyOption.REPLACE_EXISTING);
        proccessManualTests(ring, downloadFile, folder, testTime, tests, elements);
      }
      catch (FileNotFoundException e)
      {
          //there are no tests
      }
      catch (IOException ex)
      {
        System.err.println(ex.getClass().getCanonicalName() + ": " + ex.getMessage());
      }
      finally
      {
        Files.delete(downloadFile);
      }
    }
    if (progressListener != null)
    {
      progressListener.progress(done++);
    }
    return done;
  }
  
  /**
   * Reads rows of the form time,alarmId,flag. A row becomes an activated alarm event when the flag
   * is "1" and a deactivated one otherwise. A ParseException on any row stops reading the rest of
   * the file, and rows already added stay in the list.
   */
  private static void proccessAlarms(Ring ring, Path file, String day, long lastTime, List<AlarmEvent> alarms)
  {
    try (BufferedReader reader = new BufferedReader(new FileReader(file.toFile())))
    {
      String line;
      while ((line = reader.readLine()) != null)
      {
        String[] s = line.split(",");
        // The day argument is the folder name, so a row time of 08:15:00 in a given folder parses
        // to that date at 08:15:00 local time.
        long time = DATE_TIME_FORMAT.parse(day + " " + s[0]).getTime();
        
        // Strict comparison: a row stamped exactly at the cutoff is skipped, so an event already
        // stored at that millisecond is not returned again; with -1 every row at or after the
        // epoch passes.
        if (time > lastTime)
        {
          int alarmId = Integer.parseInt(s[1]);
          boolean activated = s[2].equals("1");

          AlarmEvent alarmEvent = new AlarmEvent(ring, ring, activated, AlarmType.USER_DEF_ALARM, time);
          alarmEvent.setAlarmId(alarmId);
          alarms.add(alarmEvent);
        }
      }
    }
    catch (IOException | ParseException ex)
    {
      Logger.getLogger(RBLogger.class.getName()).log(Level.SEVERE, null, ex);
    }
  }
  
  /**
   * Reads rows of the form time,kind,target,flag. Kind "z" names a zone number directly; any other
   * kind names an element whose open zones are expanded.
   */
  private static void proccessOpenAlarms(Ring ring, Path file, String day, long lastTime, List<AlarmEvent> openAlarms, List<? extends Element> elements)
  {
    try (BufferedReader reader = new BufferedReader(new FileReader(file.toFile())))
    {
      String line;
      while ((line = reader.readLine()) != null)
      {
        String[] s = line.split(",");
        long time = DATE_TIME_FORMAT.parse(day + " " + s[0]).getTime();
        
        if (time > lastTime)
        {
          boolean activated = s[3].equals("1");
          // Zone rows belong to the ring itself, marked by element id -1 and the ring's name.
          if (s[1].equals("z"))
          {
            int zone = Integer.parseInt(s[2]);
            
            AlarmEvent alarmEvent = new AlarmEvent(ring, ring, activated, AlarmType.OPEN, time);
            alarmEvent.setZone(zone);
            alarmEvent.setElementId(-1);
            alarmEvent.setElementName(ring.getName());
            openAlarms.add(alarmEvent);
          }
          else
          {
            // Element rows whose name matches no element are dropped; a matching element yields
            // one event per open zone, so open zones [2, 5] produce two events with the same time
            // and flag.
            Element element = findElementByName(elements, s[2]);
            if (element != null)
            {
              for (Integer openZone : element.getOpenZones())
              {
                AlarmEvent alarmEvent = new AlarmEvent(ring, ring, activated, AlarmType.OPEN, time);
                alarmEvent.setZone(openZone);
                alarmEvent.setElementId(element.getIndexInRing());
                alarmEvent.setElementName(element.getName());
                openAlarms.add(alarmEvent);
              }
            }
          }
        }
      }
    }
    catch (IOException | ParseException ex)
    {
      Logger.getLogger(RBLogger.class.getName()).log(Level.SEVERE, null, ex);
    }
  }
  
  /**
   * Uses the same row layout as the open-alarm parser, but a matching element yields exactly one
   * event for its single BAE zone instead of one per zone.
   */
  private static void proccessBAEAlarms(Ring ring, Path file, String day, long lastTime, List<AlarmEvent> baeAlarms, List<? extends Element> elements)
  {
    try (BufferedReader reader = new BufferedReader(new FileReader(file.toFile())))
    {
      String line;
      while ((line = reader.readLine()) != null)
      {
        String[] s = line.split(",");
        long time = DATE_TIME_FORMAT.parse(day + " " + s[0]).getTime();
        
        if (time > lastTime)
        {
          boolean activated = s[3].equals("1");
          if (s[1].equals("z"))
          {
            int zone = Integer.parseInt(s[2]);
            
            AlarmEvent alarmEvent = new AlarmEvent(ring, ring, activated, AlarmType.BAE, time);
            alarmEvent.setZone(zone);
            alarmEvent.setElementId(-1);
            alarmEvent.setElementName(ring.getName());
            baeAlarms.add(alarmEvent);
          }
          else
          {
            Element element = findElementByName(elements, s[2]);
            if (element != null)
            {
              int baeZone = element.getBaeZone();
              AlarmEvent alarmEvent = new AlarmEvent(ring, ring, activated, AlarmType.BAE, time);
              alarmEvent.setZone(baeZone);
              alarmEvent.setElementId(element.getIndexInRing());
              alarmEvent.setElementName(element.getName());
              baeAlarms.add(alarmEvent);
            }
          }
        }
      }
    }
    catch (IOException | ParseException ex)
    {
      Logger.getLogger(RBLogger.class.getName()).log(Level.SEVERE, null, ex);
    }
  }
  
  /**
   * Reads rows whose second field selects the event kind. Kinds b, e and f carry a unit id in
   * field 3 and the flag in field 4; kinds t and s carry an element name in field 2 and the flag
   * in field 3. Rows with any other kind are ignored.
   */
  private static void proccessDeviceAlarms(Ring ring, Path file, String day, long lastTime, List<AlarmEvent> deviceAlarms, List<? extends Element> elements)
  {
    try (BufferedReader reader = new BufferedReader(new FileReader(file.toFile())))
    {
      String line;
      while ((line = reader.readLine()) != null)
      {
        String[] s = line.split(",");
        long time = DATE_TIME_FORMAT.parse(day + " " + s[0]).getTime();
        
        if (time > lastTime)
        {
          boolean activated;
          switch (s[1])
          {
            case "b":
              activated = s[4].equals("1");
              // Only kind b reads a device type, and that type only decides which of the din/dom
              // markers gets set.
              int deviceType = Integer.parseInt(s[2]);
              boolean dioDevice = DeviceTypes.isDioDevice(deviceType);
              // This variable is declared in case b, and its scope covers the whole switch, so the
              // later cases assign it without declaring it; putting case b in its own block would
              // stop them compiling.
              AlarmEvent alarmEvent = new AlarmEvent(ring, ring, activated, AlarmType.BUS_POWER, time);
              alarmEvent.setUnitId(Integer.parseInt(s[3]));
              if (dioDevice)
              {
                // Among DIO device types, codes 6 and 23 set din and every other DIO type sets
                // dom; non-DIO types set neither.
                if (deviceType == 6 ||
                    deviceType == 23)
                {
                  alarmEvent.setDin(true);
                }
                else
                {
                  alarmEvent.setDom(true);
                }
              }
              deviceAlarms.add(alarmEvent);
              break;
            case "e":
              activated = s[4].equals("1");
              alarmEvent = new AlarmEvent(ring, ring, activated, AlarmType.EXTERNAL_POWER, time);
              alarmEvent.setUnitId(Integer.parseInt(s[3]));
              deviceAlarms.add(alarmEvent);
              break;
            case "f":
              activated = s[4].equals("1");
              alarmEvent = new AlarmEvent(ring, ring, activated, AlarmType.FREEZE, time);
              alarmEvent.setUnitId(Integer.parseInt(s[3]));
              deviceAlarms.add(alarmEvent);
              break;
            case "t":
              activated = s[3].equals("1");
              alarmEvent = new AlarmEvent(ring, ring, activated, AlarmType.TIMEOUT, time);
              alarmEvent.setElementName(s[2]);
              deviceAlarms.add(alarmEvent);
              break;
            case "s":
              activated = s[3].equals("1");
              alarmEvent = new AlarmEvent(ring, ring, activated, AlarmType.END_SWITCH, time);
              alarmEvent.setElementName(s[2]);
              deviceAlarms.add(alarmEvent);
              break;
          }
        }
      }
    }
    catch (IOException | ParseException ex)
    {
      Logger.getLogger(RBLogger.class.getName()).log(Level.SEVERE, null, ex);
    }
  }
  
  /**
   * Reads rows whose second field is a short code. The bus, ground, com and configuration codes
   * only select an AlarmType and share the unit-id handling at the end of the loop. The remaining
   * codes build and add their own events inside the switch, and unknown codes produce nothing.
   */
  private static void proccessSystemAlarms(Ring ring, Path file, String day, long lastTime, List<AlarmEvent> sysAlarms)
  {
    try (BufferedReader reader = new BufferedReader(new FileReader(file.toFile())))
    {
      String line;
      while ((line = reader.readLine()) != null)
      {
        String[] s = line.split(",");
        long time = DATE_TIME_FORMAT.parse(day + " " + s[0]).getTime();
        
        if (time > lastTime)
        {
          // Stays null for codes that add their own events or are unknown, which keeps those rows
          // out of the shared handling below.
          AlarmType alarmType = null;
          switch (s[1])
          {
            case "bbrl":
              alarmType = AlarmType.BUS_BROKEN_LEFT;
              break;
            case "bbrr":
              alarmType = AlarmType.BUS_BROKEN_RIGHT;
              break;
            case "shcl":
              alarmType = AlarmType.BUS_SHORT_CIRCUIT_LEFT;
              break;
            case "shcr":
              alarmType = AlarmType.BUS_SHORT_CIRCUIT_RIGHT;
              break;
            case "gndl":
              alarmType = AlarmType.GND_BROKEN_LEFT;
              break;
            case "gndr":
              alarmType = AlarmType.GND_BROKEN_RIGHT;
              break;
            case "coml":
              alarmType = AlarmType.COM_BROKEN_LEFT;
              break;
            case "comr":
              alarmType = AlarmType.COM_BROKEN_RIGHT;
              break;
            case "cfge":
              alarmType = AlarmType.CONFIGURATION;
              break;
            case "lb":
              // Log codes have no cleared state in the row, so the event is always created as
              // activated.
              sysAlarms.add(new AlarmEvent(ring, ring, true, AlarmType.LOG, time));
              break;
            case "lp":
              sysAlarms.add(new AlarmEvent(ring, ring, true, AlarmType.LOG_PURGED, time));
              break;
            case "fr":
              // The foreign ring is built from the name in field 2 with an empty element list, and
              // field 3 becomes the alarm id.
              AlarmEvent alarmEvent = new AlarmEvent(ring, new Ring(s[2], Collections.EMPTY_LIST), true, AlarmType.FOREIGN_RING_STATUS, time);
              alarmEvent.setAlarmId(Integer.parseInt(s[3]));
              sysAlarms.add(alarmEvent);
              break;
            case "rbm":
              // Only the ext subtype is turned into an event; here the event counts as activated
              // when field 4 is "0", the reverse of the "1" flag the other parsers use.
              if (s[2].equals("ext"))
              {
                alarmEvent = new AlarmEvent(ring, ring, s[4].equals("0"), AlarmType.EXTERNAL_POWER, time);
                alarmEvent.setUnitId(Integer.parseInt(s[3]));
                alarmEvent.setRbm(true);
                sysAlarms.add(alarmEvent);
              }
              else
              {
                Logger.getLogger(RBLogger.class.getName()).log(Level.WARNING, "Unsupported RBM alarm: {0}", s[2]);
              }
              break;
          }
          
          // Field 2 is a unit id, and -1 there means cleared: unit 4 gives an activated event for
          // unit 4, while -1 gives a deactivated one with unit id -1.
          if (alarmType != null)
          {
            int unitId = Integer.parseInt(s[2]);
            boolean activated = unitId != -1;
            AlarmEvent alarmEvent = new AlarmEvent(ring, ring, activated, alarmType, time);
            alarmEvent.setUnitId(unitId);
            sysAlarms.add(alarmEvent);
          }
        }
      }
    }
    catch (IOException | ParseException ex)
    {
      Logger.getLogger(RBLogger.class.getName()).log(Level.SEVERE, null, ex);
    }
  }
  
  /**
   * Reads rows whose second field selects the notification kind, each built with the ring's host
   * as the third argument. Unknown kinds are skipped.
   */
  private static void proccessNotifications(Ring ring, Path file, String day, long lastTime, List<NotificationEvent> notifications)
  {
    try (BufferedReader reader = new BufferedReader(new FileReader(file.toFile())))
    {
      String line;
      while ((line = reader.readLine()) != null)
      {
        String[] s = line.split(",");
        long time = DATE_TIME_FORMAT.parse(day + " " + s[0]).getTime();
        
        if (time > lastTime)
        {
          NotificationEvent notif;
          switch (s[1])
          {
            case "s":
              int unitId = Integer.parseInt(s[2]);
              // Field 3 and field 4 are formatted by LogUtils into the expected and current serial
              // strings that the event carries as a pair.
              String expected = LogUtils.formatSerialNumber(s[3]);
              String current = LogUtils.formatSerialNumber(s[4]);
              notif = new NotificationEvent(new Object[] {ring, unitId}, NotificationType.UNIT_ID_ERR, true, ring.getHost(), new String[] {expected, current}, time);
              break;
            case "ts":
              notif = new NotificationEvent(ring, NotificationType.TIME_SYNC, true, ring.getHost(), Integer.parseInt(s[2]), time);
              break;
            case "ring":
              notif = new NotificationEvent(ring, NotificationType.RING_STATUS, true, ring.getHost(), s[2], time);
              break;
            default:
              // continue moves the while loop on to the next line, so the add below is never
              // reached with notif left unassigned.
              continue;
          }
          notifications.add(notif);
        }
      }
    }
    catch (IOException | ParseException ex)
    {
      Logger.getLogger(RBLogger.class.getName()).log(Level.SEVERE, null, ex);
    }
  }
  
  /**
   * Reads rows whose second field is "e" or "s"; all other kinds are ignored.
   */
  private static void proccessManualTests(Ring ring, Path file, String day, long lastTime, List<TestEvent> tests, List<? extends Element> elements)
  {
    try (BufferedReader reader = new BufferedReader(new FileReader(file.toFile())))
    {
      String line;
      while ((line = reader.readLine()) != null)
      {
        String[] s = line.split(",");
        long time = DATE_TIME_FORMAT.parse(day + " " + s[0]).getTime();
        
        if (time > lastTime)
        {
          switch (s[1])
          {
            case "e":
              // Field 2 is a unit id that can match several elements on this ring; each match gets
              // its own event with the same type and time, and a unit with no match adds nothing.
              List<Element> elementsByUnitId = findElementsByUnitId(ring, elements, Integer.parseInt(s[2]));
              if (!elementsByUnitId.isEmpty())
              {
                TestType testType = s[3].equals("1") ? TestType.FTEST_TEST_ENABLED : TestType.FTEST_TEST_DISABLED;
                for (Element element : elementsByUnitId)
                {
                  tests.add(new TestEvent(ring, element.getName(), testType, time));
                }
              }
              break;
            case "s":
              // Field 2 is passed as a name and field 3 as an integer to the TestEvent constructor
              // that takes a number instead of a TestType.
              tests.add(new TestEvent(ring, s[2], Integer.parseInt(s[3]), time));
              break;
          }
        }
      }
    }
    catch (IOException | ParseException ex)
    {
      Logger.getLogger(RBLogger.class.getName()).log(Level.SEVERE, null, ex);
    }
  }
  
  /**
   * Linear search that returns the first element whose name equals the given one, so with
   * duplicate names the earlier element wins; returns null when nothing matches.
   */
  private static Element findElementByName(List<? extends Element> elements, String elementName)
  {
    for (Element element : elements)
    {
      if (element.getName().equals(elementName))
      {
        return element;
      }
    }
    return null;
  }
  
  /**
   * Matches on both unit number and ring, because the element list passed to getLogDataForUpdateDB
   * can hold elements from every ring. Returns an empty list, never null, when nothing matches.
   */
  private static List<Element> findElementsByUnitId(Ring ring, List<? extends Element> elements, int unitId)
  {
    List<Element> result = new ArrayList<>();
    for (Element element : elements)
    {
      if (element.getUnit() == unitId && element.getRing().equals(ring))
      {
        result.add(element);
      }
    }
    return result;
  }
}
