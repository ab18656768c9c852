/*
 * Builds the request for one job's detail and turns the JSON reply into a JobDetailEntity that
 * holds a nested CompanyEntity. JobDetailPacket sends the job id as its only parameter, unless
 * setUrl has swapped in another request url; after that no parameters are sent at all.
 * JobDetailHandler reads every field with strict getters, so parsing is all-or-nothing: one
 * missing or mistyped key makes the result carry null data instead of a partial entity.
 */
package com.valmefen.jobexpress.net.action;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.CompanyEntity;
import com.valmefen.jobexpress.entity.JobDetailEntity;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionJobDetail {

    public static class JobDetailPacket extends BasePacket {
        private String mJobId;
        /**
         * Stays true until setUrl is called, and encodeKVs reads it, so setUrl must run before the
         * parameters are encoded for the id to be dropped.
         */
        private boolean isNeedId = true;

        public JobDetailPacket(String jobId) {
            super(true, 1018, "api4/job/view2");
            mJobId = jobId;
        }

        public void setUrl(String url) {
            setmRequestUrl(url);
            isNeedId = false;
        }

        @Override public void encodeKVs() {
            if (isNeedId) {
                // String concatenation turns a null id into the text "null" rather than leaving
                // the parameter out.
                mParams.add(new BasicNameValuePair("id", "" + mJobId));
            }

        }
    }

    public static class JobDetailHandler extends AbsHandleable {

        private static final String TAG = "JobDetailHandler";

        @Override
        public HandledResult handle2(String content) {
            HandledResult result;
            try {
                JSONObject rootJsonObj = new JSONObject(content);
                JobDetailEntity jobDetailEntity = new JobDetailEntity();
                // Each getString throws JSONException when its key is absent, which jumps straight
                // to the catch and discards every field already set.
                jobDetailEntity.setId((rootJsonObj.getString("id")));
                jobDetailEntity.setJob_name(rootJsonObj.getString("job_name"));
                jobDetailEntity.setCompany_name(rootJsonObj.getString("company_name"));
                jobDetailEntity.setCity(rootJsonObj.getString("city"));
                jobDetailEntity.setDateline(rootJsonObj.getString("dateline"));
                jobDetailEntity.setCompanyid(rootJsonObj.getString("companyid"));
                jobDetailEntity.setNum(rootJsonObj.getString("num"));
                jobDetailEntity.setD_jobtype(rootJsonObj.getString("d_jobtype"));
                jobDetailEntity.setD_skill(rootJsonObj.getString("d_skill"));
                jobDetailEntity.setD_salary(rootJsonObj.getString("d_salary"));
                jobDetailEntity.setD_degree(rootJsonObj.getString("d_degree"));
                jobDetailEntity.setD_age(rootJsonObj.getString("d_age"));
                jobDetailEntity.setDescription(rootJsonObj.getString("description"));

                // "company" must be a nested object; getJSONObject throws if it is missing or a
                // plain value, so a reply without company data yields no entity at all.
                JSONObject companyJsonObject = rootJsonObj.getJSONObject("company");
                CompanyEntity companyEntity = new CompanyEntity();
                companyEntity.setCompany_name(companyJsonObject.getString("company_name"));
                companyEntity.setD_industry(companyJsonObject.getString("d_industry"));
                companyEntity.setD_nature(companyJsonObject.getString("d_nature"));
                companyEntity.setD_scale(companyJsonObject.getString("d_scale"));
                companyEntity.setAddress(companyJsonObject.getString("address"));
                companyEntity.setZipcode(companyJsonObject.getString("zipcode"));
                companyEntity.setLink_tel(companyJsonObject.getString("link_tel"));
                companyEntity.setCompany_website(companyJsonObject.getString("company_website"));
                companyEntity.setCompany_info(companyJsonObject.getString("company_info"));
                jobDetailEntity.setCompanyEntity(companyEntity);

                result = new HandledResult(null, null, jobDetailEntity);

            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure still returns a HandledResult, with null as its third argument,
                // so callers must check that value rather than expect an exception.
                result = new HandledResult(null, null, null);
            }
            return result;
        }
    }
}
