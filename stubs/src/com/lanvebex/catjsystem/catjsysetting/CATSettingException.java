// Stand-in for the maker's CATSettingException: a setting repository could not be read or saved.
package com.lanvebex.catjsystem.catjsysetting;

public class CATSettingException extends Exception {
	public CATSettingException(String message, Throwable cause) {
		super(message, cause);
	}
}
