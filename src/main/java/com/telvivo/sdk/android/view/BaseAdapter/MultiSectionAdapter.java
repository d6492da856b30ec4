package com.telvivo.sdk.android.view.BaseAdapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;

/**
 * RecyclerView adapter made of sections. Each section is one header followed by its rows. While
 * {@link #isDataEmpty()} is true a section shows one empty placeholder instead of its rows. While
 * {@link #shouldRenderCells()} is false (no data loaded yet) nothing is shown.
 *
 * Positions map to index paths like this, for two sections of 2 and 1 rows:
 * 0 = header (0,-1), 1 = (0,0), 2 = (0,1), 3 = header (1,-1), 4 = (1,0).
 */
public abstract class MultiSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Cell view types the subclass uses. Header and placeholder types are chosen above them.
     */
    private int[] cellViewTypes = new int[]{0};

    protected abstract boolean shouldRenderCells();

    protected abstract boolean isDataEmpty();

    public abstract int getRowCountInSection(int section);

    protected abstract RecyclerView.ViewHolder onCreateCell(ViewGroup parent, int viewType);

    protected abstract void onBindCell(RecyclerView.ViewHolder holder, IndexPath indexPath, int viewType);

    public int getSectionCount() {
        return 1;
    }

    /**
     * Subclasses with several kinds of cells return the kind for the index path. It must be one of
     * the types given to {@link #registerCellViewType(int[])}.
     */
    protected int getCellViewType(IndexPath indexPath) {
        return 0;
    }

    protected void registerCellViewType(int[] viewTypes) {
        if (viewTypes != null && viewTypes.length > 0) {
            cellViewTypes = viewTypes.clone();
        }
    }

    /**
     * The default header takes no space.
     */
    protected RecyclerView.ViewHolder onCreateSectionHeader(ViewGroup parent, int viewType) {
        return createEmptyHolder(parent);
    }

    protected RecyclerView.ViewHolder onCreateEmptyPlaceholder(ViewGroup parent) {
        return createEmptyHolder(parent);
    }

    protected void onBindSectionHeader(RecyclerView.ViewHolder holder, IndexPath indexPath, int viewType) {
    }

    protected void onBindEmptyPlaceholder(RecyclerView.ViewHolder holder, IndexPath indexPath) {
    }

    private RecyclerView.ViewHolder createEmptyHolder(ViewGroup parent) {
        View view = new View(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    private int getSectionHeaderViewType() {
        int max = 0;
        for (int type : cellViewTypes) {
            max = Math.max(max, type);
        }
        return max + 1;
    }

    private int getEmptyPlaceholderViewType() {
        return getSectionHeaderViewType() + 1;
    }

    /**
     * Rows shown for a section: the placeholder alone while the data is empty.
     */
    private int getShownRowCount(int section) {
        return isDataEmpty() ? 1 : getRowCountInSection(section);
    }

    @Override
    public int getItemCount() {
        if (!shouldRenderCells()) {
            return 0;
        }
        int count = 0;
        int sectionCount = getSectionCount();
        for (int section = 0; section < sectionCount; section++) {
            count += 1 + getShownRowCount(section);
        }
        return count;
    }

    /**
     * Index path at an adapter position; row is -1 for a section header. Returns null for a
     * position outside the list.
     */
    public IndexPath findIndexPath(int position) {
        if (position < 0 || !shouldRenderCells()) {
            return null;
        }
        int start = 0;
        int sectionCount = getSectionCount();
        for (int section = 0; section < sectionCount; section++) {
            int rows = getShownRowCount(section);
            if (position < start + 1 + rows) {
                return new IndexPath(section, position - start - 1);
            }
            start += 1 + rows;
        }
        return null;
    }

    /**
     * Adapter position of an index path, or -1 for null.
     */
    public int positionForIndexPath(IndexPath indexPath) {
        if (indexPath == null) {
            return -1;
        }
        int position = 0;
        for (int section = 0; section < indexPath.section; section++) {
            position += 1 + getShownRowCount(section);
        }
        return position + 1 + indexPath.row;
    }

    @Override
    public int getItemViewType(int position) {
        IndexPath indexPath = findIndexPath(position);
        if (indexPath.row < 0) {
            return getSectionHeaderViewType();
        } else if (isDataEmpty()) {
            return getEmptyPlaceholderViewType();
        }
        return getCellViewType(indexPath);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == getSectionHeaderViewType()) {
            return onCreateSectionHeader(parent, viewType);
        } else if (viewType == getEmptyPlaceholderViewType()) {
            return onCreateEmptyPlaceholder(parent);
        }
        return onCreateCell(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IndexPath indexPath = findIndexPath(position);
        int viewType = holder.getItemViewType();
        if (indexPath.row < 0) {
            onBindSectionHeader(holder, indexPath, viewType);
        } else if (viewType == getEmptyPlaceholderViewType()) {
            onBindEmptyPlaceholder(holder, indexPath);
        } else {
            onBindCell(holder, indexPath, viewType);
        }
    }

    /**
     * Redraws the item at the index path; a null index path is ignored.
     */
    public void notifyItemChanged(IndexPath indexPath) {
        if (indexPath != null) {
            notifyItemChanged(positionForIndexPath(indexPath));
        }
    }

    /**
     * Animates the removal of rows that the subclass has already taken out of its data. Positions
     * are worked out as they were before the removal. Once the data is empty each section shows
     * its placeholder instead, which the list never held, so the whole list is reloaded.
     */
    public void deleteItemsAtIndexPaths(ArrayList<IndexPath> indexPathsToDelete) {
        if (isDataEmpty()) {
            notifyDataSetChanged();
            return;
        }
        int sectionCount = getSectionCount();
        int[] deletedInSection = new int[sectionCount];
        for (IndexPath indexPath : indexPathsToDelete) {
            if (indexPath != null && indexPath.section < sectionCount) {
                deletedInSection[indexPath.section]++;
            }
        }

        ArrayList<Integer> positions = new ArrayList<>();
        for (IndexPath indexPath : indexPathsToDelete) {
            if (indexPath == null || indexPath.section >= sectionCount) {
                continue;
            }
            int position = 0;
            for (int section = 0; section < indexPath.section; section++) {
                position += 1 + getShownRowCount(section) + deletedInSection[section];
            }
            positions.add(position + 1 + indexPath.row);
        }

        // From the bottom up, so each removal leaves the positions still to remove unchanged.
        Collections.sort(positions, Collections.reverseOrder());
        for (int position : positions) {
            notifyItemRemoved(position);
        }
    }

    /**
     * Span lookup for a GridLayoutManager: headers and the empty placeholder take the full width,
     * each cell one column.
     */
    public class JCSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        private final int column;

        public JCSpanSizeLookup(int column) {
            this.column = column;
        }

        @Override
        public int getSpanSize(int position) {
            IndexPath indexPath = findIndexPath(position);
            if (indexPath == null || indexPath.row < 0 || isDataEmpty()) {
                return column;
            }
            return 1;
        }
    }
}
