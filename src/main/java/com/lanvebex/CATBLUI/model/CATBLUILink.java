/*
 * A model connection between two behavior arguments, kept both as path strings and as resolved
 * CATBLUIArg objects, plus source/target adapters and bendpoints for drawing. The path-based
 * constructor resolves its paths through the root object in updateLink. The argument-based
 * constructor adds an XML mapping object to the root's XMLMap model unless the argument types
 * allow automatic mapping; on failure it shows an error dialog, deletes the link and throws.
 * Creation, mapping-state changes and bendpoint edits are announced through dispatch. onDelete
 * detaches the adapters and removes the mapping object, and writeAsXML writes the name, an
 * optional mapID and both paths.
 */
package com.lanvebex.CATBLUI.model;

import com.lanvebex.CATBLUI.event.CATBLUIBendpointNotification;
import com.lanvebex.CATBLUI.event.CATBLUIDeleteNotification;
import com.lanvebex.CATBLUI.event.CATBLUILinkCreatedNotification;
import com.lanvebex.CATBLUI.event.CATBLUIMappingNotification;
import com.lanvebex.CATBLUI.exception.CATBLUILinkException;
import com.lanvebex.CATBLUI.util.CATBLUIUtil;
import com.lanvebex.catvbtjbase.CATVBTMsg;
import com.lanvebex.xmlmap.model.mapping.XMLMapMappingObject;
import com.lanvebex.xmlmap.model.mapping.XMLMapObjectDefinition;
import com.lanvebex.xmlmap.model.mapping.XMLMapRootObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.Bendpoint;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;

public class CATBLUILink extends CATBLUIObject
{	
	/**
	 * The path strings outlive the argument references: writeAsXML falls back to them whenever an
	 * argument is unresolved.
	 */
	protected String _inputPathName = null;
	protected String _outputPathName = null;
	protected Vector _listOfDrawingPoint = null;
	protected CATBLUIArg _inputArg = null;
	protected CATBLUIArg _outputArg = null;
	
	/**
	 * Stays -1 until a mapping object supplies its identifier; writeAsXML then omits the mapID
	 * attribute.
	 */
	protected int _mapID = MAP_ID_NOT_DEFINE;
	/**
	 * Only read when the mapping is not automatic.
	 */
	private boolean _mapDefinedState = false;
	
	private XMLMapMappingObject _mapObject;
	
	public static final int MAP_ID_NOT_DEFINE = -1;
	
	/**
	 * Empty unless the argument-based constructor sets it; it is passed on to each new
	 * XMLMapMappingObject.
	 */
	private String _xsdLocationPath = "";
	public CATBLUILink(String name, String in, String out, CATBLUIBehavior parent)
	{
		super(name,parent);
		_inputPathName = in;
		_outputPathName = out;
		// If resolution fails, updateLink deletes the link, but the created notification below is
		// still dispatched.
		updateLink();
		dispatch(new CATBLUILinkCreatedNotification(this));
	}
	public CATBLUILink(String name, CATBLUIArg in, CATBLUIArg out, CATBLUIBehavior parent, String xsdLocationPath) throws CATBLUILinkException
	{
		super(name,parent);
		
		_xsdLocationPath = xsdLocationPath;
		// String concatenation turns a null full path into the text "null" instead of throwing.
		_inputPathName = ""+in.getFullPathName();
		_outputPathName = ""+out.getFullPathName();

		_inputArg = in;
		_outputArg = out;
		
		// Must run before isAutomaticMapping, because clearing non-Replica defaults changes what
		// that check reads.
		updateDefaultValue();
		
		try
		{
			
			if(isAutomaticMapping() == false)
			{
				addNewMapping(in, out);
			}
			
			dispatch(new CATBLUILinkCreatedNotification(this));
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			onError();
			
			// By this point onError has already deleted the link and dispatched its delete
			// notification.
			throw new CATBLUILinkException();
		}
	}

	private void addNewMapping(CATBLUIArg in, CATBLUIArg out) throws CATBLUILinkException 
	{
		// Either tree without a top node aborts with an exception; otherwise the new mapping
		// object joins the root model, and setXMLMapObject copies its identifier and defined state
		// onto this link.
		XMLMapObjectDefinition inTree = in.buildXMLMapObject();
		XMLMapObjectDefinition outTree = out.buildXMLMapObject();
		
		if(inTree.getTopNode() == null || outTree.getTopNode() == null)
		{
			throw new CATBLUILinkException();
		}
		else
		{
			// Assumes the root is a CATBLUIRoot; a ClassCastException here reaches the
			// constructor's catch block.
			XMLMapRootObject xmlMapRoot = ((CATBLUIRoot) getRootObject()).getXMLMapModel();

			XMLMapMappingObject mappingObject = new XMLMapMappingObject(_xsdLocationPath, inTree, outTree, xmlMapRoot);
			xmlMapRoot.addMappingObject(mappingObject);
			setXMLMapObject(mappingObject);
		}	
	}

