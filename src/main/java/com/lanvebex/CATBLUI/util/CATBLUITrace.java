package com.lanvebex.CATBLUI.util;

import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorCallerExtract;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class aims to make the interface between the CATBLUI plugin and the CATIMonitor engine.
 * <p>
 * <b>Role</b>: Encapsulates the calls to the CATMONITOR API, and also uses the Java regular stack provider in order to retrieve all the
 * important elements from tracing task.
 * <br>
 * <b>Internal features</b> :
 * <ul type="circle">
 * <li/>Throwable
 * <li/>Call to the CATMonitorManager.
 * </ul>
 * <p>
 * <b>Functions</b> :
 * <ul type="disc">
 * <li/>Call the trace<value> methods of this class to control the type of output information that will be traced.
 * </ul>
 * <p>
 * <b>Features</b> :
 * <ul type="disc">
 * <li/>Trace of information / errors / debug messages.
 * </ul>
 */
public final class CATBLUITrace
{
  /**
   * Path of the user's HOME directory.
   */
  private String home           = System.getProperty("user.home");    

  /**
   * Character that holds the File Separator value for the store information.
   */
  private String fileSeparator  = System.getProperty("file.separator");
  
  /**
   * Character that holds the Line Separator value for the store information.
   */
  private String lineSeparator  = System.getProperty("line.separator");

  /**
   * Path to the directory of the configuration file (ie trace.conf) 
   */
  private String traceConfPath  = home + fileSeparator;

  /**
   * Name of the configuration file
   */
  private String traceConfFileName = "trace.conf";

  /**
   * Internal directory to store the traces
   */
  private String traceOutputPath  = null;

  /**
   * Output filename
   */
  private String traceOutputFileName = null;

  /**
   * Internal listener.
   * @see CATBLUIMonitorListener
   */
  private CATBLUIMonitorListener monitorListener = null;
      
  /**
   * Store the current time in order to have a unique trace timestamp.
   */
  private Date currentTime      = null;

  /**
   * Static instance to the current object
   */
  private static CATBLUITrace instance = null;
  
  /**
   * The CATMONITOR engine reference.
   */
  public static CATIMonitor monitor = CATMonitorManager.get("CATBLUIPlugin");
  
  /**
   * A Throwable reference to get a call stack description.
   */
  private Throwable stackProvider = new Throwable();
  
  /**
   * A regular object that is used to extract the call information into clear data.
   */
  private static CATMonitorCallerExtract callerExtract = new CATMonitorCallerExtract();

  /**
   * The INVISIBLE constructor.
   */
  private CATBLUITrace() {

    // activate tracing
    CATMonitorManager.activateTrace("CATBLUIPlugin", true);
    
    // Initialize timestamp
    currentTime = new Date();
    
    // currentTime must already be set here because the file name is built from it.
    setTraceOutputFileName();
    // The output path is resolved and its directory created before the checks below test it.
    setTraceOutputPath();
    
    // Check trace configuration file
    File tmpFile = new File(traceConfPath);
    // traceConfPath is the home directory with a trailing separator, so this tests the home
    // directory, not trace.conf itself. If either check fails, no listener is created.
    if (!tmpFile.exists() || !tmpFile.canWrite())
      return;
    
    // Check trace output directory
    File tmpDir = new File(traceOutputPath);
    if (!tmpDir.exists() || !tmpDir.canWrite())
      return;
    
	// Access the configuration file ...
	CATMonitorManager.setTraceConfigurationFile(traceConfPath + traceConfFileName);
	
	// Create internal listener
	monitorListener = new CATBLUIMonitorListener(traceOutputPath + traceOutputFileName);
	monitorListener.activate();
	
	// The header is written while lineCount is 0, so it is the session's only unnumbered line. It
	// goes out before the listener is registered, so no monitor text can precede it.
	writeHeader();
	CATMonitorManager.addExternalListener(monitorListener);
  }

  /**
   * The instance is created on the first call and reused afterwards.
   */
  public static synchronized CATBLUITrace getInstance() {

	if (instance == null) {
	  instance = new CATBLUITrace();
	  return instance;
	}
	
	return instance;
  }

