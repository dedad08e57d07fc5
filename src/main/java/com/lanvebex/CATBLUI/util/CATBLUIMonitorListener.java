package com.lanvebex.CATBLUI.util;

import com.lanvebex.catjsystem.catjsymonitor.CATIMonitorListener;

import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Internal Listener for the CATBLUIMonitor.<br>
 * <p>
 * <b>Role:</b>It extends the base CATIMonitor listener interface to provide
 * text trace output to a specific location. <br>
 * </p>
 * <p>
 * 
 * <b>Features:</b>
 * <ul type="disc">
 * <li/>Text logging of output stream..
 * </ul>
 * </p>
 * <p>
 * <b>Use:</b>This listener instance should be registered as an
 * external monitor through the API: <code>
 * CATMonitorManager.addExternalListener(CATIMonitorListener)</code>.
 * </p>
 */
public final class CATBLUIMonitorListener  implements CATIMonitorListener {

    // path and filename of the output file
    private String outputFileName = null;
    
    // counter for total number of lines written to the outputstream
    private int lineCount = 0;

    // handlers
    private PrintWriter pw = null;

    private boolean isActive = false;

    /**
     * Constructor.
     * 
     */
    public CATBLUIMonitorListener(String fileName) {
        outputFileName = fileName;
    }
    
    /**
	 * Writes given string to the output stream.
	 * 
	 * @param message
	 */
	public void writeToClient(String message) {
      // The active check is made outside the lock. Messages written while the listener is inactive
      // are dropped silently.
      if (isActive()) {
    	synchronized (this)  {	 
    	  // The first write, the session header from CATBLUITrace, is printed as is. Every later
    	  // message is prefixed with its count, so numbered lines start at "1: ".
    	  if(lineCount==0)
    		pw.print(message);
    	  else {
    	    String nb = "";
            if (lineCount < 10) {
                nb += "000";
                nb += lineCount;
            }
            else if (lineCount < 100) {
                nb += "00";
                nb += lineCount;
            }
            else if (lineCount < 1000) {
            	nb += "0";
                nb += lineCount;
            }
            else
              nb += lineCount;
            
    	    pw.print(lineCount+": "+message);
    	  }
    	  // Each message is flushed so the file stays current if the process ends without
    	  // deactivate.
    	  pw.flush();
    	  
    	  lineCount++;
        }
      }
    }
	
	/**  Activates the listener. 
	 */
	public void activate() {
	  if (isActive()) {
		return;
      }

      FileOutputStream fos = null;
      try {
    	// Append mode keeps earlier sessions written to the same file. If opening fails, the
    	// listener stays inactive.
    	fos = new FileOutputStream(outputFileName, true);
        pw = new PrintWriter(fos);
                 
        isActive = true;
      }
      catch (Exception e) {
    	  e.printStackTrace();
      }
	}
	
	/**
	 * Deactivates the listener. 
	 */
	public void deactivate() {
      if (!isActive()) {
    	return;
      }
      
      // lineCount is not reset, so a later activate continues the numbering and prints no
      // unnumbered first line.
      pw.close();
      isActive = false;
	}
	
	/** Returns true if the listener is active, otherwise false. 
	 */
	public boolean isActive() {
      return isActive;
	}
}