	public void removeInvalidMapping()
	{
		XMLMapRootObject xmlMapRoot = ((CATBLUIRoot) getRootObject()).getXMLMapModel();

		xmlMapRoot.removeMappingObject(_mapObject);
	}
	
	/**
	 * Arguments whose type ends in "Replica" keep their default value; every other argument has it
	 * cleared to "".
	 */
	private void updateDefaultValue()
	{
		if(_inputArg.getType().endsWith("Replica") == false)
		{
			_inputArg.setDefaultValue("");
		}
		
		if(_outputArg.getType().endsWith("Replica") == false)
		{
			_outputArg.setDefaultValue("");
		}
	}

	/**
	 * Null arguments give false. If both types end in "Replica", the result is true only when
	 * either default value is empty. Otherwise it is true when both types end in "String" or the
	 * two types are equal. Example: "xs:String" with "MyString" gives true, and "Replica" with
	 * "Int" gives false. Two Replica arguments with non-empty defaults give false even when their
	 * types are equal.
	 */
	public boolean isAutomaticMapping()
	{
		if((_inputArg != null && _outputArg != null ) == false)
		{
			return false;
		}
		
		if(_inputArg.getType().endsWith("Replica") && _outputArg.getType().endsWith("Replica"))
		{
			if(_inputArg.getDefaultValue().equals("") || _outputArg.getDefaultValue().equals(""))
			{
				return true;
			}
		}
		else
		{
			if(_inputArg.getType().endsWith("String") && _outputArg.getType().endsWith("String"))
			{
				return true;
			}
			
			if(_inputArg.getType().equals(_outputArg.getType()))
			{
				return true;
			}
		}
		
		return false;
	}
	
	public boolean getMappedDefineState()
	{
		if((_inputArg != null && _outputArg != null ) == false)
		{
			return false;
		}
		
		// Automatic mapping counts as defined whatever the stored flag says.
		if(isAutomaticMapping())
		{
			return true;
		}
		
		return _mapDefinedState;
	}
	public void setMappedDefineState(boolean state)
	{
		_mapDefinedState = state;
		dispatch(new CATBLUIMappingNotification());
	}
	
	/**
	 * The object must be non-null, since its identifier is read at once; the state update also
	 * dispatches a mapping notification.
	 */
	public void setXMLMapObject(XMLMapMappingObject object)
	{
		_mapObject = object;
		
		this.setMapID(this._mapObject.getIdentifier());
		this.setMappedDefineState(_mapObject.isMappingDefined());
	}
	
	public XMLMapMappingObject getXMLMapObject()
	{
		return _mapObject ;
	}
	
	public int getMapID() 
	{
		return _mapID;
	}
	
	public void setMapID(int mapID)
	{
		_mapID = mapID;
	}
	
	public void updateLink()
	{
		// Cleared first so that a failed lookup leaves both arguments null. Any exception, whether
		// a missing path, a failed cast or a null result, deletes the link. On success each path
		// is rewritten to the resolved argument's full path.
		_inputArg = null;
		_outputArg = null;
		try 
		{
			_inputArg = (CATBLUIArg) getRootObject().getObjectByPath(_inputPathName);
			_inputPathName = ""+_inputArg.getFullPathName();
			
			_outputArg = (CATBLUIArg) getRootObject().getObjectByPath(_outputPathName);
			_outputPathName = ""+_outputArg.getFullPathName();
			
			updateDefaultValue();
		} 
		catch (Exception e)
		{
			_inputArg = null;
			_outputArg = null;
			onDelete();
		}
	}
	
	public void setIO(CATBLUIArg input, CATBLUIArg output)
	{
		_inputArg = input;
		_outputArg = output;

	}
	
	public void setListOfDrawingPoint(Vector listofpoint)
	{
		_listOfDrawingPoint = listofpoint;
	}
	
	public Vector getListOfDrawingPoint()
	{
		return _listOfDrawingPoint;
	}

	public CATBLUIArg getInputArg()
	{
		return _inputArg;
	}
	
	public CATBLUIArg getOutputArg()
	{
		return _outputArg;
	}
	
	public String getInputName()
	{
		if(_inputArg !=null)
			return ""+_inputArg.getFullPathName();
		else
			return null;
	}
	
	public String getOutputName()
	{
		if(_outputArg != null)
			return ""+_outputArg.getFullPathName();
		else
			return null;
	}
	
	public void setInputName(String name)
	{
		_inputPathName = name;
	}
	
