/*
 * Appends test results as lines to a CSV file named after today's date, in the configured folder.
 * write builds the path, adds the header line if the file does not exist yet, then appends the
 * entry's line.
 */
package com.velvefen.rbtool.tools.autotest.csv;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles writes to .csv file.
 */

public class CSVResultWriter extends ResultWriter {

  private static final Logger log = Logger.getLogger(CSVResultWriter.class.getName());
  private static CSVResultWriter instance;
  private static final String CSV_HEADER = "Date,UnitNo,Result";

  private CSVResultWriter() {}

  /**
   * Synchronized, so that concurrent first calls still create only one instance.
   */
  public static synchronized CSVResultWriter getInstance() {
    if (instance == null){
      instance = new CSVResultWriter();
    }
    return instance;
  }

  @Override
  public void write(TestEntry testEntry) {
    String fileName = getFileName();
    File file = new File(getConfiguration().getCsvFolderPath()
        + File.separator + fileName + ".csv");
    // The existence check runs before any append, so the header lands only as a new file's first
    // line; a new day gives a new name and so a new file with its own header.
    if (!file.exists()) {
      writeLine(CSV_HEADER, file);
    }
    writeTestEntry(testEntry, file);
  }

  private void writeLine(String line, File file) {
    // create FileWriter object with file as parameter
    try (FileWriter fw = new FileWriter(file,true)) {
        fw.append(line);
        fw.append("\r\n");
        fw.flush();
    } catch (IOException e) {
      log.log(Level.SEVERE,e.getMessage());
    }
  }

  private void writeTestEntry(TestEntry testEntry,File file) {
    String line = testEntry.toLine();
    writeLine(line,file);
  }
}
