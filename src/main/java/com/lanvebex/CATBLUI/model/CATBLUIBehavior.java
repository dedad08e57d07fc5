package com.lanvebex.CATBLUI.model;

import com.lanvebex.CATBLUI.event.CATBLUIChangeConnectionRouterNotification;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Behavior under a sheet or a widget. It owns a widget container, a session data container,
 * actions and links, and orders actions and links for code generation.
 */
public class CATBLUIBehavior extends CATBLUIObject implements IPropertySource
{

   protected Vector _listOfLink = null;
   protected Vector _listOfAction = null;
   protected Vector _LinkActionOrdonnancedList = null;

	/* container part */
   protected CATBLUIContainer _widgetContainer     = null; 
   protected CATBLUIContainer _sessionDataContainer = null;
   
   // name of the method that will be generated for this behavior
   private String _methodName ="";
   private Vector listOfTriggers = new Vector();
   
   public static String ID_ROUTER = "router";

   public static Integer ROUTER_MANUAL =  new Integer(0);
   public static Integer ROUTER_MANHATTAN = new Integer(1);
   
   protected Integer connectionRouter = null;

   /* constructor */
   public CATBLUIBehavior(String string,
                          CATBLUIObject         aParentObject,
                          boolean               validationStateToUse) 
   {
   	  	super(string, aParentObject,validationStateToUse);
   	  	_name = string;

   	  	_LinkActionOrdonnancedList = new Vector();
   	  	
   	  	// create trigger to detect rename
   	  	CATBLUINotification triggerToAdd = new CATBLUINotification(string,this);
   	  	Vector listOfTrigger = new Vector();
   	  	listOfTrigger.addElement(triggerToAdd);
   	  	setListOfNotification(listOfTrigger);

   	  	// initialise internal part
   	  	_listOfAction = new Vector();
   	  	_listOfLink = new Vector();
   	
   	  	// create the widget container
   	  	CATBLUIContainer aContainer = 
   	  		new CATBLUIContainer(new String("WidgetContainer"), this, CATBLUIContainer.INPUT);
   	  	setWidgetContainer(aContainer);

   	  	// create the session data container
   	  	aContainer = 
   	  		new CATBLUIContainer(new String("SessionDataContainer"), this, CATBLUIContainer.INPUT_OUTPUT);
   	  	setSessionDataContainer(aContainer);

   	  	// set the methodName
   	  	setMethodName();
   	}

   public CATBLUIContainer getWidgetContainer()
   {
   	return _widgetContainer;
   }

	/**
	 * Adds the data elements of the enclosing error sheet to the session
	 * data container and returns it.
	 */
	public CATBLUIContainer getDataContainer()
	{
		// Runs on every call; nothing here checks whether an element was already added.
		CATBLUIErrorSheet currentErrorSheet =  getErrorPage();
		if (currentErrorSheet !=null) {
		    // 1. local datas
			Vector currentErrorPageSessionsDatas = currentErrorSheet.getDatas();
			if (currentErrorPageSessionsDatas != null) {
				Enumeration elementsOfDatas = currentErrorPageSessionsDatas.elements();
				while(elementsOfDatas.hasMoreElements()){
					Vector listOfDataElement = ((CATBLUIData)elementsOfDatas.nextElement())
						.getListOfDataElement();
					if ( listOfDataElement != null ) {
						Enumeration e = listOfDataElement.elements();
						while(e.hasMoreElements()) {
							// Add element to session data
							CATBLUIObject dete = (CATBLUIObject)e.nextElement();
							_sessionDataContainer.addContainedObject(dete);
						}
					}	
				}
			}
		}	

		return _sessionDataContainer;
	}
   
   /**
    * returns the name of the method generated for this behavior
    */
   public String getMethodName()
   {
   	return _methodName;
   }
   
   /**
    * method which return a name with a ID
    * @return : String
    */
   public String getNameWithID()
   {
   	return getName();
   }
   
