/*
 * Base class for the app's activities. It tracks them in a static list and keeps the application's
 * current, active and main activity references in step with the lifecycle. onCreate records the
 * first activity, initializes the crash handler and reads the theme's close animations once into
 * static fields. onResume adds the activity to the list and marks it current and active, and
 * onPause clears the active mark. finish removes the activity from the list and clears matching
 * references, and finishAll relies on that removal as it walks the list.
 */
package pelbezo.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import pelbezo.imeeting.iMeetingApp;

@SuppressLint("NewApi")
public class BaseActivity extends Activity
{	
	/**
	 * Set by the first activity to run onCreate while this is null.
	 */
	public static BaseActivity s_pFirstActivity = null;
	/**
	 * Filled in onResume and trimmed by finish, so it holds activities that have resumed and not
	 * yet finished.
	 */
	private static List<BaseActivity> s_ActivityList = new ArrayList<BaseActivity>();
	/**
	 * Static so the theme lookup in initActivityAnim repeats only until both IDs are nonzero; 0
	 * means not yet resolved or not defined by the theme.
	 */
	public  static      int         m_activityCloseEnterAnimation   = 0;
	public  static      int         m_activityCloseExitAnimation    = 0;    
	private boolean                 m_bActivityInPuase              = false;
	public  ActivityReturnState     m_activityReturnState;
	
	public enum ActivityReturnState
	{
	    FirstShow,
	    HasGoToNext,
	    Leaved
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        closeAndroidPDialog();
        
        if ( s_pFirstActivity == null )
        {
            s_pFirstActivity = this;            	        	
        }
        
        CrashHandler.getInstance().init(this);
        
        m_activityReturnState = ActivityReturnState.FirstShow;
        
        initActivityAnim();
	}
	
	private void initActivityAnim()
    {
	    if      (   m_activityCloseEnterAnimation != 0 
	            &&  m_activityCloseExitAnimation != 0 
	            )
	    {
	        return;
	    }
	    
	    // First resolves the theme's window animation style resource, then reads the animation
	    // attributes from that style.
	    TypedArray ta =
	        getTheme().obtainStyledAttributes(
	          new int[]{
	                    android.R.attr.windowAnimationStyle,
	          });
	    
	    int windowAnimationStyleResId = ta.getResourceId( 0, 0 );
        ta.recycle();
        
	    ta = getTheme().obtainStyledAttributes( windowAnimationStyleResId,    
	                                            new int[] {
	                                                        android.R.attr.activityCloseEnterAnimation,  
	                                                        android.R.attr.activityOpenExitAnimation,  
	                                                      });
	    
	    // Indexes 0 and 1 follow the order of the attributes requested above; a missing attribute
	    // yields 0, which lets a later activity try the lookup again.
	    m_activityCloseEnterAnimation = 
	                ta.getResourceId
	                (
	                    0,
	                    0
	                );
 
	    m_activityCloseExitAnimation = 
	            ta.getResourceId
	            (
	                1,
	                0
	            );
 
        ta.recycle();
    }
	
	public static void finishAll(BaseActivity self)
	{
	    // finish removes the activity from s_ActivityList, so the index steps back to visit the
	    // element that moved into its slot. For example, with [A, B, C] and self B, A is finished
	    // at 0 and the list becomes [B, C]. The index returns to 0, B is skipped, and C is
	    // finished at index 1.
	    for ( int iIndex = 0; iIndex < s_ActivityList.size(); iIndex++ )
	    {
	        BaseActivity    pActivity;
	        
	        pActivity = s_ActivityList.get(iIndex);
	        
	        if ( pActivity != null )
	        {
	            if  ( self == null )
	            {
	                pActivity.finish();
	                iIndex--;
	            }
	            else if ( self != null && self != pActivity )
                {
                    pActivity.finish();
                    iIndex--;
                }
	        }
	    }
	}
	
	@Override
    public void finish() 
	{
		VPLog.logI("Start");
		
		super.finish();
		
		// Cleared after super.finish, and only when they still point at this activity, so a newer
		// activity's reference is left alone.
		if ( iMeetingApp.getInstance().m_pCurrentActivity == this )
		{
		    iMeetingApp.getInstance().m_pCurrentActivity = null;
		}

		if ( iMeetingApp.getInstance().m_pMainActivity == this )
        {
            iMeetingApp.getInstance().m_pMainActivity = null;
        }
		
		s_ActivityList.remove( this );
		
		m_activityReturnState = ActivityReturnState.Leaved;
		
		VPLog.logI("Done");
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		m_bActivityInPuase = false;

		MobclickAgent.onResume(this);
		MobclickAgent.setCatchUncaughtExceptions(false);
		
		iMeetingApp.getInstance().m_pActiveActivity = this;
		iMeetingApp.getInstance().m_pCurrentActivity = this;
		
		// The check keeps an activity that resumes many times from being listed twice.
		if ( !s_ActivityList.contains( this ) )
		{
		    s_ActivityList.add( this );
		}		
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		m_bActivityInPuase = true;
		
		MobclickAgent.onPause(this);		
		
		// Cleared only if no other activity has already become active.
		if ( iMeetingApp.getInstance().m_pActiveActivity == this )
		{
		    iMeetingApp.getInstance().m_pActiveActivity = null;
		}
	}
	
	public boolean isPause()
    {
        return m_bActivityInPuase;
    }
	
	protected void changeDialogStyle()
    {
        Window  window = this.getWindow();
        
        if ( window == null )
        {
            return;
        }
        
        WindowManager.LayoutParams  layoutParams = window.getAttributes();
        
        if ( layoutParams == null )
        {
            return;
        }
        
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            
        window.setAttributes(layoutParams);
    }
	
	public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults)
	{
	    super.onRequestPermissionsResult(requestCode,permissions,grantResults);
	    // The callback is used once: it is invoked for this result and then cleared, so a later
	    // result does not reach it.
	    if(PermissionUtil.sPermissionCallBack != null)
	    {
	        PermissionUtil.sPermissionCallBack.onRequestPermissionsResult(requestCode, permissions, grantResults);
	        PermissionUtil.sPermissionCallBack = null;
	    }
	}
	
	@Override
    public Resources getResources() 
	{       
	        Resources res = super.getResources();
	        // Resets the configuration's font scale so the system font size setting does not
	        // resize text; for example, a user scale of 1.3 is set back to 1.0 whenever resources
	        // are fetched.
	        if ( res != null && res.getConfiguration().fontScale != 1.0f ) 
	        {
	        	Configuration configuration = res.getConfiguration();
	                configuration.fontScale = 1.0f;
	                res.updateConfiguration(configuration, res.getDisplayMetrics());
	              
	        }
	        return res;       
	}
	
	// suppresses the hidden-API warning dialog shown on Android P and later
	private void closeAndroidPDialog()
    {
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.P )
        {
            return;
        }
        
        // Each reflective step has its own try block, so a failure in the first does not stop the
        // second; errors are only printed.
        try
        {
            Class  aClass = Class.forName("android.content.pm.PackageParser$Package");          
            Constructor  declaredConstructor = aClass.getDeclaredConstructor(String.class);            
            declaredConstructor.setAccessible(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        
        try
        {
            Class  cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread", new Class[0]);          
            
            declaredMethod.setAccessible(true);
            // Fetches the process's ActivityThread instance, whose mHiddenApiWarningShown field is
            // then set to true.
            Object activityThread = declaredMethod.invoke(null, new Object[0]);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }
}
