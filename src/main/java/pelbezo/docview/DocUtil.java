/*
 * Process-wide static drawing settings shared by the document views: pen colour and size, solid or
 * dashed stroke, text style and image size. Init picks the pen colour from the meeting mode and
 * the user's role.
 */
package pelbezo.docview;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.PathEffect;
import android.graphics.Typeface;

import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.UserMgr;

public class DocUtil {
	public static String PathName;
	static float HatchPolyx = 0;
	static float HatchPolyy= 0;
	public static float Text_Size = 20;
	public static int Text_Shape = 0;
	public static int Text_Effect = 0;
	public static int  Text_Color = Color.RED;
	public static boolean isChangePaint = false;
	
	//标盘
	public static boolean isBiaoPan = false;
	
	public static final void Init()
	{
		// In one-to-one mode, users who are neither manager nor assister draw in blue and everyone
		// else draws in red; every other mode uses red.
		if(GlobalSetting.getInstance().isOneToOneMode()){
			if(!UserMgr.getInstance().isManagerOrAssister()){
				PaintColor = Color.BLUE;
			}else{
				PaintColor = Color.RED;
			}
		}else{
			PaintColor = Color.RED; 
		}
	}
	
	public static int PaintColor = Color.RED;
	public static int m_wPenObjType = 0;
	public static int PaintSize = 2;
	//是否是实线
	public static boolean issolid = true;
	public static PathEffect effects = make_dash_effects();
	//image宽和高
	public static int m_iWidth = 1, m_iHeight = 1;
	public static Typeface Text_Typeface = Typeface.create("sans", Typeface.NORMAL);
	
	private static PathEffect make_dash_effects(){
		float[] array = {10,4,10,4};//实现后项为间隔
		return new DashPathEffect(array,1);
	}

}
