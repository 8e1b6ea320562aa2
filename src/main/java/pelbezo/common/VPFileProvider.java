/*
 * Finds the authority of the content provider declared for a given class name, compared ignoring
 * case, using the current activity's package manager. It returns an empty string when there is no
 * current activity or no match. If anything throws, the exception is printed and an empty string
 * is returned. That includes a package that lists no providers, where iterating the null array
 * throws.
 */
package pelbezo.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.support.v4.content.FileProvider;

import pelbezo.imeeting.iMeetingApp;

public class VPFileProvider extends FileProvider
{
    public static String getAuthority(String strClassName)
    {
         String strAuthority = "";       
         try
         {
             PackageInfo packageinfo;

             BaseActivity activity = iMeetingApp.getInstance().m_pCurrentActivity;
             if(activity == null)
             {
            	 return "";
             }
             PackageManager packageManager = activity.getPackageManager();
             packageinfo = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_PROVIDERS);   
             ProviderInfo providers[] = packageinfo.providers;
             
             for(ProviderInfo p : providers)
             {
                  if(p.name.compareToIgnoreCase(strClassName) == 0)
                  {
                      strAuthority = p.authority;
                      break;
                  }
             }
         }
         catch(PackageManager.NameNotFoundException e)
         {
        	 e.printStackTrace();
         }
         catch(Exception e)
         {
           
        	 e.printStackTrace();
         }
         
         return strAuthority;       
   }
}
