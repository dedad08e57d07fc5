package com.lanvebex.CATBLUI.model;

import com.lanvebex.catjsystem.catjsyreplica.Replica;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 *
 * Classe abstraite dont h¨¦ritent les classes livrant des arguments en entr¨¦e ou en sortie
 */
public abstract class CATBLUIObjectWithIO extends CATBLUIObject {

    /**
     * Liste des arguments d'entr¨¦es
     */
    protected Vector _listOfInputArg = new Vector();

    /**
     * Liste des arguments de sortie
     */
    protected Vector _listOfOutputArg = new Vector();
    
    /**
     * Liste des adapteurs d'arguments
     */
    private ArrayList argAdapters = new ArrayList();

    public CATBLUIObjectWithIO(String iName, CATBLUIObject iParent) {
        	super(iName, iParent);
    }
	
    public CATBLUIObjectWithIO(String name, CATBLUIObject parent, boolean iSingle) {
        super(name, parent, iSingle);
    }
	
    /**
     * Retourne la liste des arguments d'entr¨¦e
     *
     * @return
     */
    public Vector getListOfInputArg() {
        return _listOfInputArg;
    }

    /**
     * Retourne la liste des arguments de sortie
     *
     * @return
     */
    public Vector getListOfOutputArg() {
        return _listOfOutputArg;
    }

    /**
     * Sets la liste des agruments d'entr¨¦e
     *
     * @param aList
     */
    public void setInputArgList(Vector aList) {

        // The loop runs over a copy because the overridden removeChild removes each arg from
        // _listOfInputArg during the loop.
        Vector tab = new Vector(_listOfInputArg);
        Enumeration enumeration = tab.elements();
            while (enumeration.hasMoreElements()) {
            CATBLUIObject arg = (CATBLUIObject)enumeration.nextElement();
            removeChild(arg);
            }

        // The list is stored by reference and may be null, in which case getListOfInputArg returns
        // null afterwards.
        _listOfInputArg = aList;

        if(aList != null){
            Enumeration enumChild = aList.elements();
            while (enumChild.hasMoreElements()) {
                CATBLUIObject childObj = (CATBLUIObject)enumChild.nextElement();
                addChild(childObj);
            }
        }

    }

    /**
     * Sets la liste des agruments de sortie
     *
     * @param aList
     */
    public void setOutputArgList(Vector aList) {

        // The loop runs over a copy because removeChild removes each arg from _listOfOutputArg
        // during the loop.
        Vector tab = new Vector(_listOfOutputArg);
        Enumeration enumeration = tab.elements();
            while (enumeration.hasMoreElements()) {
            CATBLUIObject arg = (CATBLUIObject)enumeration.nextElement();
            removeChild(arg);
    }

        _listOfOutputArg = aList;

        if(aList != null){
            Enumeration enumChild = aList.elements();
            while (enumChild.hasMoreElements()) {
                CATBLUIObject childObj = (CATBLUIObject)enumChild.nextElement();
                addChild(childObj);
            }
        }
    }

    /**
     * M¨¦thode de suppression
     *
     * @param pObject
     */
    public void removeChild(CATBLUIObject pObject) {
		
        // An arg is dropped from both lists, since the caller does not say which list holds it.
        if (pObject instanceof CATBLUIArg) {
        	getListOfInputArg().remove(pObject);
        	getListOfOutputArg().remove(pObject);
        }
        super.removeChild(pObject);
    }

    /*----------------------- gestion des valeurs par d¨¦faut -----------------------*/ 
	/**
	 * Sets la valeur par d¨¦faut d'un argument donn¨¦ par son nom
	 * @param iName
	 * @param iDefaultValue
	 */
	public void setDefaultArgumentValue(String iName, String iDefaultValue){

		// recherche l'argument en entr¨¦e
    	Enumeration enumInputArg = getListOfInputArg().elements();
    	// Only the first input and the first output with that name are updated; a name present in
    	// both lists updates both. Every list entry must be a CATBLUIArg.
    	while (enumInputArg.hasMoreElements()) {
    		CATBLUIArg arg = (CATBLUIArg)enumInputArg.nextElement();
    		if (arg.getName().equals(iName)) {
    			setDefaultArgumentValue (arg, iDefaultValue);
    			break;
    		}
    	}

		// recherche l'argument en sortie
    	Enumeration enumOutputArg = getListOfOutputArg().elements();
    	while (enumOutputArg.hasMoreElements()) {
    		CATBLUIArg arg = (CATBLUIArg)enumOutputArg.nextElement();
    		if (arg.getName().equals(iName)) {
    			setDefaultArgumentValue (arg, iDefaultValue);
    			break;
    		}
    	}
	}
	
