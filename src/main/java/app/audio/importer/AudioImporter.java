/*
 * Imports audio and video files, given as content or file URIs, by copying them one at a time into
 * the app's import directory on an io thread. importFiles checks each URI's display name, suffix
 * and size, and builds CopyFileBean tasks that addTasks queues. startNext takes the head of
 * pendingTasks, gives it a unique target path and calls startCopyTask, whose result goes to
 * CopyResultConsumer; on success that moves the task to finishedTasks and calls startNext again.
 * The queues, the open streams, the byte counter and the running flag all live in the shared
 * instance, and cancel clears them. setActivity must be called before importFiles, because
 * copyFile reads through the activity's content resolver.
 */
package app.audio.importer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.documentfile.provider.DocumentFile;

import app.analytics.AnalyticsUtils;
import app.storage.StoragePaths;
import app.util2.CollectionUtil;
import app.util2.ResourceUtil;
import app.util2.UuidUtil;

import com.ralvafen.android.R;
import com.ralvafen.base.utils.DateUtil;
import app.config.StringUtils;
import com.ralvafen.base.utils.ToastUtils;
import com.ralvafen.base.utils.log.DebugLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Desc:复制上传文件处理
 */
public class AudioImporter {
    /**
     * Supplies the content resolver for reading sources and the thread for the busy toast;
     * importFiles returns at once while this is null.
     */
    public Activity activity;
    /**
     * Receives the progress messages sent during the first 800 ms of each copy, and the delayed
     * completion runnable.
     */
    public Handler handler;
    public ImportListener listener;
    /**
     * Handle of the running copy; copyFile stops writing, and the error paths stay silent, once
     * this handle is disposed.
     */
    public Disposable copyDisposable;
    /**
     * Kept in fields rather than locals so that cancel can close them while copyFile is still
     * reading on the io thread.
     */
    public OutputStream outputStream;
    public InputStream inputStream;
    /**
     * The task being copied; error paths compare it with their own task, so a superseded copy
     * cannot cancel a newer batch.
     */
    public CopyFileBean currentTask;

    public static AudioImporter instance;

    /**
     * Creates the instance lazily under the class lock; every caller then shares one queue and one
     * copy state.
     */
    public static AudioImporter getInstance() {
        synchronized (AudioImporter.class) {
            if (instance == null) {
                instance = new AudioImporter();
            }
        }
        return instance;
    }

    /**
     * Volatile because startNext and CopyResultConsumer write it on the main thread, while cancel
     * may write it from the io thread.
     */
    public volatile boolean running = false;//正在复制任务

    /**
     * Counts bytes of the current file only; copyFile resets it at each start and cancel resets
     * it, while finished files count through their sizes.
     */
    public long copiedBytes = 0;//已复制字节数
    /**
     * Lets notifyProgress skip repeats, so the listener hears each percentage at most once per
     * file.
     */
    public int lastProgress;//当前进度
    public long startTime;//复制开始时间
    /**
     * True when the latest chunk arrived within 800 ms of the copy start; CopyResultConsumer then
     * defers the success callback by 800 ms.
     */
    public boolean delayCompletion;

    /**
     * Lowercase suffixes without a dot, matched against the name's suffix after it is lowercased
     * and stripped of dots.
     */
    public String[] extensionTypes = {"mp3", "wav", "m4a", "amr", "wma", "aac", "mp4", "3gp", "mov", "avi", "mpeg"};
    public int extensionCount = extensionTypes.length;

    /**
     * The head of this list is the file being copied; it stays here until CopyResultConsumer moves
     * it to finishedTasks.
     */
    public List<CopyFileBean> pendingTasks = new ArrayList<>();//待复制任务
    public List<CopyFileBean> finishedTasks = new ArrayList<>();//已完成任务

