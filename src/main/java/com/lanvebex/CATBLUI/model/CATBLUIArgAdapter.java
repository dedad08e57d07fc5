package com.lanvebex.CATBLUI.model;

import com.lanvebex.CATBLUI.event.CATBLUIInputChangedNotification;
import com.lanvebex.CATBLUI.event.CATBLUIOutputChangedNotification;

import java.util.List;
import java.util.Vector;

/**
 * Joins an optional input and output argument under one name and keeps the links attached to each
 * side; every connection change is reported to the root.
 */
public class CATBLUIArgAdapter 
{
  private CATBLUIArg inputArg = null;
  private CATBLUIArg outputArg = null;
  private String name = null;
  private String ioState = null;
  public final static String INPUT = "input";
  public final static String OUTPUT = "output";
  public final static String INPUT_OUTPUT = "input_output";
  //list of link which are connected to the input of this arg adapter
  private Vector inputs = new Vector();
  //list of link which are connected to the output of this arg adapter
  private Vector outputs = new Vector();
  private CATBLUIRoot root = null;
  
  public CATBLUIArgAdapter()
  {
  }
  
  public CATBLUIArgAdapter(CATBLUIArg anInputArg, CATBLUIArg anOutputArg)
  {
    if (anInputArg != null)
      setInputArg(anInputArg);
    if (anOutputArg != null)
      setOutputArg(anOutputArg);
  }
  
  public CATBLUIArg getInputArg()
  {
  	return inputArg;
  }

  public CATBLUIArg getOutputArg() 
  {
  	return outputArg;
  }

  public void setInputArg(CATBLUIArg arg) 
  {
  	inputArg = arg;
  	// The first argument set fixes name and root, and later setters keep them. The argument must
  	// not be null.
  	if (name == null)
  	   name = arg.getName();
  	if (root == null)
  	   root = (CATBLUIRoot)(arg.getRootObject());
  }

  public void setOutputArg(CATBLUIArg arg) 
  {
  	outputArg = arg;
  	if (name == null)
  	   name = arg.getName();
  	if (root == null)
  	   root = (CATBLUIRoot)(arg.getRootObject());
  }

  public String getName() 
  {
  	return name;
  }

  public void setName(String string) 
  {
  	name = string;
  }
  
  public String getIoState() {
  	// deduce IO state
  	if (this.ioState == null){
  		if (getInputArg() != null && getOutputArg() == null)
  			ioState = INPUT;
  		if (getInputArg() == null && getOutputArg() != null)
  			ioState = OUTPUT;
  		if (getInputArg() != null && getOutputArg() != null)
  			ioState = INPUT_OUTPUT; 
  	}
	return ioState;
  }

  public void setIoState(String string) {
	ioState = string;
  }
  
  /**
   * connect an input (link) to this arg adapter
   * @param link
   */
  public void connectInput(CATBLUILink link)
  {
  	// A duplicate link is ignored and sends no notification.
  	if (!inputs.contains(link))
  	  {
  	  	inputs.add(link);
  	  	// root comes from a set argument, so an adapter made with the no-arg constructor and no
  	  	// argument fails here.
  	  	root.dispatch(new CATBLUIInputChangedNotification());
  	  }
  }

  /**
   * connect an output (link) to this arg adapter
   * @param link
   */
  public void connectOutput(CATBLUILink link)
  {
    if (!outputs.contains(link))
  	  {
        outputs.add(link);
  	  	root.dispatch(new CATBLUIOutputChangedNotification());
      }

  }
  
  /**
   * disconnect an input (link)
   */
  public void disconnectInput(CATBLUILink link)
  {
  	inputs.remove(link);
 	// Notifies even when the link was not connected.
 	root.dispatch(new CATBLUIInputChangedNotification());
  }

  /**
   * disconnect an output (link)
   */
  public void disconnectOutput(CATBLUILink link)
  {
  	outputs.remove(link);
 	root.dispatch(new CATBLUIOutputChangedNotification());

  }

  public List getSourceConnections() {
	  // Callers get copies; changing them leaves the connections unchanged.
	  return (Vector)outputs.clone();
  }
  
  public Vector getTargetConnections() {
	  return (Vector)inputs.clone();
  }
  
  /**
   * returns the type of this links
   * a connection must have only one argument ie. either in or out arg
   *  @return : String
   */
  public String getType()
  {
    // The input argument's type wins when both are set.
    if (inputArg != null)
      return inputArg.getType();
    if (outputArg != null)
      return outputArg.getType();  
    return null;
  }

  public CATBLUIRoot getRootObject() {
	  return root;
  }
}
