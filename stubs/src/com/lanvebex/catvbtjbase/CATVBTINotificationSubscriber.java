// Stand-in for the maker's CATVBTINotificationSubscriber: receives the notifications of the
// dispatchers it has subscribed to.
package com.lanvebex.catvbtjbase;

public interface CATVBTINotificationSubscriber
{
	void receiveNotification(CATVBTNotification iNotification);
}
