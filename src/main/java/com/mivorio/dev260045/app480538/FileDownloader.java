package com.mivorio.dev260045.app480538;

import android.app.IntentService;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;

/**
 * An {@link android.app.IntentService} subclass for handling file
 * downloads requests. Can honor a download cancel request.
 * 
 * Broadcasts progress and error messages to the application.
 */
public class FileDownloader extends IntentService {

	public FileDownloader() {
		super("FileDownloader");
	}
    
	/**
	 * Written on the main thread by onStartCommand and onDestroy and read on the worker thread in
	 * onHandleIntent, so both fields are volatile.
	 */
	private volatile boolean cancelled;
	private volatile String currentUri;
	DownloadListener downloadTask;
	
	public void onDestroy() {
		// Raise both cancel flags before the service goes away so an in-flight download sees the
		// request.
		cancelled = true;
		if (downloadTask != null) {
			downloadTask.cancelled = true;
		}
		super.onDestroy();
	}
	
	final void broadcastProgress(String fromUri, long progressBytes, long totalBytes) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(ACTION_PROGRESS);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_FROM_URI, fromUri);
		broadcastIntent.putExtra(EXTRA_PROGRESS_BYTES, progressBytes);
		broadcastIntent.putExtra(EXTRA_TOTAL_BYTES, totalBytes);
	    sendBroadcast(broadcastIntent);
	}
	
	private void broadcastError(String fromUri, String errorMessage) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(ACTION_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_FROM_URI, fromUri);
		broadcastIntent.putExtra(EXTRA_ERROR_MESSAGE, errorMessage);
	    sendBroadcast(broadcastIntent);		
	}
	
	private void broadcastCancelled(String fromUri) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(ACTION_CANCELLED);
		broadcastIntent.putExtra(EXTRA_FROM_URI, fromUri);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
	    sendBroadcast(broadcastIntent);		
	}
	
	/**
	 * The IntentService calls this method from the default worker thread with
	 * the intent that started the service.
	 * 
	 * Perform the requested task, then stop the service.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// Kept in a field so a later cancel request can be matched against the download in
		// progress.
		currentUri = intent.getStringExtra(EXTRA_FROM_URI);
		String toPath = intent.getStringExtra(EXTRA_TO_PATH);
		String acceptHeader = intent.getStringExtra(EXTRA_ACCEPT_HEADER);
		ArrayList<String> unacceptableMimeTypes = intent.getStringArrayListExtra(EXTRA_UNACCEPTABLE_MIME_TYPES);
		// Overwriting is the default when the extra is missing.
		boolean shouldOverwrite = intent.getBooleanExtra(EXTRA_OVERWRITE, true);
		// The error broadcast may carry a null URI here.
		if (currentUri == null || toPath == null) {
			broadcastError(currentUri, getString(R.string.error_invalid_parameters));
		} else {
			File outFile = downloadFile(currentUri, toPath, acceptHeader, unacceptableMimeTypes, shouldOverwrite);
			// Checked first because downloadFile can still return the file after a cancel, and a
			// cancelled download must not be reported as downloaded.
			if (cancelled) {
				broadcastCancelled(currentUri);
			} else if (outFile != null) {
				// Broadcast file is downloaded successfully
				boolean autoplay = intent.getBooleanExtra(EXTRA_AUTOPLAY, false);
				String fromUri = currentUri;
				String toPathStr = outFile.getAbsolutePath();
				
				// build a broadcast intent
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction(ACTION_DOWNLOADED);
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				broadcastIntent.putExtra(EXTRA_FROM_URI, fromUri);
				broadcastIntent.putExtra(EXTRA_TO_PATH, toPathStr);
				broadcastIntent.putExtra(EXTRA_AUTOPLAY, autoplay);

				// broadcast the finished download
				sendBroadcast(broadcastIntent);
			}
		}
	}
    
	/**
	 * Downloads a file from a specified URI to a specified local path while holding a WifiLock.
	 * @param fromUri The URI to download from
	 * @param toPath The file path to download to
	 * @param acceptHeader The optional value for an accept header in the HTTP request. Set to null to disable.
	 * @param unacceptableMimeTypes The list of MIME types that cause the download to fail. Set to 
	 * null to disable
	 * @param overwrite If false and the destination file already exists, that file is returned without downloading.
	 * @return Returns a File representing the destination file or null if the download failed.
	 */
	private File downloadFile(String fromUri, String toPath, String acceptHeader, Collection unacceptableMimeTypes, 
			boolean overwrite) {
		
		File destFile = null;
		if (fromUri != null && toPath != null) {
			File toFile = new File(toPath);
			if (toFile.isDirectory()) {
				String destFilename = URLUtil.guessFileName(fromUri, null, null);
				if (destFilename == null) {
					// This is not an IOException, so the catch below does not handle it and no
					// error broadcast is sent.
					throw new IllegalArgumentException(getString(R.string.unable_to_determine_filename));
				}
				toFile = new File(toFile, destFilename);
			}

			// An existing file is returned as is, with no DOWNLOADING broadcast, and the caller
			// still reports it as downloaded.
			if (!overwrite && toFile.exists()) {
				destFile = toFile;
			} else {	
				// Hold a WifiLock during the download
				WifiManager wm = (WifiManager)getSystemService(WIFI_SERVICE);
				WifiManager.WifiLock wl = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "Mivorio-FileDownloader");
				
			    try {
					if (wl != null) {
						// Not reference counted, so one release frees the lock however many times
						// it was acquired.
						wl.setReferenceCounted(false);
						try {
							wl.acquire();
						} catch (UnsupportedOperationException e) {
							// Without the lock the download still goes ahead.
							e.printStackTrace();
						}
					}
					
					String toPathString = toFile.getAbsolutePath();

					final Intent intent = new Intent();
					intent.setAction(ACTION_DOWNLOADING);
			    	intent.addCategory(Intent.CATEGORY_DEFAULT);
			    	intent.putExtra(EXTRA_FROM_URI, fromUri);
			    	intent.putExtra(EXTRA_TO_PATH, toPathString);
			        sendBroadcast(intent);

					downloadTask = new DownloadListener(this, fromUri);
					// Timeouts in milliseconds: 30 s to connect, 60 s between reads.
					int connTimeout = 30000;
					int readTimeout = 60000;
					DownloadListener downloadListener = downloadTask;
					if (fromUri == null) {
						throw new IllegalArgumentException("spec cannot be null");
					}

					final HttpURLConnection urlConnection = HttpDownloader.openConnection(fromUri, 
								acceptHeader, null, connTimeout, readTimeout);
					if (urlConnection != null) {
						// Fail when the content type is one of the unacceptable types
						if (unacceptableMimeTypes != null && HttpDownloader.isUnacceptableContentType(
								urlConnection, unacceptableMimeTypes)) {
							// FileNotFoundException is an IOException, so the catch below
							// broadcasts this message and destFile stays null.
							urlConnection.disconnect();
							throw new FileNotFoundException("Unacceptable content-type.");
						}
						HttpDownloader.download(urlConnection, toFile, downloadListener);
					}
					// Reached only when no exception was thrown above.
					destFile = toFile;
				} catch (IOException e) {
					e.printStackTrace();
					broadcastError(fromUri, e.getMessage());
				} finally {
					// Release only when held, since acquire may have failed or thrown.
					if (wl != null && wl.isHeld()) {
						wl.release();
					}
				}
			}
		}
		return destFile;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, 
							  int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (action != null && action.equals(ACTION_CANCEL)) {
				String uri = intent.getStringExtra(EXTRA_FROM_URI);
				// A null URI cancels whatever is running; an empty URI never matches; any other
				// URI must equal the current download.
				if (uri == null || (uri.length() > 0 && uri.equals(currentUri))) {
					cancelled = true;
					if (downloadTask != null) {
						downloadTask.cancelled = true;
					}
					broadcastCancelled(currentUri);
					// Stopping the service runs onDestroy, which also ends the worker, so requests
					// still queued are not handled.
					stopSelf();
				}
			}
		}
		return super.onStartCommand(intent,flags,startId);
	}
	
	/**
	 * <p>Use this Intent action to cancel an active download.</p>
	 * <p>You can include {@link FileDownloader#EXTRA_FROM_URI} to cancel a specific download</p>
	 */
	public static final String ACTION_CANCEL ="com.mivorio.dev260045.app480538.FileDownloader.action.CANCEL"; 
	
	/**
	 * <p>Use this Intent action type to listen for a download that has started. This intent
	 * includes a From URI and To Path.</p>
	 * <p>See the EXTRA constants to read values from this Intent</p>
	 */
	public static final String ACTION_DOWNLOADING = "com.mivorio.dev260045.app480538.FileDownloader.broadcast.DOWNLOADING";
		
	/**
	 * <p>Use this Intent action type to listen for a finished download. This intent 
	 * includes a From URI and To Path.</p>
	 * <p>See the EXTRA constants to read values from this Intent</p>
	 */
	public static final String ACTION_DOWNLOADED = "com.mivorio.dev260045.app480538.FileDownloader.broadcast.DOWNLOADED";
		
	/**
	 * <p>Use this Intent action type to listen for a download that ended with an error. This intent 
	 * includes a From URI.</p>
	 * <p>See the EXTRA constants to read values from this Intent</p>
	 */
	public static final String ACTION_ERROR = "com.mivorio.dev260045.app480538.FileDownloader.broadcast.ERROR";
	
	/**
	 * <p>Use this Intent action type to listen for a download that ended with a cancel. This intent 
	 * includes a From URI.</p>
	 * <p>See the EXTRA constants to read values from this Intent</p>
	 */
	public static final String ACTION_CANCELLED = "com.mivorio.dev260045.app480538.FileDownloader.broadcast.CANCELLED";
	
	/**
	 * <p>Use this Intent action type to listen for download progress. This intent includes a From URI, 
	 * Progress Bytes and Total Bytes.</p>
	 * <p>See the EXTRA constants to read values from this Intent</p>
	 */
	public static final String ACTION_PROGRESS = "com.mivorio.dev260045.app480538.FileDownloader.broadcast.PROGRESS";

	/**
	 * <p>Include with an Intent to specify a URI for input data used by the action.</p>
	 */
	public static final String EXTRA_FROM_URI = "com.mivorio.dev260045.app480538.extra.FROM_URI";
	
	/**
	 * <p>Include with an Intent to specify a output file or directory path used by the action.</p>
	 * <p>When listening to ACTION_DOWNLOADED, this will include the path to the downloaded file.
	 * It will be a file path even if a directory path was supplied.</p>
	 */
	public static final String EXTRA_TO_PATH = "com.mivorio.dev260045.app480538.extra.TO_PATH";
	
	/**
	 * <p>Boolean extra that is passed on with the ACTION_DOWNLOADED broadcast.</p>
	 */
	public static final String EXTRA_AUTOPLAY = "com.mivorio.dev260045.app480538.extra.AUTOPLAY";
	
	/**
	 * <p>Include the current number of download bytes with a download progress Intent</p>
	 */
	public static final String EXTRA_PROGRESS_BYTES = "com.mivorio.dev260045.app480538.extra.PROGRESS_BYTES";
	
	/**
	 * <p>Include the total number of download bytes with a download progress Intent</p>
	 */
	public static final String EXTRA_TOTAL_BYTES = "com.mivorio.dev260045.app480538.extra.TOTAL_BYTES";
	
	/**
	 * <p>Include the accept header with an Intent to specify the value of the accept header sent in the request.</p>
	 */
	public static final String EXTRA_ACCEPT_HEADER = "com.mivorio.dev260045.app480538.extra.ACCEPT_HEADER";
	
	/**
	 * <p>Define an {@link java.util.ArrayList} containing a list of mime types that cause the download to fail.</p>
	 */
	public static final String EXTRA_UNACCEPTABLE_MIME_TYPES = "com.mivorio.dev260045.app480538.extra.UNACCEPTABLE_MIME_TYPES";
	
	/**
	 * <p>Specify true or false to indicate whether the downloader is allowed to overwrite the destination file</p>
	 */
	public static final String EXTRA_OVERWRITE = "com.mivorio.dev260045.app480538.extra.OVERWRITE";
	
	/**
	 * <p>Error message included with an ACTION_ERROR broadcast.</p>
	 */
	public static final String EXTRA_ERROR_MESSAGE = "com.mivorio.dev260045.app480538.extra.ERROR_MESSAGE";

}
