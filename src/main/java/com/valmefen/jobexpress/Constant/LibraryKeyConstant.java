package com.valmefen.jobexpress.Constant;

/**
 * string字典的key 静态常量类
 */
public interface  LibraryKeyConstant {
    /**
     * 地区
     */
    public static final String DATA_DISTRICT = "DataDistrict";

    /**
     * 地区
     */
    public static final String DATA_DISTRICTNEW = "DataDistrictnew";

    /**
     * 地区热点城市
     */
    public static final String DATA_DISTRICT_HOT = "DataDistrict_hot";

    /**
     * 职能
     */
    public static final String DATA_CATEGORY = "DataCategory";

    /**
     * 行业
     */
    public static final String DATA_INDUSTRY = "DataIndustry";

    /**
     * 就业意向
     */
    public static final String DATA_JYYX = "DataJyyx";


    /**
     * 证书
     */
    public static final String DATA_CERT = "DataCert";

    /**
     * 地区（英文）
     */
    public static final String DATA_DISTRICT_EN = "DataDistrict_en";


    /**
     * 工作性质
     */
    public static final String DATA_NATURE = "DataNature";

    /**
     * 工作年限
     */
    public static final String DATA_AGE = "DataAge";

    /**
     * 学历
     */
    public static final String DATA_EDUCATION = "DataEducation";

    /**
     * 学历（英文）
     */
    public static final String DATA_EDUCATION_EN = "DataEducation_en";


    /**
     * 工作经验
     */
    public static final String DATA_EXPERIENCE = "DataExperience";

    /**
     * 薪水
     */
    public static final String DATA_SALARY = "DataSalary";

    /**
     * 公司规模
     */
    public static final String DATA_SCALE = "DataScale";

    /**
     * 专业技能
     */
    public static final String DATA_SKILL = "DataSkill";

    /**
     * 院校
     */
    public static final String DATA_UNIVERSITY = "DataUniversity";

    /**
     * 证书（英文）
     */
    public static final String DATA_CERT_EN = "DataCert_en";


    /**
     * IT技能（职能）
     */
    public static final String DATA_ITSKILL = "DataItskill";
    /**
     * IT技能（英文）
     */
    public static final String DATA_ITSKILL_EN = "DataItskill_en";

    /**
     * 语言
     */
    public static final String DATA_LANGUAGE = "DataLanguage";

    /**
     * 语言等级
     */
    public static final String DATA_LANGUAGERANK = "DataLanguagerank";

    /**
     * 语言等级（英文）
     */
    public static final String DATA_LANGUAGERANK_EN = "DataLanguagerank_en";
}
