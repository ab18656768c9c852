/*
 * Contract for views that can be shown and hidden on demand.
 */
package com.valmefen.jobexpress.widget;

/**
 * viewbase 接口
 */
public interface ViewBaseAction {

    void show();

    void hide();

}
