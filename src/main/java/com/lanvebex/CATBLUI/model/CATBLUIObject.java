package com.lanvebex.CATBLUI.model;

import com.lanvebex.CATBLUI.CATBLUIPlugin;
import com.lanvebex.CATBLUI.event.CATBLUIAddChildNotification;
import com.lanvebex.CATBLUI.event.CATBLUIDeleteNotification;
import com.lanvebex.CATBLUI.event.CATBLUIModifyNotification;
import com.lanvebex.CATBLUI.event.CATBLUIMoveNotification;
import com.lanvebex.CATBLUI.event.CATBLUIRemoveChildNotification;
import com.lanvebex.CATBLUI.event.CATBLUISelectNotification;
import com.lanvebex.CATBLUI.ui.outline.CATBLUIOutlineObject;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgControl;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgIContentAssistant;
import com.lanvebex.catjdialog.catjdgbuilder.XMLDlgNls;
import com.lanvebex.catvbtjbase.CATVBTNotification;
import com.lanvebex.catvbtjbase.CATVBTNotificationDispatcher;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Classe abstraite dont h¨¦ritent tous les objets du mod¨¨le
 */
public abstract class CATBLUIObject implements IAdaptable, IPropertySource {

    /**
     * Objet parent
     */
    protected CATBLUIObject    _parent = null;
    /**
     * Liste d'objets fils
     */
    protected Vector           _listOfChild = null;
    /**
     * Liste des notifications
     */
    protected Vector           _listOfNotification = new Vector();
    /**
     * Nom de l'objet
     */
    protected String           _name = null;

    /**
     * Contrὃle CATJDialog associµ à l'objet, dans le cas livrant une propriὃtὃ
     */
    private XMLDlgControl         _xmldlgControl = null;

    /**
     * Dispatcer d'̃v̀nement
     */
    private CATVBTNotificationDispatcher _Dispatcher = null;

    /**
     * Objet associ à l'outline
     */
    private CATBLUIOutlineObject _outlineObject = null;

    /**
     * Numero du connecteur
     */
    protected int _objectID = -1;

    /**
     * Plus grand identifiant utilisd
     */
    private static int _higherID = 0;

    /**
     * Flag pour indiquer la nomination des objets connecteur
     */
    private boolean _single = false;

    protected Point location = new Point(50, 50);
    protected Dimension size = new Dimension(50, 50);

    /**
     * Value of a boolean property
    */
    public static final Integer P_VALUE_TRUE  = new Integer(0);
    public static final Integer P_VALUE_FALSE = new Integer(1);
    public static final String  P_VALUE_TRUE_LABEL  = "true";
    public static final String  P_VALUE_FALSE_LABEL = "false";

    /**
     * Classe permettant de g¨¦rer le label pour une propri? de type Boolean
     */
     protected static class BooleanLabelProvider extends LabelProvider {
        @Override
       public String getText(Object element) {
         String [] Label = new String [2];
         Label[0] = P_VALUE_TRUE_LABEL;
         Label[1] = P_VALUE_FALSE_LABEL;
         return Label[((Integer)element).intValue()];
       }
     }
    /**
     * The ID stays -1 and _single stays false, so getNameWithID returns the bare name for objects
     * built this way.
     */
    public CATBLUIObject(String iName, CATBLUIObject iParent) {
            _parent = iParent;
            _name = iName;
            _listOfChild = new Vector();
    }

    /**
     * When iSingle is true, the object takes the next value of the static counter shared by every
     * instance, so IDs are unique only within one running program.
     */
    public CATBLUIObject(String name, CATBLUIObject parent, boolean iSingle) {
        _parent = parent;
        _name = name;
        _listOfChild = new Vector();
        if (iSingle){
            _single = true;
            _objectID = generateID();
        }
    }
    
    /**
     * Get the NLS Name for correct display by WTE.  
     */
    public String getNlsName () {
        // The NLS key is the full path with '/' turned into '.', e.g. "Root/Panel/Btn%3" looks up
        // "Root.Panel.Btn%3". The plain name is used when the tree has no CATBLUIRoot at its top
        // or the lookup gives null or "".
        CATBLUIObject root = getRootObject();
        if (root != null && root instanceof CATBLUIRoot) {
          XMLDlgNls nls = ((CATBLUIRoot)root).getNls ();
          String key = getFullPathName().replace('/', '.');
          String displayName = nls.getValue(key);
          if (displayName != null && !displayName.equals("")) {
              return displayName;
          }
        }
        return getName();
    }