  public void dispose(){
	if (monitorListener == null)
	  return;
	// The listener is unregistered before its writer is closed, so the engine no longer writes to
	// it.
	CATMonitorManager.removeExternalListener(monitorListener);
	monitorListener.deactivate();
  }
  
  
  private void setTraceOutputPath(){

	/** 
	 * Java windows uses the temporary directory as a "log output directory" 
	 */
	
	String envTmpDir = null;
	Process p = null;
	try {
		// Where cmd.exe is unavailable, exec throws and the home directory is used instead. An
		// empty or missing output line also falls back to home.
		p = Runtime.getRuntime().exec("cmd.exe /c echo %TEMP%");
		BufferedReader cmdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
		envTmpDir = cmdInput.readLine();
		cmdInput.close();
		if (envTmpDir == null || envTmpDir.equals("")) {
		  traceOutputPath = home + fileSeparator;
		}
		else {
		  traceOutputPath = envTmpDir + fileSeparator;
		}
	} catch (Exception e1) {
	  e1.printStackTrace();
	  traceOutputPath = home + fileSeparator;
	} finally {
	  if (p != null)
	    p.destroy();
	}
	
	// Logs go into a WAB.log subdirectory. For example, a TEMP of C:\Temp gives C:\Temp\WAB.log\.
	traceOutputPath += "WAB.log" + fileSeparator;
	
	File tmpDir = new File(traceOutputPath); 
    if (!tmpDir.exists()) {
      // mkdir creates only this last level and does not report failure. An unusable directory is
      // caught by the writability check in the constructor.
      tmpDir.mkdir();
    }
  }
  
  /**
   * Method used for separating each session from the others.
   */
  private void writeHeader() {
	
    String strDate = null;	
	String outMessage = "--------------------------------------------------------------------------------"+ lineSeparator;
    strDate = "LOG SESSION : ";
    SimpleDateFormat dateForm = new SimpleDateFormat("dd.MM.yyyy 'at' HH:mm:ss");
    strDate += dateForm.format(currentTime);
    outMessage += strDate  + lineSeparator;
	outMessage += "--------------------------------------------------------------------------------"+ lineSeparator;
    
    monitorListener.writeToClient(outMessage);
  }
  
  
  /**
   * Method used to set the name of the trace file
   */
  private void setTraceOutputFileName(){
    // There is one file per day, named dd.MM.yyyy.log, so every session of that day appends to the
    // same file, each separated by its header.
    SimpleDateFormat dateForm = new SimpleDateFormat("dd.MM.yyyy");
    String strDate = dateForm.format(currentTime);
    traceOutputFileName = strDate + ".log";
  }
  
  
  /**
   * Extract information on the calling method.
   *
   * @return The string containing the description.
   */
  private String retrieveCallingMethod ()
  {
	String value;
	
	// The Throwable and the static extractor are shared, so refilling the stack and reading the
	// result must happen under one lock.
	synchronized (stackProvider) {		
	  // Initialize the CallerExtract setting the Stack depth.
	  //
	  stackProvider.fillInStackTrace();
	  callerExtract.setDepth(3);
	  stackProvider.printStackTrace(callerExtract);

	  // Call the class/method/line item to the registered messages
	  //
	  value = callerExtract.getValue();
	}
	
	return value;
  }


  /**
   * Performs an INFO message trace, according to the current settings of the CATBLUIMonitor.
   *
   * @param message The message to trace.
   */
  public void traceInfo (String message)
  {
	String msg = "[INFO] " + message;	    
    // Level 1 is checked first. When it is on, the message is traced without caller information
    // even if level 2 is also on. The calling method is looked up only when level 2 alone is on.
    if (monitor.isTracing(1)) {	    
	  monitor.traceText(msg);
    }
    else {
      if (monitor.isTracing (2)) {		    
	    msg += ("\n\t [CLASS] " + retrieveCallingMethod());
	    monitor.traceText(msg);
	  }
    }
  }


  /**
   * Performs an ERROR message trace, according to the current settings of the CATBLUIMonitor.
   *
   * @param message The message to trace.
   */
  public void traceError (String message)
  {
	String msg = "[ERROR] " + message;	    
    // Same level rule as traceInfo: caller information is added only when level 1 is off and level
    // 2 is on.
    if (monitor.isTracing(1)) {	    
	  monitor.traceText(msg);
    }
    else {
      if (monitor.isTracing (2)) {		    
	    msg += ("\n\t [CLASS] " + retrieveCallingMethod());
	    monitor.traceText(msg);
	  }
    }
  }

  
  /**
   * Performs an DEBUG message trace, according to the current settings of the CATBLUIMonitor.
   *
   * @param message The message to trace.
   */
  public void traceDebug (String message)
  {
	String msg = "[DEBUG] " + message;	    
    // Same level rule as traceInfo: the stack is inspected only when level 2 alone is on.
    if (monitor.isTracing(1)) {	    
	  monitor.traceText(msg);
    }
    else {
      if (monitor.isTracing (2)) {		    
	    msg += ("\n\t [CLASS] " + retrieveCallingMethod());
	    monitor.traceText(msg);
	  }
    }
  }

}
