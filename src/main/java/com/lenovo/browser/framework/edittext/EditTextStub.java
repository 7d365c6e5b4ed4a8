/*
 * Empty public class with no fields or methods.
 */
package com.lenovo.browser.framework.edittext;

public class EditTextStub {
}
