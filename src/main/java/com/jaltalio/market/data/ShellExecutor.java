package com.jaltalio.market.data;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs commands through sh, or through su on a rooted device.
 */
public final class ShellExecutor {
	private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/system/sbin/su", "/vendor/bin/su"};
	private static Boolean rooted;

	/** Whether the device has su; asked once, then remembered. */
	public static synchronized boolean isRooted() {
		if (rooted == null) {
			// Set before the scan, so the paths are checked only once even when no su is found.
			rooted = Boolean.FALSE;
			for (String path : SU_PATHS) {
				if (new File(path).exists()) {
					rooted = Boolean.TRUE;
				}
			}
		}
		return rooted.booleanValue();
	}

	/**
	 * Runs cmd and waits for it. Without wantOutput the messages are null. A shell that cannot
	 * start gives result -1 and the reason as errorMsg.
	 */
	public static CommandResult runCommand(String cmd, boolean asRoot, boolean wantOutput) {
		Process process = null;
		try {
			// The command goes in through standard input, so one shell runs all of its lines. The
			// trailing exit ends the shell, which lets the reads below reach the end of their
			// streams.
			process = Runtime.getRuntime().exec(asRoot ? "su" : "sh");
			OutputStream in = process.getOutputStream();
			in.write((cmd + "\nexit\n").getBytes("UTF-8"));
			in.close();
			String out = read(process.getInputStream());
			String err = read(process.getErrorStream());
			int result = process.waitFor();
			return wantOutput ? new CommandResult(result, out, err) : new CommandResult(result, null, null);
		} catch (Exception e) {
			return new CommandResult(-1, null, e.getMessage());
		} finally {
			if (process != null) {
				// Runs after a normal exit too, so no process outlives the call.
				process.destroy();
			}
		}
	}

	private static String read(InputStream stream) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = stream.read(buffer)) != -1) {
			bytes.write(buffer, 0, len);
		}
		stream.close();
		return bytes.toString("UTF-8");
	}
}
