package net.quatenex.netstudy.tinker;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;

import net.quatenex.netstudy.tinker.util.TinkerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/** A received patch is applied only with enough free space and memory. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TinkerUtilsTest {

    @Test
    public void patchIsRefusedWithoutSpaceOrMemory() {
        long need = 60L * 1024 * 1024;
        // 4096-byte blocks: 20000 free is about 78 MB, 10000 about 39 MB
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 20000, 20000);
        assertEquals(0, TinkerUtils.checkForPatchRecover(need, 128));
        assertEquals(TinkerUtils.ERROR_PATCH_MEMORY_LIMIT, TinkerUtils.checkForPatchRecover(need, 32));

        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 10000, 10000);
        assertEquals(TinkerUtils.ERROR_PATCH_ROM_SPACE, TinkerUtils.checkForPatchRecover(need, 128));
    }
}