   /**
    * sets the method name according to the fact
    * that the behavior is a sheet behavior or widget behavior
    */
   private void setMethodName()
   {
		CATBLUIObject parent = getParentObject();
		CATBLUIObject parentSheet = null; 
		// A widget behavior uses the widget's sheet, so behavior OnClick on the sheet at position
		// 2 gives OnClickPage2; with no sheet the bare name is used.
		if( parent instanceof CATBLUIWidget )
		{
			// If we have a widget, we take its parent which should be a sheet
			parentSheet = parent.getParentObject();
		}
		else
			parentSheet = parent;
		CATBLUISheet aSheet = null;
		if( parentSheet instanceof CATBLUISheet )
			aSheet = (CATBLUISheet)parentSheet;
		int currentSheetPosition;
		if ( aSheet != null )
		{
			currentSheetPosition = ((CATBLUIRoot) getRootObject()).getSheetPosition(aSheet);
			_methodName = this.getName()+"Page"+currentSheetPosition;   	
		}
		else
		{
			_methodName =getName();
		}
   }
   
   /* for XML Object Builder */
   
   // ----------------------------------------------------------------------------
   //
   // Returns the widgets of the widget container equal to the given widget
   //
   // ----------------------------------------------------------------------------
   public Vector getWidgetInBehavior(CATBLUIWidget theWidget)
   {
   	// Matches by equals and returns null, not an empty vector, when nothing matches.
   	Vector result = new Vector();
   	Vector wContainer = new Vector();
   	
   	 //  Get the list of widget of the container of this behavior
   	 //
	 wContainer.addAll(_widgetContainer.getChild());
   	 if (wContainer != null )
         {   	 
   	    Enumeration enumWidget;
            for(enumWidget  = wContainer.elements(); 
           	enumWidget.hasMoreElements() ;)
            { 
              CATBLUIWidget aWidget = (CATBLUIWidget)enumWidget.nextElement(); 
              if( aWidget.equals(theWidget) )
              {
                result.addElement(aWidget);
              }
            }
         }
          if(!result.isEmpty())
            return result;
          else
            return null;   
   }
   
   public Enumeration getListOfAction()
   {
      return _listOfAction.elements();
   }
   
   public Vector getListOfLink()
   {
      // Returns the internal list itself, not a copy.
      return _listOfLink;
   }

   public CATBLUIAction getAction(String aName) 
   {
	   Enumeration actions = _listOfAction.elements() ;
	   while (actions.hasMoreElements())
	   {
		   CATBLUIAction current = (CATBLUIAction) actions.nextElement();
		   // First action with exactly that name, or null.
		   if (current.getName().equals(aName))
			   return current;
	   }
	   return null;
	}
   
   /**
    * return the widget and session data containers owned by this behavior
    * @return Vector
    */
   public Vector getContainers()
   {
	  Vector result = new Vector();
	  result.addElement(_widgetContainer);
	  result.addElement(_sessionDataContainer);
	  return result;
   }
   
   /** 
    * override addChild in order to add object to internal list:
    * list of link, list of action etc
    * @param CATBLUIObject child
    */
   public void  addChild(CATBLUIObject child)
   {
     // Links and actions are also kept in their own lists, which drive ordering and XML output;
     // super.addChild keeps the general child list.
     if (child instanceof CATBLUILink)
      _listOfLink.addElement(child);
     if (child instanceof CATBLUIAction)
      _listOfAction.addElement(child);
     
     super.addChild(child);
   }

   /** 
    * override removeChild in order to remove object to internal list:
    * list of link, list of action etc
    * @param CATBLUIObject child
    */
   public void removeChild(CATBLUIObject child)
   {
     if (child instanceof CATBLUILink)
       _listOfLink.removeElement(child);
     if (child instanceof CATBLUIAction)
       _listOfAction.removeElement(child);
     super.removeChild(child);
   }

