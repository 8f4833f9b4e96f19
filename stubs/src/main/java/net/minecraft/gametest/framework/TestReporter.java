// Stand-in for Minecraft 1.20.1's TestReporter: told of each finished GameTest.
package net.minecraft.gametest.framework;

public interface TestReporter {
	/** onTestFailed */
	void m_8014_(GameTestInfo info);

	/** onTestSuccess */
	void m_8013_(GameTestInfo info);

	/** finish */
	default void m_7444_() {
	}
}
