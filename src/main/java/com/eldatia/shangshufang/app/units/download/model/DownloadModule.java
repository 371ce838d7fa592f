package com.eldatia.shangshufang.app.units.download.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.IOUtils;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.m3u8.M3U8VodOption;
import com.arialyy.aria.util.FileUtil;
import com.eldatia.shangshufang.app.App;
import com.eldatia.shangshufang.app.model.ProductSourceBean;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lesson downloads through Aria's m3u8 module: a lesson's playlist (its url) and every segment that it lists, the
 * segments in Aria's folder for the lesson (cacheFolder). Once done, Aria writes the playlist naming those files.
 */
public class DownloadModule {
    private static DownloadModule instance;

    public static DownloadModule getInstance() {
        // Aria is set up once, with the app context, before the first use of the module.
        if (instance == null) {
            Aria.init(App.Companion.getContext());
            instance = new DownloadModule();
        }
        return instance;
    }

    /** The completed lessons; each VCacheBean gets as m3u8 the playlist that Aria wrote. */
    public List<DownloadEntity> getAllCompleteTask() {
        List<DownloadEntity> tasks = Aria.download(this).getAllCompleteTask();
        for (DownloadEntity task : tasks == null ? new ArrayList<DownloadEntity>() : tasks) {
            VCacheBean bean = JSON.parseObject(task.getStr(), VCacheBean.class);
            // Tasks that already hold their playlist text are skipped, so each playlist file is
            // read once.
            if (bean.m3u8 != null) continue;
            try (FileReader playlist = new FileReader(task.getFilePath())) {
                bean.m3u8 = IOUtils.readAll(playlist);
            } catch (IOException e) {
                // One unreadable playlist stops the whole listing.
                throw new IllegalStateException("cannot read " + task.getFilePath(), e);
            }
            // Stores the playlist text in the task's extendField, where later calls find it.
            Aria.download(this).load(task.getId()).setExtendField(JSON.toJSONString(bean)).save();
        }
        return tasks;
    }

    /** The lesson's task, null before it starts. */
    public DownloadEntity task(ProductSourceBean lesson) {
        return Aria.download(this).getFirstDownloadEntity(lesson.url);
    }

    public void start(String productNo, ProductSourceBean lesson) {
        // One task per url; starting a lesson again does not restart it.
        if (Aria.download(this).taskExists(lesson.url)) return;
        VCacheBean bean = new VCacheBean();
        bean.productNo = productNo;
        bean.no = lesson.no;
        bean.type = lesson.type;
        bean.name = lesson.name;
        // For productNo P1 and lesson L3 this is <filesDir>/vcache/P1/L3.m3u8.
        String playlist = new File(App.Companion.getContext().getFilesDir(), "vcache/" + productNo + "/" + lesson.no + ".m3u8").getPath();
        // The trailing separator lets segment names be appended directly.
        bean.cacheFolder = FileUtil.getTsCacheDir(playlist, 0) + File.separator;
        // The folders exist before Aria writes the playlist.
        new File(playlist).getParentFile().mkdirs();
        // The app's own files need no storage permission.
        Aria.download(this).load(lesson.url).setFilePath(playlist).ignoreCheckPermissions()
                .m3u8VodOption(new M3U8VodOption().generateIndexFile())
                .setExtendField(JSON.toJSONString(bean)).create();
    }
}
