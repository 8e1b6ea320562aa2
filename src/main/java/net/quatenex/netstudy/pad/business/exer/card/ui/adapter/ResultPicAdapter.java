/*
 * Shows a grid of answer pictures whose last two entries are the photo-picker and camera buttons;
 * real pictures sit at the positions before these two. Each picture's status decides how it is
 * drawn. Status 1 is loaded through GlideLoader, status 0 shows a loading spinner, and any other
 * value shows a fail icon that can be tapped. setPicCallback inserts new pictures ahead of the
 * buttons. setReUpload marks one picture as failed and records it in uploadFailMap. Tapping the
 * fail icon uploads that picture again. The upload's success goes to setPicSuccess, which swaps in
 * the uploaded path, and its error goes back to setReUpload. The fields pathFormat, uploadFailMap
 * and operate are shared by all these steps.
 */
package net.quatenex.netstudy.pad.business.exer.card.ui.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.base.util.business.exer.CardExerPicUploadUtil;
import net.quatenex.netstudy.base.util.image.loader.GlideLoader;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.pad.R;
import net.quatenex.netstudy.phone.business.exer.card.model.entity.ResultPicEntity;

import pl.droidsonroids.gif.GifImageView;

public class ResultPicAdapter extends BaseQuickAdapter<ResultPicEntity, BaseViewHolder> {

    /**
     * File-name template with <UUID> and <extName> placeholders. Only setReUpload sets it, and
     * that is also the only method that adds to uploadFailMap, so a retry always finds it
     * assigned.
     */
    private String pathFormat;
    /**
     * Maps a failed picture's path to the list of paths to upload again. Entries are added by
     * setReUpload and removed on success by setPicSuccess.
     */
    private HashMap<String, ArrayList<String>> uploadFailMap = new HashMap<>();
    /**
     * Becomes "upload" after the first successful upload, and from then on status-1 pictures are
     * loaded with the "upload" variant instead of "_thumbnail".
     */
    private String operate;

