/*
 * Reconciles the home grid's items from the server with the items stored on the device.
 * syncServerData is the entry point. It resets the per-sync lists, parses the server JSON into
 * PageModel objects and indexes them by icon id or url. It then walks the local root's children
 * and sorts each pair into new, updated, deleted and upload lists according to the local item's
 * updateState. The first three lists go to MainPageDatabase in one call, the upload list becomes
 * the returned JSON, and a page refresh is requested. The lists are instance fields shared by
 * every step of a sync and replaced at the start of the next one.
 */
package com.lenovo.browser.home.right.main;

import android.util.Log;

import com.lenovo.browser.appstore.AppInfo;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPageDataParser {

    private static final String KEY_MAIN_PAGE = "mainpage";
    private static final String KEY_ICON_ID = "icon_id";
    private static final String KEY_TYPE = "type";
    private static final String KEY_TITLE = "title";
    private static final String KEY_URL = "url";
    private static final String KEY_SRC = "src";
    private static final String KEY_COLOR = "color";
    private static final String KEY_PROPERTY = "property";
    private static final String KEY_DELETED = "deleted";
    private static final String KEY_UPDATE = "update";
    private static final String KEY_CHILDREN = "children";
    private static final String KEY_POSITION = "position";
    private static final String KEY_GIV_MIN = "giv_min";
    private static final String KEY_GIV_MAX = "giv_max";

    /**
     * Buckets filled during mergeModels. New, updated and deleted models are passed to
     * MainPageDatabase.saveChanges, and upload models are serialized into the returned JSON.
     */
    private List<PageModel> newModels;
    private List<PageModel> updatedModels;
    private List<PageModel> deletedModels;
    private List<PageModel> uploadModels; // 待上传到服务器的模型
    /**
     * Server models keyed by a Long icon id when it is positive, otherwise by the url String.
     * Matched entries are removed during the merge, so the entries left afterwards exist only on
     * the server.
     */
    private HashMap<Object, PageModel> modelMap;

    public JSONArray syncServerData(String json) {
        clearLists();

        List<PageModel> lServerModel = parseModels(json);
        // An unparsable or empty response stops here, before the database is touched, and the
        // caller gets null.
        if (lServerModel == null || lServerModel.size() == 0) {
            return null;
        }

        indexModels(lServerModel);

        Log.i("CM", "mServerModelMap.size = " + modelMap.size());

        // The root's children come back as an untyped list; mergeModels casts each element to
        // PageModel.
        List<?> lClientModel = MainPageDatabase.getInstance().getRootModel()
                .getChildren();

        mergeModels(lClientModel);

        // Saved before the upload JSON is built. The upload list holds the same model objects, so
        // both see the state set during the merge.
        MainPageDatabase.getInstance().saveChanges(newModels, updatedModels, deletedModels);

        AppInfo.preloadHomeApps();

        // Built from this sync's lists before the refresh is requested.
        JSONArray lUploadData = buildUploadJson();
        refreshMainPage();

        return lUploadData;
    }

    private void clearLists() {
        newModels = new ArrayList<PageModel>();
        updatedModels = new ArrayList<PageModel>();
        deletedModels = new ArrayList<PageModel>();
        uploadModels = new ArrayList<>();
        modelMap = new HashMap<>();
    }

    /**
     * Any failure, such as a missing mainpage array or a bad element, is logged and gives null for
     * the whole response rather than a partial list.
     */
    private List<PageModel> parseModels(String pJsonText) {
        try {
            List<PageModel> lModel = new ArrayList<PageModel>();
            JSONObject lRoot = new JSONObject(pJsonText);
            JSONArray lArray = lRoot.getJSONArray(KEY_MAIN_PAGE);
            int lCount = lArray.length();
            for (int i = 0; i < lCount; i++) {
                JSONObject lJsonModel = lArray.getJSONObject(i);
                PageModel lModelItem = parseModel(lJsonModel);
                lModel.add(lModelItem);
            }
            return lModel;
        } catch (Exception e) {
            Logger.logError(e);
        }
        return null;
    }

    /**
     * Absent keys leave the model's defaults (0 or null). Property is set only when present, so
     * isPropertySet tells whether the server sent it. Title and url are url-decoded to match the
     * encoding in toJson, and the color is turned into a palette index by
     * MainPageColors.colorToIndex.
     */
    private PageModel parseModel(JSONObject jsonObject) throws JSONException {
        PageModel model = new PageModel();
        if (jsonObject.has(KEY_ICON_ID)) {
            model.setIconId(jsonObject.getLong(KEY_ICON_ID));
        }
        if (jsonObject.has(KEY_TYPE)) {
            model.setType(jsonObject.getInt(KEY_TYPE));
        }
        if (jsonObject.has(KEY_PROPERTY)) {
            model.setProperty(jsonObject.getInt(KEY_PROPERTY));
        }
        if (jsonObject.has(KEY_TITLE)) {
            model.setTitle(UrlUtils.urlDecode(jsonObject.getString(KEY_TITLE)));
        }
        if (jsonObject.has(KEY_URL)) {
            model.setUrl(UrlUtils.urlDecode(jsonObject.getString(KEY_URL)));
        }
        if (jsonObject.has(KEY_SRC)) {
            model.setSrc((jsonObject.getString(KEY_SRC)));
        }
        if (jsonObject.has(KEY_COLOR)) {
            model.setColorValue(MainPageColors.colorToIndex(jsonObject.getInt(KEY_COLOR)));
        }
        if (jsonObject.has(KEY_POSITION)) {
            model.setPosition(jsonObject.getLong(KEY_POSITION));
        }
        if (jsonObject.has(KEY_GIV_MIN)) {
            model.setGivMin((jsonObject.getString(KEY_GIV_MIN)));
        }
        if (jsonObject.has(KEY_GIV_MAX)) {
            model.setGivMax((jsonObject.getString(KEY_GIV_MAX)));
        }


        return model;
    }


    /**
     * Uses the same key rule as the lookups in mergeModels. When two server models share a key,
     * only the later one stays in the map. A model with neither a positive icon id nor a url goes
     * under the null key.
     */
    private void indexModels(List<?> pLocalModels) {
        if (pLocalModels == null || pLocalModels.size() == 0) {
            return;
        }
        for (int i = 0; i < pLocalModels.size(); i++) {
            PageModel lModel = (PageModel) pLocalModels.get(i);
            if (lModel.getIconId() > 0) {
                modelMap.put(lModel.getIconId(), lModel);
            } else {
                modelMap.put(lModel.getUrl(), lModel);
            }
        }
    }

    /**
     * Branches on the local model's updateState (0, 2, 3 or anything else) and on whether a server
     * match exists. Unmatched local items with state 2 or 3 are uploaded, those with state 0 are
     * deleted locally, and others are re-sent as state 3 unless flagged deleted. For a matched
     * item the server model usually takes the local position and is uploaded with state 2. An item
     * with no icon id but a positive property is treated as bad: it is marked state 1, uploaded
     * and deleted.
     */
    private void mergeModels(List<?> pClientModels) {
        if (pClientModels != null && pClientModels.size() > 0) {
            int lCount = pClientModels.size();
            for (int i = 0; i < lCount; i++) {
                PageModel lModel = (PageModel) pClientModels.get(i);
                PageModel lMatchModel;
                if (lModel.getIconId() > 0) {
                    lMatchModel = modelMap.get(lModel.getIconId());
                } else {
                    lMatchModel = modelMap.get(lModel.getUrl());
                }
                if (lMatchModel == null) {
                    // client model is new, aka server matched model not exist.
                    if (lModel.getUpdateState() == 3 || lModel.getUpdateState() == 2) {
                        addUploadModel(lModel);
                    } else if (lModel.getUpdateState() == 0) {
                        addDeletedModel(lModel);
                    } else {
                        Log.i("CM", "lModel.getUpdated() = " + lModel.getUpdateState());
                        Log.i("CM", "model = " + lModel.getIconId() + " | " + lModel.getTitle() + " | " + lModel.getUrl() + " | " + lModel.getDeletedFlag());
                        if (!lModel.isDeleted()) {
                            if (lModel.getIconId() == 0) {//没有iconId时设置类型
                                lModel.setType(1);
                            }
                            lModel.setUpdateState(3);
                            addUploadModel(lModel);
                        }
                    }

                } else {
                    // model matched
                    if (lModel.getIconId() > 0) {
                        // Removing the match here leaves only server-only models for the loop
                        // after the walk.
                        modelMap.remove(lModel.getIconId());
                    } else {
                        modelMap.remove(lModel.getUrl());
                    }

                    // State 3 uploads the local model as it is; the server copy is neither saved
                    // nor uploaded.
                    if (lModel.getUpdateState() == 3) {
                        addUploadModel(lModel);
                    } else if (lModel.getUpdateState() == 2) {
                        if (lModel.getIconId() == 0 && lModel.getProperty() > 0) {//to avoid exception data(bad icon)
                            lModel.setUpdateState(1);
                            addUploadModel(lModel);
                            addDeletedModel(lModel);
                            continue;
                        }
                        // The server model takes the local position and goes to both the database
                        // and the upload lists.
                        lMatchModel.setPosition(lModel.getPosition());
                        addUpdatedModel(lMatchModel);
                        lMatchModel.setUpdateState(2);
                        addUploadModel(lMatchModel);
                    } else if (lModel.getUpdateState() == 0) {
                        if (lModel.getIconId() == 0 && lModel.getProperty() > 0) {//to avoid exception data(bad icon)
                            lModel.setUpdateState(1);
                            addUploadModel(lModel);
                            addDeletedModel(lModel);
                            continue;
                        }
                        // Example: local 5 and server 0 give the server model position 5, uploaded
                        // with state 2. Local 5 and server 3 keep 3, and the server model is saved
                        // without being uploaded.
                        if (lModel.getPosition() != lMatchModel.getPosition()) {
                            if (lMatchModel.getPosition() == 0) {
                                //old data position = 0
                                lMatchModel.setPosition(lModel.getPosition());
                                addUpdatedModel(lMatchModel);
                                lMatchModel.setUpdateState(2);
                                addUploadModel(lMatchModel);
                            } else {
                                addUpdatedModel(lMatchModel);
                            }
                        } else {
                            addUpdatedModel(lMatchModel);
                        }
                    } else {
                        if (lModel.isDeleted()) {//匹配在服务器中，但是本地已经删掉
                            // model is deleted
                            if (lModel.getIconId() == 10001L
                                    || lModel.getIconId() == 10111L
                                    || lModel.getIconId() == 10108L) {
                                //特殊项删除后，需要立刻插入回去
                                lMatchModel.setPosition(lModel.getPosition());
                                //update position
                                addUpdatedModel(lMatchModel);
                                // These listed ids skip the upload, so the server model is saved
                                // with the local position instead of being marked deleted.
                                continue;
                            } else {
                                // Other deleted items are sent back to the server as deleted with
                                // state 1 and are left out of the database lists.
                                lMatchModel.setUpdateState(1);
                                lMatchModel.setDeleted(true);
                                addUploadModel(lMatchModel);
                            }
                        } else {
                            // model not deleted
                            if (lModel.getIconId() == 0 && lModel.getProperty() > 0) {//to avoid exception data(bad icon)
                                lModel.setUpdateState(1);
                                addUploadModel(lModel);
                                addDeletedModel(lModel);
                                continue;
                            }
                            // Handled like state 2: the server model takes the local position and
                            // is saved and uploaded with state 2.
                            lMatchModel.setPosition(lModel.getPosition());
                            //update position
                            addUpdatedModel(lMatchModel);
                            lMatchModel.setUpdateState(2);
                            addUploadModel(lMatchModel);
                        }
                    }
                }
            }

        }

        // Every key still in the map had no local match. Bad entries are only uploaded with state
        // 1, and the rest become new local items.
        for (Object key : modelMap.keySet()) {
            PageModel pageModel = modelMap.get(key);
            if (pageModel != null) {
                if (pageModel.getIconId() == 0 && pageModel.getProperty() > 0) {//to avoid exception data(bad icon)
                    pageModel.setUpdateState(1);
                    addUploadModel(pageModel);
                    continue;
                }
                addNewModel(pageModel);
            } else {
                break;
            }
        }
    }

    /**
     * Reads the upload list of the last sync. Returns null before any sync or when nothing needs
     * uploading, and syncServerData passes that null on.
     */
    public JSONArray buildUploadJson() {
        if (uploadModels != null && uploadModels.size() != 0) {
            Log.i("CM", "mUploadModels.size() = " + uploadModels.size());
            return toJsonArraySafe(uploadModels);
        }
        return null;
    }

    /**
     * Conversion errors are logged and give null rather than a partial array.
     */
    private JSONArray toJsonArraySafe(List<?> pLocalModels) {
        JSONArray lJsonArray = null;
        try {
            if (pLocalModels != null && pLocalModels.size() != 0) {
                lJsonArray = toJsonArray(pLocalModels);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }

        return lJsonArray;
    }

    private JSONArray toJsonArray(List<?> pLocalModels) throws JSONException {
        JSONArray lJsonArray = new JSONArray();
        if (pLocalModels != null) {
            int lCount = pLocalModels.size();
            for (int i = 0; i < lCount; i++) {
                PageModel lModelItem = (PageModel) pLocalModels.get(i);
                JSONObject lJsonChild = toJson(lModelItem);
                lJsonArray.put(lJsonChild);
            }
        }
        return lJsonArray;
    }

    /**
     * Writes the fields parseModel reads, plus the deleted and update flags; title and url are
     * url-encoded.
     */
    private JSONObject toJson(PageModel pagePageModel) throws JSONException {
        JSONObject jsonModel = new JSONObject();
        jsonModel.put(KEY_TYPE, pagePageModel.getType());
        jsonModel.put(KEY_ICON_ID, pagePageModel.getIconId());
        jsonModel.put(KEY_PROPERTY, pagePageModel.getProperty());
        jsonModel.put(KEY_TITLE, UrlUtils.urlEncode(pagePageModel.getTitle()));
        jsonModel.put(KEY_URL, UrlUtils.urlEncode(pagePageModel.getUrl()));
        jsonModel.put(KEY_SRC, pagePageModel.getSrc());
        // The model keeps a palette index (1 to 7); the server is sent the color itself.
        int color = pagePageModel.getColorValue();
        // Example: index 3 sends PALETTE[2]. 0, or any value past the palette length, is sent
        // unchanged.
        jsonModel.put(KEY_COLOR, color >= 1 && color <= MainPageColors.PALETTE.length
                ? MainPageColors.PALETTE[color - 1] : color);
        jsonModel.put(KEY_DELETED, pagePageModel.isDeleted());
        jsonModel.put(KEY_UPDATE, pagePageModel.getUpdateState());
        jsonModel.put(KEY_POSITION, pagePageModel.getPosition());
        return jsonModel;

    }

    private void addNewModel(PageModel model) {
        newModels.add(model);
    }

    private void addUpdatedModel(PageModel model) {
        updatedModels.add(model);
    }

    private void addDeletedModel(PageModel model) {
        deletedModels.add(model);
    }

    private void addUploadModel(PageModel model) {
        uploadModels.add(model);
    }


    /**
     * Hands the reload to LeMainPageManager.refreshDataAsync. It is public, so it can also run
     * without a sync.
     */
    public void refreshMainPage() {
        LeMainPageManager.getInstance().refreshDataAsync();
    }
}
