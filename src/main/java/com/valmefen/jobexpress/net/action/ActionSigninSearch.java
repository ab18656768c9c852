/*
 * Searches the sign-ins of one activity by keyword for a given user type and parses the single
 * JSON object reply as a person or a company. The packet sends key, id and usertype. The handler
 * casts mOperation to GetOperation and reads the type back from its SigninSearchPacket to decide
 * which entity class to build.
 */
package com.valmefen.jobexpress.net.action;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BaseSigninPacket;
import alverel.operation.GetOperation;

import com.valmefen.jobexpress.entity.PeopleEntity;
import com.valmefen.jobexpress.entity.SiginCompanyEntity;
import com.valmefen.jobexpress.entity.other.ParseJsonWithPojo;
import com.valmefen.jobexpress.enums.SigninType;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionSigninSearch {

    // ===========================================================
    // Packet
    // ===========================================================

    public static class SigninSearchPacket extends BaseSigninPacket {
        private String key;
        private String id;
        private int type;

        /**
         * @param key  关键字
         * @param type 用户类型
         */
        public SigninSearchPacket(String key, String id, int type) {
            super(true, 1051, "api4/signin/search");
            this.key = key;
            this.id = id;
            this.type = type;
        }

        @Override
        public void encodeKVs2() {
            mParams.add(new BasicNameValuePair("key", key));
            mParams.add(new BasicNameValuePair("id", id));
            // The type is sent as a string so the server gets the same code the handler later
            // compares against the student code.
            mParams.add(new BasicNameValuePair("usertype", String.valueOf(type)));
        }

    }
    // ===========================================================
    // Handler
    // ===========================================================

    public static class SigninSearchHandler extends AbsHandleable {

        @Override
        public HandledResult handle2(String result) {
            JSONObject rootJsonRoot;
            HandledResult handledResult;
            try {
                // The casts assume the running operation is a GetOperation whose packet is a
                // SigninSearchPacket. Anything else throws ClassCastException, which the catch
                // below does not handle.
                if (((SigninSearchPacket) ((GetOperation) mOperation).getPacket()).type == SigninType.STUDENT.getCode()) {
                    PeopleEntity peopleEntity = null;
                    rootJsonRoot = new JSONObject(result);
                    peopleEntity = ParseJsonWithPojo.parseJson(PeopleEntity.class, rootJsonRoot);
                    // Unlike the sign-in list, a search result is one entity in the third slot
                    // rather than a list in the second.
                    handledResult = new HandledResult(null, null, peopleEntity);
                } else {
                    SiginCompanyEntity siginCompanyEntity = null;
                    rootJsonRoot = new JSONObject(result);
                    siginCompanyEntity = ParseJsonWithPojo.parseJson(SiginCompanyEntity.class, rootJsonRoot);
                    handledResult = new HandledResult(null, null, siginCompanyEntity);
                }
                return handledResult;
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse or mapping failure in either branch gives a result with all three slots
                // null.
                handledResult = new HandledResult(null, null, null);
                return handledResult;
            }
        }
    }

}