    //获取uri对应的真实文件路径，可能为空
    public String getPath(Context context, Uri uri){
        // Picks a lookup by URI kind: primary external storage documents map onto the storage
        // root, download and media documents and other content URIs read the _data column, and
        // file URIs return their own path; any other case yields null.
        DebugLog.d("AudioImport","getPath:Uri===="+uri.toString());
        //根据版本判断使用不同的方式获取路径，由于4.4为分界线，以上版本使用DocumentsContract进行处理
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            //判断是否为文件提供者编码方式的Uri
            if (isExternalStorageDocument(uri)) {
                //是否根据":"进行切割成两个字符串数组
                String[] split = DocumentsContract.getDocumentId(uri).split(":");

                // For a document id such as "primary:Music/a.mp3" this returns the storage root
                // plus "/Music/a.mp3"; ids on other volumes fall through to null.
                if ("primary".equalsIgnoreCase(split[0])) {
                    //切割后以“:”分割的数组，第0位是主存储器位置（不一定是sd卡位置），第二位是子路径
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }  else if (isDownloadsDocument(uri)) {
                //判断是否为下载文件，如果是则直接创建一个高位转型的路径进行解析
                String id = DocumentsContract.getDocumentId(uri);
                // The download document id is parsed as a number here; a non-numeric id throws,
                // which resolveDisplayName catches, since it only logs this result.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                return queryDataColumn(context, contentUri, null, null);
            } else if (isMediaDocument(uri)) {
                // An id such as "audio:42" gives type "audio" and row id "42", which is then
                // matched against the _ID column.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];

                Uri contentUri = null;
                if ("image".equals(type)) {
                    //图片
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                } else if ("video".equals(type)) {
                    //视频
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

                } else if ("audio".equals(type)) {
                    //音频
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                //通过查询MediaStore获取其真实路径
                return queryDataColumn(context,contentUri,MediaStore.Images.Media._ID + "=?",new String[]{split[1]});
            }
        }else if ("content".equalsIgnoreCase(uri.getScheme())){
            if (isGooglePhotosUri(uri)){
                // For this authority the last path segment is returned as the path, without a
                // query.
                return uri.getLastPathSegment();
            }
            return queryDataColumn(context,uri,null,null);
        }else if ("file".equalsIgnoreCase(uri.getScheme())){
            return uri.getPath();
        }
        return null;
    }

    /**
     * 文件提供者编码方式
     */
    public final boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Google Photo上的图片
     */
    public final boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * 下载文件
     */
    public final boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Media编码方式
     */
    public final boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * 是否isRunning
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * onImportError gets "1" when a name is unreadable, a copy throws, the copied length differs
     * or scheduling fails, and "2" for a rejected suffix, a file over 1 GiB or a bad duration.
     */
    public interface ImportListener {
        void onProgress(int count, int total, int progress);//复制进度

        void onFileCopied(CopyFileBean task);//复制完成

        void onImportError(String errorType);//复制异常:1文件异常,2格式异常
    }

    public final void notifyProgress() {
        // The reported count is the 1-based index of the current file, and the total counts
        // pending plus finished; with 2 finished and 3 pending it reports onProgress(3, 5, p).
        int currentProgress = computeProgress();
        if (lastProgress == currentProgress) {
            return;
        }
        lastProgress = currentProgress;
        if (listener != null) {
            // Once the copy has been disposed by a cancel, no further progress reaches the
            // listener.
            if (copyDisposable == null || copyDisposable.isDisposed()) return;
            DebugLog.d("AudioImport", "notifyUpdateProcess-----index = " + (finishedTasks.size() + 1) + "   totalNum = " + (pendingTasks.size() + finishedTasks.size()) + "    process = " + computeProgress() + "   copyLongth = " + copiedBytes);
            listener.onProgress(finishedTasks.size() + 1, pendingTasks.size() + finishedTasks.size(), computeProgress());
        }
    }

    /**
     * 计算导入进度
     *
     * @return 导入进度
     */
    public final int computeProgress() {
        // Divides the bytes done (finished sizes plus copiedBytes) by all sizes; pendingTasks
        // still holds the current file, so it counts once. With 40 finished, 60 pending and 10
        // copied, (40+10)/(40+60) gives 50; when every size is 0, 0/0 is NaN and the cast gives 0.
        float finishSizeCount = 0;
        float sourceSizeCount = 0;
        for (CopyFileBean copy : finishedTasks) {
            finishSizeCount += copy.getSize();
        }
        for (CopyFileBean copy : pendingTasks) {
            sourceSizeCount += copy.getSize();
        }
        return (int) ((finishSizeCount + copiedBytes) / (finishSizeCount + sourceSizeCount) * 100);
    }

    public void reset() {
        // Cancels the batch and drops the activity and handler; the listener stays set.
        cancel();
        activity = null;
        handler = null;
    }

    public void setActivity(final Activity activity) {
        this.activity = activity;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setListener(ImportListener listener) {
        this.listener = listener;
    }

    /**
     * 启动放子线程中执行,复制队列第一个文件
     */
    public final void startNext() {
        // Does nothing while a copy runs; otherwise the target becomes the directory, a date name,
        // a random UUID and the original suffix, such as ".mp3".
        if (running) return;
        if (!CollectionUtil.isListEmpty(pendingTasks)) {
            CopyFileBean copy = pendingTasks.get(0);
            copy.setPath(buildTargetPath() + copy.getFormatStr());
            running = true;
            currentTask = copy;
            startCopyTask(copy);
        } else {
            running = false;
            currentTask = null;
            // An empty queue also clears finishedTasks, so the next batch starts its progress and
            // numbering from zero.
            pendingTasks.clear();
            finishedTasks.clear();
            copiedBytes = 0;
        }
    }

    public void reportUserCancel(){
        HashMap<String, Object> map = new HashMap<>();
        // Logs the current task's source type, or an empty string when no task has started, before
        // cancelling.
        map.put("type",currentTask != null ? currentTask.getFromType()+"" : "");
        AnalyticsUtils.logEventWithParams(map, "H02000004_UserCancelImport");
        cancel();
    }

    /**
     * 多文件导入
     */
    public void importFiles(List<Uri> filesPath,int source,String audioLanguage) {
        // Validation runs on an io thread and its result is queued on the main thread; until
        // setActivity is called this method does nothing.
        if (activity == null) return;
        if (running) {
            // Only one batch may run; the toast goes through runOnUiThread because this may be
            // called off the main thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(ResourceUtil.getString(R.string.txt_import_is_running));
                }
            });
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("type",source + "");
        map.put("num","1");
        AnalyticsUtils.logEventWithParams(map, "H02000002_StartImport");
        Observable.create(new ObservableOnSubscribe<List<CopyFileBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CopyFileBean>> emitter) throws Exception {
                List<CopyFileBean> tempList = new ArrayList<>();

                // A single bad URI aborts the whole batch: the method returns without emitting, so
                // none of the files is queued.
                for (Uri uri : filesPath) {
                    DebugLog.d("AudioImport","addFile-------"+uri);
                    String fileName = resolveDisplayName(activity,uri);
                    // The error callback, the cancel and the analytics event only happen when a
                    // listener is set; either way the batch is dropped.
                    if (StringUtils.isEmpty(fileName)){
                        if (listener != null){
                            listener.onImportError("1");
                            AudioImporter.this.cancel();
                            reportImportResult(source,2,"\u6587\u4ef6\u540d\u68c0\u9a8c\u5931\u8d25",fileName);
                        }
                        tempList.clear();
                        return;
                    }
                    // Returns 0 when the size is unknown; such a file passes the 1 GiB check here
                    // but fails the later length comparison unless the copy is empty.
                    long size = resolveFileSize(activity,uri);
                    //获取文件后缀
                    int suffixAt = fileName.lastIndexOf(".");
                    // The suffix is taken from the last dot, so "a.b.mp3" yields ".mp3" and the
                    // remark name "a.b". A name without a dot has no suffix and fails the format
                    // check.
                    String suffix = suffixAt < 0 ? "" : fileName.substring(suffixAt);
                    // "Song.MP3" gives ".MP3", then "mp3", which is accepted; a file of more than
                    // 1073741824 bytes is rejected whatever its suffix.
                    if (!Arrays.asList(extensionTypes).contains(suffix.toLowerCase().replace(".","")) || isOverOneGb(size)){
                        if (listener != null){
                            listener.onImportError("2");
                            reportImportResult(source,2,"\u6587\u4ef6\u683c\u5f0f\u6821\u9a8c\u5931\u8d25",fileName);
                            AudioImporter.this.cancel();
                        }
                        tempList.clear();
                        return;
                    }
                    CopyFileBean file = new CopyFileBean();
                    file.setSize(size);
                    file.setAudioLanguage(audioLanguage);
                    file.setOriginUri(uri);
                    // Drops the suffix and caps the remaining name at 150 characters; suffixAt is
                    // never negative here, because a name without a dot failed the check above.
                    String text = fileName.substring(0, suffixAt);
                    if (text.length() > 150) { //超过150个字数截断
                        text = text.substring(0, 150);
                    }
                    file.setRemarkName(text);
                    file.setFormatStr(suffix);
                    file.setFromType(source);
                    tempList.add(file);
                }

                // Only a batch in which every URI passed is emitted, as one list.
                emitter.onNext(tempList);

            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<List<CopyFileBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<CopyFileBean> list) {
                        if (!CollectionUtil.isListEmpty(list)){
                            // Runs on the main thread, so queueing and the first startNext happen
                            // there.
                            addTasks(list);
                        }

                    }

                    // An exception thrown during validation, such as from a resolver query, ends
                    // here with no callback to the listener.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 复制任务加入队列
     */
    public final void addTasks(List<CopyFileBean> fileList) {
        // New tasks go to the tail; if a copy is already running, startNext returns and they wait
        // for the running chain to reach them.
        if (CollectionUtil.isListEmpty(fileList)) return;
        pendingTasks.addAll(fileList);
        startNext();
    }

    /**
     * 导入停止
     */
    public void cancel() {
        DebugLog.d("AudioImport","cancel");
        // Disposing first makes copyFile's loop stop and makes the error paths see a disposed
        // handle, so a cancel never reports an error.
        if (copyDisposable != null) {
            copyDisposable.dispose();
        }
        try {
            if (null != outputStream) {
                outputStream.flush();
                outputStream.close();
                outputStream = null;
            }
            if (null != inputStream) {
                inputStream.close();
                inputStream = null;
            }
            //复制中途取消，删除未复制成功的文件
            if (null != currentTask) {
                // This removes the target even when the copy had completed, so a size or duration
                // failure that calls cancel also deletes the copied file.
                File file = new File(currentTask.getPath());
                if (file.exists()) {
                    DebugLog.d("AudioImport", "\u53d6\u6d88\u5220\u9664\u672a\u590d\u5236\u5b8c\u6210\u7684\u6587\u4ef6");
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(finishedTasks!=null){
            pendingTasks.clear();
        }
        if(finishedTasks!=null) {
            finishedTasks.clear();
        }
        // currentTask is left set here; only startNext resets it, when the queue is empty.
        running = false;
        copiedBytes = 0;
    }

    /**
     * 复制文件
     */
    public boolean copyFile(Uri origin, String target) {

        // Progress counters and the 800 ms window restart for each file.
        copiedBytes = 0;
        lastProgress = 0;
        startTime = System.currentTimeMillis();
        // Snapshot of the task this call copies; the error paths cancel only while it is still
        // current.
        CopyFileBean ownTask = currentTask;
        try {
            inputStream = activity.getContentResolver().openInputStream(origin);
            if (null != inputStream) {
                File outputFile = new File(target);
                outputStream = new FileOutputStream(outputFile);
                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[1024];
                int length;
                DebugLog.d("AudioImport", "\u5f00\u59cb\u590d\u5236\u65f6\u95f4====" + DateUtil.getDateFomatMill(System.currentTimeMillis()));
                while ((length = inputStream.read(buffer)) > 0) {
                    // Checked before each chunk, so a cancel is seen within one read; the partial
                    // file is deleted and the result is false.
                    if (copyDisposable != null && copyDisposable.isDisposed()) {
                        if (null != outputStream) {
                            outputStream.flush();
                            outputStream.close();//取消复制时，关闭文件流释放资源，
                        }

                        if (null != inputStream) {
                            inputStream.close();
                        }
                        if (outputFile.exists())
                            outputFile.delete();
                        return false;
                    }
                    if (outputStream != null && copyDisposable != null && !copyDisposable.isDisposed())
                        outputStream.write(buffer, 0, length);
                    copiedBytes += length;
                    // After 800 ms progress goes to the listener through notifyProgress; before
                    // that each chunk sends the handler a message whose what is 101 when
                    // computeProgress is 100 and 100 otherwise, with the 1-based index in obj and
                    // the total in arg1.
                    if ((System.currentTimeMillis() - startTime) > 800) {
                        delayCompletion = false;
                        notifyProgress();
                    } else {
                        delayCompletion = true;
                        if (computeProgress() == 100) {
                            Message message = Message.obtain();
                            message.what = 101;
                            message.obj = (finishedTasks.size() + 1);
                            message.arg1 = pendingTasks.size() + finishedTasks.size();
                            message.arg2 = 0;
                            handler.sendMessage(message);
                        } else {
                            Message message = Message.obtain();
                            message.what = 100;
                            message.obj = (finishedTasks.size() + 1);
                            message.arg1 = pendingTasks.size() + finishedTasks.size();
                            message.arg2 = 0;
                            handler.sendMessage(message);
                        }
                    }
                }
                // The finally block closes both streams again; closing a closed stream has no
                // effect.
                outputStream.flush();
                inputStream.close();
                outputStream.close();
                DebugLog.d("AudioImport", "\u7ed3\u675f\u590d\u5236\u65f6\u95f4====" + DateUtil.getDateFomatMill(System.currentTimeMillis()));
            }else{
                return false;
            }
        } catch (Exception e) {
            DebugLog.d("AudioImport", "\u590d\u5236\u5f02\u5e38====" + e.getMessage());
            // A disposed copy means the user cancelled, so no error is reported. Either way,
            // cancel clears the batch, unless a newer copy has already taken over.
            if (currentTask == ownTask && listener != null && copyDisposable != null && !copyDisposable.isDisposed()) {
                listener.onImportError("1");
                reportImportResult(currentTask != null ? currentTask.getFromType() : 0,2,"\u590d\u5236\u5f02\u5e38\u5931\u8d25",currentTask != null ? currentTask.getRemarkName() + currentTask.getFormatStr() : "");
            }
            if (currentTask == ownTask) {
                cancel();
            }
            return false;
        } finally {
            // Runs after every return above; a failure while closing is handled like a copy
            // failure.
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
                if (null != outputStream) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (currentTask == ownTask && listener != null && copyDisposable != null && !copyDisposable.isDisposed()) {
                    listener.onImportError("1");
                    reportImportResult(currentTask != null ? currentTask.getFromType() : 0,2,"\u590d\u5236\u5f02\u5e38\u5931\u8d25",currentTask != null ? currentTask.getRemarkName() + currentTask.getFormatStr() : "");
                }
                if (currentTask == ownTask) {
                    cancel();
                }
            }
        }
        // True only after the whole source was read without cancel or exception; a null input
        // stream gives false.
        return true;
    }

    /**
     * 异步复制
     */
    @SuppressLint("CheckResult")
    public final void startCopyTask(CopyFileBean task) {
        // On the io thread the file is copied, then accepted only if its length equals the size
        // found at import and its duration is nonzero and under five hours; the task, marked with
        // the result, is handed to CopyResultConsumer on the main thread.
        copyDisposable = Observable.create(new ObservableOnSubscribe<CopyFileBean>() {
            @Override
            public void subscribe(ObservableEmitter<CopyFileBean> emitter) throws Exception {
                boolean result = copyFile(task.getOriginUri(), task.getPath());
                DebugLog.d("AudioImport", "\u5f00\u59cb\u6821\u9a8c\u5927\u5c0f\u4e00\u81f4------" + new File(task.getPath()).length() + "------" + task.getSize());
                // The length is compared with the size found at import, so an unknown size of 0
                // fails any copy that is not empty.
                if (result && task.getSize() == new File(task.getPath()).length()) {//復製成功获取时长
                    long timeLength = StoragePaths.getAudioDuration(task.getPath());
                    DebugLog.d("AudioImport","\u590d\u5236\u6210\u529f\u6587\u4ef6\u65f6\u957f===="+timeLength);
                    // A duration of 18,000,000 ms or more counts as over five hours, so a file
                    // lasting exactly five hours fails.
                    if (timeLength != 0 && !isOverFiveHours(timeLength)) {
                        task.setCopyResult(true);//复制成功
                        task.setDuration(timeLength);
                    } else {//文件时长等于0或超过5小时，判定为失败
                        DebugLog.d("AudioImport", "\u65f6\u957f\u7b49\u4e8e0\u6216\u8d85\u8fc75\u5c0f\u65f6");
                        // Errors are reported only for the current task while the copy is live, so
                        // a user cancel does not also raise an error.
                        if (currentTask == task && listener != null && copyDisposable != null && !copyDisposable.isDisposed()) {
                            listener.onImportError("2");
                            reportImportResult(task.getFromType(),2,"\u65f6\u957f\u6821\u9a8c\u5931\u8d25",task.getRemarkName() + task.getFormatStr());
                            AudioImporter.this.cancel();
                        }
                        task.setCopyResult(false);
                    }
                } else {
                    if (currentTask == task && listener != null && copyDisposable != null && !copyDisposable.isDisposed()) {
                        listener.onImportError("1");
                        reportImportResult(task.getFromType(),2,"\u6587\u4ef6\u5927\u5c0f\u6821\u9a8c\u5931\u8d25",task.getRemarkName() + task.getFormatStr());
                        AudioImporter.this.cancel();
                    }
                    task.setCopyResult(false);
                }
                // Emitted on failure too; CopyResultConsumer checks copyResult and cancels the
                // batch again.
                emitter.onNext(task);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                // Kept before the io thread starts copying: copyFile writes nothing while
                // copyDisposable is still unset.
                .doOnSubscribe(d -> copyDisposable = d)
                .subscribe(new CopyResultConsumer(AudioImporter.this, task), new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Receives exceptions that escape subscribe, which copyFile does not catch.
                if (currentTask == task && listener != null && copyDisposable != null && !copyDisposable.isDisposed()) {
                    listener.onImportError("1");
                    reportImportResult(task.getFromType(),2,"\u7ebf\u7a0b\u8c03\u5ea6\u5931\u8d25",task.getRemarkName() + task.getFormatStr());
                    AudioImporter.this.cancel();
                }

            }
        });
    }

    /**
     * 上报导入结果，status为2时附带失败描述
     */
    public final void reportImportResult(int type,int status,String desc, String audioName) {
        // Status 1 marks a success and status 2 a failure; only failures carry the desc field.
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type+"");
        map.put("status", status+"");
        if (status == 2){
            map.put("desc", desc);
        }
        map.put("audioName", audioName);
        AnalyticsUtils.logEventWithParams(map, "H02000003_EndImport");
    }

    public final String buildTargetPath() {
        // Creates the directory if it is missing; the date name plus a random UUID keeps names
        // distinct when two files start at the same moment.
        new File(StoragePaths.IMPORT_DIR).mkdirs();
        return StoragePaths.IMPORT_DIR + File.separator + DateUtil.getDateName(System.currentTimeMillis()) + UuidUtil.randomUuid();
    }

    public final String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs){
        String filePath = null;
        // Reads the _data column from the first row only, giving null when the query finds no row;
        // the cursor is closed on every path.
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,projection,selection,selectionArgs,null);
            if (cursor != null && cursor.moveToFirst()){
                int columnIndex = cursor.getColumnIndexOrThrow(column);
                filePath = cursor.getString(columnIndex);
            }
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return filePath;
    }

    public final String resolveDisplayName(Context context, Uri uri) {
        // getPath is called only for the log, and its exceptions are swallowed. Document URIs take
        // their name from DocumentFile, file URIs take the last path element, and other URIs take
        // DISPLAY_NAME from the first row; null means no name was found.
        if (uri == null) return null;

        String fileName = null;

        try {
            DebugLog.d("AudioImport", "getpath----------" + getPath(context, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // 使用 DocumentFile 来尝试获取文件名
        if (DocumentFile.isDocumentUri(context, uri)) {
            // 如果 uri 是一个 Document URI
            DocumentFile documentFile = DocumentFile.fromSingleUri(context, uri);
            if (documentFile != null) {
                fileName = documentFile.getName();
                DebugLog.e("AudioImport", "fileName1------" + fileName);
            }
        } else {
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                DebugLog.d("AudioImport","file\u534f\u8bae----"+new File(uri.getPath()).getName());
                return new File(uri.getPath()).getName();
            }else{
                try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {

                    if (cursor != null && cursor.moveToFirst()) {
                        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (nameIndex != -1) {
                            fileName = cursor.getString(nameIndex);
                            DebugLog.e("AudioImport", "fileName2------" + fileName);
                        }
                    } else {
                        DebugLog.e("AudioImport", "fileName2------" + "\u83b7\u53d6\u5931\u8d25");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    DebugLog.e("AudioImport", "fileName2------" + ex.getLocalizedMessage());
                }
            }

        }

        return fileName;
    }

    public final long resolveFileSize(Context context, Uri uri) {
        // A file URI is checked before the document test, unlike in resolveDisplayName; 0 is
        // returned for a null URI, a missing document or a missing size column.
        if (uri == null) return 0;

        long size = 0;

        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return new File(uri.getPath()).length();
        }
        if (DocumentFile.isDocumentUri(context, uri)) {
            // 使用 DocumentFile 优先尝试处理 SAF 构造的 URI
            DocumentFile documentFile = DocumentFile.fromSingleUri(context, uri);
            if (documentFile != null && documentFile.exists()) {
                size = documentFile.length();
                DebugLog.e("AudioImport", "-----size1------" + size);
            }
        } else {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    if (sizeIndex != -1) {
                        size = cursor.getLong(sizeIndex);
                        DebugLog.e("AudioImport", "-----size2------" + size);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return size;
    }

    //时长是否达到5小时
    public final boolean isOverFiveHours(long duration) {
        // Five hours is 5 × 3,600,000 = 18,000,000 ms; because of the >= a duration equal to it
        // counts.
        long i = duration - 18000000L;
        return i >= 0;
    }

    //是否超过1Gb
    public final boolean isOverOneGb(long fileSize) {
        // 1 GiB is 1024³ = 1,073,741,824 bytes; a file of exactly that size is still allowed.
        long i = fileSize - 1073741824L;
        return i > 0;
    }
}
