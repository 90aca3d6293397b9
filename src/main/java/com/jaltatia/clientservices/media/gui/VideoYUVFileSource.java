/*
 * Plays frames from a raw YUV file through a native object set up in the constructor; start runs
 * the native loop on one new thread, and stop ends and joins it.
 */
package com.jaltatia.clientservices.media.gui;

/**
 * Video source that reads YUV frames from a file on its own thread.
 */
public class VideoYUVFileSource extends VideoSource implements Runnable {
	
	Thread m_thread;

	public VideoYUVFileSource(String yuvFileName, int width, int height, int fps, boolean loop) {
		createNativeObject(yuvFileName, width, height, fps, loop);
	}
	
	public void start() {
		if (m_thread == null) {
			m_thread = new Thread(this);
			m_thread.start();
		}
	}
	
	public void stop() {
		signal();
		// After signal asks the native loop to end, the join is retried after interrupts until it
		// returns.
		while (m_thread != null) {
			try {
				m_thread.join();
				m_thread = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public native void run();
	
	public native void signal();
	
	private native void createNativeObject(String yuvFileName, int width, int height, int fps, boolean loop);
}
