/*
 * Static helpers for copying, reading, writing, unzipping, deleting and sizing files, plus a scan
 * for external storage volumes. Most relative paths are turned into absolute ones by toSDCardPath,
 * which relies on formatPath to put a single slash after the storage root. The BBEnglish helpers
 * share one layout: they read from BBEnglish/temp/, so that folder must be filled first. They copy
 * into json/, medias/ and data/, and clearDownDir or clearDownFile removes the temp copies
 * afterwards. Errors are either printed and swallowed or thrown as IOException, depending on the
 * method.
 */
package com.unicom.wagarpass.utils;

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
 * Desc: 文件处理
 */
public class FileUtils {


    /**
     * Resolved once when the class loads. The storage scan compares each candidate's space figures
     * with this root and falls back to it.
     */
    private static final File defaultPath = Environment
            .getExternalStorageDirectory();

    /**
     * 拷贝文件
     *
     * @param inFile
     * @param outFile
     */
    public final static void copyFile(InputStream inFile, String outFile) {
        // A null stream is ignored. The copy runs only when outFile does not exist yet, so an
        // existing target is left untouched and nothing is read.
        if (inFile == null) {
            return;
        }

        File out = new File(outFile);
        if (!out.exists()) {
            // Parent folders are created first so that FileOutputStream can open a path whose
            // directories are missing.
            out.getParentFile().mkdirs();
            try {
                OutputStream outStream = new FileOutputStream(outFile);
                byte[] buf = new byte[1024];
                int len;

                // Reads in chunks of up to 1024 bytes until read returns -1 (or 0), and writes
                // exactly len bytes on each pass.
                while ((len = inFile.read(buf)) > 0) {
                    outStream.write(buf, 0, len);
                }

                inFile.close();
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除再拷贝文件
     *
     * @param inFile
     * @param outFile
     */
    public final static void deleteAndCopyFile(InputStream inFile,
                                               String outFile) {
        if (inFile == null) {
            return;
        }

        File out = new File(outFile);
        boolean isDeleted = true;
        // Unlike copyFile, an existing target is deleted first; if that delete fails, the copy is
        // skipped entirely.
        if (out.exists()) {
            isDeleted = out.delete();
        }

        if (isDeleted) {
            out.getParentFile().mkdirs();
            try {
                OutputStream outStream = new FileOutputStream(outFile);
                byte[] buf = new byte[1024];
                int len;

                while ((len = inFile.read(buf)) > 0) {
                    outStream.write(buf, 0, len);
                }

                inFile.close();
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * sdcard拷贝文件
     *
     * @param srcPath
     * @param destPath
     * @throws IOException
     */
    public static void copyFilesInDir(String srcPath, String destPath)
            throws IOException {
        // Empty paths or a missing source do nothing. outDir.mkdir creates only the last level, so
        // the parent of destPath must already exist.
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            return;
        }
        File inDir = new File(srcPath);
        File outDir = new File(destPath);

        if (inDir.exists()) {
            if (!outDir.exists()) {
                outDir.mkdir();
            }

            File[] files = inDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Subdirectories are skipped, since opening a directory as a stream throws.
                    if (file.isFile()) {
                        // copyFile(File, String) appends the file name directly, so destPath must
                        // end with a separator: 'a/json/' plus 'x.json' gives 'a/json/x.json'.
                        copyFile(file, destPath);
                    }
                }
            }
        }
    }

    public final static void copyFile(File inFile, String outFile)
            throws IOException {
        FileInputStream inStream = null;
        FileOutputStream outStream = null;

        File outFileDir = new File(outFile);
        // The input is opened before the directory check, so a missing inFile throws
        // FileNotFoundException before any folder is made.
        inStream = new FileInputStream(inFile);
        if (!outFileDir.exists()) {
            outFileDir.mkdir();
        }

        try {
            // outFile is used as a directory prefix joined without a separator: 'out/' with
            // 'a.png' gives 'out/a.png', while 'out' gives 'outa.png'.
            outStream = new FileOutputStream(outFile + inFile.getName());
            byte[] buf = new byte[1024];
            int len;

            while ((len = inStream.read(buf)) > 0) {
                outStream.write(buf, 0, len);
            }
        } finally {
            if (inStream != null) {
                inStream.close();
            }
            if (outStream != null) {
                outStream.close();
            }
        }
    }

    public final static void copyFile(File inFile, File outFileDir)
            throws IOException {
        FileInputStream inStream = null;
        FileOutputStream outStream = null;

        inStream = new FileInputStream(inFile);
        if (!outFileDir.exists()) {
            outFileDir.mkdir();
        }

        try {
            // Here the separator is added explicitly, so outFileDir does not need to end with one.
            outStream = new FileOutputStream(outFileDir.getAbsolutePath()
                    + File.separator + inFile.getName());
            byte[] buf = new byte[1024];
            int len;

            while ((len = inStream.read(buf)) > 0) {
                outStream.write(buf, 0, len);
            }
        } finally {
            if (inStream != null) {
                inStream.close();
            }
            if (outStream != null) {
                outStream.close();
            }
        }
    }

    /**
     * 格式化路径，确保以“／”结尾
     *
     * @param path
     * @return
     */
    public final static String formatPath(String path) {
        // null stays null, '' becomes '/', 'a/b' becomes 'a/b/', and 'a/b/' is returned unchanged.
        if (path == null) {
            return null;
        } else {
            if (path.length() == 0) {
                path = "/";
            } else {
                if (path.charAt(path.length() - 1) != '/') {
                    path += "/";
                }
            }
            return path;
        }
    }

    public static String toSDCardPath(String filePath) {
        // formatPath guarantees one slash between the root and filePath: with a root of /sdcard,
        // 'BBEnglish/json/' gives '/sdcard/BBEnglish/json/'. A filePath that starts with a slash
        // leaves two.
        String sdcardRoot = formatPath(Environment
                .getExternalStorageDirectory().getAbsolutePath());
        return sdcardRoot + filePath;
    }

    public static String readFromAssetsFile(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        InputStream inputStream = null;
        String text = null;
        try {
            inputStream = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    inputStream));
            String str;
            // readLine strips line terminators and they are not added back, so the lines 'a' and
            // 'b' come back as 'ab'.
            while ((str = reader.readLine()) != null) {
                builder.append(str);
            }
            text = builder.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return text;
    }

    public static String readFromSDCardFile(Context context, String filePath) {

        File file = new File(filePath);
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        String readText = null;
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(file);
            reader = new BufferedReader(fileReader);
            String eachLine;
            // As in readFromAssetsFile, lines are joined without separators, and a missing file or
            // a read error returns null.
            while ((eachLine = reader.readLine()) != null) {
                sb.append(eachLine);
            }
            readText = sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return readText;
    }

    /**
     * 存储为文件
     *
     * @param text
     * @return
     */
    public static String saveAsFileAtSDCard(String text, String filePath) {
        // Returns the absolute path that was written, or null when either argument is empty or any
        // step fails.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(filePath)) {
            return null;
        }

        File file = new File(FileUtils.toSDCardPath(filePath));
        Log.d("debug", "out: " + file.getAbsolutePath());
        if (!file.exists()) {
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            // An existing file is deleted and recreated. If the delete fails, writing still goes
            // ahead, and FileOutputStream truncates the old content.
            boolean result = file.delete();
            if (result) {
                try {
                    file.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // getBytes encodes with the platform default charset.
            byte[] buf = text.getBytes();
            os.write(buf, 0, buf.length);
            os.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Extracts every entry of zip under parentFile through a buffer of bufferSize bytes, which
     * must be positive.
     */
    public static void decompress(File zip, File parentFile, int bufferSize) throws IOException {
        ZipFile zipFile = new ZipFile(zip);
        Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        // Canonical paths resolve '..' and symbolic links, so the containment check compares real
        // locations.
        String parentPath = parentFile.getCanonicalPath();
        // The trailing separator keeps a sibling such as '/x/out2' from passing the prefix test
        // for '/x/out'.
        String parentPrefix = parentPath.endsWith(File.separator) ? parentPath : parentPath + File.separator;

        ZipEntry zipEntry;
        while (enumeration.hasMoreElements()) {
            zipEntry = enumeration.nextElement();
            File destFile = new File(parentFile, zipEntry.getName());
            String destPath = destFile.getCanonicalPath();
            // An entry named '../a.txt' resolves outside parentPath, so extraction stops with an
            // IOException; files already written remain.
            if (!destPath.equals(parentPath) && !destPath.startsWith(parentPrefix)) {
                zipFile.close();
                throw new IOException("Zip entry is outside of the target directory: " + zipEntry.getName());
            }
            // Parent folders are made for every entry, so a file listed before its directory entry
            // still has somewhere to go.
            destFile.getParentFile().mkdirs();
            if (!zipEntry.isDirectory()) {
                BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                int len;
                byte[] buf = new byte[bufferSize];
                FileOutputStream fops = new FileOutputStream(destFile);
                BufferedOutputStream bos = new BufferedOutputStream(fops, bufferSize);

                while ((len = bis.read(buf, 0, bufferSize)) != -1) {
                    bos.write(buf, 0, len);
                }
                bos.flush();
                // Streams are closed only on normal completion, and zipFile is closed on the
                // escape path and after the loop.
                bos.close();
                bis.close();
            }
        }
        zipFile.close();
    }

    //下载的数据拷贝到顶层json目录
    public static void copyFile(String fileName) throws IOException {
        // Copies the top-level files of the unpacked folder BBEnglish/temp/<name without
        // extension> into BBEnglish/json/. An empty name does nothing.
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        // The first-dot search only tests whether any dot exists; the cut uses the last dot, so
        // 'unit.v2.zip' becomes 'unit.v2' and 'unit' stays 'unit'.
        int index = fileName.indexOf(".");
        String zipName;
        if (index != -1) {
            zipName = fileName.substring(0, fileName.lastIndexOf("."));
        } else {
            zipName = fileName;
        }
        //拷贝json文件
        FileUtils.copyFilesInDir(FileUtils.toSDCardPath("BBEnglish/temp/" + zipName), FileUtils.toSDCardPath("BBEnglish/json/"));
    }

    //拷贝关卡
    public static void copyLevelData(String fileName) throws IOException {
        // Files directly inside temp/<fileName> go to json/. The contents of its image and voice
        // subfolders go to medias/image/ and medias/voice/, and other subfolders are ignored.
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        File levelFile = new File(FileUtils.toSDCardPath("BBEnglish/temp/" + fileName));
        if (levelFile.exists() && levelFile.isDirectory()) {
            File[] levelFiles = levelFile.listFiles();

            String toJsonPath = FileUtils.toSDCardPath("BBEnglish/json/");
            String toImagePath = FileUtils.toSDCardPath("BBEnglish/medias/image/");
            String toVoicePath = FileUtils.toSDCardPath("BBEnglish/medias/voice/");
            // Target folders are not prepared here. copyFile(File, String) makes only the last
            // level, so BBEnglish/medias/ must already exist for the image and voice copies.
            for (File file : levelFiles) {
                if (file.isDirectory()) {
                    if ("image".equals(file.getName())) {
                        File[] imageFiles = file.listFiles();
                        for (File image : imageFiles) {
                            copyFile(image, toImagePath);
                        }
                    } else if ("voice".equals(file.getName())) {
                        File[] voiceFiles = file.listFiles();
                        for (File temp : voiceFiles) {
                            copyFile(temp, toVoicePath);
                        }
                    }
                } else {
                    copyFile(file, toJsonPath);
                }
            }
        }
    }

    //拷贝关卡任务
    public static void copyMissionData(String levelId, String missionId) throws IOException {
        if (TextUtils.isEmpty(levelId) || TextUtils.isEmpty(missionId)) {
            return;
        }
        // data/ and then data/<levelId> are created one level at a time, because mkdir does not
        // create missing parents.
        File data = new File(FileUtils.toSDCardPath("BBEnglish/data/"));
        if (!data.exists()) {
            data.mkdir();
        }
        File dataFile = new File(FileUtils.toSDCardPath("BBEnglish/data/" + levelId));
        if (!dataFile.exists()) {
            dataFile.mkdir();
        }
        File temp = new File(FileUtils.toSDCardPath("BBEnglish/temp/" + missionId));
        if (dataFile.exists() && dataFile.isDirectory() && temp.exists() && temp.isDirectory()) {
            // copyDir nests the source under the target, so temp/<missionId> ends up as
            // data/<levelId>/<missionId>.
            copyDir(temp, dataFile);
        }
    }

    //删除下载的文件
    public static void clearDownDir(String fileName) {
        // Removes both the downloaded archive temp/<fileName> and the folder unpacked from it,
        // whose name drops the last extension: 'unit.zip' clears 'unit.zip' and 'unit/'.
        File zipFile = new File(FileUtils.toSDCardPath("BBEnglish/temp/" + fileName));
        if (zipFile.exists() && !zipFile.isDirectory()) {
            zipFile.delete();
        }
        int dotIndex = fileName.lastIndexOf(".");
        String dirName = dotIndex != -1 ? fileName.substring(0, dotIndex) : fileName;
        File dirFile = new File(FileUtils.toSDCardPath("BBEnglish/temp/" + dirName));
        if (dirFile.exists() && dirFile.isDirectory()) {
            FileUtils.delDir(dirFile.getAbsolutePath());
        }
    }

    //通过文件名删除文件
    public static void clearDownFile(String fileName) {
        File file = new File(FileUtils.toSDCardPath("BBEnglish/temp/" + fileName));
        if (file.exists() && !file.isDirectory()) {
            file.delete();
        }
    }

    //拷贝文件夹
    public static void copyDir(File fromDir, File toDir) {
        try {
            // Recursive copy: each level makes toDir/<fromDir name> and copies files into it. Any
            // exception, including one from a null listing, is printed and ends the copy at that
            // level.
            File newDir = new File(toDir + File.separator + fromDir.getName());
            if (!newDir.exists()) {
                newDir.mkdir();
            }
            File[] file = fromDir.listFiles();
            for (int i = 0; i < file.length; i++) {
                if (file[i].isFile()) {
                    copyFile(file[i], newDir);
                } else if (file[i].isDirectory()) {
                    copyDir(file[i], newDir);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //删除文件夹和子文件夹
    public static void delDir(String path) {
        // Children are deleted depth-first, because File.delete removes only empty directories;
        // the directory itself goes last.
        File f = new File(path);
        if (f.exists() && f.isDirectory()) {
            if (f.listFiles().length == 0) {
                f.delete();
            } else {
                File delFile[] = f.listFiles();
                for (File file : delFile) {
                    if (file.isDirectory()) {
                        delDir(file.getAbsolutePath());
                    }
                    if (file.exists()) {
                        file.delete();
                    }
                }
                f.delete();
            }
            // A fresh File checks the path again and retries the delete if the directory is still
            // there.
            f = new File(path);
            if (f.exists() && f.isDirectory()) {
                f.delete();
            }
        }
    }

    //比较文件大小
    public static int compareFileSize(String filePath, long size) {
        // Returns 2 when the file is smaller than size, 0 when equal, 1 when larger, and -1 for an
        // empty path or a missing file; a 500-byte file against 1000 gives 2.
        if (TextUtils.isEmpty(filePath)) {
            return -1;
        }
        File file = new File(filePath);
        if (file.exists()) {
            long fileSize = file.length();
            if (fileSize < size) {
                return 2;
            } else if (fileSize == size) {
                return 0;
            } else {
                return 1;
            }
        }
        return -1;
    }

    /**
     * 删除目录下中间文件
     */
    public static void delGenAudioFile(String dirPath) {
        // Deletes only plain files directly inside dirPath whose names end in one of isTrashFile's
        // suffixes; subfolders are not searched.
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File parent = new File(dirPath);
        if (parent.isDirectory()) {
            File[] files = parent.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    if (isTrashFile(file.getName())) {
                        file.delete();
                    }
                }
            }
        }
    }

    private static boolean isTrashFile(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Suffix matching is case-sensitive, so 'a.WAV' is kept.
        return name.endsWith(".wav") || name.endsWith(".mp3") || name.endsWith(".raw")
                || name.endsWith(".di") || name.endsWith(".gram") || name.endsWith(".wdnet")
                || name.endsWith(".rec") || name.endsWith(".mlf");
    }

    /**
     * 获取文件目录大小
     *
     * @param dir
     * @return
     */
    public static long getDirSize(File dir) {
        // Sums file lengths recursively. Each subdirectory's own length() is added too, so the
        // result can exceed the total size of the file contents.
        if (dir == null) {
            return 0;
        }
        if (!dir.isDirectory()) {
            return 0;
        }
        long dirSize = 0;
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                dirSize += file.length();
            } else if (file.isDirectory()) {
                dirSize += file.length();
                dirSize += getDirSize(file); // 递归调用继续统计
            }
        }
        return dirSize;
    }

    /**
     * 获取文件大小
     *
     * @param file
     * @return
     */
    public static long getFileSize(File file) {
        if (file == null) {
            return 0;
        } else {
            return file.length();
        }
    }

    // Returns all available SD-Cards in the system (include emulated)

    /**
     * @return A list of all available SD-Cards as File objects.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static List<File> getExternalStorageDirectoriesBeyondApi8() {
        // Lists the entries of /mnt/ and keeps the readable, writable ones that have at least
        // 2,000,000,000 bytes of total space.
        List<File> ret = new ArrayList<File>();
        String path = "/mnt/";
        File folder = new File(path);
        File[] files = folder.listFiles();
        final int MIN_SD_CARD_SIZE = 2000000000;
        boolean isDefaultPathAdded = false;
        long dSpace = defaultPath.getTotalSpace();
        long dUsable = defaultPath.getUsableSpace();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];

            long space = file.getTotalSpace();
            if (space < MIN_SD_CARD_SIZE) {
                continue;
            }

            if (file.canRead() && file.canWrite()) {
                long usable = file.getUsableSpace();

                // default path file size is same with sdcard path size
                if (dSpace == space && dUsable == usable) {
                    ret.add(defaultPath);
                    isDefaultPathAdded = true;
                } else {
                    ret.add(file);
                }
            }
        }
        // The default root is therefore always in the result, appended last if no candidate
        // matched it.
        if (ret.size() == 0 || !isDefaultPathAdded) {
            ret.add(defaultPath);
        }

        return ret;


    }

    /**
     * @return A list of all accessible external SD-Card root directories
     * (including emulated ones).
     */
    private static List<File> getExternalStorageDirectories() {
        List<File> ret;

        // Below API 9 the space queries used by the scan are unavailable, so only the primary
        // external storage root is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            ret = new ArrayList<File>();
            ret.add(Environment.getExternalStorageDirectory());
        } else {
            ret = getExternalStorageDirectoriesBeyondApi8();
        }
        return ret;
    }
}
