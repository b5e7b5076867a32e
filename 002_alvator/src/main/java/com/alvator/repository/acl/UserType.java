package com.alvator.repository.acl;

/**
 * UserType
 * <p>
 * UserType defines the supported user types and the bit position of
 * their access flags within the access control value.
 */

public enum UserType {
    /**
     * Each type owns one 4-bit nibble: Owner the lowest, Group the next, Others the third. For
     * example, Others write is 0x02 << 8 = 0x200.
     */
    Owner {
      @Override
      public int shift(int accessType) {
          return accessType;
      }
      @Override
      public int unshift(int accessType) {
          return accessType;
      }
    },
    Group {
      @Override
      public int shift(int accessType) {
          return accessType << 4;
      }
      @Override
      public int unshift(int accessType) {
          // Higher nibbles stay above the low one after the shift, and AccessType.isValid masks
          // them off. For example, 0x246 >> 4 = 0x24, whose 0x04 bit means Group may read.
          return accessType >> 4;
      }
    },
    Others {
      @Override
      public int shift(int accessType) {
          return accessType << 8;
      }
      @Override
      public int unshift(int accessType) {
          return accessType >> 8;
      }
    };
    
    abstract int shift(int accessType);
    abstract int unshift(int accessType);
}
