/*
 * Converts parallel arrays of type names and string values into a parameter-type array and an
 * argument array, the inputs needed to look up and invoke a method by reflection.
 */
package net.quatenex.netstudy.common.util;

import android.annotation.SuppressLint;

public class ReflectUtil {

	public static Class[] getMethodClass(String[] type){
		Class[] cs = new Class[type.length];
		for(int i=0; i<cs.length; i++){
			if(type[i].trim().equals("") && type[i]==null){
				continue;
			}
			// A primitive name and its wrapper name both map to the primitive class, so "Integer"
			// gives int.class. Any other name, such as "long", falls back to String.class.
			if(type[i].equals("int") || type[i].equals("Integer")){
				cs[i] = int.class;
			}else if(type[i].equals("float") || type[i].equals("Float")){
				cs[i] = float.class;
			}else if(type[i].equals("double") || type[i].equals("Double")){
				cs[i] = double.class;
			}else if(type[i].equals("boolean") || type[i].equals("Boolean")){
				cs[i] = boolean.class;
			}else{
				cs[i] = String.class;
			}
		}
		
		return cs;
	}
	
	@SuppressLint("UseValueOf") public static Object[] getMethodObject(String[] type, String[] param){
		Object[] obj = new Object[param.length];
		for(int i=0; i<obj.length; i++){
			if(param[i].trim().equals("") && param[i]==null){
				continue;
			}
			// Values are parsed by the same names: type "int" with "42" gives Integer 42, and a
			// non-numeric value throws NumberFormatException. The loop runs to param.length, so
			// type needs at least that many entries.
			if(type[i].equals("int") || type[i].equals("Integer")){
				obj[i]=new Integer(param[i]);
			}else if(type[i].equals("float") || type[i].equals("Float")){
				obj[i]=new Float(param[i]);
			}else if(type[i].equals("double") || type[i].equals("Double")){
				obj[i]=new Double(param[i]);
			}else if(type[i].equals("boolean") || type[i].equals("Boolean")){
				// new Boolean(String) gives true only for "true" in any letter case; any other
				// text gives false.
				obj[i]=new Boolean(param[i]);
			}else{
				obj[i] = param[i];
			}
		}
			
		
		return obj;
	}
	
}
