/*
 * Runs the logcat command and copies its output, line by line, into a new text file in the app's
 * external Documents files directory while the service lives. onCreate starts a LogcatWriterThread
 * whose constructor creates the file and opens the stream. run starts the process and copies the
 * lines. onDestroy clears running, after which run's finally block destroys the process and closes
 * both streams.
 */
package com.sp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogcatService extends Service {

	public static final int DEFAULT_VALUE = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public Process process = null;
	public LogcatWriterThread writerThread;

	public int pid;

	@Override
	public void onCreate() {
		super.onCreate();

		pid = android.os.Process.myPid();

		if(this.writerThread==null) {
			String processIdString = String.valueOf(pid);
			String directoryType = Environment.DIRECTORY_DOCUMENTS;
			this.writerThread = new LogcatWriterThread(directoryType);
		}
		this.writerThread.start();
	}

	public String logcatCommand = null;

	@Override
	public void onDestroy() {
		if(writerThread!=null) {
			// Only signals the thread; nothing joins it, so the thread ends on its own once the
			// loop sees the flag.
			writerThread.running = false;
			writerThread = null;
		}
		super.onDestroy();
	}

	public final class LogcatWriterThread extends Thread {
		public boolean fileCreated;
		public FileOutputStream outputStream = null;
		public BufferedReader reader = null;
		public volatile boolean running = true;

		public LogcatWriterThread(String directoryType) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			Date date = new Date();
			String datetime = dateFormat.format(date);
			// Naming by the time to the second gives each start its own file; two starts within
			// one second share a name.
			String fileName = "log " + datetime + ".txt";

			File logDir = getExternalFilesDir(directoryType);
			File logFile = new File(logDir, fileName);

			// If a file of that name already exists, fileCreated stays false, no stream is opened
			// and run() returns without starting logcat.
			if(!logFile.exists()) {
				try {
					this.fileCreated = logFile.createNewFile();
					if(!this.fileCreated) {
						Log.d("LogcatService", "create file failed.");
						return;
					}
				} catch(IOException ioe) {
					// fileCreated then keeps its default false, so the check below returns too.
					ioe.printStackTrace();
				}
			}

			if(!this.fileCreated) {
				return;
			}

			try {
				outputStream = new FileOutputStream(logFile);
			} catch(FileNotFoundException fnfe) {
				fnfe.printStackTrace();
			}

			logcatCommand = "logcat";
		}

		@Override
		public void run() {
			if(!this.fileCreated) {
				return;
			}

			try {
				process = Runtime.getRuntime().exec(logcatCommand);
				reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);

				// readLine blocks, so a cleared running flag takes effect only when the next line
				// arrives or the stream ends; the second check keeps that line out of the file.
				while(running) {
					String line = reader.readLine();
					if(line==null) {
						break;
					}
					if(!running) {
						break;
					}

					if(line.length() == 0) {
						continue;
					}
					if(outputStream != null) {
						String lineFeed = line + "\n";
						outputStream.write(lineFeed.getBytes());
					}
				}

			} catch(IOException ioe) {
				ioe.printStackTrace();

			} finally {
				// Runs on end of stream, stop request or IOException alike.
				if(process != null) {
					process.destroy();
					process = null;
				}
				if(reader != null) {
					try {
						reader.close();
						reader = null;
					} catch(IOException ioe) {
						ioe.printStackTrace();
					}
				}
				if(outputStream != null) {
					try {
						outputStream.close();
					} catch(IOException ioe) {
						ioe.printStackTrace();
					}
					outputStream = null;
				}
			}
		}
	}

}
