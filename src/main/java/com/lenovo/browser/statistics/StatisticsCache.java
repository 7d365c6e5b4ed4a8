package com.lenovo.browser.statistics;

import android.os.Handler;
import android.text.TextUtils;

import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AssetLoader;
import unnamed.BooleanSetting;

/**
 * Queues records in memory and merges them into a Base64-encoded JSON file. All list and file work
 * is posted to one handler thread, so the records list is touched by one thread only.
 */
public class StatisticsCache extends AppContext {
    private static final String THREAD_NAME = "statistics";
    private static final String LOG_TAG = "lbx_statistics";
    private static final String KEY_DEVICE = "device";
    private static final String KEY_ARRAY = "array";
    private static final String FILE_NAME = "justforbetterexperience";
    private static final String DIR_NAME = "goodboy";
    private static final String KEY_LAST_TIME = "last_statistics_time";
    /**
     * One minute. needsUpload compares it with the time of the last successful upload.
     */
    private static final long UPLOAD_INTERVAL_MILLIS = 60 * 1000;
    private static final long MAX_FILE_SIZE = 5000;//上传文件大小

    public static class Record {
        public int eventId;
        public long timestamp;
        public String data;
    }

    /**
     * Started in the constructor. Its handler appears asynchronously once the looper is ready.
     */
    private StatisticsThread thread = new StatisticsThread(THREAD_NAME);
    private static volatile StatisticsCache instance;
    private Handler handler;
    private List<Record> records;

    private String cacheFilePath;
    private String cacheDirFilePath;

    private StatisticsCache() {
        thread.start();
        records = new ArrayList<Record>();
        initFilesPath();
        initCachePath();
    }

    private void initFilesPath() {
        // The directory is created first because the file is written inside it. The mkdir result
        // is ignored, so an existing directory is fine.
        cacheFilePath = sContext.getFilesDir().getAbsolutePath() + File.separator + DIR_NAME;
        new File(cacheFilePath).mkdir();
        cacheFilePath = cacheFilePath + File.separator + FILE_NAME;
    }

    private void initCachePath() {
        cacheDirFilePath = sContext.getCacheDir().getAbsolutePath() + File.separator + DIR_NAME;
        new File(cacheDirFilePath).mkdir();
        cacheDirFilePath = cacheDirFilePath + File.separator + FILE_NAME;
    }

    /**
     * Creates the instance and its thread on first use. quit clears it, so the next call builds a
     * fresh one.
     */
    public static StatisticsCache getInstance() {
        if (instance == null) {
            synchronized (StatisticsCache.class) {
                if (instance == null) {
                    instance = new StatisticsCache();
                }
            }
        }
        return instance;
    }

