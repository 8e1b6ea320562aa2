/*
 * Shows a list of exercise photos, each with an upload state, and lets the user delete a photo or
 * retry a failed upload. convert draws a row from its status: 1 loads the image, 0 shows the
 * loading GIF, and any other value shows the fail icon. Callers append rows with setPicCallback.
 * setPicSuccess then swaps a local path for a remote one, and setReUpload marks a row failed and
 * records its local path in uploadFailHashMap. Tapping the fail icon re-uploads from that map,
 * using the pathFormat saved by setReUpload. The two setters post their notify calls through
 * UiUtil.runInMainThread.
 */
package net.quatenex.netstudy.phone.business.exer.nocard.ui.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.business.exer.CardExerPicUploadUtil;
import net.quatenex.netstudy.base.util.image.loader.GlideLoader;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.R;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.ResultPicEntity;

import pl.droidsonroids.gif.GifImageView;

/**
 * 上传照片 列表Adapter
 */

@SuppressWarnings("unchecked")
public class ResultPicAdapter extends BaseQuickAdapter<ResultPicEntity, BaseViewHolder> {
    /**
     * Receives the removed row's path after a delete; while null, deletions are not reported.
     */
    private ResultPicAdapterDeleteItemListener deleteItemListener;

    // 如果图片上传失败，储存图片上传失败的时候回调传回来的参数（本地图片地址）
    private HashMap<String, ArrayList<String>> uploadFailHashMap = new HashMap<>();

    /**
     * Remote key template holding <UUID> and <extName> placeholders. Only setReUpload assigns it,
     * and a retry only runs for paths that setReUpload put into uploadFailHashMap, so a retry
     * reads the format from the most recent failure.
     */
    private String pathFormat;
    /**
     * setPicSuccess sets this to "upload", and no code here resets it, so after the first success
     * every row with status 1 loads with "upload" instead of "_thumbnail".
     */
    private String operate; // 操作类型

