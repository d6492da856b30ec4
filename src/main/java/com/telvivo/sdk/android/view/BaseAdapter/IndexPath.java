package com.telvivo.sdk.android.view.BaseAdapter;

/**
 * Position of an item in a MultiSectionAdapter as section and row. A section header has row -1.
 */
public class IndexPath {

    public int section;
    public int row;

    public IndexPath(int section, int row) {
        this.section = section;
        this.row = row;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IndexPath)) return false;
        IndexPath other = (IndexPath) o;
        return section == other.section && row == other.row;
    }

    @Override
    public int hashCode() {
        return 31 * section + row;
    }

    @Override
    public String toString() {
        return "IndexPath{section=" + section + ", row=" + row + "}";
    }
}
