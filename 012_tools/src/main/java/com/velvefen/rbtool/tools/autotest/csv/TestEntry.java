/*
 * Holds one test result and renders it as a CSV line whose three columns follow the
 * Date,UnitNo,Result header: formatted time, unit number, result.
 */
package com.velvefen.rbtool.tools.autotest.csv;

import com.velvefen.rbtool.tools.autotest.configuration.AutoTestConfiguration;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Struct representing single test entry.
 */

public class TestEntry {

  private final AutoTestConfiguration configuration;
  private LocalDateTime dateTime;
  private String unitNo, result;

  public TestEntry(AutoTestConfiguration configuration) {
    this.configuration = configuration;
  }

  public String toLine(){
    String timeString = getTimeString();
    // Values are joined with bare commas, so a comma inside unitNo or result adds a column, and an
    // unset field prints as null; for example, unitNo "7" with no result gives "<time>,7,null".
    return timeString+","+unitNo+","+result;
  }

  private String getTimeString(){
    // Throws NullPointerException if setTime was never called, because dateTime is still null.
    return dateTime.format(DateTimeFormatter.ofPattern(configuration.getTimeFormat()));
  }

  public LocalDateTime getTime() {
    return dateTime;
  }

  public void setTime(LocalDateTime time) {
    this.dateTime = time;
  }

  public String getUnitNo() {
    return unitNo;
  }

  public void setUnitNo(String unitNo) {
    this.unitNo = unitNo;
  }


  public String getResult() {
    return result;
  }

  public void setResult(String result) {
    this.result = result;
  }

}
