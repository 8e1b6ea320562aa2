/*
 * Collects rectangles in insertion order and grows one union bounding box as each is added; init
 * clears both so the object can be reused.
 */
package pelbezo.desktopshare.struct;

import android.graphics.Rect;

import java.util.ArrayList;

public class REGION {

	public ArrayList<Rect> rectList = new ArrayList<Rect>();
	private Rect bound = new Rect();
	private boolean bFirstAdd = true;
	
	public REGION(){
		
	}
	
	public void init(){
		bFirstAdd = true;
		bound.set(0, 0, 0, 0);
		rectList.clear();
	}
	
	public void addRect(Rect rect){
		rectList.add(rect);
		// The first rect after init replaces the zeroed bound instead of merging with it; e.g.
		// adding (10,10,20,20) first yields that bound, not (0,0,20,20).
		if(bFirstAdd){
			bound.left = rect.left;
			bound.right = rect.right;
			bound.top = rect.top;
			bound.bottom = rect.bottom;
			bFirstAdd = false;
		}else{
			bound.left = bound.left < rect.left ? bound.left : rect.left;
			bound.right = bound.right > rect.right ? bound.right : rect.right;
			bound.top = bound.top < rect.top ? bound.top : rect.top;
			bound.bottom = bound.bottom > rect.bottom ? bound.bottom :rect.bottom;
		}
	}
	public Rect getBound(){
		return bound;
	}
}
