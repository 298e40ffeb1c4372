/*
 * The two values a TestEvent's type can take; a result event carries neither.
 */
package com.velvefen.ringbus.monitors.beans.test;

/**
 * Function test of an element switched on or off.
 */
public enum TestType {
    FTEST_TEST_ENABLED,
    FTEST_TEST_DISABLED
}
