// Stand-in for the maker's CATVBTNotificationDispatcher: delivers a notification to every
// subscriber; subscribers may add or remove themselves while a notification is delivered.
package com.lanvebex.catvbtjbase;

import java.util.ArrayList;
import java.util.List;

public class CATVBTNotificationDispatcher
{
	private final List<CATVBTINotificationSubscriber> _subscribers = new ArrayList<>();

	public synchronized void addSubscriber(CATVBTINotificationSubscriber iSubscriber)
	{
		if (iSubscriber != null && !_subscribers.contains(iSubscriber))
			_subscribers.add(iSubscriber);
	}

	public synchronized void removeSubscriber(CATVBTINotificationSubscriber iSubscriber)
	{
		_subscribers.remove(iSubscriber);
	}

	public void dispatchNotification(CATVBTNotification iNotification)
	{
		List<CATVBTINotificationSubscriber> copy;
		synchronized (this)
		{
			copy = new ArrayList<>(_subscribers);
		}
		for (CATVBTINotificationSubscriber subscriber : copy)
			subscriber.receiveNotification(iNotification);
	}
}
