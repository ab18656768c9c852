/*
 * Sends a scanned code and two time values to sign in, then maps the JSON object reply onto a
 * PeopleEntity. The packet extends BaseSigninPacket and fills its pairs in encodeKVs2 rather than
 * encodeKVs, like the other sign-in requests. The handler overrides the three-argument handle and
 * ignores the Bundle and operation.
 */
package com.valmefen.jobexpress.net.action;

import android.os.Bundle;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.AbstractOperation;
import alverel.httpoperation.HandledResult;
import alverel.operation.BaseSigninPacket;

import com.valmefen.jobexpress.entity.PeopleEntity;
import com.valmefen.jobexpress.entity.other.ParseJsonWithPojo;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到
 */
public class ActionSignin {

    // ===========================================================
    // Packet
    // ===========================================================

    public static class SigninPacket extends BaseSigninPacket {

        // 二维码
        private String code;
        private String signinTime;
        private String signTime;

        /**
         * The second argument is signinTime and the third is signTime. The assignments below run
         * in the other order, but each value lands in its matching field.
         */
        public SigninPacket(String code, String signinTime,  String signTime) {
            super(true, 1049, "api4/signin/signin");
            this.code = code;
            this.signTime = signTime;
            this.signinTime = signinTime;
        }

        @Override
        public void encodeKVs2() {
            mParams.add(new BasicNameValuePair("code", code));
            // signinTime goes under signintime and signTime under signtime, so swapping the two
            // constructor arguments would swap these values in the request.
            mParams.add(new BasicNameValuePair("signintime", signinTime));
            mParams.add(new BasicNameValuePair("signtime", signTime));
        }

    }

    // ===========================================================
    // Handler
    // ===========================================================

    public static class SigninHandler extends AbsHandleable {
        @Override
        public HandledResult handle(String result, Bundle bundle, AbstractOperation absOperation) {

            JSONObject rootJsonRoot = null;
            HandledResult handledResult = null;
            PeopleEntity peopleEntity = null;
            try {
                rootJsonRoot = new JSONObject(result);
                // The reply becomes a single PeopleEntity in the third slot. A JSONException from
                // parsing or mapping gives an all-null result instead.
                peopleEntity = ParseJsonWithPojo.parseJson(PeopleEntity.class, rootJsonRoot);
                handledResult = new HandledResult(null, null, peopleEntity);
            } catch (JSONException e) {
                e.printStackTrace();
                handledResult = new HandledResult(null, null, null);
            }
            return handledResult;
        }
    }
}
