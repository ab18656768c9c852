/*
 * operate may throw, and DelayOperation sends its return value as success.
 */
package alverel.operation;

import alverel.httpoperation.HandledResult;

/**
 * 延时操作的动作。
 * 
 * 数据解析和基本操作，都由该方法进行了，不再通过 Handleable。
 * 
 */
public interface DelayAction extends Action {

	public HandledResult operate() throws Exception;

}
