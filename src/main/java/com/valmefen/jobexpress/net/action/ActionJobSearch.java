/*
 * Builds a job search request from a set of optional filters and parses the reply into a
 * CollectionEntity of JobEntity items, with the total count and the page count. JobSearchPacket is
 * constructed with only the page and then filled through its setters. encodeKVs always sends page
 * and limit, and sends each filter only once it has been set. The packet is Parcelable:
 * writeToParcel and the private Parcel constructor carry every field, so a rebuilt packet sends
 * the same parameters. The handler reads the same reply layout as the job list and accepts "city"
 * either as a string or as an object with a name.
 */
package com.valmefen.jobexpress.net.action;

import android.os.Parcel;
import android.os.Parcelable;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.CityEntity;
import com.valmefen.jobexpress.entity.CollectionEntity;
import com.valmefen.jobexpress.entity.JobEntity;
import com.valmefen.jobexpress.util.LoggerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionJobSearch {
    public static class JobSearchPacket extends BasePacket implements Parcelable {
        private String title;
        private String industry;
        private String skill;
        private String city;
        private String category;
        private String type;
        /**
         * The int filters stay 0 unless a setter is called; encodeKVs sends them only when above
         * zero, so 0 or any negative value means no filter.
         */
        private int nature;
        private int scale;
        private int time;
        private int page;

        /*---- 职位搜索请求 ----*/
        public JobSearchPacket(int page) {
            super(true, 1033, "api4/job/search");
            this.page = page;
        }

        /**
         * String filters are skipped only when null, so setting "" still sends the key with an
         * empty value. Example: page 1 with setCity("x") and setScale(2) sends page=1, limit,
         * city=x and scale=2.
         */
        @Override
        public void encodeKVs() {
            mParams.add(new BasicNameValuePair("page", "" + page));  // 页面请求索引号
            mParams.add(new BasicNameValuePair("limit", "" + limit));   // 分页信息，每页包含的条数
            if (title != null) {
                mParams.add(new BasicNameValuePair("title", title));            // 关键字 title
            }
            if (industry != null) {
                mParams.add(new BasicNameValuePair("d_industry", industry));     // 所在行业 d_industry
            }
            if (skill != null) {
                mParams.add(new BasicNameValuePair("d_skill", skill));   // 技能要求 d_skill
            }
            if (city != null) {
                mParams.add(new BasicNameValuePair("city", city));            // 所在地区
            }
            if (category != null) {
                mParams.add(new BasicNameValuePair("d_category", category));     // 职位类别 d_category
            }
            if (type != null) {
                mParams.add(new BasicNameValuePair("d_type", type));   // 职位类型 d_type
            }
            if (nature > 0) {
                mParams.add(new BasicNameValuePair("nature", "" + nature));            // 公司性质
            }
            if (scale > 0) {
                mParams.add(new BasicNameValuePair("scale", "" + scale));     // 公司规模
            }
            if (time > 0) {
                mParams.add(new BasicNameValuePair("time", "" + time));   // 时间
            }
        }

        /**
         * The setters only store values, which take effect through encodeKVs, so set them before
         * the packet's parameters are encoded.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        public void setIndustry(String industry) {
            this.industry = industry;
        }

        public void setSkill(String skill) {
            this.skill = skill;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setNature(int nature) {
            this.nature = nature;
        }

        public void setScale(int scale) {
            this.scale = scale;
        }

        public void setTime(int time) {
            this.time = time;
        }

        /**
         * Lists only the filter fields; page is not included.
         */
        @Override public String toString() {
            return "JobSearchPacket{" +
                    "title='" + title + '\'' +
                    ", industry='" + industry + '\'' +
                    ", skill='" + skill + '\'' +
                    ", city='" + city + '\'' +
                    ", category='" + category + '\'' +
                    ", type='" + type + '\'' +
                    ", nature=" + nature +
                    ", scale=" + scale +
                    ", time=" + time +
                    '}';
        }

        /**
         * Returns 0, meaning the parcel holds no special objects such as file descriptors.
         */
        @Override public int describeContents() {
            return 0;
        }

        /**
         * The write order must match the read order in the Parcel constructor field for field: six
         * strings, then nature, scale, time and page. Moving one line on either side misassigns
         * every field after it.
         */
        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.industry);
            dest.writeString(this.skill);
            dest.writeString(this.city);
            dest.writeString(this.category);
            dest.writeString(this.type);
            dest.writeInt(this.nature);
            dest.writeInt(this.scale);
            dest.writeInt(this.time);
            dest.writeInt(this.page);
        }

        private JobSearchPacket(Parcel in) {
            // Calls super with the same arguments as the public constructor, so a packet rebuilt
            // from a parcel gets the same base setup; the fields are then read in writeToParcel's
            // order.
            super(true, 1033, "api4/job/search");
            this.title = in.readString();
            this.industry = in.readString();
            this.skill = in.readString();
            this.city = in.readString();
            this.category = in.readString();
            this.type = in.readString();
            this.nature = in.readInt();
            this.scale = in.readInt();
            this.time = in.readInt();
            this.page = in.readInt();
        }

        /**
         * CREATOR is the public static field Android looks up by name to unparcel this type;
         * renaming it or hiding it breaks reading the packet back.
         */
        public static final Parcelable.Creator<JobSearchPacket> CREATOR = new Parcelable
                .Creator<JobSearchPacket>() {
            @Override
            public JobSearchPacket createFromParcel(Parcel source) {
                return new JobSearchPacket(source);
            }

            @Override
            public JobSearchPacket[] newArray(int size) {
                // Returns an array of nulls of the given size, as Parcelable.Creator requires.
                return new JobSearchPacket[size];
            }
        };
    }

    /**
     * 数据解析
     */
    public static class JobSearchHandable extends AbsHandleable {

        private static final String TAG = "JobSearchHandable";

        @Override
        public HandledResult handle2(String content) {
            HandledResult result;
            try {

                List<JobEntity> jobEntities = new ArrayList<JobEntity>();
                //总的记录数和总页数
                JSONObject rootJsonRoot = new JSONObject(content);
                String totals = rootJsonRoot.getString("totals"); // 总数
                int maxpage = rootJsonRoot.getInt("maxpage"); // 最多页数

                //一条条的数据、
                JSONObject rootJsonObj = new JSONObject(content);
                JSONObject itemsJsonObj = rootJsonObj.getJSONObject("items");  // 标签 items
                JSONArray itemArray = itemsJsonObj.getJSONArray("item");     // 标签 item

                //一条条的解析
                for (int i = 0; i < itemArray.length(); i++) {
                    JobEntity jobEntity = new JobEntity();
                    // getJSONObject(i) throws if an array entry is not an object, and that failure
                    // ends the whole parse.
                    JSONObject item = itemArray.getJSONObject(i);

                    String id = item.getString("id");
                    String jobName = item.getString("job_name");
                    String companyName = item.getString("company_name");
                    String deteline = item.getString("dateline");
                    CityEntity cityEntity = new CityEntity();

                    // Uses the same city handling as JobListHandler: the object form sets the name
                    // first, and the catch keeps that name, using the plain-string value only
                    // while the name is still null.
                    try {
                        JSONObject cityJsonObj = item.getJSONObject("city");
                        cityEntity.setName(cityJsonObj.getString("name"));

                        Map<String, String> children = new HashMap<String, String>();
                        JSONObject childrenJsonObj = cityJsonObj.getJSONObject("children");
                        Iterator it = childrenJsonObj.keys();
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            String val = childrenJsonObj.getString(key);
                            children.put(key, val);
                        }
                    } catch (JSONException e) {
                        LoggerUtil.LogE(TAG, e.getMessage());
                        // This read sits outside the inner try, so an item with no "city" key at
                        // all fails the whole page through the outer catch.
                        String city = item.getString("city");
                        if (cityEntity.getName() == null) { // 城市为对象时已取其name
                            cityEntity.setName(city);
                        }
                    }

                    jobEntity.setJob_name(jobName);
                    jobEntity.setId(id);
                    jobEntity.setDateline(deteline);
                    jobEntity.setCompany_name(companyName);
                    jobEntity.setCity(cityEntity);
                    jobEntities.add(jobEntity);
                }
                CollectionEntity<JobEntity> jobEntityJobCollectionEntity = new
                        CollectionEntity<JobEntity>(totals, maxpage, jobEntities);
                result = new HandledResult(null, null, jobEntityJobCollectionEntity);

            } catch (JSONException e) {
                e.printStackTrace();
                // Any JSONException anywhere in the list gives null data, never a partial page.
                result = new HandledResult(null, null, null);
            }
            return result;
        }
    }

}
