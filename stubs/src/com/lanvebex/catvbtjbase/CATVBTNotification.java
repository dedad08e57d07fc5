// Stand-in for the maker's CATVBTNotification: the base class of the notifications
// that a CATVBTNotificationDispatcher delivers to its subscribers.
package com.lanvebex.catvbtjbase;

public class CATVBTNotification
{
	private final String _name;

	public CATVBTNotification(String iName)
	{
		_name = iName;
	}

	public String toString()
	{
		return getClass().getName() + "[" + _name + "]";
	}
}