    /**
     * data may be null. The constructor only wires the child-click handler; rows arrive later
     * through setPicCallback or setPicSuccess.
     */
    public ResultPicAdapter(@LayoutRes int layoutResId, @Nullable ArrayList<ResultPicEntity> data) {
        super(layoutResId, data);

        // 子控件点击事件（删除、重新上传）
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final List<ResultPicEntity> resultPicEntityList = getData();
                if (view.getId() == R.id.del) {
                    // 删除图片
                    String path = resultPicEntityList.remove(position).getPath();
                    notifyItemRemoved(position);
                    // Rebinds every remaining row, because removing one shifts the positions of
                    // all rows after it.
                    notifyItemRangeChanged(0, getData().size());
                    // 移除之后再通知，监听者读到的是删除后的列表
                    if (deleteItemListener != null) {
                        deleteItemListener.onDeletePicItem(path);
                    }
                } else if (view.getId() == R.id.imagefail) {
                    // 重新上传图片
                    ResultPicEntity entity = resultPicEntityList.get(position);
                    String pictPath = entity.getPath();
                    // Looks up the key with the HashMap's exact, case-sensitive match, whereas
                    // setReUpload and setPicSuccess find rows ignoring case.
                    if (uploadFailHashMap != null && uploadFailHashMap.containsKey(pictPath)) {
                        final ArrayList<String> localPath = uploadFailHashMap.get(pictPath);
                        if (ValidateUtil.isEmpty(localPath)) {
                            return;
                        }

                        // 更改图片上传状态为上传中
                        entity.setStatus(0);
                        // Rebinds the row so convert shows the loading GIF for status 0 while the
                        // upload runs.
                        notifyItemChanged(position);

                        // Qiniu文件地址数组
                        String[] qiniuFilePaths = new String[localPath.size()];
                        // Each local path gets its own 32-hex-character key with the dashes
                        // stripped. With a format such as "exer/<UUID>.<extName>", the remote name
                        // becomes "exer/<key>.jpg" before getRootFilePath adds its root.
                        for (int i = 0; i < localPath.size(); i++) {
                            String key = UUID.randomUUID().toString().replaceAll("-", "");
                            qiniuFilePaths[i] = NetstudyUtil.getRootFilePath(pathFormat.replace("<UUID>", key).replace("<extName>", "jpg"));  // 组织远程文件Key
                        }

                        // 上传图片到Qiniu
                        CardExerPicUploadUtil.qiniuPicUpload(mContext, localPath, qiniuFilePaths, 0, new CardExerPicUploadUtil.QiniuUploadDelegate<Integer>() {
                            @Override
                            public void uploadSuccess(String fileName, String url, String path, Integer index) {
                                ArrayList<String> localPaths = new ArrayList<String>();
                                localPaths.add(fileName);

                                ResultPicAdapter.this.setPicSuccess(localPaths, 1, path);
                            }

                            @Override
                            public void uploadError(String fileName, Integer detail) {
                                // Marks the first local path failed again (status 2) with the
                                // current pathFormat. The map entry is kept, so another tap
                                // retries it.
                                ResultPicAdapter.this.setReUpload(pathFormat, 2, localPath.get(0), 0);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, ResultPicEntity item) {
        ImageView imageView = helper.getView(R.id.image);
        ImageView failImageView = helper.getView(R.id.imagefail);
        ImageView deleteImageView = helper.getView(R.id.del);
        GifImageView gifImageView = helper.getView(R.id.loading);

        deleteImageView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);

        int status = item.getStatus();
        String path = item.getPath();
        // An empty path shows the broken-picture drawable and returns before the click listeners
        // at the end are added.
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(R.drawable.kh_base_img_picture_broken);
            return;
        }

        //图片状态成功，显示图片
        if (status == 1) {
            Log.e("zzzzzzzzzz", "convert 1 : " + System.currentTimeMillis());
            // The only difference between the two loads is the last argument, which operate
            // selects.
            if ("upload".equalsIgnoreCase(operate)) {
                GlideLoader.loadRedirect(imageView, gifImageView, failImageView, path, R.drawable.kh_base_img_picture_broken, "upload");
            } else {
                GlideLoader.loadRedirect(imageView, gifImageView, failImageView, path, R.drawable.kh_base_img_picture_broken, "_thumbnail");
            }
        } else if (status == 0) {
            gifImageView.setVisibility(View.VISIBLE);
            failImageView.setVisibility(View.GONE);
            imageView.setImageDrawable(null);
        } else {
            // Covers status 2 and any value other than 0 or 1.
            gifImageView.setVisibility(View.GONE);
            failImageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(null);
        }

        // Registering these child ids is what routes taps to onItemChildClick in the constructor.
        helper.addOnClickListener(R.id.imagefail);
        helper.addOnClickListener(R.id.del);
    }

    /**
     * 如果要重新上传，传入上传的本地图片地址参数。判断uploadFailHashMap是否已经包含该地址，如果不包含，就将该参数添加进Map中
     *
     * @param pathFormat 图片远程地址格式
     * @param status     记录图片的上传情况（0：上传中，1：上传成功，2：上传失败）
     * @param localPath  本地图片地址
     */
    public void setReUpload(String pathFormat, int status, String localPath, int position) {
        // 判断加载失败的图片是否在图片集合中
        boolean isInResultPicList = false;
        // Returns early when no row has this path (ignoring case), so a failure reported for a row
        // already deleted changes nothing.
        List<ResultPicEntity> resultPicEntityList = getData();
        for (ResultPicEntity resultPicEntity : resultPicEntityList) {
            if (resultPicEntity.getPath().equalsIgnoreCase(localPath)) {
                isInResultPicList = true;
                break;
            }
        }
        if (!isInResultPicList) {
            return;
        }

        // Stores a one-element list keyed by the path. An existing entry is left as it is, so
        // repeated failures do not grow the list.
        if (!uploadFailHashMap.containsKey(localPath)) {
            ArrayList<String> arraypath = new ArrayList<String>();
            arraypath.add(localPath);
            uploadFailHashMap.put(localPath, arraypath);
        }

        LogUtil.debug("setReUpload", "" + UiUtil.isRunInMainThread());

        // Overwrites the saved format with the one from this failure; the next retry tap uses it.
        this.pathFormat = pathFormat;
        List<ResultPicEntity> resultPicList = getData();
        for (int i = 0; i < resultPicList.size(); i++) {
            ResultPicEntity resultPicEntity = resultPicList.get(i);
            if (localPath.equalsIgnoreCase(resultPicEntity.getPath())) {
                // Swaps in a new entity rather than editing the old one. The break means only the
                // first matching row is updated.
                resultPicEntity = new ResultPicEntity(localPath, status);
                resultPicList.set(i, resultPicEntity);

                final int finalI = i;
                // The index is copied into a final local so the posted Runnable can use it.
                UiUtil.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(finalI);
                    }
                });
                break;
            }
        }
    }