   /** when a action is moved all the links which are attach to its arguments must be updated!
    */
   public void updateAllLinks()
   {
      // Iterates a copy so updateLink can change the link list without disturbing the loop.
      Vector result = (Vector) _listOfLink.clone();
      for (int count = 0, max = result.size(); count < max; count++)
         ((CATBLUILink) result.elementAt(count)).updateLink();
   }
   
   /** add a session data container (when rebuild a object),
    *  remove the current one first
    *  @param CATBLUIContainer   
    */
   public void setSessionDataContainer(CATBLUIContainer aContainer)
   {
      // The old container is detached first so only one session data container stays a child.
      if (_sessionDataContainer != null)
          removeChild(_sessionDataContainer);
      _sessionDataContainer = aContainer;
      addChild(aContainer);
   }

   /** add a widget container (when rebuild a object),
    * remove the current one first
    *  @param CATBLUIContainer   
    */
   public void setWidgetContainer(CATBLUIContainer aContainer)
   {
      if (_widgetContainer != null)
      {
          removeChild(_widgetContainer);
      }
      _widgetContainer = aContainer;
      addChild(aContainer);
   }
   
   // --------------------------------------------------------------
   //
   // Topologic sort of the links and actions of this behavior.
   //
   // --------------------------------------------------------------
   
   /**
    * will return the list of ordonnanced links and action
    */
   public Vector getLinkActionList()
   {
      return _LinkActionOrdonnancedList;
   }

   /** 
    * will Ordonnance all the list of Link and Action which are in the behavior 
    * and return the list ordonnanced
    */
   public Vector ordonnanceLinkActionList()
   {
	 // Clean list
	 _LinkActionOrdonnancedList.removeAllElements();
	  
      Vector listOfActions     = (Vector) _listOfAction.clone();
      Vector listOfLinks       = (Vector) _listOfLink.clone();
      Vector listAction   = new Vector();
      listAction.addAll(listOfActions);
      listAction.addAll(listOfLinks);
      Enumeration elements;
      for(elements = listAction.elements(); elements.hasMoreElements();)
      {
      	Object obj = elements.nextElement();
		if(obj instanceof CATBLUIAction)
			resolveAction((CATBLUIAction)obj);
		else
			resolveLink((CATBLUILink)obj);
      }
      return _LinkActionOrdonnancedList;
   }

	private void resolveAction( CATBLUIAction anAction)
	{
		Enumeration linkAttached;
		Vector listOfInputArgUsed  = anAction.getListOfInputArg();
	
	   Vector filterLink = getAttachedLinks(listOfInputArgUsed);
	   for(linkAttached = filterLink.elements(); linkAttached.hasMoreElements();)
	      resolveLink((CATBLUILink)linkAttached.nextElement());
	
	   // The contains checks keep each action and link once, even when several paths reach it.
	   if( !_LinkActionOrdonnancedList.contains(anAction))
	   {
	      _LinkActionOrdonnancedList.add(anAction);
	   }
	   // Output links are resolved after the action is placed, so they follow it.
	   Vector listOfOutAngUsed    = anAction.getListOfOutputArg();
	   filterLink = getAttachedLinks(listOfOutAngUsed);
	   for(linkAttached = filterLink.elements(); linkAttached.hasMoreElements();)
	      resolveLink((CATBLUILink)linkAttached.nextElement());
	}

   private void resolveLink(CATBLUILink aLink)
   {
      // A link without an input argument is refreshed first so its source can be found.
      if(aLink.getInputArg() == null)
      	aLink.updateLink();
      CATBLUIObject aParent = aLink.getInputArg().getParentObject();
      // Only an action source is placed recursively; other sources need no place in the list.
      if(!_LinkActionOrdonnancedList.contains(aParent) && (aParent instanceof CATBLUIAction))
         resolveAction( (CATBLUIAction) aParent);

      // add the link
      if( !_LinkActionOrdonnancedList.contains(aLink))
         _LinkActionOrdonnancedList.add(aLink);
   }
   
