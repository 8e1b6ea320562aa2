/*
 * Opens or shares a local file through other installed apps. getInstance creates the singleton
 * lazily and fills the static lists of allowed activities and packages inside the lock, so they
 * exist before any instance method runs. open chooses a MIME type from the extension. For doc or
 * docx it shows a bottom picker of filtered apps; for other types it launches a VIEW intent and
 * falls back to a SEND intent. shareZip always goes through the picker. The docDialog field is
 * shared by both methods, so only one picker can be showing at a time.
 */
package net.quatenex.netstudy.base.component.openfile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.R;
import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.util.UriUtil;
import net.quatenex.netstudy.common.libutil.FileUtil;
import net.quatenex.netstudy.common.log.LogUtil;

public class OpenFileUtil {

    /**
     * volatile is needed for the double-checked locking, so that other threads never see a partly
     * built instance.
     */
    private volatile static OpenFileUtil instance;
    /**
     * Activity class names offered for doc and docx files; built in init from zipApps plus two
     * more entries.
     */
    private static ArrayList<String> docApps;
    /**
     * Activity class names kept when the extension is zip.
     */
    private static ArrayList<String> zipApps;
    /**
     * Package names that startApp sends a VIEW intent with data instead of a SEND intent.
     */
    private static ArrayList<String> packges;
    /**
     * The last picker shown; open and shareZip return early while it is still showing.
     */
    private Dialog docDialog;

    private OpenFileUtil() {
    }

    public static OpenFileUtil getInstance() {
        if (instance == null) {
            synchronized (OpenFileUtil.class) {
                if (instance == null) {
                    instance = new OpenFileUtil();
                    init();
                }
            }
        }
        return instance;
    }

