/*
 * Stores and queries course rows through one lazily created instance; saving inserts only courses
 * whose id is not yet stored.
 */
package com.valmefen.jobexpress.data.db.operation;

import com.valmefen.jobexpress.entity.CourseEntity;

import java.util.List;

public class CourseOperation extends BaseDbOperation {

    private static final String TAG = "CourseOperation";

    private static CourseOperation operation;

    private CourseOperation() {
    }

    public static synchronized CourseOperation getInstace() {
        if (operation == null) {
            operation = new CourseOperation();
        }
        return operation;
    }

    public void save(List<CourseEntity> courseEntities) {
        for (int i = 0; i < courseEntities.size(); i++) {
            save(courseEntities.get(i));
        }
    }

    public void save(CourseEntity courseEntity) {
        // An existing row with this id is left as it is, not overwritten, so changed fields of a
        // known course are not saved here.
        CourseEntity courseEntity_db = findCourseEntityById(courseEntity.getId());
        if (courseEntity_db == null) {
            finalDd.save(courseEntity);
        }
    }

    /**
     * 查询视频信息
     */
    public List<CourseEntity> findCourse() {
        return finalDd.findAll(CourseEntity.class);
    }

    public CourseEntity findCourseEntityById(String id) {
        return finalDd.findById(id, CourseEntity.class);
    }

    /**
     * 查询下载完成的数据
     */
    public List<CourseEntity> findFinishload() {
        // A course counts as downloaded once its cacheNum is above zero.
        return finalDd.findAllByWhere(CourseEntity.class, "cacheNum > 0");
    }
}