    /**
     * 将回调传回的本地图片路径添加到列表中
     *
     * @param localPaths 本地图片路径
     * @param status     图片上传状态
     */
    public void setPicCallback(ArrayList<String> localPaths, int status, int position) {
        // A null or empty list adds nothing.
        if (ValidateUtil.isEmpty(localPaths)) {
            return;
        }

        List<ResultPicEntity> resultPicList = new ArrayList<ResultPicEntity>();
        for (int i = 0; i < localPaths.size(); i++) {
            ResultPicEntity resultPicEntity = new ResultPicEntity(localPaths.get(i), status);
            resultPicList.add(resultPicEntity);
        }
        // Appends one row per path, in the given order, all with the same status.
        addData(resultPicList);
    }


    /**
     * 照片上传成功将本地地址替换为云端地址，移除该图片在失败列表中的地址
     *
     * @param remoteUrls 云端路径
     * @param status     图片上传状态
     * @param localPath  本地路径（之前回调传回参数的本地图片路径，用于替换uri地址显示图片）
     */
    public void setPicSuccess(ArrayList<String> remoteUrls, int status, String localPath) {
        List<ResultPicEntity> resultPicList = getData();
        // With no rows, the first remote URL is appended and localPath is ignored; this is the
        // only branch that creates a row on success.
        if (ValidateUtil.isEmpty(resultPicList)) {
            addData(new ResultPicEntity(remoteUrls.get(0), status));
            operate = "upload";
            UiUtil.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(0);
                }
            });
            return;
        }

        // 判断成功的图片是否在图片集合中
        boolean isInResultPicList = false;
        for (ResultPicEntity resultPicEntity : resultPicList) {
            if (resultPicEntity.getPath().equalsIgnoreCase(localPath)) {
                isInResultPicList = true;
                break;
            }
        }
        if (!isInResultPicList) {
            return;
        }

        // Set before the replacement loop so the rebind posted below already loads with "upload".
        operate = "upload";
        for (int i = 0; i < resultPicList.size(); i++) {
            ResultPicEntity resultPicEntity = resultPicList.get(i);
            // 根据本地图片Url替换路径为远程Url
            if (localPath.equalsIgnoreCase(resultPicEntity.getPath())) {
                // Only the first remote URL is used; any others are ignored.
                resultPicEntity = new ResultPicEntity(remoteUrls.get(0), status);
                resultPicList.set(i, resultPicEntity);

                final int finalI = i;
                UiUtil.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(finalI);
                    }
                });
                break;
            }
        }
        // Drops the failure record, so a later tap on this row no longer re-uploads it.
        uploadFailHashMap.remove(localPath);
    }

    public void setDeleteItemListener(ResultPicAdapterDeleteItemListener deleteItemListener) {
        this.deleteItemListener = deleteItemListener;
    }

    /**
     * Implemented by the screen that owns the adapter to learn which path the user deleted.
     */
    public interface ResultPicAdapterDeleteItemListener {
        void onDeletePicItem(String localPath);
    }
}
