// Stand-in for the maker's CATVBTInvalidPrerequisitesException: the project's prerequisites
// (Java project, build path) cannot be resolved.
package com.lanvebex.catvbtjbase.exception;

public class CATVBTInvalidPrerequisitesException extends Exception
{
	private static final long serialVersionUID = 1L;

	public CATVBTInvalidPrerequisitesException(String iMessage)
	{
		super(iMessage);
	}

	public CATVBTInvalidPrerequisitesException(String iMessage, Throwable iCause)
	{
		super(iMessage, iCause);
	}
}