    /**
     * retourne l'identifiant de l'objet
     * @return int
     */
    public int getObjectID(){
        return _objectID;
    }

    /**
     * Permet de g̀nèrer un objectId
     * @return int
     */
    public int generateID() {
        // Pre-increment, so the first generated ID is 1 and 0 is never handed out.
        return ++_higherID;
    }

    /**
     * Sets l'identifiant de l'objet
     * @param iID
     */
    public void setObjectID(int iID) {
        // -1 means "no ID". Raising _higherID keeps later generateID calls from reusing a loaded
        // ID: loading 7 while the counter is 3 makes the next generated ID 8.
        if(iID != -1){
            _objectID = iID;
            _higherID = Math.max(iID, _higherID);
            _single = true;
        }else{
            // _objectID keeps its old value here, but getNameWithID ignores it once _single is
            // false.
            _single = false;
        }
    }

    /**
     * Retourne le dispatcher d'̃vènement
     *
     * @return
     */
    public CATVBTNotificationDispatcher getDispatcher() {
        // The dispatcher is created lazily. dispatch only reaches it after someone has called this
        // getter, so objects nobody listens to carry no dispatcher.
        if(_Dispatcher == null)
            _Dispatcher = new CATVBTNotificationDispatcher();
        return _Dispatcher;
    }
    
    /**
     * Retourne le parent.
     *
     * @return
     */
    public CATBLUIObject getParentObject() {
        return _parent;
    }

    protected void setParentObject(CATBLUIObject iParent) {
        _parent = iParent;
    }

    /**
     * Retourne la liste d'objets fils
     *
     * @return
     */
    public Vector getChild() {
        return _listOfChild;
    }

    /**
     * Ajoute un objet fils.
     *
     * @param child
     */
    public void addChild(CATBLUIObject child) {


        // contains uses Object.equals, which is identity unless a subclass overrides
        // equals(Object). The name-based equals(CATBLUIObject) below is an overload and is not
        // used here.
        if (child != null && (!_listOfChild.contains(child))) {
            _listOfChild.addElement(child);
            // The parent is set before the notification, so listeners already see the child
            // attached.
            child.setParentObject(this);
            // Notification
            dispatch(new CATBLUIAddChildNotification (this, child));
        }
    }

    /**
     * Supprime un objet fils.
     *
     * @param child
     */
    public void removeChild(CATBLUIObject child) {
        // The parent is cleared and the notification sent even if the child was not in the list.
        if (child != null) {
            _listOfChild.removeElement(child);
            child.setParentObject(null);
            // Notification
            dispatch(new CATBLUIRemoveChildNotification (this, child));
        }
    }

    /**
     * Supprime tous les fils
     */
    public void removeAllChild() {

        if (_listOfChild != null) {
        // The loop runs over a copy because removeChild shrinks _listOfChild, and subclass
        // overrides also edit their own lists.
        Vector tab = new Vector(_listOfChild);
        Enumeration enumeration = tab.elements();
            while (enumeration.hasMoreElements()) {
            CATBLUIObject child = (CATBLUIObject)enumeration.nextElement();
            removeChild(child);

            }
        }
    }

    /**
     * Booléen indiquant observer si l'objet doit posséder un identifiant
     *
     */
    public boolean isSingle(){
        return _single;
    }

    /**
     * Retourne le nom de l'objet
     *
     * @return
     */
    public String getName() {
        return _name;
    }

    /**
     * Retourne le nom de l'objet avec identifiant
     *
     * @return
     */
    public String getNameWithID() {
        StringBuffer fullname;
        if(isSingle()){
            fullname = new StringBuffer();
            // The ID is appended after '%', e.g. name "Btn" with ID 3 gives "Btn%3".
            // getObjectByPath matches path segments against this form.
            fullname.append(_name).append("%").append(getObjectID());
            String name = fullname.toString();
            return name;
        }
        return _name;
    }

