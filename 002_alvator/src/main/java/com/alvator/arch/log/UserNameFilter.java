package com.alvator.arch.log;

/**
 * The Class UserNameFilter.
 */
public class UserNameFilter {
}
