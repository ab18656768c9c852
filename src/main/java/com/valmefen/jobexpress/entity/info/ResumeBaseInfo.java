/*
 * Reads a resume's basic profile from JSON and turns its current-area and birthplace ids into
 * titles, using the district table for the same resume type. If loading that table throws
 * IOException, the error is printed and swallowed. Every field from gender onward then keeps its
 * default of 0, null or false.
 */
package com.valmefen.jobexpress.entity.info;

import android.text.format.DateFormat;

import com.valmefen.jobexpress.entity.TreeEntity;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeBaseInfo {
    public int resume_type;// 简历类型
    public String name;
    public int gender;// 性别
    public long stamp_birthday;// 出生时间
    public String birthday;
    public int area_now_id;
    public String area_now_text;
    public int domicile_place_id;
    public String domicile_place_text;
    public String email;// 邮箱
    public String tel;// 电话

    public int show_avatar_id;
    public boolean show_avatar;// 是否显示头像
    
    public ResumeBaseInfo(JSONObject jsonObj) throws JSONException {
        try {
            //ResumeType
            resume_type = jsonObj.getInt("resume_type");
            DistrictInfo districtInfo = DistrictInfo.getInstance(resume_type);

            //性别
            gender = jsonObj.getInt("gender");

            //生日
            stamp_birthday = jsonObj.isNull("birthday") ? 0L : jsonObj.getLong("birthday");
            // The birthday arrives in seconds and is multiplied by 1000 to get milliseconds; a
            // null or 0 birthday gives "".
            birthday = stamp_birthday != 0L ? DateFormat.format("yyyy-MM-dd",stamp_birthday*1000L).toString():"";
            
            //现居地与籍贯
            domicile_place_id = jsonObj.optInt("domicile_place",-1);
            area_now_id = jsonObj.optInt("area_now",-1);
            for (int i = 0, size = districtInfo.mAllData.size();i < size;i++) {
                TreeEntity entity = districtInfo.mAllData.get(i);
                if (districtInfo.mAllData.get(i).getId() == domicile_place_id) {
                    // Rows titled "All" or "全部" are skipped; the continue also skips the area_now
                    // check for that same entry.
                    if ("All".equals(entity.getTitle()) || "全部".equals(entity.getTitle())) {
                        continue;
                    }
                    domicile_place_text = entity.getTitle();
                }
                if (districtInfo.mAllData.get(i).getId() == area_now_id) {
                    if ("All".equals(entity.getTitle()) || "全部".equals(entity.getTitle())) {
                        continue;
                    }
                    area_now_text = entity.getTitle();
                }
                // Stops scanning once both names are found; otherwise the scan runs to the end of
                // the table.
                if (domicile_place_text != null && area_now_text !=null) {
                    break;
                }
            }
            
            //Email,Tel,Name
            email = jsonObj.isNull("email") ? "" : jsonObj.optString("email");
            tel   = jsonObj.isNull("tel")   ? "" : jsonObj.optString("tel");
            name   = jsonObj.isNull("name")   ? "" : jsonObj.optString("name");
            show_avatar_id = jsonObj.optInt("show_avatar");
            show_avatar = (show_avatar_id == 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
