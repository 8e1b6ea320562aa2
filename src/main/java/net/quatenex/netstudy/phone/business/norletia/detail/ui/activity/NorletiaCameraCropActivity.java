/*
 * Runs a two-step photo flow: a camera fragment is shown first, and when it reports a non-blank
 * path from taking or picking a photo, a crop fragment replaces it. When cropping finishes, the
 * presenter starts an image search. A delayed task then dismisses the crop dialog, opens the
 * search detail page with the same path and closes this screen. The pending task is kept in a
 * field so that onDestroy can cancel it.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.ui.activity;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import net.quatenex.netstudy.base.mvp.BaseActivity;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.norletia.detail.delegate.INorletiaCameraCallback;
import net.quatenex.netstudy.phone.business.norletia.detail.delegate.INorletiaCropListener;
import net.quatenex.netstudy.phone.business.norletia.detail.ui.fragment.NorletiaCameraFragment;
import net.quatenex.netstudy.phone.business.norletia.detail.ui.fragment.NorletiaCropFragment;
import net.quatenex.netstudy.phone.util.PhonePageUtil;

public class NorletiaCameraCropActivity extends BaseActivity<NorletiaSearchDetailPresenter> implements INorletiaCropListener, INorletiaCameraCallback {
    // 裁剪完成后延时打开详情页，页面销毁时移除
    private Runnable mOpenDetailRunnable;

    @Override
    protected int getLayoutId() {
        return R.layout.kh_phone_ac_norletia_camera_crop;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new NorletiaSearchDetailPresenter(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Keeps the display awake while the camera page and the crop page are in use.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NorletiaCameraFragment norletiaCameraFragment = NorletiaCameraFragment.newInstance();
        norletiaCameraFragment.setCameraCallback(this);
        // The camera fragment is added without a back-stack entry, so it stays as the base page
        // under the crop fragment.
        getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, norletiaCameraFragment).commit();
    }

    /**
     * 裁剪图片
     *
     * @param imagePath
     */
    private void startCropImage(String imagePath) {
        NorletiaCropFragment cropFragment = NorletiaCropFragment.newInstance(imagePath);
        cropFragment.setmCropListener(this);
        // The back-stack entry lets a back press remove the crop page and show the camera again.
        // commitAllowingStateLoss lets the swap go ahead even if the activity state was already
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, cropFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void onCropFinished(final String imagePath, final Dialog dialog) {
        mPresenter.searchImage(imagePath);
        // The dialog is dismissed and the detail page opened a fixed 3000 ms after the search
        // call, whatever the search's state by then, unless the screen is destroyed first.
        mOpenDetailRunnable = new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                PhonePageUtil.startNorletiaSearchDetail(NorletiaCameraCropActivity.this, imagePath);
                finish();
            }
        };
        UiUtil.postDelayed(mOpenDetailRunnable, 3000L);
    }


    @Override
    public void takePhotoSuccess(String imagePath) {
        // A blank path starts no crop, so the camera page stays on screen.
        if(ValidateUtil.isBlank(imagePath)){
            return;
        }
        startCropImage(imagePath);
    }

    @Override
    public void pickPhotoSuccess(String imagePath) {
        if(ValidateUtil.isBlank(imagePath)){
            return;
        }
        // Picked photos follow the same route as taken ones.
        startCropImage(imagePath);
    }

    @Override
    protected void onDestroy() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Cancels the pending task so it can't dismiss the dialog, open the detail page or call
        // finish after the screen is destroyed.
        UiUtil.getHandler().removeCallbacks(mOpenDetailRunnable);
        super.onDestroy();
    }
}