	/**
	 * Sets la valeur par d¨¦faut d'un agument
	 * @param iArg
	 * @param iValue
	 */
	private void setDefaultArgumentValue(CATBLUIArg iArg, String iValue) {
	
		// iValue must not be null, because equals is called on it below.
		if (iArg == null) return;
		 
		iArg.setDefaultValue (iValue);
		
		// si la nouvelle valeur est vide un lien en entr¨¦e n'est pas effac?
		if (iValue.equals("")) return;
        
        // si ce n'est pas un atribut de type Replica 
        // suppression d'un ¨¦ventuelle lien
        if (!iArg.getType().endsWith("Replica")) {
        	// The parent must be a CATBLUIBehavior or this cast throws. The links are copied first
        	// so that deletions during the loop do not disturb the enumeration.
        	CATBLUIBehavior behavior = (CATBLUIBehavior)getParentObject();
    		Vector tab = new Vector(behavior.getListOfLink());
    		Enumeration enumeration = tab.elements();
        	while (enumeration.hasMoreElements()) {
    			CATBLUILink link = (CATBLUILink)enumeration.nextElement();
    			// Only links whose output arg is this very object (same reference) are deleted.
    			if (link.getOutputArg() == iArg)
    				link.onDelete();
        	}
        }
    }

    /**
	 * M¨¦thode permettant d'obtenir la liste des arguments dont la valeur par d¨¦faut 
	 * est renseign¨¦
	 * @return Vector
	 */
    public Vector getListOfArgumentWithDefaultValue() {
    	
    	Vector listOfArgWithDefaultValue = new Vector();
    	
    	// on parcourt les arguments d'entr¨¦e
    	Enumeration enumInputArg = getListOfInputArg().elements();
    	while (enumInputArg.hasMoreElements()) {
    		CATBLUIArg arg = (CATBLUIArg)enumInputArg.nextElement();
    		// Input args come before output args in the result. getDefaultValue must not return
    		// null.
    		if (!arg.getDefaultValue().equals("")) 
    			listOfArgWithDefaultValue.addElement(arg);
    	}
    	
    	// on parcourt les arguments de sortie
    	Enumeration enumOutputArg = getListOfOutputArg().elements();
    	while (enumOutputArg.hasMoreElements()) {
    		CATBLUIArg arg = (CATBLUIArg)enumOutputArg.nextElement();
    		if (!arg.getDefaultValue().equals("")) 
    			listOfArgWithDefaultValue.addElement(arg);
    	}

		return listOfArgWithDefaultValue;
    }

	/**
	 * M¨¦thode permettant de d¨¦finir une Replica à un argument livré
	 */
	public void setArgumentReplica(String iName, Replica iReplica){
		
		// recherche l'argument en entr¨¦e
    	Enumeration enumInputArg = getListOfInputArg().elements();
    	while (enumInputArg.hasMoreElements()) {
    		CATBLUIArg arg = (CATBLUIArg)enumInputArg.nextElement();
    		if (arg.getName().equals(iName)) {
    			arg.setReplica(iReplica);
    			break;
    		}
    	}

		// recherche l'argument en sortie
    	Enumeration enumOutputArg = getListOfOutputArg().elements();
    	while (enumOutputArg.hasMoreElements()) {
    		CATBLUIArg arg = (CATBLUIArg)enumOutputArg.nextElement();
    		if (arg.getName().equals(iName)) {
    			arg.setReplica(iReplica);
    			break;
    		}
    	}
	}

