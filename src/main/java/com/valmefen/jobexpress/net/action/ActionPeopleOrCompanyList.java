/*
 * Fetches the people or companies signed in to one activity, selected by user type, and parses a
 * gzip-compressed stream reply. The packet sends the activity id and user type and asks for gzip
 * or deflate encoding. The handler declares a stream content type, so it receives the raw
 * InputStream, decodes it as UTF-8 text and reads items.item. It then reads the user type back
 * from the requesting packet to pick the entity class. This ties the handler to running under a
 * GetOperation that holds a PeopleOrCompanyListPacket.
 */
package com.valmefen.jobexpress.net.action;

import android.os.Bundle;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.AbstractOperation;
import alverel.httpoperation.HandledResult;
import alverel.operation.BaseSigninPacket;
import alverel.operation.GetOperation;

import com.valmefen.jobexpress.entity.PeopleEntity;
import com.valmefen.jobexpress.entity.SiginCompanyEntity;
import com.valmefen.jobexpress.entity.other.ParseJsonWithPojo;
import com.valmefen.jobexpress.enums.SigninType;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionPeopleOrCompanyList {

    // ===========================================================
    // Packet
    // ===========================================================

    public static class PeopleOrCompanyListPacket extends BaseSigninPacket {
        /**
         * 活动ID
         */
        private String activeId;
        /**
         * 用户类型
         */
        private int type;


        public PeopleOrCompanyListPacket(String activeId, int type) {
            super(true, 1048, "api4/signin/list");
            this.activeId = activeId;
            this.type = type;
        }

        @Override
        public void encodeKVs2() {
            mParams.add(new BasicNameValuePair("id", activeId));
            mParams.add(new BasicNameValuePair("usertype", String.valueOf(type)));
        }

        @Override
        public void setHeaders() {
            // This header is why the handler reads a stream and decompresses it itself instead of
            // receiving a ready string.
            headers.put("accept-Encoding", "gzip,deflate");
        }
    }

    // ===========================================================
    // Handler
    // ===========================================================

    public static class PeopleOrCompanyListHandler extends AbsHandleable {

        @Override
        public int getContentType() {
            return TYPE_STREAM;
        }

        @Override
        public HandledResult handle(InputStream inputStream, Bundle bundle, AbstractOperation absOperation) {

            try {
                String inputStr = parseGizpData(inputStream, "utf-8");
                JSONObject rootJsonRoot = null;
                rootJsonRoot = new JSONObject(inputStr);
                JSONArray array = rootJsonRoot.getJSONObject("items").getJSONArray("item");
                // The casts throw ClassCastException, which is not caught here, if the operation
                // is not a GetOperation or its packet is of another type.
                int type = ((PeopleOrCompanyListPacket) ((GetOperation) absOperation).getPacket()).type;   // 本次请求的用户类型
                // Only the student code yields PeopleEntity; every other type value, known or not,
                // is parsed as SiginCompanyEntity.
                if (type == SigninType.STUDENT.getCode()) {
                    List<PeopleEntity> peopleEntities = ParseJsonWithPojo.parseJson(PeopleEntity.class, array);
                    // Lists go in the second slot of HandledResult, unlike the single-object
                    // results elsewhere in this package, which use the third.
                    return new HandledResult(null, peopleEntities, null);
                } else {
                    List<SiginCompanyEntity> siginCompanyEntities = ParseJsonWithPojo.parseJson(SiginCompanyEntity.class, array);
                    return new HandledResult(null, siginCompanyEntities, null);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only after an IOException or JSONException, giving a result with all three
            // slots null.
            return new HandledResult(null, null, null);
        }
    }
}
