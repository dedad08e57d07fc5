/*
 * Asks for an action-click name and a behavior, then adds a new action click to the root's current
 * sheet. The combo lists the names of the sheet's behaviors, followed by a final "New Behavior"
 * entry. Choosing that entry reveals a text field for the new behavior's name. On OK the click is
 * linked to the existing behavior whose name equals the combo text. If none matches, a new
 * behavior is created and added to the sheet, and a notification is dispatched for it. A
 * notification for the new click is always dispatched last.
 */
package com.lanvebex.CATBLUI.ui.dialogs;

import com.lanvebex.CATBLUI.event.CATBLUIAddBehaviorNotification;
import com.lanvebex.CATBLUI.event.CATBLUINewActionClickNotification;
import com.lanvebex.CATBLUI.model.CATBLUIActionClick;
import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.model.CATBLUISheet;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CATBLUINewActionClickDlg extends Dialog implements SelectionListener
{
	private Text                    _nameText      = null;
    private Label                   _newBehaviorLabel = null;
    private Text                    _newBehaviorText  = null;
    private Combo                   _behaviorCombo    = null;
	/**
	 * Model root whose current sheet supplies the behaviors and receives the new objects.
	 */
	private CATBLUIRoot				_root		= null;


    public CATBLUINewActionClickDlg(Shell shell, CATBLUIRoot iRoot) 
    {
		super(shell);
		_root = iRoot;
    }

	protected Control createDialogArea(Composite parent) 
	{
      Label label = null;
      Composite composite = (Composite) super.createDialogArea(parent);
      GridLayout layout = new GridLayout ();
      layout.numColumns = 2;
      composite.setLayout(layout);
      label = new Label(composite,SWT.NONE);
      label.setText("Name : ");
      _nameText = new Text(composite,SWT.BORDER);
      label = new Label(composite,SWT.NONE);
      label.setText("Behavior Name : ");
      _behaviorCombo = new Combo(composite,SWT.NONE);
      _behaviorCombo.addSelectionListener(this);
      // Collects the names of the current sheet's behaviors in list order.
      Vector associtedBehavior = new Vector();
      for (Enumeration enumeration = _root.getCurrentSheet().getListOfBehavior().elements(); enumeration.hasMoreElements();)
      {
          CATBLUIBehavior behavior = (CATBLUIBehavior)enumeration.nextElement();
          associtedBehavior.add(behavior.getName());
      }
      // One extra slot holds "New Behavior", always last, which widgetSelected relies on. For
      // example, with behaviors b1 and b2 the items are [b1, b2, "New Behavior"], and only index 2
      // reveals the field.
      String[] theItems = new String[associtedBehavior.size()+1];
      associtedBehavior.copyInto(theItems);
      theItems[associtedBehavior.size()] = "New Behavior";
      
      _behaviorCombo.setItems(theItems);
      // Preselects the first item; when the sheet has no behaviors, that item is "New Behavior".
      _behaviorCombo.select(0);
      
      _newBehaviorLabel = new Label(composite,SWT.NONE);
      _newBehaviorLabel.setText("New BehaviorName : ");
      // Shown from the start only when "New Behavior" is the sole, preselected item, since no
      // selection event fires then.
      _newBehaviorLabel.setVisible(associtedBehavior.isEmpty());
      _newBehaviorText= new Text(composite,SWT.BORDER);
      _newBehaviorText.setVisible(associtedBehavior.isEmpty());
      
      _nameText.setFocus();
      return composite;
    }
	 
	 protected void okPressed() 
    {  
	  boolean found = false;
	  String actionClickName = _nameText.getText();
	  String behaviorName    = _behaviorCombo.getText();
	  CATBLUISheet sheet = _root.getCurrentSheet();
	  
	  // The click is created and added before the behavior is resolved, so it is added whatever
	  // name is typed, even an empty one.
	  CATBLUIActionClick newClick = new CATBLUIActionClick(actionClickName, _root.getCurrentSheet());
	  sheet.addChild(newClick);
	  for (Enumeration e = _root.getCurrentSheet().getListOfBehavior().elements(); e.hasMoreElements();)
	  {
		  CATBLUIBehavior behavior = (CATBLUIBehavior)e.nextElement();
		  // Matches by exact name and keeps looping; if several behaviors share the name, the last
		  // one wins.
		  if (behaviorName.equals(behavior.getName()))
		  {
			 newClick.setBehavior(behavior);
			 found = true;
		  }
	  }
	  // Reached when "New Behavior" is chosen, unless an existing behavior has that name, or when
	  // the typed text matches no behavior.
	  if (!found)
	  {
		  // A name typed into the combo names it; otherwise the extra text field does, as typed,
		  // which may be empty.
		  CATBLUIBehavior newBehavior = new CATBLUIBehavior(_behaviorCombo.getSelectionIndex() < 0 ? behaviorName : _newBehaviorText.getText(),_root.getCurrentSheet(),false);
		  _root.getCurrentSheet().addChild(newBehavior);
		  newClick.setBehavior(newBehavior);
		  // The new-behavior notification is dispatched before the click's own notification.
		  newBehavior.dispatch(new CATBLUIAddBehaviorNotification(newClick, newBehavior, true));
	  }
	  newClick.dispatch(new CATBLUINewActionClickNotification(newClick));
    	super.okPressed();
    }
	 
	 public void widgetDefaultSelected(SelectionEvent e)
	 {
	 }

	 public void widgetSelected(SelectionEvent e)
	 {
		// The last item is always "New Behavior".
		if (_behaviorCombo.getSelectionIndex() == _behaviorCombo.getItemCount() - 1) {
			_newBehaviorLabel.setVisible(true);
			_newBehaviorText.setVisible(true);
		} else {
			_newBehaviorLabel.setVisible(false);
			_newBehaviorText.setVisible(false);
		}
	 }
}