	/**
	 * M¨¦thode permettant d'obtenir le fichier de d¨¦finition du type d'un argument donné
	 */
	public String getTypeDefFileForArg(String iName){
		
		// recherche l'argument en entr¨¦e
    	Enumeration enumInputArg = getListOfInputArg().elements();
    	// Only input args are searched; a name found only among outputs gives null.
    	while (enumInputArg.hasMoreElements()) {
    		CATBLUIArg arg = (CATBLUIArg)enumInputArg.nextElement();
    		if (arg.getName().equals(iName)) {
    			return arg.getTypeDefFile();
    		}
    	}
    	
		return null;
	}

	/**
	 * M¨¦thode permettant d'obtenir l'élément de description d'un type d'un argument donné
	 */
	public String getTypeDefElementNameForArg(String iName){
		
		// recherche l'argument en entr¨¦e
    	Enumeration enumInputArg = getListOfInputArg().elements();
    	while (enumInputArg.hasMoreElements()) {
    		CATBLUIArg arg = (CATBLUIArg)enumInputArg.nextElement();
    		if (arg.getName().equals(iName)) {
    			return arg.getTypeDefElementName();
    		}
    	}
    	
		return null;
	}

	/**
	 * M¨¦thode permettant de définir le fichier de définition du type d'un argument donné
	 */
	public void setTypeDefFileForArg(String iName, String iType){ 
		
		// recherche l'argument en entr¨¦e
    	Enumeration enumInputArg = getListOfInputArg().elements();
    	while (enumInputArg.hasMoreElements()) {
    		CATBLUIArg arg = (CATBLUIArg)enumInputArg.nextElement();
    		if (arg.getName().equals(iName)) {
    			arg.setTypeDefFile(iType);
    			break;
    		}
    	}
    	
    	// recherche l'argument en sotie
    	Enumeration enumOutputArg = getListOfOutputArg().elements();
    	while (enumOutputArg.hasMoreElements()) {
    		CATBLUIArg arg = (CATBLUIArg)enumOutputArg.nextElement();
    		if (arg.getName().equals(iName)) {
    			arg.setTypeDefFile(iType);
    			break;
    		}
    	}
	}

	/**
	 * M¨¦thode permettant de définir l'élément de description du type d'un argument donné
	 */
	public void setTypeDefElementNameForArg(String iName, String iType){ 
		
		// recherche l'argument en entr¨¦e
    	Enumeration enumInputArg = getListOfInputArg().elements();
    	while (enumInputArg.hasMoreElements()) {
    		CATBLUIArg arg = (CATBLUIArg)enumInputArg.nextElement();
    		if (arg.getName().equals(iName)) {
    			arg.setTypeDefElementName(iType);
    			break;
    		}
    	}
    	
    	// recherche l'argument en sotie
    	Enumeration enumOutputArg = getListOfOutputArg().elements();
    	while (enumOutputArg.hasMoreElements()) {
    		CATBLUIArg arg = (CATBLUIArg)enumOutputArg.nextElement();
    		if (arg.getName().equals(iName)) {
    			arg.setTypeDefElementName(iType);
    			break;
    		}
    	}
    }

    public void onDelete(){
		
		// Needs a CATBLUIRoot ancestor; otherwise the walk runs past the top and throws. Unlike
		// the base onDelete, no delete notification is sent.
		CATBLUIObject lCATBLUIObj = _parent;
		while (!(lCATBLUIObj instanceof CATBLUIRoot)){
			lCATBLUIObj = lCATBLUIObj.getParentObject();
		}
		CATBLUIRoot lRoot = (CATBLUIRoot) lCATBLUIObj;
		// The object is detached before the links are refreshed, so the refresh no longer sees it.
		_parent.removeChild(this);
		CATBLUIBehavior lBeh=lRoot.getCurrentBehavior();
		
		if (lBeh!=null){
			lBeh.updateAllLinks();
		}
		        
    }

