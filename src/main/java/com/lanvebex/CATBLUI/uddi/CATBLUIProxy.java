/*
 * Checks proxy credentials by setting JVM-wide HTTP proxy properties and a default Authenticator,
 * sending a GET to a fixed test URL, and mapping the status code onto authentificatedUser and
 * error. setUsernamePassword keeps the credentials in memory, saves them Base64-encoded to the
 * ProxyConfig settings and clears the authenticated flag. run(monitor) starts the check on a
 * worker thread and polls it once a second. It turns a cancel into InterruptedException and a
 * failed check into InvocationTargetException. login and proxyLogin build Basic authorization
 * header lines from stored settings, not from the in-memory fields.
 */
package com.lanvebex.CATBLUI.uddi;

import com.lanvebex.CATBLUI.CATBLUIPlugin;
import com.lanvebex.CATBLUI.exception.CATBLUIStackTrace;
import com.lanvebex.CATBLUI.util.CATBLUITrace;
import com.lanvebex.catjsystem.CATILogin;
import com.lanvebex.catjsystem.CATInternetSettings;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATSetting;
import com.lanvebex.catjsystem.catjsysetting.CATSettingException;
import com.lanvebex.catjsystem.catjsysso.CATBase64Utils;
import com.lanvebex.catjwsinfra.CATServiceUtilities;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Proxy configuration and authentication.
 *  
 */

public class CATBLUIProxy implements IRunnableWithProgress, CATILogin {
	///////////////////////////////////////////////////////
	// ATTRIBUTES
	///////////////////////////////////////////////////////

	String username = null;
	String password = null;

	/**
	 * This becomes true only when a check receives HTTP 200; setUsernamePassword resets it, and so
	 * does the start of each check.
	 */
	private boolean authentificatedUser = false;

	private boolean usingProxy = false;

	/**
	 * After a check this is null, or one of the two error constants; run reads it only after the
	 * worker thread has ended.
	 */
	private String error = null;

	/**
	 * A worker thread that makes the plugin's session current on itself before running the check,
	 * so the blocking HTTP call stays off the caller's thread.
	 */
	private static class CATBLUIProxyAuthentification extends Thread
	{
		private final CATBLUIProxy proxy;
		
		private CATBLUIProxyAuthentification(CATBLUIProxy proxy)
		{
			this.proxy = proxy;
		}
		
		public void run() throws RuntimeException {
            CATBLUITrace.getInstance().traceInfo("Disabling JVM proxy configuration");

			CATSession.setCurrentSession(CATBLUIPlugin.getDefault().getSession());
			
			proxy.checkProxyAuthentification();
		}
	}
	
	private static final String PROXY_TEST_URL = "http://www.ibm.com/fr/";
	
	private static final String INVALID_AUTHENTIFICATION_ERROR = "Invalid username/password";
	private static final String SERVER_ERROR = "Server error";
	private static final String WAITING_MESSAGE = "Checking username/password - Please wait...";

	///////////////////////////////////////////////////////
	// METHODS 
	///////////////////////////////////////////////////////

	public void setUsernamePassword(String username, String password)
	{
		this.username = username;
		this.password = password;
		
		try {
			CATSetting proxySetting = new CATSetting(CATBLUIPlugin.getDefault().getSession().getEnv(), true);
			// Base64 is an encoding and can be reversed; proxyLogin decodes it with the same
			// utility. A null password throws NullPointerException here, after both fields have
			// already been assigned.
			String pwdEncode = new String(CATBase64Utils.encode(password.getBytes()));

			proxySetting.setString("ProxyConfig", "ProxyUsername", username, 0);
			proxySetting.setString("ProxyConfig", "ProxyPassword", pwdEncode, 0);
			
			// If saving fails, the exception is only printed and the in-memory credentials stay
			// set.
			proxySetting.saveRepo("ProxyConfig");
		}
		catch(CATSettingException ex) {
			ex.printStackTrace();
		}
		
		// New credentials count as unverified until the next checkProxyAuthentification call.
		authentificatedUser = false;
	}

	public boolean isAuthentificatedUser() {
		return authentificatedUser;
	}

	public void setUsingProxy(boolean usingProxy) {
		this.usingProxy = usingProxy;
	}

	public boolean isUsingProxy() {
		return usingProxy;
	}
	
	// checkProxyAuthentification() must never be called from UI thread
	public void checkProxyAuthentification()
	{
	    // Initialize service utilities factory
		CATServiceUtilities.getInstance().setCurrentEnvironment(CATBLUIPlugin.getDefault().getEnv());
		CATInternetSettings.init();

		// If credentials are missing, the method returns with error still null, so run ends
		// normally even though the user is not authenticated.
		authentificatedUser = false;
		error = null;
		
		if (username == null || password == null)
		{
			CATBLUITrace.getInstance().traceDebug("Username/password not defined - Can't set up proxy configuration");
			return;
		}
		
        HttpURLConnection urlConnection = null;
        try {
            // Enable proxy on JVM side
            CATBLUITrace.getInstance().traceInfo("Enabling JVM proxy configuration");

            // Specify user name & password using an anonymous class
            Authenticator authenticator = new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    return (new PasswordAuthentication(username, new String(password).toCharArray()));
                }
            };
            Authenticator.setDefault(authenticator);

