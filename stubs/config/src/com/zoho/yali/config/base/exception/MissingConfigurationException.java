// Stand-in for the host's configuration module: a required setting is absent.
package com.zoho.yali.config.base.exception;

public class MissingConfigurationException extends RuntimeException {

	public MissingConfigurationException(String message) {
		super(message);
	}
}
