/*
 * Checks CellContainer's placement rules on a grid of 4 columns by 3 rows, measured and laid out
 * at exactly 400x300 so that each cell is 100 pixels square. place() adds a bare View at a cell
 * position with spans, so tests can build any occupancy. The tests then cover the row-by-row
 * free-block search, the cell size used in widget span rounding, and the lookup and positioning of
 * a view covering a cell.
 */
package com.bp.launcher;

import android.graphics.Point;
import android.view.View;

import com.bp.launcher.widget.CellContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * Rules of placing items: free-cell search, cell size and widget span rounding, finding an item's
 * view.
 */
@RunWith(RobolectricTestRunner.class)
public class CellContainerTest {
    private CellContainer grid;

    @Before
    public void setUp() {
        grid = new CellContainer(RuntimeEnvironment.getApplication(), 4, 3);
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // The cell sizes are only known after both measure and layout have run, and getCellWidth
        // and getCellHeight rely on them.
        grid.layout(0, 0, 400, 300);
    }

    private View place(int x, int y, int spanX, int spanY) {
        View view = new View(RuntimeEnvironment.getApplication());
        grid.addViewToGrid(view, x, y, spanX, spanY);
        return view;
    }

    @Test
    public void findsFirstFreeBlockScanningRowsElseNull() {
        place(0, 0, 2, 1);
        place(3, 0, 1, 2);
        // The 2x1 item takes columns 0-1 of row 0 and the 1x2 item takes column 3 of rows 0-1.
        // Scanning row 0 left to right, the first free 1x1 cell is (2,0).
        assertEquals(new Point(2, 0), grid.findFreeCell(1, 1));
        // A 3x1 block cannot fit in row 0, which has only column 2 free. In row 1 columns 0-2 are
        // free, since only column 3 is taken, so the block starts at (0,1).
        assertEquals(new Point(0, 1), grid.findFreeCell(3, 1));
        // A 2x2 block at (0,1) covers columns 0-1 of rows 1-2, all of which are free.
        assertEquals(new Point(0, 1), grid.findFreeCell(2, 2));
        // A 4x2 block needs two full rows, but row 0 is partly taken and row 1 has column 3 taken,
        // so no position fits. A 5x1 block is wider than the grid's 4 columns.
        assertNull(grid.findFreeCell(4, 2));
        assertNull(grid.findFreeCell(5, 1));
    }

    @Test
    public void cellSizeRoundsWidgetSpansUp() {
        assertEquals(100, grid.getCellWidth());
        assertEquals(100, grid.getCellHeight());
        // The span rule of HomeActivity.addWidgetToDesktop: (min - 1) / cell + 1.
        assertEquals(3, (250 - 1) / grid.getCellWidth() + 1);
        // With 100-pixel cells, a 250 minimum gives 249/100+1 = 3 cells, while exactly 200 gives
        // 199/100+1 = 2. An exact multiple is therefore not rounded up by an extra cell.
        assertEquals(2, (200 - 1) / grid.getCellWidth() + 1);
    }

    @Test
    public void findCellReturnsTheViewCoveringTheCell() {
        View wide = place(1, 1, 2, 2);
        // (2,2) lies inside the 2x2 block placed at (1,1), which covers columns 1-2 and rows 1-2.
        // (0,0) is covered by nothing.
        assertSame(wide, grid.findCell(new Point(2, 2)));
        assertNull(grid.findCell(new Point(0, 0)));
        // The child was added after the last layout, so the grid is measured and laid out again
        // before its position is read: left 1*100 and width 2*100.
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 400, 300);
        assertEquals(100, wide.getLeft());
        assertEquals(200, wide.getWidth());
    }
}