   private Vector getAttachedLinks(Vector listOfArg)
   {
      Vector result = new Vector();
      Enumeration aLink;
      // A link is added once per argument it references, so it can appear twice; resolveLink's
      // contains check absorbs that.
      for(aLink = _listOfLink.elements(); aLink.hasMoreElements();)
      {
        CATBLUILink link = (CATBLUILink) aLink.nextElement(); 
        Enumeration anArg;
        for(anArg = listOfArg.elements(); anArg.hasMoreElements();)
          if(link.reference((CATBLUIArg)anArg.nextElement()))
            result.add(link);
      }
      return result;
   }
   // ---------------------------------------------------------------
   // End of topologic sort
   // ---------------------------------------------------------------

   /* construction/destruction part */
    protected void finalize()
    {
        _listOfLink = null;
        _listOfAction = null;
        _widgetContainer = null;
        _sessionDataContainer = null;
        super.finalize();
    }

   /* listener part */
    
   public Object getAdapter(Class aClass) 
   {
	   return super.getAdapter(aClass);
   }  

   public void onSelect()
   {
     CATBLUIObject parent = getParentObject();
     if(parent == null) return;
     CATBLUIObject grandParent = parent.getParentObject();
     if(grandParent == null) return;
     CATBLUIObject root = getRootObject();
     if(root == null) return;
     
     // Only a behavior directly under a sheet that sits in a process becomes current; widget
     // behaviors leave the selection unchanged.
     if ( (parent instanceof CATBLUISheet) && 
           (root instanceof CATBLUIRoot) && 
           (grandParent instanceof CATBLUIProcess))
     {
       ((CATBLUIRoot) root).setCurrentProcess((CATBLUIProcess)grandParent);
       ((CATBLUIRoot) root).setCurrentSheet((CATBLUISheet) parent);
       ((CATBLUIRoot) root).setCurrentBehavior(this);
     }
   }
   
    
   /* IXmlWriter part */
   
   public int getImageNumber() 
   {
   	return 2;
   }

    /**
     * Output order is containers, then actions, then links.
     */
    public String writeAsXML()
    {
        StringBuffer result = new StringBuffer();
        result.append("<Behavior name=\"" + getName()  +"\" methodName=\"" 
        						+ getMethodName()       +"\">\n");
        result.append("<!-- Container Part -->\n");

        // containers part
        Enumeration containers;
        for (containers = getContainers().elements(); 
             containers.hasMoreElements();)
        { 
            result.append(((CATBLUIObject) containers.nextElement()).writeAsXML());
        }

	// classical behavior part
	// actions
	Enumeration actions;
	for (actions = getListOfAction(); actions.hasMoreElements();)
	    result.append(((CATBLUIObject) actions.nextElement()).writeAsXML());
	// same for links
	Enumeration links;
	for (links = getListOfLink().elements(); links.hasMoreElements();)
	    result.append(((CATBLUIObject) links.nextElement()).writeAsXML());
	result.append("</Behavior>\n");
	return result.toString();
    }

  /* add a trigger to the trigger list of this behavior
   *@param: CATBLUINotification aTrigger
   */
  public void addTrigger(CATBLUINotification aNotification)
  {
  	if (aNotification == null) 
  		return ;
  	// Null and duplicate notifications are ignored.
  	if (listOfTriggers.contains(aNotification)) return;
    listOfTriggers.add(aNotification);
  }
  
  /* remove a trigger from the trigger list of this behavior
   *@param: CATBLUINotification aTrigger
   */
  public void removeTrigger(CATBLUINotification aNotification)
  {
    if(aNotification == null ) return ;
    if (listOfTriggers.contains(aNotification))
    {
        //delete the behavior if there is not trigger
        //so the behavior is linked only to this trigger
        if(listOfTriggers.size() == 1)
        {
        	listOfTriggers.remove(aNotification);
        	onDelete();
        }
        else listOfTriggers.remove(aNotification);
    }
  }
  