    /**
     * Retourne le full path nom
     *
     * @return
     */
    public String getFullPathName() {

        // Builds the path recursively up to the root, e.g. "Root/Panel/Btn%3"; a root yields just
        // its own name with ID.
        if(getParentObject()!= null){
            String parentFullPath = null;
            parentFullPath = getParentObject().getFullPathName();
            StringBuffer fullname = new StringBuffer();
            fullname.append(parentFullPath).append("/").append(getNameWithID());
            return fullname.toString();
        }

        return getNameWithID();
    }

    public CATBLUIObject getRootObject() {
        CATBLUIObject root = getParentObject();
        CATBLUIObject Parent = getParentObject();
        // An object without a parent is its own root.
        if (Parent == null) return this;
        while (Parent != null) {
            root = Parent;
            Parent = Parent.getParentObject();
        }
        return root;
    }

    /**
     * Sets la liste des notifications.
     *
     * @param iObject
     */
    public void setListOfNotification(Vector iObject) {
        // Entries of the old list are detached from the children before the new ones are attached.
        // A null argument leaves no list, so the next call skips this step.
        if (_listOfNotification != null) {
            Enumeration enumeration = _listOfNotification.elements();
            while (enumeration.hasMoreElements()) {
            CATBLUIObject notif = (CATBLUIObject)enumeration.nextElement();
            removeChild(notif);
            }
        }

        if( iObject != null){
            Enumeration enumeration = iObject.elements();
            while (enumeration.hasMoreElements()) {
                CATBLUIObject notif = (CATBLUIObject)enumeration.nextElement();
                addChild(notif);
            }
        }

        // The caller's Vector is stored as is, so later changes to it change this list without
        // adding or removing children.
        _listOfNotification = iObject;
    }

    /**
     * Retourne la liste des notifications
     *
     * @return
     */
    public Vector getListOfNotification() {
        return _listOfNotification;
    }

    /**
     * Sets le nom de l'objet
     *
     * @param name
     */
    public void setName(String name) {
        _name = name;
    }

    /**
     * Retourne le numro icone associ à l'objet
     *
     */
    public int getImageNumber() {

        return 0;
    }

    /**
     * Retourne le numro image associὃ à l'objet
     *
     * @param element
     * @return
     */
    public ImageDescriptor getImageDescriptor(Object element) {
        return CATBLUIPlugin.getDefault().getImageDescriptor(getImageNumber());
    }

    /**
     * test l'equalitὃ de deux objets.
     *
     * @param obj
     * @return
     */
    public boolean equals(CATBLUIObject obj) {
        // Compares names only, and throws if either name or obj is null.
        return getName().equals(obj.getName());
    }

    /**
     * Diffuse un ὃvènement.
     *
     * @param ev
     */
    public void dispatch(CATVBTNotification ev) {
        // Ancestors are notified before this object's own dispatcher. Every dispatcher up the tree
        // therefore sees the events of all its descendants.
        if(getParentObject()!= null){
        getParentObject().dispatch(ev);
        }
        if (_Dispatcher != null) {
            _Dispatcher.dispatchNotification(ev);
        }
    }

    /**
     * Point de purge de l'objet.
     */
    protected void finalize() {
        _parent = null;
	    _name = null;
        _listOfChild = null;
    }

    /**
     * Retourne l'objet décrit par un path
     *
     * @param path
     * @return CATBLUIObject
     */
    public CATBLUIObject getObjectByPath(String path) {
        //si le path est trouv objet

        if (path.equals(getNameWithID())) {
            // A path equal to this object's name with ID addresses this object itself.
            return this;
        }

        //Descend le path et le parcour
        String stpath = new String(path);
        int pos = stpath.indexOf("/");

        if (pos == -1) {
            return null;
        }

        // The head segment must match this object. The rest of the path is then tried on each
        // child in list order, and the first match wins.
        String namePart = stpath.substring(0, pos);

        if (namePart.equals(getNameWithID())) {
            String shortPath = stpath.substring(pos + 1, stpath.length());
            Enumeration enumChild = getChild().elements();

            while (enumChild.hasMoreElements()) {
                CATBLUIObject childObj = (CATBLUIObject)enumChild.nextElement();
                CATBLUIObject target = childObj.getObjectByPath(shortPath);
                if (target != null) {
                    return target;
                }
            }
        }
        return null;
    }

