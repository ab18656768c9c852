/*
 * Keeps one process-wide registry of downloads, each known by a string tag that keys parallel maps
 * for the HTTP handler, the Notification and its id, and the course and period being downloaded.
 * Callers register each part under the same tag and look parts up by that tag. removes cancels the
 * handler and drops every entry for the tag at once.
 */
package com.valmefen.jobexpress.entity.other;

import android.app.Notification;

import com.valmefen.jobexpress.entity.CourseEntity;
import com.valmefen.jobexpress.entity.PeriodEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import net.tsz.afinal.http.HttpHandler;

public class NotificationDownloadPojo {
  /**
   * Created eagerly when the class loads, so getInstace never returns null.
   */
  private static final NotificationDownloadPojo pojo = new NotificationDownloadPojo();

  // 所有 map 都以下载任务的 tag 为 key
  HashMap<String, HttpHandler>         httpHandlerMap     = new HashMap<String, HttpHandler>();
  HashMap<String, Notification>        notificationMap    = new HashMap<String, Notification>();

  // 通知对应的id
  HashMap<String, Integer>             idMap              = new HashMap<String, Integer>();

  // 下载任务对应的课程与课时信息
  HashMap<String, CourseEntity>        courseEntityMap    = new HashMap<String, CourseEntity>();
  HashMap<String, PeriodEntity>        periodEntityMap    = new HashMap<String, PeriodEntity>();

  private NotificationDownloadPojo() {
  }

  public static NotificationDownloadPojo getInstace() {
    return pojo;
  }

  public void addHttpHandler(String tag, HttpHandler httpHandler) {
    httpHandlerMap.put(tag, httpHandler);
  }

  public HttpHandler getHttpHandlerByTag(String tag) {
    return httpHandlerMap.get(tag);
  }

  /** 停止所有下载任务 */
  public void stopAllDownloadTask() {
    // Stops each handler but leaves every entry in place, so getTaskNum is unchanged afterwards.
    Set<String> keySets = httpHandlerMap.keySet();
    for (Iterator<String> it = keySets.iterator(); it.hasNext();) {
      String key = it.next();
      httpHandlerMap.get(key).stop();
    }
  }

  public void addNotification(String tag, Notification notification) {
    notificationMap.put(tag, notification);
  }

  public void addNotificationId(String tag, int id) {
    idMap.put(tag, id);
  }

  public Notification getNotification(String tag) {
    return notificationMap.get(tag);
  }

  /**
   * The tag must have an id stored, because the Integer taken from the map is unboxed to int.
   */
  public int getNotificationId(String tag) {
    return idMap.get(tag);
  }

  public void addCourseEntity(String tag, CourseEntity courseEntity) {
    courseEntityMap.put(tag, courseEntity);
  }

  public CourseEntity getCourseEntity(String tag) {
    return courseEntityMap.get(tag);
  }

  public PeriodEntity getPeriodEntity(String tag) {
    return periodEntityMap.get(tag);
  }

  public void addPeriodEntity(String tag, PeriodEntity periodEntity) {
    periodEntityMap.put(tag, periodEntity);
  }

  /**
   * Counts only registered handlers; a tag that has just a notification or an entity is not
   * counted.
   */
  public int getTaskNum() {
    return httpHandlerMap.size();
  }

  public void removes(String tag) {
    // The tag must have a registered handler, because that handler is cancelled before the other
    // four maps are cleared.
    HttpHandler httpHandler = httpHandlerMap.remove(tag);
    httpHandler.cancel(false); // 移除这个正在下载的任务
    notificationMap.remove(tag);
    idMap.remove(tag);
    courseEntityMap.remove(tag);
    periodEntityMap.remove(tag);
  }
}
