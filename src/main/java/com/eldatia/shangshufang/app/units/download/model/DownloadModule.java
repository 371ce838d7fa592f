package com.eldatia.shangshufang.app.units.download.model;

import com.alibaba.fastjson.JSON;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.HttpOption;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.processor.IHttpFileLenAdapter;
import com.eldatia.shangshufang.app.App;
import com.eldatia.shangshufang.app.model.ProductSourceBean;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Lesson downloads through Aria. A lesson (url .../<no>.m3u8) is cached as its one segment
 * (<no>.ts) in a folder of its own, with a playlist naming that segment.
 */
public class DownloadModule {
    private static DownloadModule instance;

    public static DownloadModule getInstance() {
        if (instance == null) {
            Aria.init(App.Companion.getContext());
            instance = new DownloadModule();
        }
        return instance;
    }

    public List<DownloadEntity> getAllCompleteTask() {
        return Aria.download(this).getAllCompleteTask();
    }

    public static String segmentUrl(ProductSourceBean lesson) {
        return lesson.url.replaceFirst("\\.m3u8$", ".ts");
    }

    /** The lesson's task, null before it starts. */
    public DownloadEntity task(ProductSourceBean lesson) {
        return Aria.download(this).getFirstDownloadEntity(segmentUrl(lesson));
    }

    public void start(String productNo, ProductSourceBean lesson) {
        if (Aria.download(this).taskExists(segmentUrl(lesson))) return;
        VCacheBean bean = new VCacheBean();
        bean.productNo = productNo;
        bean.no = lesson.no;
        bean.type = lesson.type;
        bean.name = lesson.name;
        bean.cacheFolder = new File(App.Companion.getContext().getFilesDir(), "vcache/" + productNo + "/" + lesson.no).getPath() + File.separator;
        bean.m3u8 = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\n" + lesson.no + ".ts\n#EXT-X-ENDLIST\n";
        new File(bean.cacheFolder).mkdirs();
        // The app's own files need no storage permission.
        Aria.download(this).load(segmentUrl(lesson)).setFilePath(bean.cacheFolder + lesson.no + ".ts").ignoreCheckPermissions()
                .option(new HttpOption().setFileLenAdapter(new FileLength()))
                .setExtendField(JSON.toJSONString(bean)).create();
    }

    /** HTTP header names are case-insensitive; Aria's own length lookup is not. */
    public static class FileLength implements IHttpFileLenAdapter {
        @Override
        public long handleFileLen(Map<String, List<String>> headers) {
            for (Map.Entry<String, List<String>> h : headers.entrySet()) {
                if ("Content-Length".equalsIgnoreCase(h.getKey())) return Long.parseLong(h.getValue().get(0));
            }
            return -1;
        }
    }
}