    /**
     * Sets le Contrὃle CATJDialog associὃ à l'objet, dans le cas livrant une
     * propriὃtὃ
     *
     * @param iXMLDlgControl
     */
    public void setXMLDlgControl(XMLDlgControl iXMLDlgControl) {
        _xmldlgControl = iXMLDlgControl;
        // The control is registered in the root's map only if the object is already in a tree
        // under a CATBLUIRoot. Setting the control before attaching the object skips registration,
        // and passing null leaves any earlier entry in place.
        if (null != iXMLDlgControl) {
            CATBLUIObject oRoot = getRootObject();
            if ((null != oRoot) && (oRoot instanceof CATBLUIRoot)) {
                ((CATBLUIRoot)oRoot).addMap(iXMLDlgControl, this);
            }
        }
    }

    /**
     * Retourne le Contrὃle CATJDialog associὃ à l'objet, dans le cas livrant une
     * propriὃtὃ
     *
     * @return
     */
    public XMLDlgControl getXMLDlgControl() {
        return _xmldlgControl;
    }

    /**
     * Retourne l'assistant contextuel associὃ ὃventuellement à la propriὃtὃ
     *
     * @return
     */
    public XMLDlgIContentAssistant getContentAssistant() {
        if (_xmldlgControl != null) {
            return _xmldlgControl.getContentAssistant();
        }
        return null;
    }

    /**
     * @see
     *      org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
     */
    public Object getAdapter(Class adapter) {
        return null;
    }

    /**
     * Retourne la liste des propriὃtὃs prὃd?nies
     *
     * @return
     */
    public Vector getStaticPropertyDescriptors() {
        return null;
    }

    /**
     * Retourne la valeur d'une propriὃtὃ prὃ d?nie
     *
     * @param id
     * @return
     */
    public Object getControlSpecificPropertyValue(String id) {
        return null;
    }

    /**
     * Retourne toutes les descriptions des propriὃtὃs de l'objet
     *
     * @see
     *      org.eclipse.ui.views.properties.IPropertySource#getPropertyDescriptors()
     */
    public IPropertyDescriptor[] getControlPropertyDescriptors() {
        Vector descriptors = new Vector();

        // Control descriptors come first, then the static ones. Every static entry must be an
        // IPropertyDescriptor, or copyInto throws ArrayStoreException.
        if (_xmldlgControl != null) {
            IPropertyDescriptor[] xmldlgDescriptors = _xmldlgControl.getControlPropertyDescriptors();
            for (int i = 0; i < xmldlgDescriptors.length; i++) {
                descriptors.addElement(xmldlgDescriptors[i]);
            }
        }

        Vector vectStaticDescriptors = getStaticPropertyDescriptors();
        if (vectStaticDescriptors != null) {
            Enumeration ev = vectStaticDescriptors.elements();
            while (ev.hasMoreElements()) {
                Object descriptor = ev.nextElement();
                descriptors.addElement(descriptor);
            }
        }
        IPropertyDescriptor[] result = new IPropertyDescriptor[descriptors.size()];
        descriptors.copyInto(result);
        return result;
    }

    /**
     * Retourne la valeur de propriὃtὃ
     *
     * @see
     *      org.eclipse.ui.views.properties.IPropertySource#getPropertyValue(java.lang.Object)
     */
    public Object getControlPropertyValue(String id) {
        // Ids starting with "CATBLUI" are handled by the subclass hook and never reach the
        // control; a null id throws.
        if (id.startsWith("CATBLUI")) {
            return getControlSpecificPropertyValue(id);
	    }

        if (_xmldlgControl != null) {
            return _xmldlgControl.getControlPropertyValue(id);
        }

        return null;
    }

    /**
     * Sets la valeur de la prὃ d?nie
     *
     * @param id
     * @param value
     */
    public void setControlSpecificPropertyValue(String id, Object value) {
    }

