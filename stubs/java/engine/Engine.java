package engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Java side of the engine stand-in (stubs/native/engine.c): keeps each line that reached the
 * engine, "native <Class>.<method> <args>", for the tests and the console.
 */
public final class Engine {
	private static final List<String> s_lines = new ArrayList<>();

	private Engine() {
	}

	/** Called by the C library for each native call. */
	static void received(String line) {
		synchronized (s_lines) {
			s_lines.add(line);
			s_lines.notifyAll();
		}
	}

	public static List<String> lines() {
		synchronized (s_lines) {
			return new ArrayList<>(s_lines);
		}
	}

	public static void clear() {
		synchronized (s_lines) {
			s_lines.clear();
		}
	}

	/**
	 * Waits up to timeoutMs for a kept line that starts with prefix; returns it, or null.
	 */
	public static String await(String prefix, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (s_lines) {
			while (true) {
				for (String line : s_lines) {
					if (line.startsWith(prefix))
						return line;
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0)
					return null;
				s_lines.wait(left);
			}
		}
	}

	/** Opens a file as an engine stream handle for NetworkBase.readFromStream; 0 on failure. */
	public static native long openStream(String path);
}
