/*
 * Provisions the DXF drawing set from the app's assets into local storage and builds paths into
 * it. Instance, on its first call, stores the context in a static field that every static helper
 * reads. It then copies the bundled SEG.zip into the local DXF/ZIP/ folder and extracts it into
 * DXF/. GetDxfFileNameByType builds paths inside that tree. CopyAssets, CountAssets and scanDxf
 * walk asset or disk directories, and the last two add into one shared static counter.
 */
package pelbezo.docview.seg;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;

public class AssetsSegDataMgr
{

    private static AssetsSegDataMgr s_pAssetsSegDataMgr = null;

    private static String ASSETS_NAME = "SEG.zip";
    private static String DB_NAME = "SEG.zip";
    /**
     * Default only; Instance replaces it with the local root plus "DXF" (no trailing separator),
     * which is why paths appended to it start with a slash.
     */
    private static String DXF_GALLERY_DIR = "/mnt/sdcard/pelbezo/DXF";
    private static final int ASSETS_SUFFIX_BEGIN = 101;
    private static final int ASSETS_SUFFIX_END = 102;
    private static Context m_context = null;
    private static final String DXF_SEG = "/SEG/";
    /**
     * Running total shared by CountAssets and scanDxf; neither resets it, so each call adds to
     * whatever earlier calls left.
     */
    private static int m_Dxf_Num = 0;

    // Joins the split asset parts SEG.zip.101 .. SEG.zip.102 into one file
    private void copyBigDataBase() throws IOException
    {
        String strOutFileName = DB_NAME;
        OutputStream outsteam = new FileOutputStream(strOutFileName);
        // The +1 makes the end suffix inclusive, so parts .101 and .102 are appended in that
        // order.
        for (int i = ASSETS_SUFFIX_BEGIN; i < ASSETS_SUFFIX_END + 1; i++)
        {
            InputStream insteam = m_context.getResources().getAssets().open(ASSETS_NAME + "." + i);
            byte[] byBuffer = new byte[1024];
            int iReadCount = 0;
            while ((iReadCount = insteam.read(byBuffer)) > 0)
            {
                outsteam.write(byBuffer, 0, iReadCount);
            }
            outsteam.flush();
            insteam.close();
        }
        outsteam.close();
    }

    public static AssetsSegDataMgr Instance(Context context)
    {
        if (s_pAssetsSegDataMgr == null)
        {
            VPLog.logI("Do Instance");
            s_pAssetsSegDataMgr = new AssetsSegDataMgr();

            // Must be set before the copy and unzip below, because those static helpers read
            // m_context instead of taking it as a parameter.
            m_context = context;
            if (m_context == null)
            {
                return null;
            }

            String strRootDir = VPUtils.getVPLocalDir("");
            // Every path here joins the local root directly, so the root is expected to end with a
            // separator.
            DXF_GALLERY_DIR = strRootDir + "DXF";
             
            String strDxfZipDir = strRootDir + "DXF/ZIP/"; 
            VPLog.logI("Copy DXF Assets - Begin ... ");
            // The copy must finish first, because UnZipDxfSegFile opens the archive at the same
            // DXF/ZIP/ path this call writes.
            CopyAssetsZipFile(strDxfZipDir);    
            UnZipDxfSegFile();
            VPLog.logI("Copy DXF Assets - End ...");
            
        }
        return s_pAssetsSegDataMgr;
    }
    
    
    public static String GetDxfGalleryDir()
    {
        return DXF_GALLERY_DIR;
    }
    /**
     * Example: type 1 with gallery <root>DXF yields <root>DXF/SEG/WL_GX/WL_GX_01_TaiYang.dxf; an
     * unknown type yields just <root>DXF/SEG/, a directory path.
     */
    public static String GetDxfFileNameByType(int iType)
    {
        String strDxf = DXF_SEG;
        String strDxfFile_Dir = GetDxfGalleryDir();
        switch (iType)
        {
            case 1:
                strDxf += "WL_GX/WL_GX_01_TaiYang.dxf";
                break;
            case 2:
                strDxf += "WL_GX/WL_GX_02_AoTouJing1.dxf";
                break;    
            default:
                break;
        }
         
        return strDxfFile_Dir + strDxf;
    }

