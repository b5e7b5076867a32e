package com.alvator.report2.raw.model;

/** The report model's group-header bean. */
public class GroupHeader extends Chunk
{
    public GroupHeader()
    {
        super("group-header");
    }

    protected GroupHeader(final String tag)
    {
        super(tag);
    }

    public GroupHeader deepCopy() { return (GroupHeader) deepCopyBean(); }

    /** @return the group this band belongs to, or null. */
    public Group getGroup()
    {
        final RawBean p = getParentBean();
        return p instanceof Group ? (Group) p : null;
    }

}
