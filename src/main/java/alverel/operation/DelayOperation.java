/*
 * Runs a DelayAction as an operation with the action's id and a null URL, reporting the value
 * returned by operate as success.
 */
package alverel.operation;

import alverel.httpoperation.AbstractOperation;
import alverel.httpoperation.HandledResult;
import alverel.httpoperation.OperationListener;

/**
 * 执行DelayAction，并将其结果作为成功消息通知OperationListener。
 * 
 */
public class DelayOperation extends AbstractOperation {

	private DelayAction mAction = null;

	/**
	 * @param action
	 *            要执行的动作，其ActionId作为操作的id
	 * @param l
	 *            回调
	 */
	public DelayOperation(DelayAction action, OperationListener l) {

		super(action.getActionId(), null, l);
		mAction = action;
	}

	@Override
	protected void handleOperationSelf() throws Exception {
		// If operate throws, the exception leaves this method before sendSuccessMsg, so no success
		// is sent.
		HandledResult r = mAction.operate();
		sendSuccessMsg(r);
	}

}