    /**
     * Recursively mirrors an asset folder into dir, where "" means the asset root and dir must end
     * with a separator. Names containing a dot are copied as files, replacing any existing file;
     * names without one are treated as subfolders and recursed into. A listing failure returns
     * silently, and an IOException while copying ends the loop at that level, leaving later
     * entries uncopied.
     */
    public static void CopyAssets(String assetDir, String dir)
    {
        String[] files;
        try
        {
            files = m_context.getResources().getAssets().list(assetDir);
        }
        catch (IOException e)
        {
            return;
        }
        File mWorkingPath = new File(dir);
        if (!mWorkingPath.exists())
        {
            mWorkingPath.mkdirs();
        }

        for (int i = 0; i < files.length; i++)
        {
            try
            {
                String fileName = files[i];
                if (fileName.contains("."))
                {
                    File outFile = new File(mWorkingPath, fileName);

                    if (outFile.exists())
                    {
                        outFile.delete();
                    }
                    InputStream in = null;
                    if (assetDir.length() != 0)
                    {
                        in = m_context.getAssets().open(assetDir + "/"
                                + fileName);
                    }
                    else
                    {
                        in = m_context.getAssets().open(fileName);
                    }
                    OutputStream out = new FileOutputStream(outFile);

                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0)
                    {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();
                }
                else
                {
                    if (assetDir.length() == 0)
                    {
                        CopyAssets(fileName, dir + fileName + "/");
                    }
                    else
                    {
                        CopyAssets(assetDir + "/" + fileName, dir + fileName
                                + "/");
                    }
                }
            }
            catch (IOException e)
            {
                return;
            }
        }
    }

    /**
     * Copies the single asset SEG.zip to strDir + SEG.zip, so strDir must end with a separator.
     * Failures are only logged; the caller goes on to extraction either way.
     */
    public static void CopyAssetsZipFile(String strDir)
    {

        File zipPath = new File(strDir);
        if (!zipPath.exists())
        {
            if (!zipPath.mkdirs())
            {
                VPLog.logI("Dir /DXF/ZIP/ can not be created!");
                return;
            }
        }
        try
        {
            String strFileName = strDir + ASSETS_NAME; 
            OutputStream outsteam = new FileOutputStream(strFileName); 
            AssetManager mAssetManager = m_context.getResources().getAssets();
            InputStream insteam =  mAssetManager.open(ASSETS_NAME);
            byte[] byBuffer = new byte[1024];
            int iReadCount = 0;
            while ((iReadCount = insteam.read(byBuffer)) > 0)
            {
                outsteam.write(byBuffer, 0, iReadCount);
            }
            outsteam.flush();
            insteam.close();
            outsteam.close();
        }
        catch (IOException e)
        { 
            VPLog.logI("Failed to Copy seg.zip!");
        }
    }

    /**
     * Reads from and extracts into the same paths Instance prepares; any exception from the
     * extraction is printed and swallowed.
     */
    public static void UnZipDxfSegFile()
    {
        String strRootDir = VPUtils.getVPLocalDir("");

        String strZipFname = strRootDir + "DXF/ZIP/" + ASSETS_NAME;
        String strZipOutdir = strRootDir + "DXF/";

        File ZIPfile = new File(strZipFname);
        if (ZIPfile == null)
        {
            return;
        }
        try
        {
            pelbezo.common.ZipUtils.DoUpZipFile(ZIPfile, strZipOutdir, false);
        }
        catch (Exception e)
        { 
            e.printStackTrace();
        }  
     
    }

    private void CreateDir(File file)
    {
        if (!file.getParentFile().exists())
        {
            file.getParentFile().mkdirs();
        }
    }

    /**
     * Classifies entries like CopyAssets: a name with a dot counts as one file, one without is
     * recursed into. It creates the matching directories under path but copies nothing, and
     * returns the shared m_Dxf_Num, so earlier counts are included.
     */
    public static int CountAssets(String assetDir, String path)
    {

        String[] files;
        try
        {
            files = m_context.getResources().getAssets().list(assetDir);
        }
        catch (IOException e)
        {
            return 0;
        }
        File mWorkingPath = new File(path);
        if (!mWorkingPath.exists())
        {
            mWorkingPath.mkdirs();
        }

        for (int i = 0; i < files.length; i++)
        {

            String fileName = files[i];
            if (!fileName.contains("."))
            {

                if (assetDir.length() == 0)
                {
                    CountAssets(fileName, path + fileName + "/");
                }
                else
                {
                    CountAssets(assetDir + "/" + fileName,
                            path + fileName + "/");
                }
            }
            else
            {
                m_Dxf_Num++;

            }
        }
        return m_Dxf_Num;
    }

    /**
     * Counts regular files below f into m_Dxf_Num. When f is exactly <root>DXF/SEG (case ignored)
     * and holds fewer than 6 entries, it returns -1 without counting; for nested calls that -1 is
     * discarded and the folder is simply not descended into.
     */
    public static int scanDxf(File f)
    {   

        if (f.isDirectory())
        {
            File[] files = f.listFiles();
            String strRootDir = VPUtils.getVPLocalDir("");
            String strDxfSeg = strRootDir + "DXF/SEG"; 
            if (f.getPath().equalsIgnoreCase(strDxfSeg))
            {
                if (files.length < 6)
                {
                    return -1;
                }
            }
            for (int i = 0; i < files.length; i++)
            {
                scanDxf(files[i]);
            }
        }
        else
        {
            m_Dxf_Num++;
        }

        return m_Dxf_Num;
    }
}
