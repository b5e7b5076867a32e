/*
 * Mutable AccessControlList that keeps the owner id, group id and control bits in fields. Setters
 * change these directly, or per user type by shifting a Read or Write flag into that type's bits.
 * The copy constructor and clone take over all three values.
 */
package com.alvator.repository.acl;

import java.util.EnumSet;

/**
 * DefaultAccessControlList
 * <p>
 * DefaultAccessControlList is used to create an access control entry
 */

public class DefaultAccessControlList extends AccessControlList {
    
    public DefaultAccessControlList() {
    }

    public DefaultAccessControlList(int owner, int group, int accessControl) {
        m_Owner = owner;
        m_Group = group;
        m_AccessControl = accessControl;
    }

    public DefaultAccessControlList( AccessControlList acl) {
        m_Owner          = acl.getOwner();
        m_Group          = acl.getGroup();
        m_AccessControl  = acl.getAccessControl();
    }
    
    @Override
    public int getOwner() {
        return m_Owner;
    }
    public void setOwner(int owner) {
        m_Owner = owner;
    }
    
    @Override
    public int getGroup() {
        return m_Group;
    }
    public void setGroup(int group) {
        m_Group = group;
    }
    
    /**
     * Others has no id of its own, so for that type nothing changes.
     */
    public void setUserID(UserType userType, int userID) {
        if (UserType.Owner == userType) {
            setOwner(userID);
        }
        else if (UserType.Group == userType) {
            setGroup(userID);
        }
    }

    @Override
    public int getAccessControl() {
        return m_AccessControl;
    }
    public void setAccessControl(int accessControl) {
        m_AccessControl = accessControl;
    }
    
    /**
     * Sets both flags of one user type to match the set exactly, so a flag absent from the set is
     * cleared.
     */
    public void setAccessControl(UserType userType, EnumSet<AccessType> access) {
        setRead(userType, access.contains(AccessType.Read));
        setWrite(userType, access.contains(AccessType.Write));
    }
    
    /**
     * Example: from 0, setRead(Group, true) ORs in 0x04 << 4 and gives 0x40; setRead(Group, false)
     * then ANDs with ~0x40 and gives 0 again, leaving the other bits untouched.
     */
    public void setRead(UserType userType, boolean bValue) {
        int shiftValue = userType.shift(AccessType.Read.value());
        if (bValue) {
            m_AccessControl |= shiftValue;
        }
        else {
            m_AccessControl &= (~shiftValue);
        }
    }

    public void setWrite(UserType userType, boolean bValue) {
        int shiftValue = userType.shift(AccessType.Write.value());
        if (bValue) {
            m_AccessControl |= shiftValue;
        }
        else {
            m_AccessControl &= (~shiftValue);
        }
    }

    @Override
    public Object clone() {
        // Builds a new object instead of calling Object.clone, so the copy is a
        // DefaultAccessControlList with the same three values whatever the runtime class of the
        // source.
        DefaultAccessControlList acl = new DefaultAccessControlList();
        acl.m_Owner = m_Owner;
        acl.m_Group = m_Group;
        acl.m_AccessControl = m_AccessControl;
        return acl;
    }
    
    private int     m_Owner;
    private int     m_Group;
    private int     m_AccessControl;
}
