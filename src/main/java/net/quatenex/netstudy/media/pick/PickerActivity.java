/*
 * Shows a grid of image files found under a fixed set of external storage folders, lets the user
 * pick some of them and returns the chosen paths. onCreate builds the folder catalog first, then
 * scans its first entry ("all pictures") on a background thread; mHandler receives the sorted
 * result and fills the adapter. Picking a folder in CatalogView runs the scan again for that
 * folder only. The picks live in the Selection singleton, which PreviewActivity also uses, and
 * pickDone returns them, compressed if requested, under the "media_selection" extra.
 */
package net.quatenex.netstudy.media.pick;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.media.R;
import net.quatenex.netstudy.media.common.MediaBar;
import net.quatenex.netstudy.media.common.MediaFileUtil;
import net.quatenex.netstudy.media.compress.ImageCompressCallBack;
import net.quatenex.netstudy.media.compress.LubanCompressUtils;
import net.quatenex.netstudy.media.pick.catelog.CatalogClickListener;
import net.quatenex.netstudy.media.pick.catelog.CatalogView;
import net.quatenex.netstudy.media.pick.catelog.FileInfo;
import net.quatenex.netstudy.media.pick.catelog.MyFileFilter;
import net.quatenex.netstudy.media.pick.catelog.NameSuffix;
import net.quatenex.netstudy.media.preview.PreviewActivity;
import net.quatenex.netstudy.media.seletion.MediaNode;
import net.quatenex.netstudy.media.seletion.Selection;
import net.quatenex.netstudy.media.utils.FileComparator;
import net.quatenex.netstudy.media.utils.MediaToast;