            // Proxy configuration (JVM side)
            System.setProperty("http.proxyType", "4");
            System.setProperty("http.proxyPort", "8080");
            System.setProperty("http.proxyHost", "proxy");
            System.setProperty("http.proxySet", "true");

            URL url = new URL(PROXY_TEST_URL);
            
            CATBLUITrace.getInstance().traceInfo("Checking proxy authentification by sending an HTTP GET request to the following web site : "+PROXY_TEST_URL);

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type","text/xml; charset=utf-8");

         	urlConnection.connect();

         	// getResponseCode sends the request if needed; network failures come out as
         	// IOException and map to SERVER_ERROR below.
         	int httpStatusCode = urlConnection.getResponseCode();
            CATBLUITrace.getInstance().traceInfo("HTTP server response code = "+httpStatusCode);
            
			// For example, 200 authenticates the user, 403 or 407 gives the invalid-credentials
			// message, and any other code such as 302 or 500 gives SERVER_ERROR.
			if (httpStatusCode == 200) {
				authentificatedUser = true;
				CATBLUITrace.getInstance().traceInfo("Authorized user");
			}
			else if (httpStatusCode == 403 || httpStatusCode == 407) {
			    CATBLUITrace.getInstance().traceDebug("Unauthorized user");
				error = INVALID_AUTHENTIFICATION_ERROR;
			}
			else {
                CATBLUITrace.getInstance().traceError("Unexpected server error - Status-Code="+httpStatusCode);
				error = SERVER_ERROR;
		    }
            
        } catch (MalformedURLException e) {
            CATBLUITrace.getInstance().traceError(CATBLUIStackTrace.toString(e));
            error = SERVER_ERROR;
        } catch (IOException e) {
            CATBLUITrace.getInstance().traceError(CATBLUIStackTrace.toString(e));
            error = SERVER_ERROR;
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
            // Disable proxy on JVM side
            CATBLUITrace.getInstance().traceInfo("Disabling JVM proxy configuration");
            // Only http.proxySet is reset here; the host, port and type properties keep their
            // values.
            System.setProperty("http.proxySet", "false");
        }
	}

	/**
	 * Each pass of the loop checks for cancel and then sleeps a second, so a cancel takes up to
	 * one second to be noticed. interrupt only signals the worker; run does not wait for it to
	 * finish before throwing.
	 */
	public void run(IProgressMonitor monitor) 
	throws InterruptedException ,InvocationTargetException{
		monitor.beginTask(WAITING_MESSAGE, IProgressMonitor.UNKNOWN);
		
		if (monitor != null)
			monitor.worked(1);
		
		CATBLUIProxyAuthentification proxyAuthentification = new CATBLUIProxyAuthentification(this);
        proxyAuthentification.start();

		// Wait until authentification is complete
		while(proxyAuthentification.isAlive())
		{
			if (monitor.isCanceled()){
				proxyAuthentification.interrupt();
				proxyAuthentification = null;
				throw new InterruptedException();
			}

			if (monitor != null)
				monitor.worked(1);

			Thread.sleep(1000); 
		}
		// The worker has ended at this point, so error holds the final result of its check.
		if (error != null)
			throw new InvocationTargetException(new Exception(error));
		else
			monitor.done();
	}

	/**
	 * This returns a single header line, "Authorization: Basic " followed by Base64 of "user:pwd",
	 * built from the UDDIRegistry settings. If both values are empty, the credential is ":" with
	 * length 1, so the method returns null; user "a" with an empty password gives "a:" and yields
	 * a header.
	 */
	public String[] login(String realm) {
		try {
			CATSetting uddi = new CATSetting(CATSession.getCurrentSession().getEnv(), true);
	    	String user = uddi.getString("UDDIRegistry", "CATUDDIRemoteUsr", "");
		    String pwd = uddi.getString("UDDIRegistry", "CATUDDIRemotePwd", "");
		    if(pwd.length() > 0)
		    	pwd = new String(CATBase64Utils.decode(pwd)); 
		    String credential = user + ':' + pwd;
	        if (credential.length() > 1)
		    {
	            return new String[]{new StringBuffer().append("Authorization: Basic ").append(CATBase64Utils.encode(credential.getBytes())).toString()};
	        }
	    }
		catch (CATSettingException ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	public String getUser(){
		return username;
	}
	
	public String getPassword(){
		return password;
	}
	
	/**
	 * This works the same way with "Proxy-Authorization", reading the ProxyConfig values that
	 * setUsernamePassword writes.
	 */
	public String[] proxyLogin(String realm) {
		try {
			CATSetting uddi = new CATSetting(CATSession.getCurrentSession().getEnv(), true);
	    	String user = uddi.getString("ProxyConfig", "ProxyUsername", "");
		    String pwd = uddi.getString("ProxyConfig", "ProxyPassword", "");
		    if(pwd.length() > 0)
		    	pwd = new String(CATBase64Utils.decode(pwd)); 
		    String credential = user + ':' + pwd;
	        if (credential.length() > 1)
		    {
	            return new String[]{new StringBuffer().append("Proxy-Authorization: Basic ").append(CATBase64Utils.encode(credential.getBytes())).toString()};
	        }
	    }
		catch (CATSettingException ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
