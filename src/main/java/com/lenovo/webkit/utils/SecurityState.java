package com.lenovo.webkit.utils;

/**
 * Security of the page shown, as the engine works it out from the page and its resources.
 */
public enum SecurityState {
	SECURITY_STATE_NOT_SECURE,
	SECURITY_STATE_SECURE,
	SECURITY_STATE_MIXED,
	SECURITY_STATE_BAD_CERTIFICATE
}
