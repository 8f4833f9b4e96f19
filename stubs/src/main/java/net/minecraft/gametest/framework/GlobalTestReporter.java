// Stand-in for Minecraft 1.20.1's GlobalTestReporter: the reporter every GameTest result goes to; by default the log.
package net.minecraft.gametest.framework;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GlobalTestReporter {
	private static final Logger LOGGER = LoggerFactory.getLogger(GlobalTestReporter.class);
	private static TestReporter reporter = new TestReporter() {
		@Override
		public void m_8014_(GameTestInfo info) {
			LOGGER.error("{} failed! {}", info.name(), info.error().toString());
		}

		@Override
		public void m_8013_(GameTestInfo info) {
			LOGGER.info("{} passed! ({}ms)", info.name(), info.durationMillis());
		}
	};

	/** replaceWith */
	public static void m_177655_(TestReporter replacement) {
		reporter = replacement;
	}

	/** onTestFailed */
	public static void m_177652_(GameTestInfo info) {
		reporter.m_8014_(info);
	}

	/** onTestSuccess */
	public static void m_177653_(GameTestInfo info) {
		reporter.m_8013_(info);
	}

	/** finish */
	public static void m_177649_() {
		reporter.m_7444_();
	}

	private GlobalTestReporter() {}
}
