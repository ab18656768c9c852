/*
 * Stores and queries courseware (period) rows through one lazily created instance. Saving inserts
 * only periods whose id is not yet stored, and changes to existing rows go through update.
 * Download state is read from the progress column: 100 means the period is fully downloaded, and
 * values between 0 and 100 mean a download is in progress.
 */
package com.valmefen.jobexpress.data.db.operation;

import com.valmefen.jobexpress.entity.PeriodEntity;

import java.util.List;

/**
 * 课件表操作类
 */
public class PeriodOperation extends BaseDbOperation {

    private static final String TAG = "CourseOperation";

    private static PeriodOperation operation;

    private PeriodOperation() {
    }

    public static synchronized PeriodOperation getInstace() {
        if (operation == null) {
            operation = new PeriodOperation();
        }
        return operation;
    }

    public void save(List<PeriodEntity> periodEntities) {
        for (int i = 0; i < periodEntities.size(); i++) {
            save(periodEntities.get(i));
        }
    }

    public void save(PeriodEntity periodEntity) {
        // An existing period with this id is not changed here; callers must use update to write
        // new progress or other fields.
        PeriodEntity periodEntity_db = finalDd.findById(periodEntity.getId(), PeriodEntity.class);
        if (periodEntity_db == null) {
            finalDd.save(periodEntity);
        }
    }

    /**
     * 根据课程ID查询子课件
     *
     * @param courseId 课程ID
     * @return 如果progress=100，代表课件下载完毕
     */
    public List<PeriodEntity> findAllPeriodByCourseId(String courseId) {
        // Limits the result to periods of this course whose progress is exactly 100, i.e. finished
        // downloads.
        return finalDd.findAllByWhere(PeriodEntity.class, "parentId='" + escapeSql(courseId) + "' and progress=100");
    }

    /**
     * 根据课程ID查询子课件
     *
     * @param courseId 课程ID
     * @return 如果progress=100，代表课件下载完毕
     */
    public List<PeriodEntity> findPeriodByCourseId(String courseId) {
        // Returns all periods of the course, whatever their progress.
        return finalDd.findAllByWhere(PeriodEntity.class, "parentId='" + escapeSql(courseId) + "'");
    }

    /**
     * 查询下载一半的课件
     */
    public List<PeriodEntity> findNotFinishDownloadPeriod() {
        // Both bounds are strict, so periods at 0 (not started) and 100 (finished) are excluded;
        // e.g. progress 45 is included.
        return finalDd.findAllByWhere(PeriodEntity.class, "progress > 0 and progress < 100");
    }

    /**
     * 更新
     */
    public void update(PeriodEntity periodEntity) {
        // Writes the entity over the stored row that has the same id.
        finalDd.update(periodEntity);
    }

    /**
     * 删除课件
     */
    public void delete(String periodId) {
        finalDd.deleteById(PeriodEntity.class, periodId);
    }

    /**
     * 获取某一个课件
     */
    public PeriodEntity findOnePeriod(String id) {
        return finalDd.findById(id, PeriodEntity.class);
    }
}
