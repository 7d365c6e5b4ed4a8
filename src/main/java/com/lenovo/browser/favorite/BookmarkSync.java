/*
 * Reconciles the browser's bookmark tree with a JSON bookmark list from a server, then returns the
 * local tree as JSON. syncBookmarks reads the stored sync version. Only when the given server
 * version is newer does it parse the server JSON into BookmarkData trees and walk them against the
 * root folder's children. New and changed entries are collected into two instance lists, which go
 * to BookmarkManager in one updateBookmarks call. Folders (type 0) match by title and bookmarks
 * (type 1) by url; matched folders are walked recursively.
 */
package com.lenovo.browser.favorite;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BooleanSetting;

import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.UrlUtils;

public class BookmarkSync {

    /**
     * Server entries with no local match, each given its parent folder id through setCreateTime;
     * reset by prepareSync.
     */
    private List<BookmarkData> insertModels;
    /**
     * Server entries that match a local entry but differ from it; each carries the local id so the
     * manager can update that row.
     */
    private List<BookmarkData> updateModels;
    /**
     * needsUpdate and hasChangedFields also compare these two versions, so they report changes
     * only while the server version is newer than the stored one.
     */
    private long serverVersion;
    private long localVersion;

    /**
     * Runs one whole sync. It is synchronized because insertModels, updateModels and both versions
     * are instance fields that prepareSync resets on every call. Example: with server version 5
     * and stored version 3 the server list is merged, while 3 and 3 only returns local data. The
     * stored version becomes the given version unless the server data fails to parse.
     */
    public synchronized JSONArray syncBookmarks(String bookmarks, long version) {
        prepareSync(version);
        Log.d("CM", "mServerVersion = " + serverVersion);
        Log.d("CM", "mLocalVersion = " + localVersion);
        boolean parsed = true;
        if (serverVersion > localVersion) {
            List<BookmarkData> sModels = parseBookmarks(bookmarks);
            parsed = sModels != null;
            BookmarkData rootFolder = BookmarkManager.getInstance().getRootFolder();
            List<BookmarkData> lModels = rootFolder.getChildren();
            // Group id 0 marks the top level, and server entries left after the walk are inserted
            // under it. When parsing failed, sModels is null, nothing is collected, and
            // updateBookmarks receives two empty lists.
            mergeChildren(sModels, lModels, 0L);
            Log.d("CM", "mInsertModels.size | mUpdateModels.size = " + insertModels.size() + " | " + updateModels.size());
            BookmarkManager.getInstance().updateBookmarks(insertModels, updateModels);
        }
        JSONArray json = getLocalBookmarksJson();
        // This also runs when the merge was skipped; a failed parse keeps the stored version.
        if (parsed) {
            setLocalVersion(version);
        }
        return json;
    }

    /**
     * Returns null, not an empty array, when the root folder has no children or serialization
     * throws.
     */
    public JSONArray getLocalBookmarksJson() {
        BookmarkData rootFolder = BookmarkManager.getInstance().getRootFolder();
        List<BookmarkData> lModels = rootFolder.getChildren();
        return toJsonArray(lModels);
    }

    public void setLocalVersion(long version) {
        syncVersion.setValue(Long.valueOf(version));
    }

    /**
     * A static setting shared by all instances. It reads 0 until a sync writes it, so the first
     * sync with any positive server version merges.
     */
    private static BooleanSetting syncVersion = new BooleanSetting(DataType.LONG, "sync_bookmark_version", 0L);


    private void prepareSync(long serverVersion) {
        this.serverVersion = serverVersion;
        this.localVersion = syncVersion.getValue();
        this.insertModels = new ArrayList<BookmarkData>();
        this.updateModels = new ArrayList<BookmarkData>();
    }

    /**
     * Merges by identity rather than by order. For each local model it scans the server list with
     * isSameModel and removes any match so it is not inserted. A changed match is queued for
     * update, and matched folders are walked recursively. Whatever stays in the server list is
     * inserted under groupId; a null lModels inserts the whole server list.
     */
    private void mergeModels(List<?> sModels, List<?> lModels, long groupId) {
        Log.d("CM", "sModels | lModels = " + sModels + " | " + lModels);
        if (sModels != null) {
            if (lModels != null) {
                int lSize = lModels.size();
                Log.d("CM", "sModels.size | lModels.size = " + sModels.size() + " | " + lModels.size());
                for (int i = 0; i < lSize; i++) {
                    BookmarkData lmodel = (BookmarkData) lModels.get(i);
                    boolean contains = false;
                    BookmarkData smodel = null;
                    int sSize = sModels.size();
                    for (int k = 0; k < sSize; k++) {
                        smodel = (BookmarkData) sModels.get(k);
                        if (isSameModel(lmodel, smodel)) {
                            contains = true;
                            // The inner loop breaks right after this removal, so the shortened
                            // list is never read with the old size. sSize is read again for the
                            // next local model.
                            sModels.remove(smodel);
                            break;
                        }
                    }
                    if (contains) {
                        if (lmodel.getPosition() == 0) {
                            if (hasChangedFields(lmodel, smodel)) {
                                smodel.setId(lmodel.getId());
                                addToUpdateList(smodel);
                            }
                            List<?> slist = smodel.getChildren();
                            List<?> llist = lmodel.getChildren();
                            mergeModels(slist, llist, lmodel.getId());
                        } else {
                            if (needsUpdate(lmodel, smodel)) {
                                smodel.setId(lmodel.getId());
                                addToUpdateList(smodel);
                            }
                        }
                    }
                }
            }
            addAllToInsertList(sModels, groupId);
        }
    }

