/*
 * Shows answer pictures with a state that depends on each item's status. Status 1 loads the image
 * through GlideLoader.loadRedirect, status 0 shows the loading animation, and any other value
 * shows the failure icon. Child clicks on the failure icon and delete button are reported through
 * the adapter's item-child click listener.
 */
package net.quatenex.netstudy.phone.business.exer.card.ui.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import net.quatenex.netstudy.base.util.image.loader.GlideLoader;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.ResultPicEntity;

import pl.droidsonroids.gif.GifImageView;

public class ResultPicAdapter extends BaseQuickAdapter<ResultPicEntity ,BaseViewHolder> {
    private final String type;

    public ResultPicAdapter(@LayoutRes int layoutResId, @Nullable ArrayList<ResultPicEntity> data,String type) {
        super(layoutResId, data);
        this.type=type;
    }
    @Override
    protected void convert(BaseViewHolder helper, ResultPicEntity item) {
        ImageView imageView=  helper.getView(R.id.image);
        ImageView imagefail=  helper.getView(R.id.imagefail);
        GifImageView loading =  helper.getView(R.id.loading);
        int status = item.getStatus();
        String path = item.getPath();
        // An empty path shows the broken-image drawable and returns early, so no child click
        // listeners are registered for that row.
        if(TextUtils.isEmpty(path)){
            imageView.setImageResource(R.drawable.kh_base_img_picture_broken);
            return;
        }else {
            if(status==1){
                // The comparison ignores case, and a null type falls to the "_thumbnail" branch.
                if("upload".equalsIgnoreCase(type)){
                    GlideLoader.loadRedirect(imageView,loading,imagefail,path,R.drawable.kh_base_img_picture_broken,"upload");
                }else{
                    GlideLoader.loadRedirect(imageView,loading,imagefail,path,R.drawable.kh_base_img_picture_broken,"_thumbnail");
                }
            }else if(status==0){
               // The image is cleared so a recycled row does not keep showing an earlier picture.
               loading.setVisibility(View.VISIBLE);
               imagefail.setVisibility(View.GONE);
               imageView.setImageDrawable(null);
            }else{//其他状态为失败
               loading.setVisibility(View.GONE);
               imagefail.setVisibility(View.VISIBLE);
               imageView.setImageDrawable(null);
            }
        }
        // Registered after every status branch, so a tap on retry or delete reaches the adapter's
        // child-click callback.
        helper.addOnClickListener(R.id.imagefail);
        helper.addOnClickListener(R.id.del);
    }
}
