/*
 * Maps each detail-page template to a type string, an id type string and a description; constants
 * with no id type carry "-1".
 */
package com.valmefen.jobexpress.enums;

/**
 * 详情页对应的id类型，模板类型
 */
public enum Template {
    JOB("job", "1", "全职/实习"),
    JOBFAIR("jobfair", "2", "招聘会"),
    TEACHIN("teachin", "3", "宣讲会"),
    CAMPUS("campus", "4", "招聘公告"),
    GUIDE("guide", "6", "职业辅导"),
    LECTURE("lecture", "5", "就业通知"),
    NEWS("news", "7", "就业通知"),
    INQUIRYS("inquiry", "8", "就业通知"),
    TESSERA("tessera", "9", "就业通知"),

    ARITICLE("ariticle", "-1", "文章详情"),
    RECOMMEND("jobrecommend", "-1", "职位推荐"),
    JOBSEARCH("jobsearch", "-1", "职位搜索"),
    SIGNIN("signin", "-1", "签到"),
    COURSE("course", "-1", "课程"),
    MSG("msg", "-1", "消息"),
    SHAKE("shake", "-1", "摇一摇"),
    WEB("web", "-1", "网页"),;

    private String type;
    private String desc;
    private String idType; //对应  收藏接口的idtype

    /**
     * Arguments come in the order type, idType, desc, which differs from the order the fields are
     * declared in, so a new constant must list the id type second.
     */
    Template(String type, String idType, String desc) {
        this.type = type;
        this.desc = desc;
        this.idType = idType;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public String getIdType() {
        return idType;
    }
}
