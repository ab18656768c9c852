/*
 * Copies one appended resume section out of JSON. getInt and getString throw if any of the six
 * keys is missing, so all are required; "resumeid" and "resume_type" fill resumeId and resumeType.
 */
package com.valmefen.jobexpress.entity.info;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeAppendInfo {
    public int id;
    public int uid;
    public int resumeId;
    public int resumeType;
    public String type;
    public String description;
    public ResumeAppendInfo(JSONObject jsonObject) throws JSONException, IOException{
        id = jsonObject.getInt("id");
        uid = jsonObject.getInt("uid");
        resumeId = jsonObject.getInt("resumeid");
        resumeType = jsonObject.getInt("resume_type");
        type = jsonObject.getString("type");
        description = jsonObject.getString("description");
    }
}
