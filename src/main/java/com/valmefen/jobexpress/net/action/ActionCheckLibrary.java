/*
 * Fetches the library update listing and turns each top-level key of the JSON reply into a
 * BaseDataLibraryEntity. Each key is a library name whose value is an object carrying an
 * updatetime and an md5. The handler returns the entity list in the second slot of the
 * HandledResult and the parsed JSONObject itself in the third, so callers get both forms. Any
 * malformed entry gives a result with all slots null.
 */
package com.valmefen.jobexpress.net.action;

import android.os.Bundle;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.AbstractOperation;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.BaseDataLibraryEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *checkLibrary请求相关
 *
 */
public class ActionCheckLibrary {
    public static class CheckLibraryPacket extends BasePacket{

        public CheckLibraryPacket() {
            // 1003 is the packet id; the update endpoint takes no parameters.
            super(true, 1003, "api4/library/update");
        }

        @Override
        public void encodeKVs() {
        }
    }

    public static class CheckLibraryHandler extends AbsHandleable{
        private static final String TAG = CheckLibraryHandler.class.getSimpleName();;

        @Override
        public HandledResult handle(final String resultString, Bundle result, AbstractOperation operation) {
            JSONObject json;
            HandledResult handledResult = null;
            BaseDataLibraryEntity entity;
            try {
                json = new JSONObject(resultString);
                List<BaseDataLibraryEntity> baseLibraryEntities = new ArrayList<BaseDataLibraryEntity>();
                // Walks every key of the reply object, building one entity per key; the list
                // therefore has as many entries as the object has keys.
                for(Iterator iterator = json.keys(); iterator.hasNext();){
                    String key = (String)iterator.next();
                    entity = new BaseDataLibraryEntity();
                    // The value under each key must itself be an object, or getJSONObject throws
                    // and the whole reply is dropped.
                    JSONObject libraryJsonObj = json.getJSONObject(key);
                    // updatetime is read as an int and stored as decimal text. Example: 1500
                    // becomes "1500".
                    String updatetime = String.valueOf(libraryJsonObj.getInt("updatetime"));
                    String md5 = libraryJsonObj.getString("md5");
                    entity.setUpdatetime(updatetime);
                    entity.setMd5(md5);
                    // The top-level key becomes the entity's name, linking it back to its entry in
                    // the raw object.
                    entity.setName(key);
                    baseLibraryEntities.add(entity);
                }

                // The raw JSONObject travels in the third slot alongside the list, for callers
                // that need the untouched data.
                handledResult = new HandledResult(null, baseLibraryEntities, json);
            } catch (JSONException e) {
                // A single bad entry discards every entity already built, not just that one.
                e.printStackTrace();
                handledResult = new HandledResult(null, null, null);
            }
            return handledResult;
        }
    }
}
