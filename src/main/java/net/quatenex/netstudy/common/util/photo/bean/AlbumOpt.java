/*
 * Holds static lists shared across the app: a temporary image selection, a confirmed selection and
 * all album buckets.
 */
package net.quatenex.netstudy.common.util.photo.bean;

import java.util.ArrayList;
import java.util.List;

public class AlbumOpt {

	public static List<ImageItem> tempSelectImages=new ArrayList<ImageItem>();
	public static List<ImageItem> selectImages=new ArrayList<ImageItem>();
	public static List<ImageBucket> imageBuckets=new ArrayList<ImageBucket>(); //所有相册
	
	
}
