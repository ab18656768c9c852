/*
 * Submits a user's phone number, email and job intention and hands back the server's reply text
 * unparsed.
 */
package com.valmefen.jobexpress.net.action;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import org.apache.http.message.BasicNameValuePair;

public class ActionRegisterJobIntention {
    // ===========================================================
    // Packet
    // ===========================================================

    public static class RegisterJobIntentionPacket extends BasePacket {
        private String phonenum;
        private String email;
        private String intention;

        public RegisterJobIntentionPacket(String phonenum, String email, String intention) {
            // Unlike the other packets here, the first constructor argument is false.
            super(false, 1080, "api4/user/first");
            this.phonenum = phonenum;
            this.email = email;
            this.intention = intention;
        }

        @Override
        public void encodeKVs() {
            // submit is always true. The phone number goes under tel and the intention under
            // d_jyyx.
            mParams.add(new BasicNameValuePair("submit", "true"));
            mParams.add(new BasicNameValuePair("email", email));
            mParams.add(new BasicNameValuePair("tel", phonenum));
            mParams.add(new BasicNameValuePair("d_jyyx", intention));
        }

    }

    // ===========================================================
    // Handler
    // ===========================================================

    public static class RegisterJobIntentionHandler extends AbsHandleable {
        private static final String TAG = "RegisterJobIntentionHandler";

        @Override
        public HandledResult handle2(String result) {
            // No JSON parsing is done, so any reply, including an error body, reaches the caller
            // as a plain string in the third slot, and this handler never builds a failure result.
            return new HandledResult(null, null, result);
        }
    }
}
