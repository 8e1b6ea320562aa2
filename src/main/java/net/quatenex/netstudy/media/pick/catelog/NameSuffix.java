/*
 * Checks by file name suffix only whether a name looks like a png, jpeg, bmp or jpg image.
 */
package net.quatenex.netstudy.media.pick.catelog;

public class NameSuffix {

	public static boolean isImage(String name){
		if(name.length()>0){
			String temp = "";
			// The text after the last dot is compared, ignoring case: "a.b.JPG" gives "JPG" and
			// passes. A name with no dot is compared whole, so "png" alone also passes.
			String[] strings = name.split("\\.");
			temp = strings[strings.length-1];
			if(temp.equalsIgnoreCase("png")||temp.equalsIgnoreCase("jpeg")||temp.equalsIgnoreCase("bmp")||temp.equalsIgnoreCase("jpg")){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
		
	}
}
