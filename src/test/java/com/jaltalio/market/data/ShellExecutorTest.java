/*
 * Runs ShellExecutor against the host machine's shell, checking exit code and captured output and
 * that the machine is not reported as rooted.
 */
package com.jaltalio.market.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ShellExecutorTest {

	@Test
	public void runsTheCommandInShAndGivesBackExitCodeAndBothOutputs() {
		// With the third argument true, stdout and stderr are captured apart; the exit code is 3.
		CommandResult result = ShellExecutor.runCommand("echo out; echo err >&2; exit 3", false, true);
		assertEquals(3, result.result);
		assertEquals("out\n", result.successMsg);
		assertEquals("err\n", result.errorMsg);
		CommandResult quiet = ShellExecutor.runCommand("echo out", false, false);
		assertEquals(0, quiet.result);
		// With it false, no output is kept and successMsg stays null.
		assertNull(quiet.successMsg);
	}

	@Test
	public void thisMachineIsNotARootedDevice() {
		assertFalse(ShellExecutor.isRooted());
	}
}
