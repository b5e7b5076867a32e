package com.alvator.report2.raw.model;

/** The report model's group-footer bean. */
public class GroupFooter extends Chunk
{
    public GroupFooter()
    {
        super("group-footer");
    }

    protected GroupFooter(final String tag)
    {
        super(tag);
    }

    public GroupFooter deepCopy() { return (GroupFooter) deepCopyBean(); }

    /** @return the group this band belongs to, or null. */
    public Group getGroup()
    {
        final RawBean p = getParentBean();
        return p instanceof Group ? (Group) p : null;
    }

}
