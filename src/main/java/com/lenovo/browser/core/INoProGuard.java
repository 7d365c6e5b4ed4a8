package com.lenovo.browser.core;

/**
 * Marks a class whose names must stay as they are in a shrunk build (it is called by name, from
 * JavaScript or by reflection).
 */
public interface INoProGuard {
}
