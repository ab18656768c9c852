/*
 * Handles per-account schedules, search history, calendar entries and offline-cache markers
 * through the shared FinalDb handle, reached through one lazily created instance. Schedule and
 * search-history queries filter by account, so every row is stamped with the account before it is
 * saved. Search history is kept short by dropping the oldest row when the list grows past seven,
 * and cacheItem checks getCacheItem before it inserts, so it adds no second marker for a pair that
 * already has exactly one.
 */
package com.valmefen.jobexpress.data.db.operation;

import com.valmefen.jobexpress.entity.CacheItem;
import com.valmefen.jobexpress.entity.CalendarEntity;
import com.valmefen.jobexpress.entity.CourseEntity;
import com.valmefen.jobexpress.entity.ScheduleEntity;
import com.valmefen.jobexpress.entity.other.SearchHistoryEntity;
import com.valmefen.jobexpress.util.LoggerUtil;

import java.util.List;

public class CacheOperation extends BaseDbOperation {

    private static final String TAG = "CacheOperation";

    private static CacheOperation operation;

    private CacheOperation() {
    }

    public static synchronized CacheOperation getInstace() {
        if (operation == null) {
            operation = new CacheOperation();
        }
        return operation;
    }

    /**
     * Returns the last row of an unordered query, so which schedule comes back depends on the
     * database's own row order.
     */
    public ScheduleEntity findSchedule(String account) {
        List<ScheduleEntity> scheduleEntities = finalDd.findAllByWhere(ScheduleEntity.class,
                " account='" + escapeSql(account) + "'");
        if (scheduleEntities == null || scheduleEntities.size() == 0)
            return null;
        else
            return scheduleEntities.get(scheduleEntities.size() - 1);
    }

    /**
     * 查询日程信息
     */
    public List<ScheduleEntity> findScheduleData(String account) {
        // Passing a null date drops the date condition, so every schedule for the account is
        // returned.
        return findSecheduleData(account, null);
    }

    public List<ScheduleEntity> findSecheduleData(String account, String date) {
        LoggerUtil.LogI(TAG, "account:" + account);
        // Either branch sorts by time descending; the date, when given, must equal the stored date
        // string exactly.
        return date != null ? finalDd.findAllByWhere(ScheduleEntity.class, " date = '" + escapeSql(date) + "' and account='"
                + escapeSql(account) + "'", "time desc") : finalDd.findAllByWhere(ScheduleEntity.class, " account='" + escapeSql(account)
                + "'", "time desc");
    }

    /**
     * 日程信息表-保存
     */
    public void saveSchedule(String account, ScheduleEntity scheduleEntity) {
        // The account is set here because the find methods filter on it; a schedule saved without
        // one would not be found.
        scheduleEntity.setAccount(account);
        finalDd.save(scheduleEntity);
    }

    /**
     * 删除日程计划安排
     */
    public void deleteSchedule(ScheduleEntity scheduleEntity) {
        finalDd.deleteById(ScheduleEntity.class, scheduleEntity.getId());
    }

    /**
     * 更新日程计划安排
     */
    public void updateSchedule(ScheduleEntity scheduleEntity) {
        // The update applies only to the row whose id matches the entity's id.
        finalDd.update(scheduleEntity, "id='" + scheduleEntity.getId() + "'");
    }

    public List<SearchHistoryEntity> getSearchHistory(String account, String type) {
        // Ordered newest first by dateline, which savaSearchHistory uses to treat the last element
        // as the oldest.
        return finalDd.findAllByWhere(SearchHistoryEntity.class, "type='" + escapeSql(type) + "' and account='" + escapeSql(account) + "'",
                "dateline desc");
    }

    public void savaSearchHistory(String account, SearchHistoryEntity entity) {
        List<SearchHistoryEntity> searchHistoryEntities = getSearchHistory(account, entity.getType());
        // An entry with the same content is removed so the new save stands in for it; the break
        // stops after the first match.
        for (SearchHistoryEntity historyEntity : searchHistoryEntities) {
            if (historyEntity.getContent().equals(entity.getContent())) {
                finalDd.delete(historyEntity);
                break;
            }
        }
        // The size was read before the duplicate was removed; e.g. with 8 stored and no duplicate,
        // the oldest goes, the new one is saved and 8 remain.
        if (searchHistoryEntities.size() > 7) {
            finalDd.delete(searchHistoryEntities.get(searchHistoryEntities.size() - 1));
        }
        entity.setAccount(account);
        finalDd.save(entity);
    }

    /**
     * 保存日历信息
     *
     * @param calendar
     */
    public void savaCaledar(CalendarEntity calendar) {
        finalDd.save(calendar);
    }

    /**
     * 根据id查找CalendarEntity
     *
     * @param id
     * @return
     */
    public CalendarEntity findCalendarById(String id) {
        List<CalendarEntity> calendarEntities = finalDd.findAllByWhere(CalendarEntity.class, "id='" + escapeSql(id) + "'");
        if (calendarEntities != null && calendarEntities.size() > 0) {
            return calendarEntities.get(0);
        } else {
            return null;
        }
    }

    /**
     * 根据id删除CalendarEntity
     *
     * @param id
     */
    public void deleteCalendarById(String id) {
        finalDd.deleteByWhere(CalendarEntity.class, "id='" + escapeSql(id) + "'");
    }

    /**
     * 添加缓存项（不存在时才保存）
     */
    public void cacheItem(String id, String templeName) {
        // Saves only when getCacheItem is false, which avoids a second marker for the same id and
        // template name.
        if (!getCacheItem(id, templeName)) {
            CacheItem cacheItem = new CacheItem();
            cacheItem.setItemId(id);
            cacheItem.setTempleName(templeName);
            finalDd.save(cacheItem);
        }
    }

    /**
     * 查询是否是缓存
     *
     * @param id
     * @param templeName
     * @return true 已添加到离线缓存,反之亦然
     */
    public boolean getCacheItem(String id, String templeName) {
        List<CacheItem> cacheItems = finalDd.findAllByWhere(CacheItem.class, "itemId='" + escapeSql(id) + "' and templeName='"
                + escapeSql(templeName) + "'");
		// True only for exactly one match; zero or several matching rows both give false.
		return cacheItems != null && cacheItems.size() == 1;
    }

    /**
     * 清空缓存项
     */
    public void clearCaches() {
        finalDd.deleteAll(CacheItem.class);
    }

    /**
     * 获取缓存课程
     */
    public List<CourseEntity> getCacheCourse() {
        // Returns every stored course without checking CacheItem rows.
        return finalDd.findAll(CourseEntity.class);
    }
}
