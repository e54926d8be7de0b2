/*
 * Builds the directory path under the storage root where the app's files are saved.
 */
package com.other.imageloader;

public class FileManager {

	public static String getSaveFilePath() {
			if(CommonUtil.hasSDCard()) {
				return	CommonUtil.getRootFilePath() + "com.example.app/files/";
			} else {
				return CommonUtil.getRootFilePath() + "com.example.app/files/";
			}
	}
}
