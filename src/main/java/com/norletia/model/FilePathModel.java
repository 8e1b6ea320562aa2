/*
 * Pairs a compressed image path, passed as filePath, with its original path.
 */
package com.norletia.model;

public class FilePathModel {
	public String compressedPath ;
	public String orgPath;

	public FilePathModel(String filePath,String orgPath)
	{
		this.compressedPath = filePath;
		this.orgPath = orgPath;
	}
}
