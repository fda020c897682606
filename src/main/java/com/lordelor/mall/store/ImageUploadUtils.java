/*
 * Prepares images for upload by compressing files with the Luban library into a private temporary
 * directory and wrapping files into OkHttp multipart form bodies. Compression runs through
 * ImageCompressor, which counts per-file results and reports the whole list once after every file
 * has finished; compressImage adapts it to a single file. The temporary directory is emptied each
 * time getTempImageDir runs, so each compression run removes the output of the previous one. The
 * multipart builders guess each part's MIME type from the file name.
 */
package com.lordelor.mall.store;

import android.text.TextUtils;

import com.cy.widgetlibrary.utils.FileUtils;
import com.nd.base.AppContext;
import com.nd.base.callback.HttpCallback;
import com.nd.base.utils.CommonUtils;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ImageUploadUtils
{
    /**
     * Returns the path of temp_image_dir under the app's internal files directory, emptying it
     * through FileUtils.clearDirectory when it already exists and creating it otherwise.
     */
    public static String getTempImageDir()
    {
        String tempImageDir = AppContext.getContext().getFilesDir() + "/temp_image_dir";
        File dir = new File(tempImageDir);
        if (dir.exists())
        {
            FileUtils.clearDirectory(tempImageDir);
        }
        else
        {
            dir.mkdirs();
        }
        return tempImageDir;
    }

    /**
     * Compresses one file by wrapping it in a one-element list; the result passed on is the first
     * element of the compressed list.
     */
    public static void compressImage(final File file, final HttpCallback<File> callback)
    {
        List<File> fileList = new ArrayList<>();
        fileList.add(file);

        new ImageCompressor(fileList).compress(new HttpCallback<List<File>>()
        {
            @Override
            public void onSuccess(List<File> files)
            {
                callback.onSuccess(files.get(0));
            }

            // A failure report is still delivered as success, carrying the original uncompressed
            // file, so callers of compressImage see only onSuccess.
            @Override
            public void onFailure(String code, String message)
            {
                callback.onSuccess(file);
            }
        });
    }

    /**
     * The callback gets one list once all files are done, and is not called at all when the list
     * is null or empty.
     */
    public static void compressImages(final List<File> files, final HttpCallback<List<File>> callback)
    {
        new ImageCompressor(files).compress(callback);
    }

    /**
     * Every file becomes its own part under the same form field name "image", keeping its file
     * name; OkHttp's build() throws IllegalStateException for an empty list because a multipart
     * body needs at least one part.
     */
    public static RequestBody buildMultipartBody(List<File> files)
    {
        // form body

        MultipartBody.Builder formBodyBuilder = new MultipartBody.Builder();
        formBodyBuilder.setType(MultipartBody.FORM);

        for (int i = 0; i < files.size(); i++)
        {
            File f = files.get(i);

            String fileType = guessMimeType(f.getName());
            formBodyBuilder.addFormDataPart("image", f.getName(), RequestBody.create(MediaType.parse(fileType), f));
        }

        return formBodyBuilder.build();
    }

    /**
     * Single-file variant of the list builder, producing exactly one "image" part.
     */
    public static RequestBody buildMultipartBody(File file)
    {
        // form body

        MultipartBody.Builder formBodyBuilder = new MultipartBody.Builder();
        formBodyBuilder.setType(MultipartBody.FORM);

        String fileType = guessMimeType(file.getName());
        formBodyBuilder.addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse(fileType), file));

        return formBodyBuilder.build();
    }

    /**
     * Looks up the content type from the name's extension in the JDK's file name map, e.g. "a.png"
     * gives image/png; unknown extensions fall back to application/octet-stream.
     */
    private static String guessMimeType(String path)
    {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null)
        {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    /**
     * Runs one Luban compression job over a copy of the given list; completedCount and totalCount
     * track progress so the callback fires once, after the last file's result.
     */
    public static class ImageCompressor {
        List<File> files;
        private int completedCount;
        private int totalCount;

        public ImageCompressor(List<File> files) {
            // A null list leaves files null and totalCount zero, which makes compress return at
            // once.
            if (files == null) return;
            this.files = new ArrayList<>(files);
            totalCount = files.size();
        }

        public void compress(final HttpCallback<List<File>> callback) {
            // Nothing is launched and the callback is never invoked for a null or empty list.
            if (files == null || CommonUtils.isEmpty(files)) return;

            final List<File> compressed = new ArrayList<>();
            // Files under the 100 KB threshold are left uncompressed, output goes to the freshly
            // cleared temp directory, and the filter excludes empty paths and GIFs (suffix checked
            // case-insensitively) from compression.
            Luban.with(AppContext.getContext()).load(files)
                    .ignoreBy(100)
                    .setTargetDir(getTempImageDir())
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // 压缩成功后调用，返回压缩后的图片文件
                            compressed.add(file);
                            // Successes and errors both advance completedCount, so with three
                            // files the callback fires after the third result of either kind.
                            completedCount++;

                            if (completedCount == totalCount) {
                                // 全部完成了
                                callback.onSuccess(compressed);
                            }
                        }

                        // On error the original file at index completedCount is added instead, so
                        // the result list still holds totalCount entries.
                        @Override
                        public void onError(Throwable e) {
                            // 压缩失败时保留原图
                            compressed.add(files.get(completedCount));
                            completedCount++;

                            if (completedCount == totalCount) {
                                // 全部完成了
                                callback.onSuccess(compressed);
                            }
                        }
                    }).launch();//启动压缩
        }
    }
}
