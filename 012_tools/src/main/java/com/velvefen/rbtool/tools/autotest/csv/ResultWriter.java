package com.velvefen.rbtool.tools.autotest.csv;

import com.velvefen.rbtool.tools.autotest.configuration.AutoTestConfiguration;
import com.velvefen.rbtool.tools.autotest.configuration.AutoTestConfigurationProperties;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Handles all types of writes.
 */
public abstract class ResultWriter {

  /**
   * Gets file name based on date format predefined in config.
   *
   * @return String representation of file name.
   */
  protected String getFileName() {
    // Uses the system date at the moment of the call, not the entry's own time.
    LocalDate date = LocalDate.now();
    String dateFormat = getConfiguration().getDateFormat();
    return date.format(DateTimeFormatter.ofPattern(dateFormat));
  }

  /**
   * Fetched configuration from configuration files.
   *
   * @return Configuration in predefined configuration object format.
   */
  protected AutoTestConfiguration getConfiguration() {
    // Each call goes through load(). Nothing is kept in this class.
    return AutoTestConfigurationProperties.load();
  }

  /**
   * Subclasses decide where and how the entry is stored.
   */
  public abstract void write(TestEntry testEntry);
}