	public void setOutputName(String name)
	{
		_outputPathName = name;
	}
	
	
	public boolean reference(CATBLUIArg arg)
	{
		boolean referenced = false;
		// Compares by identity, not equals.
		if (( arg == _inputArg ) || ( arg == _outputArg))
		{
			referenced = true;
		}
		return referenced;
	}
	public void onDelete()
	{
		// Each adapter is detached before it is cleared so that the adapter drops this link; the
		// mapping object's parent is assumed to be an XMLMapRootObject.
		detachSource();
		setSource(null);
		
		detachTarget();
		setTarget(null);
		
		if(_mapObject != null)
		{
			((XMLMapRootObject) _mapObject.getParentObject()).removeMappingObject(_mapObject );
		}
		
		super.onDelete();
	}
	
	private void onError()
	{
		// Builds an error status from localized messages and opens the dialog without a parent
		// shell, then deletes the link and dispatches a delete notification.
		String title = CATVBTMsg.get("Link.Error.Title");
		
		String recommendations = CATVBTMsg.get("Link.Error.Recommandations");
		
		String reasons = CATVBTMsg.get("Link.Error.Reasons");

		IStatus status;
		status=new Status(IStatus.ERROR,
			"Link",
			1,
			reasons,
			null);
		
		Shell shell=null;
		ErrorDialog errDlg=new ErrorDialog(shell,title,recommendations,status,IStatus.ERROR);
		errDlg.open();
		
		onDelete();
		dispatch(new CATBLUIDeleteNotification(this));
	}

	protected void finalize()
	{
		_outputPathName = null;
		_inputPathName = null;
		_listOfDrawingPoint = null;
		_inputArg = null;
		_outputArg = null;
		super.finalize();
	}
	
	public int getImageNumber() 
	{
			return 0;
	}
	
	/**
	 * Prefers the arguments' current full paths over the stored ones. Example: name L1, mapID 3,
	 * in a/b and out c/d give <Link name="L1" mapID="3" in="a/b" out="c/d" />.
	 */
	public String writeAsXML()
	{
		StringBuffer sb= new StringBuffer();
		
		String name = this.getName();
		String inputName = this.getInputName();
		String outputName = this.getOutputName();
		
		if(outputName == null){outputName = _outputPathName;}
		if(inputName == null){inputName = _inputPathName;}
		
		String idMapAttribute = "";
		if(this.getMapID() != -1)
			idMapAttribute ="mapID=\""+getMapID()+"\" ";
		sb.append("<Link "+"name"+"=\""+name+"\" "+idMapAttribute+"in"+"=\""+CATBLUIUtil.escapeXmlAttr(inputName)+"\" "+"out"+"=\""+CATBLUIUtil.escapeXmlAttr(outputName)+"\" />\n");
		
		return sb.toString();
	}
	public void setInputArg(CATBLUIArg arg) 
	{	
		_inputArg =arg;
	}

	public void setOutputArg(CATBLUIArg arg) 
	{
		_outputArg =arg;
	}
	
	
	
	
	
	/**
	 * setBendpoints replaces this list with the given Vector reference.
	 */
	protected List bendpoints = new ArrayList();
	protected CATBLUIArgAdapter source, target;
	
	   
	   /**
	    * Registers this link as an output of the source adapter; does nothing when no source is
	    * set.
	    */
	   public void attachSource() {
	      if (getSource() == null)
	         return;
	      getSource().connectOutput(this);
	   }
	   
	   public void attachTarget() {
	      if (getTarget() == null)
	         return;
	      getTarget().connectInput(this);
	   }
	   
	   
	   public void detachSource() {
		   if (getSource() == null)
		         return;
		   getSource().disconnectOutput(this);
	   }
	   
	   public void detachTarget()
	   {
		   if (getTarget() == null)
		         return;
		   getTarget().disconnectInput(this);
	   }
	   
	   public List getBendpoints() {
		   return bendpoints;
	   }
	   
	   public CATBLUIArgAdapter getSource() {
		   return source;
	   }
	   
	   public CATBLUIArgAdapter getTarget() 
	   {
		   return target;
	   }
	   
	   /**
	    * Index rules follow java.util.List, so an out-of-range index throws. Each edit dispatches
	    * a bendpoint notification.
	    */
	   public void insertBendpoint(int index, Bendpoint point) 
	   {
	      getBendpoints().add(index, point);
	      dispatch(new CATBLUIBendpointNotification());
	   }
	   public void removeBendpoint(int index) {
	      getBendpoints().remove(index);
	      dispatch(new CATBLUIBendpointNotification());
	   }
	   public void setBendpoint(int index, Bendpoint point) {
	      getBendpoints().set(index, point);
	      dispatch(new CATBLUIBendpointNotification());
	   }
	   public void setBendpoints(Vector bendpoints) {
	      this.bendpoints= bendpoints;
	      dispatch(new CATBLUIBendpointNotification());
	   }
	   /**
	    * Only stores the adapter; attachSource must be called separately to connect it.
	    */
	   public void setSource(CATBLUIArgAdapter newSource) {
	      source = newSource;
	   }
	   public void setTarget(CATBLUIArgAdapter newTarget) {
	      target = newTarget;
	   }
}
