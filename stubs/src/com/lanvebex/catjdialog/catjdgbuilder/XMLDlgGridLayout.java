// Stand-in for the maker's dialog builder: XMLDlgGridLayout, a grid layout (rows of numColumns
// cells) honouring the GridData of the children: horizontal span, grabbing, alignment, hints.
package com.lanvebex.catjdialog.catjdgbuilder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class XMLDlgGridLayout extends Layout
{
	public int numColumns = 1;
	public int horizontalSpacing = 5;
	public int verticalSpacing = 5;
	public int marginWidth = 5;
	public int marginHeight = 5;

	/** Cell of each child, column widths and row heights, from the preferred sizes. */
	private static class Grid
	{
		Control[] controls;
		GridData[] data;
		Point[] sizes;
		int[] column, row, span;
		int[] widths, heights;
		boolean[] grabColumn, grabRow;
	}

	private Grid grid(Composite composite, boolean flushCache)
	{
		int columns = Math.max(1, numColumns);
		Grid g = new Grid();
		g.controls = composite.getChildren();
		int n = g.controls.length;
		g.data = new GridData[n];
		g.sizes = new Point[n];
		g.column = new int[n];
		g.row = new int[n];
		g.span = new int[n];
		int col = 0, row = 0;
		for (int i = 0; i < n; i++)
		{
			Object layoutData = g.controls[i].getLayoutData();
			GridData data = layoutData instanceof GridData ? (GridData) layoutData : new GridData();
			g.data[i] = data;
			if (data.exclude)
				continue;
			Point size = g.controls[i].computeSize(data.widthHint, data.heightHint, flushCache);
			g.sizes[i] = size;
			int span = Math.max(1, Math.min(data.horizontalSpan, columns));
			if (col + span > columns)
			{
				col = 0;
				row++;
			}
			g.column[i] = col;
			g.row[i] = row;
			g.span[i] = span;
			col += span;
			if (col >= columns)
			{
				col = 0;
				row++;
			}
		}
		int rows = col == 0 ? row : row + 1;
		g.widths = new int[columns];
		g.heights = new int[rows];
		g.grabColumn = new boolean[columns];
		g.grabRow = new boolean[rows];
		for (int pass = 0; pass < 2; pass++)
		{
			for (int i = 0; i < n; i++)
			{
				if (g.data[i].exclude || (pass == 0) != (g.span[i] == 1))
					continue;
				int c = g.column[i], s = g.span[i];
				int width = g.sizes[i].x + g.data[i].horizontalIndent;
				int have = (s - 1) * horizontalSpacing;
				for (int k = c; k < c + s; k++)
					have += g.widths[k];
				if (width > have)
					g.widths[c + s - 1] += width - have;
				if (g.data[i].grabExcessHorizontalSpace)
					g.grabColumn[c + s - 1] = true;
				g.heights[g.row[i]] = Math.max(g.heights[g.row[i]], g.sizes[i].y + g.data[i].verticalIndent);
				if (g.data[i].grabExcessVerticalSpace)
					g.grabRow[g.row[i]] = true;
			}
		}
		return g;
	}

	private int total(int[] sizes, int spacing, int margin)
	{
		int sum = 2 * margin + Math.max(0, sizes.length - 1) * spacing;
		for (int size : sizes)
			sum += size;
		return sum;
	}

	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache)
	{
		Grid g = grid(composite, flushCache);
		int width = total(g.widths, horizontalSpacing, marginWidth);
		int height = total(g.heights, verticalSpacing, marginHeight);
		return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? height : hHint);
	}

	protected void layout(Composite composite, boolean flushCache)
	{
		Grid g = grid(composite, flushCache);
		Rectangle area = composite.getClientArea();
		spread(g.widths, g.grabColumn, area.width - total(g.widths, horizontalSpacing, marginWidth));
		spread(g.heights, g.grabRow, area.height - total(g.heights, verticalSpacing, marginHeight));
		for (int i = 0; i < g.controls.length; i++)
		{
			GridData data = g.data[i];
			if (data.exclude)
				continue;
			int x = area.x + marginWidth, y = area.y + marginHeight;
			for (int k = 0; k < g.column[i]; k++)
				x += g.widths[k] + horizontalSpacing;
			for (int k = 0; k < g.row[i]; k++)
				y += g.heights[k] + verticalSpacing;
			int cellWidth = (g.span[i] - 1) * horizontalSpacing;
			for (int k = g.column[i]; k < g.column[i] + g.span[i]; k++)
				cellWidth += g.widths[k];
			int cellHeight = g.heights[g.row[i]];
			x += data.horizontalIndent;
			y += data.verticalIndent;
			cellWidth -= data.horizontalIndent;
			cellHeight -= data.verticalIndent;
			int w = Math.min(g.sizes[i].x, cellWidth), h = Math.min(g.sizes[i].y, cellHeight);
			int[] placed = align(data.horizontalAlignment, x, w, cellWidth);
			int[] placedY = align(data.verticalAlignment, y, h, cellHeight);
			g.controls[i].setBounds(placed[0], placedY[0], placed[1], placedY[1]);
		}
	}

	/** Shares the extra space among the grabbing cells. */
	private static void spread(int[] sizes, boolean[] grab, int extra)
	{
		if (extra <= 0 || sizes.length == 0)
			return;
		int count = 0;
		for (boolean b : grab)
			if (b)
				count++;
		if (count == 0)
			return;
		int share = extra / count, rest = extra % count;
		for (int k = 0; k < sizes.length; k++)
			if (grab[k])
				sizes[k] += share + (rest-- > 0 ? 1 : 0);
	}

	private static int[] align(int alignment, int start, int size, int cell)
	{
		if (alignment == SWT.FILL)
			return new int[] { start, cell };
		if (alignment == SWT.CENTER || alignment == GridData.CENTER)
			return new int[] { start + (cell - size) / 2, size };
		if (alignment == SWT.END || alignment == GridData.END)
			return new int[] { start + cell - size, size };
		return new int[] { start, size };
	}
}