    public ResultPicAdapter(@LayoutRes int layoutResId, @Nullable ArrayList<ResultPicEntity> data) {
        super(layoutResId, data);
        setOnItemChildClickListener(new OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<ResultPicEntity> data = getData();
                if (view.getId() == R.id.del) {
                    // Removing from the list returned by getData changes the adapter's own data,
                    // so the rows after the removed one shift up by one.
                    data.remove(position);
                    notifyItemRemoved(position);
                } else if (view.getId() == R.id.imagefail) {
                    ResultPicEntity newDetail = data.get(position);
                    String item = newDetail.getPath();
                    // Only pictures recorded as failed can be retried; a tap on any other picture
                    // does nothing.
                    if (uploadFailMap != null && uploadFailMap.containsKey(item)) {
                        ArrayList<String> pathList = uploadFailMap.get(item);
                        if (ValidateUtil.isEmpty(pathList)) {
                            return;
                        }
                        // Status 0 makes convert show the spinner at once, while the upload below
                        // is still running.
                        newDetail.setStatus(0);
                        data.set(position, newDetail);
                        notifyItemChanged(position);
                        // Each path gets a fresh name: a UUID with its dashes removed and a "jpg"
                        // extension. For example, the template "<UUID>.<extName>" becomes "<32 hex
                        // chars>.jpg", which NetstudyUtil.getRootFilePath then resolves.
                        String[] saveFileName = new String[pathList.size()];
                        for (int i = 0; i < pathList.size(); i++) {
                            String uuid = UUID.randomUUID().toString().replaceAll("-", "");
                            String fileName =
                                    pathFormat.replace("<UUID>",
                                            uuid).replace("<extName>", "jpg");
                            saveFileName[i] = NetstudyUtil.getRootFilePath(fileName);
                        }
                        CardExerPicUploadUtil.qiniuPicUpload(mContext, pathList, saveFileName, 0,
                                new CardExerPicUploadUtil.QiniuUploadDelegate<Integer>() {
                                    @Override
                                    public void uploadSuccess(String filePath, String fileId,
                                                              String fileName, Integer p) {
                                        // setPicSuccess finds the entry to replace by comparing
                                        // each path with the fileName the upload reports.
                                        ArrayList<String> strings = new ArrayList<>();
                                        strings.add(filePath);
                                        setPicSuccess(strings, 1, fileName, 0);

                                    }

                                    @Override
                                    public void uploadError(String errorMsg, Integer p) {
                                        // A failure marks the first queued path as failed again
                                        // (status 2) and keeps the same template, so the fail icon
                                        // comes back and can be tapped again.
                                        setReUpload(pathFormat, 2, pathList.get(0), 0);

                                    }
                                });

                    }
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, final ResultPicEntity item) {
        // Positions are read live. For example, with 5 entries, positions 0 to 2 are pictures, 3
        // is the photo button and 4 is the camera button.
        final int p = holder.getAdapterPosition();
        final ImageView pic = holder.getView(R.id.image);
        final ImageView imagefail = holder.getView(R.id.imagefail);
        ImageView del = holder.getView(R.id.del);
        LinearLayout img_ll = holder.getView(R.id.img_ll);
        ImageView img_operate = holder.getView(R.id.img_operate);
        final GifImageView loading = holder.getView(R.id.loading);
        // The last two entries are the photo and camera buttons
        int total = getData().size();
        int takePhoto = total - 2;
        int photoIndex = total - 1;
        if (p < takePhoto) {
            final int status = item.getStatus();
            del.setVisibility(View.VISIBLE);
            pic.setVisibility(View.VISIBLE);
            pic.setBackgroundColor(Color.parseColor("#f0f0f0"));
            final String path = item.getPath();
            if (!TextUtils.isEmpty(path)) {
                // The operate flag selects the loadRedirect variant: "upload" once a picture has
                // been uploaded, "_thumbnail" before that.
                if (status == 1) {
                    if ("upload".equalsIgnoreCase(operate)) {
                        GlideLoader.loadRedirect(pic, loading, imagefail, path, R.drawable.kh_base_img_picture_broken, "upload");
                    } else {
                        GlideLoader.loadRedirect(pic, loading, imagefail,
                                path, R.drawable.kh_base_img_picture_broken, "_thumbnail");
                    }
                } else if (status == 0) {
                    // The image is cleared so a recycled holder does not show the previous row's
                    // picture under the spinner.
                    loading.setVisibility(View.VISIBLE);
                    imagefail.setVisibility(View.GONE);
                    pic.setImageDrawable(null);
                } else {
                    loading.setVisibility(View.GONE);
                    imagefail.setVisibility(View.VISIBLE);
                    pic.setImageDrawable(null);

                }
                // Registers the child clicks that the listener in the constructor handles. Only
                // pictures with a path can be deleted or retried.
                holder.addOnClickListener(R.id.imagefail);
                holder.addOnClickListener(R.id.del);

            } else {
                // A picture with an empty path shows the broken-picture placeholder and has no
                // delete or retry clicks.
                pic.setImageResource(R.drawable.kh_base_img_picture_broken);
            }

        } else if (p == takePhoto) {
            // The button rows hide the picture overlays, because a recycled holder may have shown
            // them.
            loading.setVisibility(View.GONE);
            imagefail.setVisibility(View.GONE);
            del.setVisibility(View.GONE);
            pic.setImageResource(R.drawable.kh_pad_answer_photo_selector);
            pic.setBackgroundColor(Color.parseColor("#ffffff"));

        } else if (p == photoIndex) {
            loading.setVisibility(View.GONE);
            imagefail.setVisibility(View.GONE);
            del.setVisibility(View.GONE);
            pic.setImageResource(R.drawable.kh_pad_answer_camera_selector);
            pic.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    public void setReUpload(String fileName, int status, final String path, int type) {
        // Case-insensitive search for the entry. If the path is not in the list, nothing changes,
        // pathFormat included.
        boolean isExis = false;
        for (ResultPicEntity detail : getData()) {
            String item = detail.getPath();
            if (item.equalsIgnoreCase(path)) {
                isExis = true;
                break;
            }
        }
        if (isExis) {
            // A path already recorded keeps its first list, so repeated failures do not add it
            // again.
            if (!uploadFailMap.containsKey(path)) {
                ArrayList<String> strings = new ArrayList<>();
                strings.add(path);
                uploadFailMap.put(path, strings);
            }
            List<ResultPicEntity> data = getData();
            for (int i = 0; i < data.size(); i++) {
                String item = data.get(i).getPath();
                if (path.equalsIgnoreCase(item)) {
                    // The entry is replaced with a new object that carries the new status.
                    data.set(i, new ResultPicEntity(path, status));
                    break;
                }
            }
            pathFormat = fileName;
            // The redraw is posted to the main thread, so this method can be called from upload
            // callbacks.
            UiUtil.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void setPicCallback(ArrayList<String> map, int status, int type) {
        // A null or empty list adds nothing.
        if (ValidateUtil.isEmpty(map)) {
            return;
        }
        List<ResultPicEntity> data = getData();
        int total = data.size();
        List<ResultPicEntity> list = new ArrayList<>();
        for (int i = 0; i < map.size(); i++) {
            ResultPicEntity entity = new ResultPicEntity(map.get(i), status);
            list.add(entity);
        }
        // Assumes the two button entries exist. For example, with only the buttons present (total
        // 2), the pictures are inserted at 0, ahead of them.
        addData(total - 2, list);
    }

    public void setPicSuccess(ArrayList<String> filePath, int status, String path, int type) {
        List<ResultPicEntity> data = getData();
        if (ValidateUtil.isEmpty(data)) {
            data = new ArrayList<>();
            data.set(0, new ResultPicEntity(filePath.get(0), status));
            operate = "upload";
            UiUtil.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(0);
                }
            });
            return;
        }
        // Same case-insensitive lookup as setReUpload; no match means no change and the failure
        // record stays.
        boolean isExis = false;
        for (ResultPicEntity detail : data) {
            String item = detail.getPath();
            if (item.equalsIgnoreCase(path)) {
                isExis = true;
                break;
            }
        }
        if (isExis) {
            // Set before the redraw, so the replaced entry is loaded with the "upload" variant.
            operate = "upload";
            for (int i = 0; i < data.size(); i++) {
                String item = data.get(i).getPath();
                if (path.equalsIgnoreCase(item)) {
                    // Only the first path in filePath is used, as the new path of the matched
                    // entry.
                    data.set(i, new ResultPicEntity(filePath.get(0), status));
                    // The index is copied to a final local so the posted Runnable can capture it.
                    final int position = i;
                    UiUtil.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemChanged(position);
                        }
                    });
                    break;
                }
            }
            // Removes the failure record, so a later tap on this path's fail icon does not upload
            // it again.
            uploadFailMap.remove(path);
        }
    }
}
