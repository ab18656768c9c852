/*
 * Holds two course lists, a recommended one and a general one, behind getters with no setters.
 */
package com.valmefen.jobexpress.entity.other;

import com.valmefen.jobexpress.entity.CourseEntity;

import java.util.List;

/**
 * 课程 的集合
 * 包括了 推荐课程集合
 *       课程列表集合
 */
public class CourseRecAndList {
    List<CourseEntity> courseRecommendList; //推荐课程
    List<CourseEntity> courseListList;      //课程列表

    /**
     * The lists are stored by reference, not copied, so later changes made by the caller or
     * through a getter show up here; null lists are accepted and print as null in toString.
     */
    public CourseRecAndList(List<CourseEntity> courseRecommendList, List<CourseEntity> courseListList) {
        this.courseRecommendList = courseRecommendList;
        this.courseListList = courseListList;
    }

    public List<CourseEntity> getCourseRecommendList() {
        return courseRecommendList;
    }

    public List<CourseEntity> getCourseListList() {
        return courseListList;
    }

    @Override
    public String toString() {
        return "CourseRecAndList{" +
                "courseRecommendList=" + courseRecommendList +
                ", courseListList=" + courseListList +
                '}';
    }
}
