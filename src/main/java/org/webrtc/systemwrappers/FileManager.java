/*
 * Builds folder paths under a fixed root and creates each folder when it is missing. A folder
 * getter returns its path with a trailing separator, or an empty string if the folder can neither
 * be found nor created. Further helpers test for paths or files and create the parent directories
 * of a file path, returning 0 or -1.
 */
package org.webrtc.systemwrappers;

import android.content.Context;

import java.io.File;

public class FileManager 
{	
	private String runningPath = null;
	private final String separator = "/";
	private final String mediaFolderName = "media";
	private final String logFolderName = "log";
	private final String tempFolderName = "temp";
	
	public FileManager(Context context)
	{	
		// The root is fixed regardless of the context passed in.
		this.runningPath = "/sdcard";
	}
	
	public String GetRunningPathAndroid()  
	{
		return this.runningPath;
	}
	
	public String GetMediaFolderAndroid() 
	{
		// Example: "/sdcard/media/", with a trailing separator.
		String path = this.runningPath + separator + mediaFolderName + separator;
		
		File mediaFolder = new File(path);
		
		if (mediaFolder.exists()) {
			return path;
		}
		
		// mkdir creates only the last level, so this fails if the root itself is missing.
		if (mediaFolder.mkdir()) {
			return path;
		}
		
		return "";
	}
	
	public String GetOutputLogFolderAndroid()
	{
		String path = this.runningPath + separator + logFolderName + separator;
		
		File logFolder = new File(path);
		
		if (logFolder.exists()) {
			return path;
		}
		
		if (logFolder.mkdir()) {
			return path;
		}
		
		return "";
	}
	
	public String GetTempFolderAndroid()
	{
		String path = this.runningPath + separator + tempFolderName + separator;
		
		File tempFolder = new File(path);
		
		if (tempFolder.exists()) {
			return path;
		}
		
		if (tempFolder.mkdir()) {
			return path;
		}
		
		return "";
	}
	
	public boolean IsPathExistsAndroid(String path)
	{
		File theDir = new File(path);

		return theDir.exists();
	}
	
	public boolean IsFileExistsAndroid(String path)
	{
		File theFile = new File(path);

		// isFile is false for directories as well as for missing paths.
		if(theFile.isFile())
		{
			return true;
		}
		
		return false;
	}
	
	public int CreateFilePathAndroid(String path)
	{
		// Takes everything before the last "/": "/sdcard/log/a.txt" gives "/sdcard/log". A path
		// with no "/" makes substring throw.
		File file = new File( path.substring(0, path.lastIndexOf("/")) );

		String pathOnly = path.substring(0, path.lastIndexOf("/"));
		
		boolean result = this.IsPathExistsAndroid(pathOnly);
		
		if (result == false)
		{
			// mkdirs also creates any missing intermediate directories; failure yields -1.
			result = file.mkdirs();
		}

		if (result == false)
		{
			return -1;
		}
		
		return 0;
	}
 
}
