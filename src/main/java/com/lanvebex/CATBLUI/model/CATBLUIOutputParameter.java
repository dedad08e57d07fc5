package com.lanvebex.CATBLUI.model;

import java.util.Vector;

/**
 * Classe permettant de d¨¦finir le param¨¨tre de sortie d'un comportement
 */
public class CATBLUIOutputParameter extends CATBLUISessionData {

	/**
	 * Constructeur
	 * @param iName
	 * @param iParent
	 */
	public CATBLUIOutputParameter(String iName, CATBLUIObject iParent) {

		// constructeur de la classe mère
		super("OutputParameter", iName, iParent, false);

		// cr¨¦e la liste des arguments en sortie
		Vector listOutputArg = new Vector(); 		
		// Replaces the inherited output list with a new empty one, detaching any args held by the
		// previous list.
		setOutputArgList(listOutputArg);	

	}

    /**
     * Retourne le num¨¦ro image associ¨¦ à l'objet
     *
     */
    @Override
    public int getImageNumber() {
        return 34;
    }	

	/**
	 * M¨¦thode permettant l'¨¦criture de l'objet en XML 
	 */
	public String writeAsXML(){
	
        // Construction
        StringBuffer buffXML = new StringBuffer();
	
		// Ouverture du tag
		buffXML.append("<OutputParameter name=\"");			
		buffXML.append(getName()).append("\" ");
		buffXML.append("type").append("=\"");
		// With name "Result" and type "String" this writes <OutputParameter name="Result"
		// type="String">.
		buffXML.append(getType()).append("\">\n");

		// Ecriture de la valeure par d¨¦faut
		String defaultValue = getDefaultArgumentValue("in");
		// The Value element is written only when the "in" default is not empty.
		if ( !defaultValue.equals("") ){	
			buffXML.append("<Value>").append(defaultValue).append("</Value>\n"); 
		}
		
		// Fermeture du tag
		buffXML.append("</OutputParameter>\n");

		return buffXML.toString();
    }
}