public class PickerActivity extends AppCompatActivity implements View.OnClickListener
    , SelectedListener, CatalogClickListener {
    private static final String TAG = "PickerActivity";

    private boolean bottomIn;
    private boolean isCompress;
    private boolean needPreview;
    /**
     * Total pick limit; the adapter and preview are given maxCount - currentCount, e.g. 20 - 5 =
     * 15 more picks.
     */
    private int maxCount = 20;
    private int currentCount = 0;
    private int spanCount = 4;
    private int spaceItemDecoration = 5;
    private TextView tvDone;
    private CheckedTextView mCtvAlbum;
    private RecyclerView mRv;
    private PhotoPickerAdapter mPhotoPickerAdapter;
    private CatalogView catalogView;
    private List<FileInfo> directoryList = new ArrayList<>();

    /**
     * Catalog row that is shown now; tapping the same row again does not start a new scan.
     */
    private int preDirPosition = 0;
    /**
     * Root folders, relative to external storage, that both the catalog and the "all pictures"
     * scan walk.
     */
    private String[] catalogs = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, "tencent/MicroMsg/WeiXin",
        "tencent/QQ_Images"};

    /**
     * Sorted paths the grid shows; indexes into this list are the ones sent to preview and used by
     * updateList.
     */
    private ArrayList<String> fileNames;
    /**
     * Working list for the scan that is running; it is written only while the activity's monitor
     * is held.
     */
    private ArrayList<String> scanNames;
    /**
     * Number of the newest scan; mHandler drops results whose number is older.
     */
    private int scanId;
    private int totalImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate, so the first layout is already
        // landscape on a tablet and portrait on a phone.
        if(UiUtil.isPad()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.kh_media_activity_picker);
        MediaBar.initWhiteBar(this);
        bottomIn = getIntent().getBooleanExtra("bottomIn", false);
        isCompress = getIntent().getBooleanExtra("isCompress", true);
        needPreview = getIntent().getBooleanExtra("needPreview", true);
        spanCount = getIntent().getIntExtra("spanCount", 4);
        spaceItemDecoration = getIntent().getIntExtra("spaceItemDecoration", 5);
        maxCount = getIntent().getIntExtra("maxCount", 20);
        currentCount = getIntent().getIntExtra("currentCount", 0);

        tvDone = findViewById(R.id.tv_confirm);
        mCtvAlbum = findViewById(R.id.ctv_album);
        mRv = findViewById(R.id.rv);
        mRv.setLayoutManager(new GridLayoutManager(this, spanCount));
        mRv.addItemDecoration(new SpaceItemDecoration(spaceItemDecoration));

        // getCatalog must run first: it puts the null-file "all pictures" entry at index 0, which
        // getImages then scans.
        getCatalog();
        getImages(directoryList.get(0).getFile());
    }

    @Override
    public void finish() {
        super.finish();
        if (bottomIn) {
            overridePendingTransition(R.anim.kh_media_silent, R.anim.kh_media_bottom_out);
        }
    }

    private void getCatalog() {
        // Entry 0 has no folder; its count and thumbnail are filled in later by getImagesByFile.
        directoryList.add(new FileInfo(null, 0));//添加[所有图片]
        for (String catalog : catalogs) {
            searchDire(MediaFileUtil.getExternalDirectory(catalog));
        }
    }

    /**
     * Walks the tree depth-first and adds each folder that holds at least one image name, with
     * that number as its count. A folder whose name starts with a dot is not added, but its
     * subfolders are still visited.
     */
    private void searchDire(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            if (!file.getName().startsWith(".")) {
                File[] images = file.listFiles(new MyFileFilter());
                if (images != null && images.length > 0) {
                    //没有图片文件的文件夹不加入
                    directoryList.add(new FileInfo(file, images.length));
                }
            }
            File[] files = file.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].isDirectory()) searchDire(files[i]);
            }
        }
    }

    private void getImages(File file) {
        Selection.getInstance().init(maxCount);
        updateDoneBtn();
        // Each call takes a new number, so if the user switches folders twice quickly, the handler
        // ignores the result of scan 1 once scanId is 2.
        final int scan = ++scanId;
        ThreadUtils.schedule(() -> {
            ArrayList<String> names;
            // The lock makes scans run one at a time on the shared scanNames field; the list is
            // copied to a local before the lock is released, so a later scan that replaces
            // scanNames cannot change it.
            synchronized (PickerActivity.this) {
                scanNames = new ArrayList<>();
                getImagesByFile(file);
                names = scanNames;
            }
            Collections.sort(names, new FileComparator());
            // The scan number goes in arg1 and the list in obj.
            mHandler.sendMessage(mHandler.obtainMessage(0, scan, 0, names));
        });

    }


    private void getImagesByMediaStore() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            null, null, null, null);
        if (cursor == null) {
            LogUtil.info(TAG, "run: 空");
            return;
        }
        while (cursor.moveToNext()) {
            byte[] path = cursor.getBlob(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            fileNames.add(new String(path, 0, path.length - 1));
            LogUtil.info(TAG, "run: " + new String(path, 0, path.length - 1));
        }
        cursor.close();
    }

    private void getImagesByFile(File file) {
        // A null folder means "all pictures": it scans every root and also updates catalog entry 0
        // with the total and the first path found, or "" when nothing is found.
        if (file == null) {
            getPicture();
            totalImage = scanNames.size();
            directoryList.get(0).setCount(totalImage);
            directoryList.get(0).setThumb(scanNames.size() > 0 ? scanNames.get(0) : "");
        } else {
            searchFile(file);
        }
    }

    private void getPicture() {
        for (String catalog : catalogs) {
            searchAllFile(MediaFileUtil.getExternalDirectory(catalog));
        }
    }

    /**
     * Adds image files of non-zero length that sit directly in the root. For each subfolder,
     * searchFile adds the images in that subfolder only.
     */
    private void searchAllFile(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].isDirectory()) {
                    searchFile(files[i]);
                } else {
                    if (NameSuffix.isImage(files[i].getName())) {
                        if (files[i].length() > 0) {
                            scanNames.add(files[i].getAbsolutePath());
                        }
                    }
                }
            }
        } else {
            if (NameSuffix.isImage(file.getName()))
                scanNames.add(file.getAbsolutePath());
        }
    }

    /**
     * Adds every image name inside a non-hidden folder, without going into subfolders; a path that
     * is not a folder adds nothing.
     */
    private void searchFile(File file) {
        if (file.isDirectory()) {
            if (!file.getName().startsWith(".")) {
                File[] files = file.listFiles(new MyFileFilter());
                for (int i = 0; files != null && i < files.length; i++) {
                    scanNames.add(files[i].getAbsolutePath());
                }
            }
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            LogUtil.info(TAG, "handleMessage: 完成");
            // This result is stale, because a newer folder was picked while the scan ran.
            if (message.arg1 != scanId) {
                return;
            }
            fileNames = (ArrayList<String>) message.obj;
            // The adapter is made once, on the first result, with the remaining pick limit; later
            // results only swap its images.
            if (mPhotoPickerAdapter == null) {
                mPhotoPickerAdapter = new PhotoPickerAdapter(fileNames, maxCount - currentCount);
                mPhotoPickerAdapter.setListener(PickerActivity.this);
                mPhotoPickerAdapter.setNeedPreview(needPreview);
                mRv.setAdapter(mPhotoPickerAdapter);
            }
            mPhotoPickerAdapter.setImages(fileNames);
        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_confirm) {//完成
            pickDone();
        } else if (view.getId() == R.id.tv_cancel) {//取消
            onBackPressed();
        }
    }

    /**
     * With isCompress, each selected image is compressed to fit 1200×1200 into the temp/compress
     * folder under FileUtil.BASE_DIR, and the new paths are returned. Without it, the original
     * paths are returned.
     */
    private void pickDone() {
        ArrayList<String> selection = Selection.getInstance().getSelectArray();
        if (isCompress) {
            Dialog dialog = MediaToast.showLoading(this, "图片正在处理中...");
            LubanCompressUtils.compressListWithSize(this,1200,1200, selection, FileUtil.BASE_DIR + "/temp/compress", new ImageCompressCallBack() {
                @Override
                public void onSucceed(String path) {
                }

                @Override
                public void onListSucceed(ArrayList<String> paths) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("media_selection", paths);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onFailure(String failureInfo) {
                    dialog.dismiss();
                    MediaToast.showToast(PickerActivity.this, "图片压缩失败");
                }
            });
        } else {
            Intent intent = new Intent();
            intent.putExtra("media_selection", selection);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    public void onMCtvAlbumClicked(View view) {
        mCtvAlbum.setChecked(true);
        if (catalogView == null) {
            catalogView = new CatalogView(this, this);
        }
        catalogView.setmFileList(directoryList);
        catalogView.show(mCtvAlbum, mRv.getHeight());
    }

    /**
     * 更新完成按钮上的数字
     */
    private void updateDoneBtn() {
        // For example, 3 selected images give the text "完成（3）" and an enabled button. With no
        // selection the button is disabled.
        int count = Selection.getInstance().getSelectedMap().size();
        // The button is shown only in preview mode; otherwise onChecked finishes the pick at once.
        tvDone.setVisibility(needPreview ? View.VISIBLE : View.GONE);
        tvDone.setEnabled(count > 0);
        tvDone.setText(String.format("完成（%1$d）", count));
    }

    /**
     * 更新图片列表
     */
    private void updateList(HashMap<String, MediaNode> operatedPath) {
        if (operatedPath == null) {
            mPhotoPickerAdapter.notifyDataSetChanged();
            return;
        }
        // Each operated node puts its path back into fileNames at its index, e.g. a node with
        // index 2 replaces the third path. A null map only refreshes the grid.
        for (String key : operatedPath.keySet()) {
            fileNames.set(operatedPath.get(key).getIndex(), operatedPath.get(key).getPath());
        }
        mPhotoPickerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK) {
            // 3 is the request code onPreview passes to PreviewActivity.
            if (requestCode == 3) {
                updateList(Selection.getInstance().getOperatedPath());
                updateDoneBtn();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onChecked() {
        if (needPreview) {
            updateDoneBtn();
        } else {
            pickDone();
        }
    }

    @Override
    public void onPreview(int index) {
        // The operate map is cleared first, so that after the preview it holds only the changes
        // made there.
        Selection.getInstance().clearOperateMap();
        PreviewActivity.startPreviewActivityForResult(this, index, fileNames, maxCount - currentCount, 3);
    }

    @Override
    public void onClickCatalog(int position) {
        if (position != preDirPosition) {
            // Row 0 is the "all pictures" entry, which has no folder name, so it is labelled "全部".
            mCtvAlbum.setText(position == 0 ? "全部" : directoryList.get(position).getFile().getName());
            getImages(directoryList.get(position).getFile());
            preDirPosition = position;
        }
    }
}