    /**
     * M¨¦thode calculant les CATBLUIArgAdapter de l'element. *
     */
    public void setArgAdapters(){
        	Vector listOfArgIn = this.getListOfInputArg();
        	Vector listOfArgOut = this.getListOfOutputArg();
        	Iterator in = listOfArgIn.iterator();
        	Iterator out = listOfArgOut.iterator();
        	Hashtable temp = new Hashtable();
        	// Adapters are keyed by name, so an input and an output with the same name share one
        	// adapter. Inputs a, b and outputs b, c give three adapters: a (in), b (in and out)
        	// and c (out).
        	while (in.hasNext()){
        		CATBLUIArg currentIn = (CATBLUIArg)in.next();
        		CATBLUIArgAdapter currentAdapter = new CATBLUIArgAdapter();
        		currentAdapter.setInputArg(currentIn);
        		temp.put(currentAdapter.getName(), currentAdapter);
        		// Each call appends to argAdapters without clearing it, so calling again
        		// duplicates adapters.
        		argAdapters.add(currentAdapter);
        	}
        	while (out.hasNext()){
        		CATBLUIArg currentOut = (CATBLUIArg)out.next();
        		if (!temp.containsKey(currentOut.getName())){
        			CATBLUIArgAdapter currentAdapter = new CATBLUIArgAdapter();
        			currentAdapter.setOutputArg(currentOut);
        			temp.put(currentAdapter.getName(), currentAdapter);
        			argAdapters.add(currentAdapter);
        		}
        		else{
        			CATBLUIArgAdapter currentAdapter = (CATBLUIArgAdapter)temp.get(currentOut.getName());
        			currentAdapter.setOutputArg(currentOut);
        		}
        	}                	
        }

    /**
     * M¨¦thode retournant une ArrayList contenant les CATBLUIArgAdapter de l'element.
     * @return ArrayList - Liste des CATBLUIArgAdapter de l'element.
     */
    public ArrayList getArgAdapters(){
    	// Built on first use only. Later changes to the arg lists are not reflected, and an
    	// element with no args rebuilds, still empty, on every call.
    	if (argAdapters.isEmpty()){
			setArgAdapters();
		}
		return argAdapters;
    }
    
    /**
     * M¨¦thode retournant une List contenant les CATBLUIArgAdapter de l'element
     * ayant au moins une liaison avec un autre element.
     * @return List - Liste des CATBLUIArgAdapter lies avec un autre element.
     */
    public List getLinkedArgAdapters() {
		// A shallow copy; removals here leave argAdapters untouched.
		List retour = (List)this.getArgAdapters().clone();
		Iterator it = retour.iterator();
		List todelete = new ArrayList();
		while (it.hasNext()){
			Object current = it.next();
			if (current instanceof CATBLUIArgAdapter){
				CATBLUIArgAdapter currentRef = (CATBLUIArgAdapter)current;
				List sources =  currentRef.getSourceConnections();
				sources.addAll(currentRef.getTargetConnections());
				if (sources.isEmpty()){
					todelete.add(currentRef);
				}				
			}
		}
		retour.removeAll(todelete);
		// The result is never empty: with no linked adapters it holds one new, unattached adapter.
		if (retour.size()==0){
			retour.add(new CATBLUIArgAdapter());
		}
		return retour;
	}
	

    /**
     * M¨¦thode retournant un Iterator sur des CATBLUIArgAdapter de l'element ayant 
     * au moins un argument en entree.
     * @return Iterator - Liste des CATBLUIArgAdapter ayant au moins un argument en entree.
     */
    public Iterator getArgAdaptersWithInput(){
    	Vector retour = new Vector();
    	// Reads argAdapters directly, so the result stays empty until getArgAdapters or
    	// setArgAdapters has run.
    	Iterator it = argAdapters.iterator();
    	while (it.hasNext()){
    		CATBLUIArgAdapter current = (CATBLUIArgAdapter)it.next();
    		if (current.getIoState().equals("input") || current.getIoState().equals("input_output"))
    			retour.add(current);
    	}
    	return retour.iterator();
    }
    /**
     * M¨¦thode retournant un Iterator sur des CATBLUIArgAdapter de l'element ayant 
     * au moins un argument en sortie.
     * @return Iterator - Liste des CATBLUIArgAdapter ayant au moins un argument en sortie.
     */
    public Iterator getArgAdaptersWithOutput(){
    	Vector retour = new Vector();
    	Iterator it = argAdapters.iterator();
    	while (it.hasNext()){
    		CATBLUIArgAdapter current = (CATBLUIArgAdapter)it.next();
    		if (current.getIoState().equals("output") || current.getIoState().equals("input_output"))
    			retour.add(current);
    	}
    	return retour.iterator();
    }
  
}