    /**
     * Entries of different types never match. Otherwise folders compare titles and bookmarks
     * compare urls, case-sensitively through String.equals.
     */
    private boolean isSameModel(BookmarkData lmodel, BookmarkData smodel) {
        if (lmodel.getPosition() != smodel.getPosition()) {
            return false;
        } else if (lmodel.getPosition() == 0) {
            return lmodel.getTitle().equals(smodel.getTitle());
        } else {
            return lmodel.getUrl().equals(smodel.getUrl());
        }
    }

    private void addAllToInsertList(List<?> models, long groupId) {
        for (int j = 0; j < models.size(); j++) {
            BookmarkData model = (BookmarkData) models.get(j);
            model.setCreateTime(groupId);
            addToInsertList(model);
        }
    }

    /**
     * Walks the server and local lists together like a merge of two sorted lists; compareModels
     * decides which side advances and queues inserts and updates itself. Example with server
     * [a.com, c.com] and local [b.com, c.com]: a.com sorts before b.com, so it is inserted and si
     * moves. c.com sorts after b.com, so li moves. c.com equals c.com, so both move and nothing is
     * left over.
     */
    private void mergeChildren(List<?> sModels, List<?> lModels, long groupId) {
        int si = 0;
        if (sModels != null) {
            int sSize = sModels.size();
            BookmarkData smodel = null;
            if (lModels != null) {
                int lSize = lModels.size();
                BookmarkData lmodel = null;
                // The walk stops when either list runs out. Local entries left over are kept as
                // they are, because nothing here deletes.
                for (int li = 0; si < sSize && li < lSize; ) {
                    smodel = (BookmarkData) sModels.get(si);
                    lmodel = (BookmarkData) lModels.get(li);
                    switch (compareModels(smodel, lmodel)) {
                        case -1:
                            si++;
                            break;
                        case 1:
                            li++;
                            break;
                        case 0:
                            si++;
                            li++;
                            break;
                        default:
                            break;
                    }
                }
            }
            // server models left over after the ordered walk are new
            for (; si < sSize; si++) {
                BookmarkData model = (BookmarkData) sModels.get(si);
                model.setCreateTime(groupId);
                addToInsertList(model);
            }
        }
    }

    // type 0 is a folder, type 1 a bookmark
    private int compareModels(BookmarkData sModel, BookmarkData lModel) {
        // Any other type keeps -1, so the server entry is passed over without being inserted.
        int result = -1;
        switch (sModel.getPosition()) {
            case 0:
                result = compareFolderModels(sModel, lModel);
                break;
            case 1:
                result = compareNamedModels(sModel, lModel);
                break;
            default:
                break;
        }
        return result;
    }

