/*
 * Turns a resume's comma-separated certificate ids into titled list entries, using the certificate
 * table for its resume type.
 */
package com.valmefen.jobexpress.entity.info;

import android.text.TextUtils;

import com.valmefen.jobexpress.entity.other.SimpleListEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeCertListInfo {
    public List<SimpleListEntity> mData;
    public ResumeCertListInfo(JSONObject jsonObject) throws JSONException, IOException {
        mData = new ArrayList<SimpleListEntity>();
        mResumeType = jsonObject.getInt("resume_type");
        CertInfo certInfo =  CertInfo.getInstance(mResumeType);
        String certificate = jsonObject.getString("certificate");
        
        //适应格式：  "55,88,34"
        if (!TextUtils.isEmpty(certificate)) {
            // Each piece must parse as an int, so a list like "55, 88" with spaces throws
            // NumberFormatException. An id missing from the table still gets an entry, with an
            // empty title, and an empty string yields an empty list.
            String[] cert_ids = certificate.split(",");
            for (int i = 0; i < cert_ids.length; i++) {
                int id = Integer.parseInt(cert_ids[i]);
                String title = "";
                for (int j = 0; j < certInfo.mAllData.size(); j++) {
                    if (id == certInfo.mAllData.get(j).getId()) {
                        title = certInfo.mAllData.get(j).getTitle();
                        break;
                    }
                }
                SimpleListEntity simpleListEntity = new SimpleListEntity(id, title, "");
                mData.add(simpleListEntity);
            }
        }
    }
    /**
     * Set from "resume_type" in the constructor before the table lookup.
     */
    public int mResumeType;
}
