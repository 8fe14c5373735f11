package com.jaltalio.market.data;

/**
 * What a shell command gave back: its exit code and what it wrote to standard output and error.
 */
public final class CommandResult {
	/**
	 * -1 when the shell itself could not start. Both messages are null unless output was asked
	 * for.
	 */
	public final int result;
	public final String successMsg;
	public final String errorMsg;

	CommandResult(int result, String successMsg, String errorMsg) {
		this.result = result;
		this.successMsg = successMsg;
		this.errorMsg = errorMsg;
	}
}
