package com.lanvebex.CATBLUI.model.commands;

import com.lanvebex.CATBLUI.model.CATBLUIBehavior;
import com.lanvebex.CATBLUI.model.CATBLUIRoot;
import com.lanvebex.CATBLUI.model.CATBLUISheet;

/**
 * 
 * The command to change the current behavior.
 * This command doesn't need to be undoable.
 * 
 */
public class CATBLUIChangeBehaviorCommand extends CATBLUIAbstractCommand 
{
    private String behaviorName = null;

    /**
     * A null or empty name leaves the command non-executable.
     */
    public CATBLUIChangeBehaviorCommand(String name) 
    {
        super("Change Behavior");
        behaviorName = name;
        if (behaviorName != null && !behaviorName.equals("")) 
          setCanExecute(true);
    }

    /**
     * This does nothing when there is no root, no current sheet, or no behavior with that name.
     * The current behavior is then left unchanged.
     */
    public void execute() 
    {
        CATBLUIRoot pRoot = getRoot();
        if (pRoot == null)
          return;

        CATBLUISheet currentSheet = pRoot.getCurrentSheet();

        if (currentSheet == null)
          return;

        CATBLUIBehavior newBehavior = currentSheet.getBehaviorByName(behaviorName);

        if (newBehavior != null)
          pRoot.setCurrentBehavior(newBehavior);
    }

    public void undo() 
    {
      // This command cannot be undone !
    }

    public void redo() 
    {
      // This command cannot be redone !
    }
}
