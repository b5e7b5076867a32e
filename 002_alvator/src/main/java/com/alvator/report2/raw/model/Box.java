package com.alvator.report2.raw.model;

/** A row or column of cells. */
public abstract class Box extends BasicRawElementHolder
{
    protected Box(final String tag)
    {
        super(tag);
    }

    public Box deepCopy() { return (Box) deepCopyBean(); }

    public void addCell(final Cell cell) { addRawElement(cell); }
    public void addCell(final int index, final Cell cell) { addRawElement(index, cell); }
    public Cell getCell(final int index) { return (Cell) getRawElement(index); }
    public int getCellCount() { return getRawElementCount(); }
    public int indexOfCell(final Cell cell) { return indexOfRawElement(cell); }
    public void removeCell(final Cell cell) { removeRawElement(cell); }
    public java.util.Iterator<RawModelElement> getCellIterator() { return getRawElementIterator(); }

    /** @return the tree model of the chunk this box is in, or null. */
    public Chunk.MyTreeModel getTreeModel()
    {
        final Chunk c = getChunk();
        return c == null ? null : c.getTreeModel();
    }

}
