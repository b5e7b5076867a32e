/*
 * Decides read and write permission from one int whose bit groups hold the owner, group and other
 * flags, together with owner and group ids that subclasses supply. canAccess hands off to canRead
 * or canWrite. Those first match the caller's id against the owner or group id, then test the flag
 * after UserType moves that class's bits down. getAccess tests the flags alone. equals and
 * toString are built on the same three abstract values.
 */
package com.alvator.repository.acl;

import com.alvator.util.StrBuffer;

/**
 * AccessControlList
 * <p>
 * AccessControlList provides an immutable access control interface 
 * against users/groups
 * 
 * <p>The following methods are defined:
 * <ul> <b>getOwner</b><br/> provides the owner's id
 * <li> <b>getGroup</b><br/> provides the group's id
 * <li> <b>getAccess</b><br/> provides access type of specified access entity
 * <li> <b>getAccessControl</b><br/> provides an int control
 * </ul>
 *
 */

public abstract class AccessControlList implements Cloneable {

    public abstract int     getOwner();
    public abstract int     getGroup();
    public abstract int     getAccessControl();

    /**
     * The id is checked only against the class that userType names, so the result never combines
     * owner, group and other bits.
     */
    public boolean canAccess(long userID, UserType userType, AccessType access) {
        switch ( access ) {
          case Read :
            return canRead(userID, userType);
          case Write :
            return canWrite(userID, userType);
        }
        // Reached only if an access type has no case above; the switch has no default, so Java
        // needs this return.
        return false;
    }
    
    /**
     * Tests the bits without any id check. Example: control 0x246 unshifted for Group is 0x24, so
     * Read (0x04) is true and Write (0x02) is false.
     */
    public boolean getAccess(UserType userType, AccessType access) {
        return access.isValid(userType.unshift(getAccessControl()));
    }
    
    public boolean canRead(long userID, UserType userType) {
        if (!isUser(userID, userType)) {
            return false;
        }
        return AccessType.Read.isValid(userType.unshift(getAccessControl()));
    }

    public boolean canWrite(long userID, UserType userType) {
        if (!isUser(userID, userType)) {
            return false;
        }
        return AccessType.Write.isValid(userType.unshift(getAccessControl()));
    }
    
    /**
     * Others has no id, so the default branch accepts every id; the ints from getOwner and
     * getGroup are widened to long for the comparison.
     */
    private boolean isUser(long userID, UserType userType) {
        switch ( userType ) {
          case Owner :
              return  (userID == getOwner());
          case Group :
              return (userID == getGroup());
          default :
              return true;
        }
    }

    @Override
    public boolean equals(Object o) {
        AccessControlList acl = (AccessControlList)o;
        if (acl.getAccessControl() != getAccessControl())
            return false;
        if (acl.getOwner() != getOwner())
            return false;
        if (acl.getGroup() != getGroup())
            return false;
        return true;
    }
    
    private Boolean canReadAsBoolean(long userID, UserType userType) {
        return canRead(userID, userType);
    }
    private Boolean canWriteAsBoolean(long userID, UserType userType) {
        return canWrite(userID, userType);
    }
    
    @Override
    public String toString() {

      long owner = getOwner();
      long group = getGroup();
      
      // The owner and group ids are passed as the caller ids, so the id check passes and only the
      // bits decide; the id for other is ignored, hence 0. Example output: owner=5, access:true,
      // false group=7, access:true, false other, access:false, false.
      StrBuffer sb = new StrBuffer("owner=");
      sb.append(owner);
      sb.append(", access:").append(canReadAsBoolean(owner, UserType.Owner));
      sb.append(", ").append(canWriteAsBoolean(owner, UserType.Owner));
      
      sb.append(" group=").append(group);
      sb.append(", access:").append(canReadAsBoolean(group, UserType.Group));
      sb.append(", ").append(canWriteAsBoolean(group, UserType.Group));
      
      sb.append(" other");
      sb.append(", access:").append(canReadAsBoolean((long)0, UserType.Others));
      sb.append(", ").append(canWriteAsBoolean((long)0, UserType.Others));
      
      return sb.toString();
    }
}