    /**
     * Sets la valeur de la propriὃtὃ
     *
     * @see
     *      org.eclipse.ui.views.properties.IPropertySource#setPropertyValue(java.lang.Object,
     *      java.lang.Object)
     */
    public void setControlPropertyValue(String id, Object value) {
        if (id.startsWith("CATBLUI")) {
            setControlSpecificPropertyValue(id, value);
        } else if (_xmldlgControl != null) {
            _xmldlgControl.setControlPropertyValue(id, value);
        }

        // Les propriétés XMLDlg.Control.action.* sont aussi transmises à l'objet
        if (id.startsWith("XMLDlg.Control.action.")) {
            setControlSpecificPropertyValue(id, value);
        }

        // Sent on every set, even when no branch handled the id.
        dispatch(new CATBLUIModifyNotification (this));

    }

    /**
     * Retourne la valeur de l'objet
     *
     * @see
     *      org.eclipse.ui.views.properties.IPropertySource#getEditableValue()
     */
    public Object getEditableValue() {
        return null;
    }

    /*--------------- PropertySheet ---------------*/

    /**
     * Retourne toutes les descriptions des propriὃtὃs de l'objet
     *
     * @see
     *      org.eclipse.ui.views.properties.IPropertySource#getPropertyDescriptors()
     */
    public IPropertyDescriptor[] getPropertyDescriptors() {
        return getControlPropertyDescriptors();
    }

    /**
     * Retourne le valeur de la propriὃtὃ
     *
     * @see
     *      org.eclipse.ui.views.properties.IPropertySource#getPropertyValue(java.lang.Object)
     */
    public Object getPropertyValue(Object id) {
          // Ids that are not Strings have no value.
          if (id instanceof String) {
            return getControlPropertyValue((String) id);
          }
          return null;
    }

    /**
     * Indique si la propriὃtὃ est rὃglὃe
     *
     * @see
     *      org.eclipse.ui.views.properties.IPropertySource#isPropertySet(java.lang.Object)
     */
    public boolean isPropertySet(Object id) {
        return false;
    }

    /**
     * Annule la propriὃtὃ
     *
     * @see
     *      org.eclipse.ui.views.properties.IPropertySource#resetPropertyValue(java.lang.Object)
     */
    public void resetPropertyValue(Object id) {

    }

    /**
     * Sets la propriὃtὃ
     *
     * @see
     *      org.eclipse.ui.views.properties.IPropertySource#setPropertyValue(java.lang.Object,
     *      java.lang.Object)
     */
    public void setPropertyValue(Object id, Object value) {
        if (id instanceof String) {
            setControlPropertyValue((String) id, value);
        }
    }

    /**
     * Lors de la s̀lection
     */
    public void onSelect() {
        dispatch(new CATBLUISelectNotification (this));
    }

    /**
     * Lors de la dὃs̀lection
     */
    public void onUnselect() {

    }

    /**
     * Lors de la suppression
     */
    public void onDelete(){
        // The notification goes out before the object leaves its parent, so it still travels up
        // through the former ancestors.
        dispatch(new CATBLUIDeleteNotification (this));
        if(_parent!=null)
            _parent.removeChild(this);
    }


    /**
     * Sets l'objet associὃ à l'outline
     */
    public void setOutlineObject(CATBLUIOutlineObject iObject) {
        _outlineObject = iObject;
    }

    /**
     * Retourne l'objet associὃ à l'outline
     */
    public CATBLUIOutlineObject getOutlineObject() {
        return _outlineObject;
    }

    /**
     * Permet d'indiquer ὃ l'objet qu'il doit tout dὃtruire, simulant une
     * destruction de la vue en cours.
     */
    public void dispose() {

        // Only recurses into children; nothing is detached from the tree.
        Enumeration lChildrenEnum = getChild().elements();
        while (lChildrenEnum.hasMoreElements()) {
            CATBLUIObject unChild = (CATBLUIObject)lChildrenEnum.nextElement();
            unChild.dispose();
        }
    }
    
    
    /**
     * Permet d'obtenir une chaνne de caractùres destinùe à l'ùcriture en XML
     */
    public String writeAsXML(){
        return "";
    }

    public Point getLocation(){
        return location;
    }

    public void setLocation(Point iLocation){
        // The coordinates are copied into the existing Point. Holders of getLocation's Point see
        // the change, and the caller's Point is not kept. Changing that Point directly sends no
        // move notification.
        location.x = iLocation.x;
        location.y = iLocation.y;
        
        // Notifications
        dispatch(new CATBLUIMoveNotification (this));
    }
}