    /**
     * The extension, compared case-insensitively, picks the branch. For example, "b.DOCX" goes to
     * the picker and "c.pdf" launches a VIEW intent typed application/pdf.
     */
    public void open(Context context, String path) {
        if (context == null) return;
        //获取后缀名
        final String file_type = FileUtil.getFileExt(path);

        //获取file
        final File file = new File(path);
        List<ResolveInfo> activities = getActivities(context, file, file_type);
        // The list is null when nothing resolves at all, and empty when the doc or zip filter
        // removes every match; both cases show the toast.
        if (activities == null || activities.size() == 0) {
            ToastUtil.showTip(context, "找不到打开此文件的应用");
            return;
        }
        if (file_type.equalsIgnoreCase("doc") || file_type.equalsIgnoreCase("docx")) {
            if (docDialog != null && docDialog.isShowing()) {
                return;
            }
            docDialog = showSelectApp(context, activities, file);
        } else {
            final Intent intent = new Intent();
            //设置intent的Action属性
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the receiving app read the URI built by file2Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction("android.intent.action.VIEW");
            intent.setDataAndType(UriUtil.file2Uri(file), getFileType(file_type));

            // If no activity handles VIEW, the file is offered through SEND with the wildcard
            // type; if that also fails, nothing happens and no message is shown.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                final Intent shareIntent = new Intent();
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, UriUtil.file2Uri(file));
                shareIntent.setType("*/*");
                if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(shareIntent);
                }
            }
        }

    }

    /**
     * The picker list is filtered only for doc, docx and zip; any other extension lists every
     * activity found by the query.
     */
    public void shareZip(Context context, String path) {
        if (context == null) return;
        //获取后缀名
        final String file_type = FileUtil.getFileExt(path);

        //获取file
        final File file = new File(path);
        List<ResolveInfo> activities = getActivities(context, file, file_type);
        if (activities == null || activities.size() == 0) {
            ToastUtil.showTip(context, "找不到打开此文件的应用");
            return;
        }

        if (docDialog != null && docDialog.isShowing()) {
            return;
        }
        docDialog = showSelectApp(context, activities, file);

    }

    /**
     * zipApps must be filled before docApps copies it with addAll, so doc files can also go to the
     * zip targets.
     */
    private static void init() {
        zipApps = new ArrayList<>();
        zipApps.add("com.tencent.mm.ui.tools.ShareImgUI");//微信
        zipApps.add("com.tencent.mobileqq.activity.JumpActivity");//qq
        zipApps.add("com.tencent.mobileqq.activity.qfileJumpActivity");//qq
        docApps = new ArrayList<>();
        docApps.addAll(zipApps);
        docApps.add("cn.wps.moffice.documentmanager.PreStartActivity2");
        docApps.add("com.microsoft.office.word.WordActivity");
        //发送方法有所不同的
        packges = new ArrayList<>();
        packges.add("com.microsoft.office.word");
        packges.add("cn.wps.moffice_eng");
        packges.add("com.tencent.docs");
    }

    /**
     * Queries activities with only data and MIME type set, then keeps matches whose activity class
     * name is in docApps (doc, docx) or zipApps (zip). Other types return the query result
     * unchanged. The method returns null only when the query finds nothing.
     */
    private List<ResolveInfo> getActivities(Context context, File file, String file_type) {
        final Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(UriUtil.file2Uri(file), getFileType(file_type));
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfos != null && resolveInfos.size() != 0) {
            if (file_type.equalsIgnoreCase("doc") || file_type.equalsIgnoreCase("docx")) {
                List<ResolveInfo> entity = new ArrayList<>();
                for (ResolveInfo info : resolveInfos) {
                    if (docApps.contains(info.activityInfo.name)) {
                        entity.add(info);
                    }
                }
                return entity;
            } else if ("zip".equalsIgnoreCase(file_type)) {
                List<ResolveInfo> entity = new ArrayList<>();
                for (ResolveInfo info : resolveInfos) {
                    if (zipApps.contains(info.activityInfo.name)) {
                        entity.add(info);
                    }
                }
                return entity;
            } else {
                return resolveInfos;
            }
        }
        return null;
    }


    /**
     * Any extension not listed here, such as "txt" or "mp4", falls back to text/plain.
     */
    private String getFileType(String file_type) {
        final String type;
        if (file_type.equalsIgnoreCase("doc") || file_type.equalsIgnoreCase("docx")) {
            type = "application/msword";
        } else if (file_type.equalsIgnoreCase("pdf")) {
            //pdf文件
            type = "application/pdf";
        } else if (file_type.equalsIgnoreCase("zip")) {
            //压缩文件
            type = "application/zip";
        } else if (file_type.equalsIgnoreCase("png") || file_type.equalsIgnoreCase("jpg")
                || file_type.equalsIgnoreCase("jpeg")) {
            type = "image/*";
        } else {
            type = "text/plain";
        }
        return type;
    }

    /**
     * Targets the chosen activity explicitly by package and class. The MIME type is always
     * application/msword, whatever the file's extension, so zip files shared through the picker
     * are typed this way too. Launch failures are caught, shown as a toast and logged.
     */
    private void startApp(Context context, ResolveInfo info, File file) {
        try {
            Intent intent = new Intent();
            // Packages in packges get VIEW with data and a read grant; all others get SEND with
            // the file as EXTRA_STREAM.
            if (packges.contains(info.activityInfo.packageName)) {
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(UriUtil.file2Uri(file), "application/msword");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, UriUtil.file2Uri(file));
                intent.setType("application/msword");
            }

            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showTip(context, "此应用打开失败，请尝试其他应用");
            LogUtil.error("startapp", e.getMessage());
        }
    }

    /**
     * Builds a bottom-anchored dialog with a four-column grid of the given activities; tapping a
     * cell launches that app and dismisses the dialog.
     */
    private Dialog showSelectApp(Context context, List<ResolveInfo> activities, File file) {
        Dialog dialog = new Dialog(context, R.style.kh_base_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.kh_base_dg_open_file, null);
        dialog.setContentView(view);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        final ShareAppAdapter shareAppAdapter = new ShareAppAdapter(R.layout.kh_base_im_open_file, activities);
        mRecyclerView.setAdapter(shareAppAdapter);
        shareAppAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the same list that was passed to the adapter, so it matches the
                // tapped cell.
                startApp(context, activities.get(position), file);
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        dialog.setCanceledOnTouchOutside(true);
        // Full width and content height make the dialog a sheet along the bottom edge.
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        // The dialog is already showing when the caller stores it in docDialog.
        dialog.show();
        return dialog;
    }
}
