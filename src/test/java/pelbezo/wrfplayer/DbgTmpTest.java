package pelbezo.wrfplayer;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import pelbezo.imeeting.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class DbgTmpTest {
    @Test
    public void dbg() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WrfPlayerMainActivity.class);
        intent.putExtra("TestWrfUrl", "/nonexistent.wrf");
        org.robolectric.shadows.ShadowLooper.pauseMainLooper();
        WrfPlayerMainActivity a = Robolectric.buildActivity(WrfPlayerMainActivity.class, intent).create().get();
        View mv = ((ViewGroup) a.findViewById(R.id.module_mainview_box)).getChildAt(0);
        for (int id : new int[]{R.id.module_playoverview_box, R.id.module_videoview_box, R.id.module_sectionview_box}) {
            View v = id == R.id.module_sectionview_box ? a.findViewById(id) : mv.findViewById(id);
            StringBuilder sb = new StringBuilder(a.getResources().getResourceEntryName(id) + ": ");
            for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
                View pv = (View) p;
                sb.append(pv.getClass().getSimpleName()).append("(").append(pv.getId() > 0 ? a.getResources().getResourceEntryName(pv.getId()) : "-").append(") < ");
            }
            System.out.println("DBG " + sb);
        }
    }
}