  private CATBLUIErrorSheet getErrorPage()
	{
		// get the parent sheet parent errorsheet
		CATBLUIObject aParent = this.getParentObject();
		// Walks every ancestor, so an error sheet at any depth above is found; null when there is
		// none.
		while ( aParent != null)
		{
			if ( aParent instanceof CATBLUIErrorSheet)
			{
				return (CATBLUIErrorSheet)aParent;
			}
			aParent  = aParent.getParentObject();
		}
		// not found
		return null;
	}

   /**
    * Indicate if there is a WebAction in the list or not
    * @return boolean
    */
   public boolean containsWebAction()
   {
   	  Enumeration enumActions = _listOfAction.elements();
   	  while (enumActions.hasMoreElements())
   	  {
   	  	if (enumActions.nextElement() instanceof CATBLUIWebAction)
   	  		return true;
   	  }
   	  return false;
   }

	/**
	 * Check if a widget or session data is already in the behavior
	 */
	public boolean contains(CATBLUIObject object){
		if (object instanceof CATBLUIWidget){
			// Widgets match by identity and session data by name, so another session data object
			// with the same name counts as contained.
			for (CATBLUIWidget widget: (Vector<CATBLUIWidget>)_widgetContainer.getContainedObjects()){
				if (widget == object)
					return true;
			}
		} else if (object instanceof CATBLUISessionData){
			for (CATBLUISessionData sessionData: (Vector<CATBLUISessionData>)_sessionDataContainer.getContainedObjects()){
				if (sessionData.getName().equals(object.getName()))
					return true;
			}
		}
		return false;
	}
	
	public Integer getConnectionRouter() {
		// Defaults to manual routing on first read.
		if (connectionRouter == null)
			connectionRouter = CATBLUIBehavior.ROUTER_MANUAL;
		return connectionRouter;
	}
	
	public void setConnectionRouter(Integer router) {
		this.connectionRouter = router;
		dispatch(new CATBLUIChangeConnectionRouterNotification());
	}
	

    public IPropertyDescriptor[] getPropertyDescriptors() {
    	// The combo index is the router value: 0 is Manual (ROUTER_MANUAL) and 1 is Manhattan
    	// (ROUTER_MANHATTAN); the editor hands the index to setPropertyValue as an Integer.
    	ComboBoxPropertyDescriptor routerProperty = new ComboBoxPropertyDescriptor(ID_ROUTER,"Connection Router", new String[]{"Manual","Manhattan"}); 
    	routerProperty.setLabelProvider(new ConnectionRouterLabelProvider(this));
		return new IPropertyDescriptor[]{routerProperty};
	}

	public void setPropertyValue(Object id, Object value) {
		if(ID_ROUTER.equals(id))
			this.setConnectionRouter((Integer) value);
	}

	public Object getPropertyValue(Object id) {
		if(id.equals(ID_ROUTER)) 
			return this.getConnectionRouter();
		else 
			return null;
	}

	public boolean isPropertySet(Object id) {
		return false;
	}

	public void resetPropertyValue(Object id) {
	}

	public Object getEditableValue() {
		return null;
	}
	
	private static class ConnectionRouterLabelProvider extends LabelProvider {
		private final CATBLUIBehavior behavior;

		public ConnectionRouterLabelProvider(CATBLUIBehavior behavior) {
			super();
			this.behavior = behavior;
		}
		
		@Override
		public String getText(Object element) {
			// Any value that is not an Integer, or not 0 or 1, falls back to the default label
			// text.
			if (element instanceof Integer){
				Integer router = (Integer) element;
				
				if (CATBLUIBehavior.ROUTER_MANUAL.intValue() == router.intValue())
					return "Manual";
				else if (CATBLUIBehavior.ROUTER_MANHATTAN.intValue() == router.intValue())
					return "Manhattan";
			}
			return super.getText(element);
		}
	
	}
	

	
}
