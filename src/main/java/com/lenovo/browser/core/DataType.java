package com.lenovo.browser.core;

/**
 * The kind of value a stored setting holds.
 */
public enum DataType {
    BOOLEAN,
    INTEGER,
    LONG,
    FLOAT,
    STRING
}
