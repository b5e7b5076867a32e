/*
 * Loads and initialises classes, named through load, on one low-priority daemon thread so callers
 * never wait. The singleton starts its thread when this class is initialised. Names pass through
 * an unbounded queue, so offer never blocks.
 */
package com.alvator.arch;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Manages preloading of selected classes.
 */
public final class Preloader extends Thread {

	/**
	 * Add a class to the preload queue.
	 * @param className Class name.
	 */
	public static void load(String className) {
		SINGLETON.m_Queue.offer(className);
	}

	// ----------------------------------------------------------------------------------
	// Implementation
	// ----------------------------------------------------------------------------------	
	private Preloader() {
		super("Preloader");
		setPriority(MIN_PRIORITY);
		setDaemon(true);
		start();
	}

	/** {@inheritDoc} */
	@Override
	public void run() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		try {
			while (true) {
				// take blocks until a name is queued, so the idle thread costs no CPU.
				String className = m_Queue.take();
				try {
					// Passing true runs the class's static initialisers too. Any failure is logged
					// and the loop moves on to the next name.
					Class.forName(className,true,loader);
					m_Log.debug("preload complete: " + className);
				} catch (Throwable t) {
					m_Log.warn("Can't preload " + className + ": " + t,t);
				}
			}
		} catch (InterruptedException e) {
			// Interruption is the only way out of the loop, and it ends the thread.
			m_Log.warn("Preloader thread interrupted");
		}
	}

	private BlockingQueue<String> 		 m_Queue = new LinkedBlockingQueue<String>();
	/**
	 * Creating the singleton starts the thread. Instance fields such as m_Queue are initialised
	 * before the constructor body runs start.
	 */
	private final static Preloader SINGLETON = new Preloader();
	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(Preloader.class);

}