    private boolean needsUpdate(BookmarkData model1, BookmarkData model2) {
        // A change counts only when the second argument is not expanded and the server version is
        // newer. Then a different hidden flag, title or modify time is a change.
        if (!model2.isExpanded() && serverVersion > localVersion) {
            if (model1.isHidden() != model2.isHidden() ||
                    !model1.getTitle().equals(model2.getTitle()) ||
                    model1.getModifyTime() != model2.getModifyTime()) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Returns -1 after inserting when the server url sorts first or the local entry is a folder.
     * Returns 0 after a possible update when the urls are equal, and 1 when the local entry comes
     * first. An empty server url also gives -1 but inserts nothing.
     */
    private int compareNamedModels(BookmarkData sModel, BookmarkData lModel) {
        String url = sModel.getUrl();
        int result = -1;
        if (!StringUtils2.isEmpty(url)) {
            if (lModel.getPosition() == 1) {
                int compareTo = url.compareTo(lModel.getUrl());
                if (compareTo < 0) {
                    // The inserted entry takes the local entry's group id as its parent.
                    sModel.setCreateTime(lModel.getGroupId());
                    addToInsertList(sModel);
                } else if (compareTo == 0) {
                    if (needsUpdate(sModel, lModel)) {
                        sModel.setId(lModel.getId());
                        addToUpdateList(sModel);
                    }
                    result = 0;
                } else {
                    result = 1;
                }
            } else {
                sModel.setCreateTime(lModel.getGroupId());
                addToInsertList(sModel);
            }
        }
        return result;
    }

    /**
     * The same test as needsUpdate but without the title, because a folder's title is its matching
     * key.
     */
    private boolean hasChangedFields(BookmarkData model1, BookmarkData model2) {
        if (!model2.isExpanded() && serverVersion > localVersion) {
            if (model1.isHidden() != model2.isHidden() ||
                    model1.getModifyTime() != model2.getModifyTime()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * A local entry that is not a folder gives 1, so the local side advances until it reaches a
     * folder. An empty server title gives -1 without inserting. Matched folders recurse into their
     * children, using the local folder id as the parent.
     */
    private int compareFolderModels(BookmarkData sModel, BookmarkData lModel) {
        int result = -1;
        String name = sModel.getTitle();
        if (!StringUtils2.isEmpty(name)) {
            if (lModel.getPosition() == 0) {
                int compareTo = name.compareTo(lModel.getTitle());
                if (compareTo < 0) {
                    sModel.setCreateTime(lModel.getGroupId());
                    addToInsertList(sModel);
                } else if (compareTo == 0) {
                    if (hasChangedFields(sModel, lModel)) {
                        sModel.setId(lModel.getId());
                        addToUpdateList(sModel);
                    }
                    List<BookmarkData> sList = sModel.getChildren();
                    List<BookmarkData> lList = lModel.getChildren();
                    mergeChildren(sList, lList, lModel.getId());
                    result = 0;
                } else {
                    result = 1;
                }
            } else {
                result = 1;
            }
        }
        return result;
    }

    /**
     * JSON keys of the exchange format. Parsing and serialization both use these exact strings, so
     * changing one breaks the round trip.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CHILDREN = "childern";
    private static final String KEY_TYPE = "type";
    private static final String KEY_DELETED = "deleted";
    private static final String KEY_BOOKMARK = "bookmark";
    private static final String KEY_POSITION = "postion"; //modifytime

    /**
     * Returns null on any failure, such as a missing bookmark array or a malformed entry, so a
     * partial list is never returned. syncBookmarks treats null as a failure and keeps the stored
     * version.
     */
    private List<BookmarkData> parseBookmarks(String jsonString) {
        List<BookmarkData> models = null;
        try {
            models = new ArrayList<BookmarkData>();

            JSONObject inputObject = new JSONObject(jsonString);
            JSONArray array = inputObject.getJSONArray(KEY_BOOKMARK);
            int len = array.length();
            for (int i = 0; i < len; ++i) {
                JSONObject jsonModel = array.getJSONObject(i);
                BookmarkData model = parseModel(jsonModel);
                models.add(model);
            }
        } catch (Exception e) {
            Logger.logException(e);
            models = null;
        }

        return models;
    }

    private BookmarkData parseModel(JSONObject jsonModel) throws JSONException {
        BookmarkData model = new BookmarkData();

        // Type, title, url and deleted are required, and getInt, getString and getBoolean throw
        // when one is missing. Title and url are url-decoded here to mirror the encoding in
        // toJson.
        model.setPosition(jsonModel.getInt(KEY_TYPE));
        model.setTitle(UrlUtils.urlDecode(jsonModel.getString(KEY_TITLE)));
        model.setUrl(UrlUtils.urlDecode(jsonModel.getString(KEY_URL)));
        model.setHidden(jsonModel.getBoolean(KEY_DELETED));

        if (model.getPosition() == 0) {
            // A folder must carry a children array, and each of its entries is parsed by this same
            // method.
            JSONArray jsonChildren = jsonModel.getJSONArray(KEY_CHILDREN);
            int len = jsonChildren.length();
            for (int i = 0; i < len; ++i) {
                JSONObject json = jsonChildren.getJSONObject(i);
                BookmarkData child = parseModel(json);
                model.addChild(child);
            }
        }
        // The modify time is optional; when it is absent, it is not set here.
        if (jsonModel.has(KEY_POSITION)) {
            model.setModifyTime(jsonModel.getLong(KEY_POSITION));
        }
        return model;
    }

    private JSONArray toJsonArray(List<?> models) {
        JSONArray array = null;

        try {
            if (models != null && models.size() != 0) {
                array = serializeList(models);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        return array;
    }

    /**
     * A null list gives an empty array here, while toJsonArray gives null for an empty list.
     */
    private JSONArray serializeList(List<?> models) throws JSONException {
        JSONArray array = new JSONArray();
        if (models != null) {
            for (int i = 0, size = models.size(); i < size; i++) {
                BookmarkData model = (BookmarkData) models.get(i);
                array.put(toJson(model));
            }
        }
        return array;
    }

    private JSONObject toJson(BookmarkData model) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(KEY_TYPE, model.getPosition());
        json.put(KEY_TITLE, UrlUtils.urlEncode(model.getTitle()));
        json.put(KEY_URL, UrlUtils.urlEncode(model.getUrl()));
        json.put(KEY_DELETED, model.isHidden());
        // Only folders get a children key, so the output nests the same way parseModel reads it.
        if (model.getPosition() == 0) {
            JSONArray children = serializeList(model.getChildren());
            json.put(KEY_CHILDREN, children);
        }
        json.put(KEY_POSITION, model.getModifyTime());
        return json;
    }

    private void addToInsertList(BookmarkData model) {
        insertModels.add(model);
    }

    private void addToUpdateList(BookmarkData model) {
        updateModels.add(model);
    }
}
