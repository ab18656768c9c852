/*
 * Supplies the integer id an action runs under, which DelayOperation uses as its operation id.
 */
package alverel.operation;

public interface Action {

	/**
	 * 获得ActionId
	 * */
	public int getActionId();
}