    public void record(final int eventId, final String data, final long timestamp) {
        if(handler == null) {
            handler = thread.getHandler();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                addRecord(eventId, data, timestamp);
            }
        });
    }

    public void save() {
        if(handler == null) {
            handler = thread.getHandler();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The in-memory list is cleared only after a successful write. On failure the
                // records stay and are written with the next save.
                if (writeRecords()) {
                    records.clear();
                }
            }
        });
    }

    public void recordAndSave(final int eventId, final String data, final long timestamp) {
        if(handler == null) {
            handler = thread.getHandler();
        }
        handler.post(new Runnable() {
            public void run() {
                addRecord(eventId, data, timestamp);
                if (writeRecords()) {
                    records.clear();
                }
            }
        });

    }

    public void upload() {
        if(handler == null) {
            handler = thread.getHandler();
        }
        // The due check runs on the caller's thread, before anything is queued.
        if (!needsUpload()) {
            log("not upload!");
            return;
        }
        log("lbx: upload start");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // On success the list and the file are both dropped and the current time is
                // stored, which restarts the interval.
                if(sendToServer()) {
                    records.clear();
                    // delete file when send to server success
                    AssetLoader.deleteFile(new File(cacheFilePath));
                    new BooleanSetting(DataType.LONG, KEY_LAST_TIME, 0L)
                            .setValue(System.currentTimeMillis());
                    log("upload success");
                }
            }
        });
    }

    /**
     * 发送缓存数据至服务器（尚未实现，始终返回 false）
     * @return true表示发送成功
     */
    private boolean sendToServer() {
        return false;
    }

    private void addRecord(int eventId, String data, long timestamp) {
        Record record = new Record();
        record.eventId = eventId;
        record.data = data;
        record.timestamp = timestamp;
        records.add(record);
    }

    /**
     * Returns false when nothing is queued, so an empty save leaves the file untouched.
     */
    private boolean writeRecords() {
        if (records == null || records.size() <= 0) {
            return false;
        }

        return writeJsonFile(buildJsonObject());
    }

    /**
     * Each record becomes [eventId, timestamp, data]. For example, three page views give [2004,
     * time, "3"].
     */
    private JSONArray toJsonArray(Record record) {
        JSONArray record_array = new JSONArray();
        record_array.put(record.eventId);
        record_array.put(record.timestamp);
        record_array.put(record.data);
        return record_array;
    }

    private String readJsonFile() {
        byte[] bytes = AssetLoader.readBytes(cacheFilePath);
        String json = null;
        try {
            json = Base64Codec.decodeBase64Bytes(bytes);
            log(" read json file : " + json);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return json;
    }

    private boolean writeJsonFile(JSONObject object) {
        String json = Base64Codec.encodeBase64(object.toString());
        return AssetLoader.writeBytes(json.getBytes(), cacheFilePath);
    }

    /**
     * Merges the existing file with the queued records. An unreadable or empty file starts a new
     * object. The device id is added only if absent, and records are appended to "array".
     */
    private JSONObject buildJsonObject() {
        JSONObject json_object = null;
        File cacheFile = new File(cacheFilePath);
        try {
            if (cacheFile.exists()) {
                // read cache file, update json Object
                String json = readJsonFile();
                if (!TextUtils.isEmpty(json)) {
                    json_object = new JSONObject(json);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        if (json_object == null) {
            json_object = new JSONObject();
        }

        // add device info
        if (json_object.opt(KEY_DEVICE) == null) {
            try {
                json_object.put(KEY_DEVICE, DeviceIdUtil.getDeviceId2(sContext));
            } catch (Exception e) {
            }
        }

        JSONArray json_array = getOrCreateArray(json_object);
        if (records != null) {
            int size = records.size();
            for (int i = 0; i < size; i++) {
                json_array.put(toJsonArray(records.get(i)));
            }
        }
        return json_object;
    }

    /**
     * Returns null only when the object is null or the put fails.
     */
    private JSONArray getOrCreateArray(JSONObject json_object) {
        JSONArray json_array = null;
        if (json_object != null) {
            try {
                json_array = json_object.optJSONArray(KEY_ARRAY);
                if (json_array == null) {
                    json_array = new JSONArray();
                    json_object.put(KEY_ARRAY, json_array);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return json_array;
    }

    public void quit() {
        if (thread != null) {
            if(handler == null) {
                handler = thread.getHandler();
            }
            // Quitting is queued behind pending work, so earlier records and saves still run
            // first.
            handler.post(new Runnable() {
                public void run() {
                    log("begin quit");
                    thread.quit();
                    log("quit ok!");
                    // Lets getInstance build a new cache and thread.
                    instance = null;
                }
            });
        }
    }

    /**
     * Due when the interval has passed since the last upload, or when the file is over
     * MAX_FILE_SIZE bytes. The stored time defaults to 0, so the first check is always due.
     */
    private boolean needsUpload() {
    	boolean result = false;
        BooleanSetting setting = new BooleanSetting(DataType.LONG, KEY_LAST_TIME, 0L);
        long upload_time = setting.getLongValue();
        if (System.currentTimeMillis() - upload_time > UPLOAD_INTERVAL_MILLIS) {
            log("upload time is more than one day!");
            result = true;
        }

        // 达到最大文件大小，需要上传
        File cacheFile = new File(cacheFilePath);
        if (cacheFile.exists() && cacheFile.length() > MAX_FILE_SIZE) {
            log("upload file is bigger than max size!");
            result = true;
        }
        
        return result;
    }

    public static void log(String msg) {
        Logger.debug(LOG_TAG + "  " + msg);
    }
}
