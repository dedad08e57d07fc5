// Stand-in for the maker's dialog builder: XMLDlgActionManager, the undo/redo history of an editor:
// steps of layout changes, a step being the changes pushed between begin and end of a modification.
package com.lanvebex.catjdialog.catjdgbuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class XMLDlgActionManager
{
	private final Stack<List<Object>> undoSteps = new Stack<List<Object>>();
	private final Stack<List<Object>> redoSteps = new Stack<List<Object>>();
	private List<Object> current;
	private int depth;
	boolean replaying;

	void begin()
	{
		if (depth++ == 0)
			current = new ArrayList<Object>();
	}

	void end()
	{
		if (depth == 0 || --depth > 0)
			return;
		if (!current.isEmpty())
		{
			undoSteps.push(current);
			redoSteps.clear();
		}
		current = null;
	}

	void push(Object modification)
	{
		if (replaying || modification == null)
			return;
		if (current != null)
			current.add(modification);
		else
		{
			List<Object> step = new ArrayList<Object>();
			step.add(modification);
			undoSteps.push(step);
			redoSteps.clear();
		}
	}

	Object pop()
	{
		return undoSteps.isEmpty() ? null : undoSteps.pop();
	}

	boolean canUndo()
	{
		return !undoSteps.isEmpty();
	}

	boolean canRedo()
	{
		return !redoSteps.isEmpty();
	}

	boolean undo()
	{
		if (undoSteps.isEmpty())
			return false;
		List<Object> step = undoSteps.pop();
		for (int i = step.size() - 1; i >= 0; i--)
			if (step.get(i) instanceof XMLDlgControl.Change)
				((XMLDlgControl.Change) step.get(i)).undo();
		redoSteps.push(step);
		return true;
	}

	boolean redo()
	{
		if (redoSteps.isEmpty())
			return false;
		List<Object> step = redoSteps.pop();
		for (Object modification : step)
			if (modification instanceof XMLDlgControl.Change)
				((XMLDlgControl.Change) modification).redo();
		undoSteps.push(step);
		return true;
	}
}
