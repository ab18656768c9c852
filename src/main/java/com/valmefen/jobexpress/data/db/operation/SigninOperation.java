/*
 * Keeps the local sign-in data: activities (ActiveEntity) and the people and companies attached to
 * them, linked through an id column that holds the activity id. One lazily created instance is
 * handed out by getInstace, and every query goes through the inherited finalDd helper. String
 * arguments are spliced into where clauses after escape doubles their single quotes. Activities
 * are upserted, and activities missing from a given list are purged along with their rows; people
 * and companies are bulk-inserted in one transaction per list. A signType argument chooses between
 * the people table (STUDENT) and the company table for counts, deletes and lookups.
 */
package com.valmefen.jobexpress.data.db.operation;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valmefen.jobexpress.entity.ActiveEntity;
import com.valmefen.jobexpress.entity.PeopleEntity;
import com.valmefen.jobexpress.entity.SiginCompanyEntity;
import com.valmefen.jobexpress.enums.SigninType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Description:签到模块，数据库操作</p>
 */
public class SigninOperation extends BaseDbOperation {
    private static final String TAG = "BaseDataOperation";
    /**
     * Shared instance, created on the first getInstace call and reused afterwards.
     */
    private static SigninOperation operation;

    private SigninOperation() {

    }

    /**
     * Synchronized so two threads making the first call at once cannot create two instances.
     */
    public static synchronized SigninOperation getInstace() {
        if (operation == null) {
            operation = new SigninOperation();
        }
        return operation;
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escape(String value) {
        // Doubles each quote so a value can sit inside a quoted SQL literal, e.g. O'Neil becomes
        // O''Neil; null is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * 添加签到模块对象
     *
     * @param list
     */
    public void insertActive(List<ActiveEntity> list) {
        // Each entity is looked up by id first, so an id already stored is updated rather than
        // saved a second time.
        for (ActiveEntity en : list) {
            ActiveEntity temp = findActive(en.getId());
            if (temp != null) {
                finalDd.update(en);
            } else {
                finalDd.save(en);
            }
        }
    }

    /**
     * 按id查找签到对象
     *
     * @param id
     * @return
     */
    public ActiveEntity findActive(String id) {
        return finalDd.findById(id, ActiveEntity.class);
    }

    /**
     * 查找所有签到对象
     *
     * @return
     */
    public List<ActiveEntity> findAllActive() {
        return finalDd.findAll(ActiveEntity.class);
    }

    /**
     * 删除无用的签到对象
     *
     * @param list
     */
    public void deleteUselessActiveAndPeoplesAndCompany(List<ActiveEntity> list) {
        // A null list leaves everything in place, but an empty list removes every local activity,
        // since no local id can match.
        if (list != null) {
            List<ActiveEntity> localList = findAllActive();
            // Nested scan: a local activity is kept only if some entry in the given list has an
            // equal id.
            for (ActiveEntity en : localList) {
                String loclaId = en.getId();
                boolean isdel = true;
                for (ActiveEntity temp : list) {
                    String remoteId = temp.getId();
                    if (loclaId.equals(remoteId)) {
                        isdel = false;
                        break;
                    }
                }
                if (isdel) {
                    deleteActiveAndPeoplesAndCompany(loclaId);
                }
            }
        }
    }

    /**
     * 删除签到对象
     *
     * @param loclaId
     */
    public void deleteActiveAndPeoplesAndCompany(String loclaId) {
        // Null or empty ids are ignored; otherwise the activity row goes, then the people and
        // company rows whose id column holds that activity id.
        if (!TextUtils.isEmpty(loclaId)) {
            finalDd.deleteById(ActiveEntity.class, loclaId);
            finalDd.deleteByWhere(PeopleEntity.class, "id='" + escape(loclaId) + "'");
            finalDd.deleteByWhere(SiginCompanyEntity.class, "id='" + escape(loclaId) + "'");
        }
    }


    /**
     * 查找没有提交的签到数据
     *
     * @return
     */
    public List<Map<String, String>> findNotSubmitPeople() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // Rows flagged isSubmit=1 in both tables are merged into one list of maps with the same
        // three keys.
        List<PeopleEntity> peoples = finalDd.findAllByWhere(PeopleEntity.class, "isSubmit=1");
        List<SiginCompanyEntity> companys = finalDd.findAllByWhere(SiginCompanyEntity.class, "isSubmit=1");
        Map<String, String> map;
        for (PeopleEntity en : peoples) {
            map = new HashMap<String, String>();
            map.put("code", en.getCode());
            map.put("signintime", en.getSignintime());
            // The "signtime" key carries the offline sign time, not getSigntime.
            map.put("signtime", en.getSigntimeOffLine());
            list.add(map);
        }

        for (SiginCompanyEntity en : companys) {
            map = new HashMap<String, String>();
            map.put("code", en.getCode());
            map.put("signintime", en.getSignintime());
            map.put("signtime", en.getSigntimeOffLine());
            list.add(map);
        }

        // Callers get null rather than an empty list when neither table has a flagged row.
        if (list.size() == 0) {
            list = null;
        }
        return list;
    }

    /**
     * 已经签到的人数
     *
     * @param activeId
     * @return
     */
    public int countSignin(String activeId, int signType) {
        int cont = 0;
        // The STUDENT code counts people; any other signType value counts companies.
        if (signType == SigninType.STUDENT.getCode()) {
            // issignin is compared as the text '1', so only signed-in rows of this activity are
            // counted.
            List<PeopleEntity> list = finalDd.findAllByWhere(PeopleEntity.class, "id='" + escape(activeId) + "' and issignin='1'");
            if (list != null) {
                cont = list.size();
            }
        } else {
            List<SiginCompanyEntity> list = finalDd.findAllByWhere(SiginCompanyEntity.class, "id='" + escape(activeId) + "' and issignin='1'");
            if (list != null) {
                cont = list.size();
            }
        }
        return cont;
    }

    /**
     * 所有的人数
     *
     * @param activeId
     * @param signType
     * @return
     */
    public int countAll(String activeId, int signType) {
        int cont = 0;
        if (signType == SigninType.STUDENT.getCode()) {
            // Counts every row of the activity, signed in or not.
            List<PeopleEntity> list = finalDd.findAllByWhere(PeopleEntity.class, "id='" + escape(activeId) + "'");
            if (list != null) {
                cont = list.size();
            }
        } else {
            List<SiginCompanyEntity> list = finalDd.findAllByWhere(SiginCompanyEntity.class, "id='" + escape(activeId) + "'");
            if (list != null) {
                cont = list.size();
            }
        }

        return cont;
    }

    /**
     * Clears only one side's rows for the activity; the activity row and the other table stay.
     */
    public void deletePeoplesAndCompanyWhereActiveId(String ActiveId, int signType) {
        if (signType == SigninType.STUDENT.getCode()) {
            finalDd.deleteByWhere(PeopleEntity.class, "id='" + escape(ActiveId) + "'");
        } else {
            finalDd.deleteByWhere(SiginCompanyEntity.class, "id='" + escape(ActiveId) + "'");
        }
    }

    /**
     * @return 是否全部存入（任一条失败则全部回滚）
     */
    public boolean insertPelples(List<PeopleEntity> peoples) {
        // Makes sure the table exists, since the statement below names t_signin_people directly
        // instead of going through the entity mapping.
        finalDd.checkTableExist(PeopleEntity.class);
        long startTime = System.currentTimeMillis();
        SQLiteDatabase db = finalDd.getSqLiteDatabase();
        // The eleven placeholders are bound by position, so the column list and the Object array
        // below must keep the same order.
        String sql = "insert into t_signin_people(code,sid,realname,id,issignin,signintime,signtime,signtimeOffLine,dateline,tel,isSubmit) values(?,?,?,?,?,?,?,?,?,?,?)";
        db.compileStatement(sql);
        boolean stored = false;
        db.beginTransaction();
        try {
            int size = peoples.size();
            PeopleEntity people;
            for (int i = 0; i < size; i++) {
                people = peoples.get(i);
                // isSubmit is bound as its String form.
                db.execSQL(
                        sql,
                        new Object[]{people.getCode(), people.getSid(),
                                people.getRealname(), people.getId(),
                                people.getIssignin(), people.getSignintime(),
                                people.getSigntime(),
                                people.getSigntimeOffLine(),
                                people.getDateline(), people.getTel(),
                                String.valueOf(people.getIsSubmit())});
            }
            // Only reached when every row was inserted; any exception skips it, so endTransaction
            // rolls the whole batch back and false is returned.
            db.setTransactionSuccessful();
            stored = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        long endTime = System.currentTimeMillis();
        // Whole seconds by integer division, e.g. 2500 ms prints 2.
        System.out.println("间隔时间" + ((endTime - startTime) / 1000));
        return stored;
    }

    /**
     * @return 是否全部存入（任一条失败则全部回滚）
     */
    public boolean insertCompanys(List<SiginCompanyEntity> companys) {
        finalDd.checkTableExist(SiginCompanyEntity.class);
        SQLiteDatabase db = finalDd.getSqLiteDatabase();
        // Sixteen positional placeholders; the array in the loop must follow this column order.
        String sql = "insert into t_sigin_company_list(code,id,company_name,company_email,dateline,number,city,linkman,contact,address,job_num,issignin,signintime,signtime,signtimeOffLine,isSubmit) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        db.compileStatement(sql);
        boolean stored = false;
        db.beginTransaction();
        try {
            int size = companys.size();
            SiginCompanyEntity company;
            for (int i = 0; i < size; i++) {
                company = companys.get(i);
                db.execSQL(sql,
                        new Object[]{company.getCode(), company.getId(),
                                company.getCompany_name(),
                                company.getCompany_email(),
                                company.getDateline(), company.getNumber(),
                                company.getCity(), company.getLinkman(),
                                company.getContact(), company.getAddress(),
                                company.getJob_num(), company.getIssignin(),
                                company.getSignintime(), company.getSigntime(),
                                company.getSigntimeOffLine(),
                                String.valueOf(company.getIsSubmit())});
            }
            // As with people, a failure on any row leaves nothing stored and returns false.
            db.setTransactionSuccessful();
            stored = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return stored;
    }

    public PeopleEntity findPeople(String activeId, String key) {
        PeopleEntity people = null;
        // Without an activity id no query runs and null is returned.
        if (!TextUtils.isEmpty(activeId)) {
            String value = escape(key);
            // The one key is tried against code, tel and sid, restricted to the activity.
            List<PeopleEntity> list = finalDd.findAllByWhere(PeopleEntity.class,
                    "(code='" + value + "' or tel='" + value
                            + "' or sid='" + value + "') and id='" + escape(activeId) + "'");
            // A result is returned only for exactly one match; no match or several matches give
            // null.
            if (list != null && list.size() == 1) {
                people = list.get(0);
            }
        }
        return people;
    }

    public SiginCompanyEntity findCompany(String activeId, String password) {
        SiginCompanyEntity company = null;
        if (!TextUtils.isEmpty(activeId)) {
            // The password is matched against either the code or the contact column of the
            // activity's companies.
            String value = escape(password);
            List<SiginCompanyEntity> list = finalDd
                    .findAllByWhere(SiginCompanyEntity.class,
                            "(code='" + value + "' or contact='"
                                    + value + "') and id='" + escape(activeId)
                                    + "'");
            // As with people, an ambiguous match of two or more rows yields null.
            if (list != null && list.size() == 1) {
                company = list.get(0);
            }
        }
        return company;
    }

    public void updatePeople(PeopleEntity people) {
        finalDd.update(people);
    }


    public void updateCompany(SiginCompanyEntity company) {
        finalDd.update(company);
    }

    /**
     * 分页查询签到人员
     *
     * @param activeId 活动id
     * @param page     分页加载第几页
     * @return
     */
    public List<PeopleEntity> queryPeoplesByLimit(String activeId, int type, int page, String orderBy, String order) {
        List<PeopleEntity> list = null;
        // Pages are 15 rows, counted from zero: page 2 gives offset 30, i.e. rows 31 to 45.
        int pageSize = 15;
        int startIndex = pageSize * page;
        // Type 0 lists all rows, 1 only issignin '1', 2 only issignin '0'; any other type returns
        // null.
        if (type == 0) {//全部
            // orderBy and order go into the ORDER BY clause unquoted, so they must be a column
            // name and a direction.
            list = finalDd.findAllByWhere(PeopleEntity.class, "id = '" + escape(activeId) + "' order by " + escape(orderBy) + " " + escape(order) + " limit " + pageSize + " offset " + startIndex);
        } else if (type == 1) {//已签到
            list = finalDd.findAllByWhere(PeopleEntity.class, "id = '" + escape(activeId) + "' and issignin = '1' order by " + escape(orderBy) + " " + escape(order) + " limit " + pageSize + " offset " + startIndex);
        } else if (type == 2) {//未签到
            list = finalDd.findAllByWhere(PeopleEntity.class, "id = '" + escape(activeId) + "' and issignin = '0' order by " + escape(orderBy) + " " + escape(order) + " limit " + pageSize + " offset " + startIndex);
        }
        return list;
    }

    /**
     * 分页查询签到企业
     *
     * @param activeId 活动id
     * @param page     分页加载第几页
     * @return
     */
    public List<SiginCompanyEntity> queryCompanysByLimit(String activeId, int type, int page, String orderBy, String order) {
        List<SiginCompanyEntity> list = null;
        int pageSize = 15;
        // Same paging as for people: page 1 starts at offset 15.
        int startIndex = pageSize * page;
        if (type == 0) {//全部
            list = finalDd.findAllByWhere(SiginCompanyEntity.class, "id = '" + escape(activeId) + "' order by " + escape(orderBy) + " " + escape(order) + " limit " + pageSize + " offset " + startIndex);
        } else if (type == 1) {//已签到
            list = finalDd.findAllByWhere(SiginCompanyEntity.class, "id = '" + escape(activeId) + "' and issignin = '1' order by " + escape(orderBy) + " " + escape(order) + " limit " + pageSize + " offset " + startIndex);
        } else if (type == 2) {//未签到
            list = finalDd.findAllByWhere(SiginCompanyEntity.class, "id = '" + escape(activeId) + "' and issignin = '0' order by " + escape(orderBy) + " " + escape(order) + " limit " + pageSize + " offset " + startIndex);
        }
        return list;
    }

    /**
     * 按签到时间降序查询
     *
     * @param activeId
     * @return
     */
    public List<PeopleEntity> selectPeopleBySigninTime(String activeId) {
        // Rows with an empty signintime are left out, and the rest are passed with "signintime
        // desc" as the ordering argument, so the text value sorts from highest to lowest.
        return finalDd.findAllByWhere(PeopleEntity.class, "id='" + escape(activeId) + "' and signintime !=''", "signintime desc");
    }

    /**
     * 按签到时间降序查询
     *
     * @param activeId
     * @return
     */
    public List<SiginCompanyEntity> selectCompanyBySigninTime(String activeId) {
        // Same filter and ordering as for people, applied to companies.
        return finalDd.findAllByWhere(SiginCompanyEntity.class, "id='" + escape(activeId) + "' and signintime !=''", "signintime desc");
    }

    public void clearSigninData() {
        // Empties all three sign-in tables, with no filter on activity.
        finalDd.deleteAll(ActiveEntity.class);
        finalDd.deleteAll(PeopleEntity.class);
        finalDd.deleteAll(SiginCompanyEntity.class);
    }
}
