/*
 * Static helpers for copying, reading, writing, unpacking and deleting files, most of them rooted
 * at external storage through toSDCardPath. Folders under BBEnglish/temp are spread into
 * BBEnglish/json, BBEnglish/medias or BBEnglish/data by copyFile(String), copyLevelData or
 * copyMissionData, and clearDownFile or clearDownDir remove the temporary copies. Most methods
 * report I/O failures only through printStackTrace and a null or -1 result, while the methods that
 * declare IOException pass it on to the caller.
 */
package com.unicom.wopluslife.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 文件操作工具类
 * <p>
 * 功能说明<br>
 * 1.拷贝文件到手机本地
 * ...
 */
@SuppressWarnings("deprecation")
public class FileUtils {

    /**
     * Read once when the class loads; the storage-listing helpers compare mounts against this
     * root.
     */
    private static final File defaultPath = Environment.getExternalStorageDirectory();

    /**
     * 把Assets里的文件拷贝到手机本地
     *
     * @param inFile
     * @param outFile
     */
    public static final void copyFile(InputStream inFile, String outFile) {
        // A null stream is ignored. The copy only runs when outFile does not exist yet, so an
        // existing file is never overwritten, and in that case the caller's stream is left open;
        // otherwise this method closes it.
        if (inFile == null)
            return;
        File file = new File(outFile);
        if (!file.exists()) {
            // Creates every missing parent folder so the FileOutputStream below can open the
            // target.
            file.getParentFile().mkdirs();
            InputStream in = inFile;
            OutputStream out;
            try {
                out = new FileOutputStream(outFile);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 把Assets里的文件删除后重新拷贝到手机本地
     *
     * @param inFile  文件来源，必须为只读（无法删除）
     * @param outFile 文件绝对路径
     */
    public static final void deleteAndCopyFile(InputStream inFile, String outFile) {
        if (inFile == null)
            return;
        File file = new File(outFile);
        boolean mDelete = true;
        // If an existing target cannot be deleted, mDelete is false and nothing is copied.
        if (file.exists())
            mDelete = file.delete();
        if (mDelete) {
            file.getParentFile().mkdirs();
            InputStream in = inFile;
            OutputStream out;
            try {
                out = new FileOutputStream(outFile);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 批量拷贝文件
     *
     * @param srcPath  源目标路径
     * @param destPath 目标路径
     * @throws IOException
     */
    public static void copyFilesInDir(String srcPath, String destPath)
            throws IOException {

        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath))
            return;

        File inDir = new File(srcPath);
        File outDir = new File(destPath);

        if (inDir.exists()) {
            if (!outDir.exists()) {
                // mkdir makes one level only, so if the parent of destPath is missing the folder
                // is not made and each copy fails with an exception.
                outDir.mkdir();
            }

            File[] list = inDir.listFiles();
            if (list != null) {
                for (File file : list) {
                    // This copies top-level entries only; subdirectories are skipped.
                    if (file.isFile()) {
                        // copyFile(File, String) appends the name directly to destPath, so
                        // destPath must end with a separator: /sdcard/json/ plus a.txt gives
                        // /sdcard/json/a.txt.
                        copyFile(file, destPath);
                    }
                }
            }
        }
    }


    /**
     * 拷贝文件
     *
     * @param inFile
     * @param outFileDir
     */
    public static final void copyFile(File inFile, String outFileDir)
            throws IOException {

        File out = new File(outFileDir);
        // The source is opened before the target folder is made, so a missing source throws before
        // anything is created.
        InputStream inStream = new FileInputStream(inFile);
        OutputStream outStream = null;
        byte[] buf;
        int len;


        if (!out.exists()) {
            out.mkdir();
        }

        try {
            // Joined without a separator, so outFileDir must end in one; an existing file of the
            // same name is truncated and overwritten.
            outStream = new FileOutputStream(outFileDir + inFile.getName());
            buf = new byte[1024];

            while ((len = inStream.read(buf)) > 0) {
                outStream.write(buf, 0, len);
            }
        } finally {
            if (inStream != null)
                inStream.close();

            if (outStream != null)
                outStream.close();
        }
    }

    /**
     * 拷贝文件到outDir目录下
     *
     * @param inFile  拷贝文件源
     * @param outDir outDir拷贝到目标文件夹
     * @throws IOException
     */
    public static final void copyFile(File inFile, File outDir)
            throws IOException {
        InputStream inStream = new FileInputStream(inFile);
        OutputStream outStream = null;
        byte[] buf;
        int len;

        if (!outDir.exists()) {
            outDir.mkdir();
        }

        try {
            // Unlike the String overload, this one inserts File.separator, so outDir needs no
            // trailing slash; an existing file of the same name is overwritten.
            outStream = new FileOutputStream(outDir.getAbsolutePath() + File.separator + inFile.getName());

            buf = new byte[1024];

            while ((len = inStream.read(buf)) > 0) {
                outStream.write(buf, 0, len);
            }
        } finally {
            if (inStream != null)
                inStream.close();

            if (outStream != null)
                outStream.close();
        }
    }

    /**
     * 目录格式化, 结果带路径分隔符, 如:/sdcard/
     *
     * @param path 原目录名
     * @return 格式化后目录名
     */
    public static final String formatPath(String path) {
        // null stays null, an empty string becomes "/", and "/sdcard" becomes "/sdcard/"; a path
        // already ending in "/" is returned as is.
        if (path == null) {
            return null;
        }

        if (path.length() == 0) {
            return "/";
        }

        if (path.charAt(path.length() - 1) != '/') {
            path += "/";
        }

        return path;
    }

    /**
     * 转为SDCard目录
     *
     * @param path 路径
     * @return SDCard目录
     */
    public static String toSDCardPath(String path) {
        // The storage root always gets a trailing slash, so path should be relative:
        // "BBEnglish/json/" gives the root followed by BBEnglish/json/, while a leading "/" would
        // produce a double slash.
        return formatPath(Environment.getExternalStorageDirectory()
                .getAbsolutePath())
                + path;
    }

    /**
     * 从assets目录读取文本文件
     *
     * @param context
     * @param filePath
     * @return
     */
    public static String readFromAssetsFile(Context context, String filePath) {
        String result = null;
        StringBuilder sb;
        BufferedReader br;
        InputStream is = null;
        String line;
        try {
            sb = new StringBuilder();
            is = context.getAssets().open(filePath);
            // InputStreamReader uses the platform default charset. readLine drops line breaks and
            // the lines are joined with nothing between them, so "a\nb" comes back as "ab"; any
            // read error yields null.
            br = new BufferedReader(new InputStreamReader(is));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the asset stream is enough because the BufferedReader only wraps it.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 从SDCard目录读取文本文件
     *
     * @param context
     * @param filePath
     * @return
     */
    public static String readFromSDCardFile(Context context, String filePath) {
        String result = null;
        FileReader fileReader = null;
        BufferedReader br = null;
        StringBuilder sb;
        String line;
        File file = new File(filePath);
        try {
            // Reads with the default charset and joins lines without breaks, as readFromAssetsFile
            // does; a missing or unreadable file yields null.
            fileReader = new FileReader(file);
            sb = new StringBuilder();
            br = new BufferedReader(fileReader);
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 把文本保存到SDCard
     *
     * @param text     文本内容
     * @param fileName 本地文件名，如Aaa/Aa/x.text
     */
    public static String saveAsFileAtSDCard(String text, String fileName) {
        String ret = null;

        // Returns null when text or fileName is empty; fileName is relative to the external
        // storage root, e.g. Aaa/Aa/x.text.
        if (!TextUtils.isEmpty(text)
                && !TextUtils.isEmpty(fileName)) {

            File out = new File(toSDCardPath(fileName));
            Log.d("debug", "out: " + out.getAbsolutePath());
            // A missing file is created with its parent folders; an existing one is deleted and
            // recreated, and if deletion fails the FileOutputStream below still truncates it.
            if (!out.exists()) {
                try {
                    out.getParentFile().mkdirs();
                    out.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                    return ret;
                }
            } else {
                if (out.delete()) {
                    try {
                        out.createNewFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return ret;
                    }
                }
            }

            OutputStream outStream = null;
            try {
                outStream = new FileOutputStream(out);
                // getBytes() encodes with the platform default charset; the absolute path is
                // returned only after write and flush succeed.
                byte[] buf = text.getBytes();
                outStream.write(buf, 0, buf.length);
                outStream.flush();
                ret = out.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return ret;
    }

    /**
     * 通过ZipFile解压文件
     * <p>
     * 1）zipFile 必须是 zip,jar,odf,oxt,ods文件
     *
     * @param zipFile
     * @param descDir
     */
    public static void decompress(File zipFile, File descDir, int mBufferSize) throws IOException {
        // Each entry is resolved under descDir and checked with isInsideDir before anything is
        // written for it, so a name such as ../x aborts the whole extraction with an IOException;
        // entries extracted before it stay on disk.
        ZipFile zip = new ZipFile(zipFile);
        Enumeration<? extends ZipEntry> en = zip.entries();
        ZipEntry entry;
        File file;
        BufferedInputStream bis;
        byte[] buffer;
        FileOutputStream fos;
        BufferedOutputStream bos;

        try {
            if (!descDir.exists()) {
                descDir.mkdirs();
            }
            String descPath = descDir.getCanonicalPath();

            while (en.hasMoreElements()) {
                entry = en.nextElement();
                file = new File(descDir, entry.getName());
                if (!isInsideDir(file, descPath)) {
                    throw new IOException("Zip entry is outside of the target dir: " + entry.getName());
                }
                // A directory entry only gets its parent made here; the directory itself appears
                // when a file inside it is extracted.
                file.getParentFile().mkdirs();
                if (!entry.isDirectory()) {
                    bis = new BufferedInputStream(zip.getInputStream(entry));
                    try {
                        // mBufferSize sizes both the read buffer and the output buffer and must be
                        // positive.
                        buffer = new byte[mBufferSize];
                        fos = new java.io.FileOutputStream(file);
                        bos = new BufferedOutputStream(fos, mBufferSize);
                        try {
                            int b;
                            while ((b = bis.read(buffer, 0, mBufferSize)) != -1) {
                                bos.write(buffer, 0, b);
                            }
                            bos.flush();
                        } finally {
                            // Closing the buffered stream also closes fos beneath it.
                            bos.close();
                        }
                    } finally {
                        bis.close();
                    }
                }
            }
        } finally {
            // Closing the ZipFile in finally releases it even when an entry fails.
            zip.close();
        }
    }


    /**
     * Canonical paths resolve .. segments before the prefix test. The separator is appended so
     * that /data/out does not accept /data/outside/x, while the directory itself still passes
     * through the equals test.
     */
    private static boolean isInsideDir(File file, String dirPath) throws IOException {
        String path = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return path.equals(dirPath) || path.startsWith(prefix);
    }

    /**
     * 根据mission包名拷贝级别数据
     *
     * @param fileName mission包全名
     * @throws IOException
     */
    public static void copyFile(String fileName) throws IOException {
        // Only the part before the last dot names the folder: "m1.zip" reads BBEnglish/temp/m1 and
        // "a.b.zip" reads BBEnglish/temp/a.b. Only its top-level files are copied into
        // BBEnglish/json/, whose trailing slash copyFile(File, String) requires.
        if (TextUtils.isEmpty(fileName))
            return;
        String zipDirName = fileName;
        String srcPath;
        String outPath = FileUtils.toSDCardPath("BBEnglish/json/");

        if (fileName.indexOf(".") != -1) {
            zipDirName = fileName.substring(0, fileName.lastIndexOf("."));
        }

        srcPath = FileUtils.toSDCardPath("BBEnglish/temp/" + zipDirName);

        copyFilesInDir(srcPath, outPath);
    }

    /**
     * 根据关卡名拷贝关卡数据
     *
     * @param lName 关卡名
     * @throws IOException
     */
    public static void copyLevelData(String lName) throws IOException {
        if (TextUtils.isEmpty(lName))
            return;

        File dir = new File(FileUtils.toSDCardPath("BBEnglish/temp/" + lName));

        // Files at the top of the level folder go to BBEnglish/json/; the image and voice
        // subfolders are copied flat into the matching medias folders, and any other subfolder is
        // ignored.
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            String outPath = FileUtils.toSDCardPath("BBEnglish/json/");
            String outImgPath = FileUtils.toSDCardPath("BBEnglish/medias/image/");
            String outVoicePath = FileUtils.toSDCardPath("BBEnglish/medias/voice/");

            for (File file : files) {
                if (file.isDirectory()) {
                    if ("image".equals(file.getName())) {
                        File[] images = file.listFiles();
                        for (File image : images) {
                            copyFile(image, outImgPath);
                        }
                    } else if ("voice".equals(file.getName())) {
                        File[] vices = file.listFiles();
                        for (File vice : vices) {
                            copyFile(vice, outVoicePath);
                        }
                    }

                } else {
                    copyFile(file, outPath);
                }
            }
        }
    }

    /**
     * 根据关卡名、任务名拷贝任务数据
     *
     * @param lName 关卡名
     * @param mName 任务名
     * @throws IOException
     */
    public static void copyMissionData(String lName, String mName) throws IOException {
        if (TextUtils.isEmpty(lName) || TextUtils.isEmpty(mName))
            return;

        //目标包
        File dataDir = new File(FileUtils.toSDCardPath("BBEnglish/data/"));
        if (!dataDir.exists()) {
            // mkdir creates one level only, so these folders are made only if BBEnglish already
            // exists.
            dataDir.mkdir();
        }

        //目标级别文件夹
        File levelDir = new File(FileUtils.toSDCardPath("BBEnglish/data/" + lName));
        if (!levelDir.exists()) {
            levelDir.mkdir();
        }

        //源任务文件夹
        File srcMissionDir = new File(FileUtils.toSDCardPath("BBEnglish/temp/" + mName));

        // Re-tests levelDir because mkdir above may have failed. copyDir then places the mission
        // folder itself under it, giving BBEnglish/data/lName/mName.
        if (levelDir.exists() && levelDir.isDirectory() &&
                srcMissionDir.exists() && srcMissionDir.isDirectory()) {
            copyDir(srcMissionDir, levelDir);
        }
    }

    /**
     * 清除下载缓存文件
     */
    public static void clearDownDir(String packageName) {
        File tmpFile;

        // First deletes the package file itself, e.g. BBEnglish/temp/m1.zip, but only if it is not
        // a folder.
        tmpFile = new File(FileUtils.toSDCardPath("BBEnglish/temp/" + packageName));

        if (tmpFile.exists() && !tmpFile.isDirectory()) {
            tmpFile.delete();
        }


        // packageName must contain a dot: without one lastIndexOf gives -1 and substring throws.
        // "m1.zip" leads to the folder BBEnglish/temp/m1, which is deleted recursively.
        String fileName = packageName.substring(0, packageName.lastIndexOf("."));
        tmpFile = new File(FileUtils.toSDCardPath("BBEnglish/temp/" + fileName));

        if (tmpFile.exists() && tmpFile.isDirectory()) {
            delDir(tmpFile.getAbsolutePath());
        }
    }

    /**
     * 清除下载临时文件
     *
     * @param packageName 包名
     */
    public static void clearDownFile(String packageName) {
        File tmpFile;

        // Removes only the package file; the unpacked folder that clearDownDir also removes is
        // left in place.
        tmpFile = new File(FileUtils.toSDCardPath("BBEnglish/temp/" + packageName));

        if (tmpFile.exists() && !tmpFile.isDirectory()) {
            tmpFile.delete();
        }
    }

    /**
     * 拷贝文件夹下的文件
     *
     * @param srcDir  拷贝来源路径
     * @param destDir 拷贝目标路径
     */
    public static void copyDir(File srcDir, File destDir) {
        try {
            // Creates a folder named after srcDir inside destDir, so copying temp/m1 into data/L
            // yields data/L/m1.
            File destCopyDir = new File(destDir + File.separator + srcDir.getName());
            if (!destCopyDir.exists()) {
                destCopyDir.mkdir();
            }
            File[] file = srcDir.listFiles();
            for (int i = 0; i < file.length; i++) {
                if (file[i].isFile()) {
                    // 源文件
                    copyFile(file[i], destCopyDir);
                } else if (file[i].isDirectory()) {// 如果是子文件夹
                    // Each recursive call has its own catch, so a failure deep in the tree skips
                    // only that subtree, while a failure at this level stops the remaining entries
                    // here.
                    copyDir(file[i], destCopyDir);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件夹 ，边递归边删除
     *
     * @param path
     */
    public static void delDir(String path) {
        File f = new File(path);
        if (f.exists() && f.isDirectory()) {
            // File.delete() fails on a non-empty folder, so children are removed first: subfolders
            // are emptied recursively, then each entry is deleted, then the folder itself.
            if (f.listFiles().length == 0) {
                f.delete();
            } else {
                File[] fil = f.listFiles();
                for (File file : fil) {
                    if (file.isDirectory()) {
                        delDir(file.getAbsolutePath());
                    }
                    if (file.exists()) {
                        file.delete();
                    }
                }
                f.delete();
            }
            // A second delete attempt if the folder still exists; failures stay silent since the
            // method returns nothing.
            f = new File(path);
            if (f.exists() && f.isDirectory()) {
                f.delete();
            }
        }

    }

    /**
     * 比较文件实际大小与传入大小
     *
     * @param filePath
     * @param fileSize 传入的文件大小
     * @return 0: 文件相等 1：filePath大 2：filePath小
     */
    public static int compareFileSize(String filePath, long fileSize) {
        // -1 means an empty path or a missing file. For a 100-byte file and fileSize 120 the
        // result is 2, meaning the file is smaller.
        int ret = -1;

        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);

            if (file.exists()) {
                long len = file.length();
                if (len < fileSize) {
                    ret = 2;
                } else if (len == fileSize) {
                    ret = 0;
                } else {
                    ret = 1;
                }
            }
        }

        return ret;
    }


    /**
     * 删除目录下生成的音频等临时文件
     *
     * @param dirPath
     */
    public static void delGenAudioFile(String dirPath) {

        if (TextUtils.isEmpty(dirPath)) {
            return;
        }

        File dir = new File(dirPath);

        if (dir.isDirectory()) {
            File[] files = dir.listFiles();

            for (File file : files) {
                // Only files directly in dirPath are checked; subfolders and their contents are
                // left alone.
                if (file.isFile() && isTrashFile(file.getName())) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 根据扩展名判断文件是否需要删除
     *
     * @param fileName 文件名
     * @return true需要删除的文件，false需要保留的文件
     */
    private static boolean isTrashFile(String fileName) {
        boolean ret = false;

        // Suffixes match case-sensitively, so "a.wav" is deleted but "A.WAV" is kept.
        if (!TextUtils.isEmpty(fileName) &&
                (fileName.endsWith(".wav") ||
                        fileName.endsWith(".mp3") ||
                        fileName.endsWith(".raw") ||
                        fileName.endsWith(".di") ||
                        fileName.endsWith(".gram") ||
                        fileName.endsWith(".wdnet") ||
                        fileName.endsWith(".rec") ||
                        fileName.endsWith(".mlf"))) {
            ret = true;
        }

        return ret;
    }

    /**
     * 获取目录大小
     *
     * @param dir
     */
    public static long getDirSize(File dir) {
        long ret = 0;

        if (dir != null && dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    ret += file.length();
                } else if (file.isDirectory()) {
                    // Adds what File.length() reports for the subfolder itself as well as the
                    // total of its contents.
                    ret += file.length();
                    ret += getDirSize(file);
                }
            }
        }

        return ret;
    }

    /**
     * 获取文件大小
     *
     * @param file
     */
    public static long getFileSize(File file) {
        // A null file gives 0, and so does a missing one through File.length().
        long ret = 0;

        if (file != null) {
            ret = file.length();
        }

        return ret;
    }

    /**
     * Needs API 9 because getTotalSpace and getUsableSpace arrived there. Lists each readable,
     * writable child of /mnt/ with at least 2000000000 bytes of total space; a child whose total
     * and usable space both equal the default root's is taken to be that root and listed as
     * defaultPath, and defaultPath is appended when no child matched. For example, one large card
     * plus a mount that matches the default root gives two entries: the card and defaultPath.
     */
    @TargetApi(value = Build.VERSION_CODES.GINGERBREAD)
    private static List<File> getExternalStorageDirectoriesBeyondApi8() {
        List<File> ret = new ArrayList<File>();
        String path = "/mnt/";

        File[] files = new File(path).listFiles();
        boolean isDefaultPathAdded = false;

        long dSpace = defaultPath.getTotalSpace();
        long dUsable = defaultPath.getUsableSpace();

        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            long space = file.getTotalSpace();
            if (space < 2000000000L) {
                continue;
            }
            if (file.canRead() && file.canWrite()) {
                long usable = file.getUsableSpace();
                if (dSpace == space && dUsable == usable) {
                    ret.add(defaultPath);
                    isDefaultPathAdded = true;
                } else {
                    ret.add(files[i]);
                }
            }
        }
        if (ret.size() == 0 || !isDefaultPathAdded)
            ret.add(defaultPath);
        return ret;
    }

    private static List<File> getExternalStorageDirectories() {
        List<File> ret;
        // Below API 9 the space queries are unavailable, so only the default external storage root
        // is returned.
        if (Build.VERSION.SDK_INT < 9) {
            ret = new ArrayList<File>();
            ret.add(Environment.getExternalStorageDirectory());
        } else {
            ret = getExternalStorageDirectoriesBeyondApi8();
        }
        return ret;
    }
}
