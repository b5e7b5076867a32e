package com.alvator.arch.log;

/**
 * The Class LogModelAppender.
 */
public class LogModelAppender {
}
