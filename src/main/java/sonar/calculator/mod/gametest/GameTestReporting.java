/*
 * Installs a JUnit-style GameTest report writer, but only when the system property
 * forge.gameTestServer.report is set and the server about to start is a GameTestServer. The
 * handler runs on the Forge event bus for the calculator mod. It makes the report file's parent
 * directory before building the reporter, and throws IllegalStateException if either step fails.
 */
package sonar.calculator.mod.gametest;

import java.io.File;

import javax.xml.parsers.ParserConfigurationException;

import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.gametest.framework.GlobalTestReporter;
import net.minecraft.gametest.framework.JUnitLikeTestReporter;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "calculator", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GameTestReporting {
    @SubscribeEvent
    public static void configure(ServerAboutToStartEvent event) {
        String target = System.getProperty("forge.gameTestServer.report");
        if (target != null && event.getServer() instanceof GameTestServer) {
            File report = new File(target);
            // getAbsoluteFile is used so that a bare name such as report.xml still resolves to a
            // parent (the working directory) instead of a null parent.
            File directory = report.getAbsoluteFile().getParentFile();
            // isDirectory is checked first because mkdirs returns false for a directory that
            // already exists, which would otherwise throw here.
            if (!directory.isDirectory() && !directory.mkdirs()) {
                throw new IllegalStateException("Cannot create GameTest report directory: " + directory);
            }
            try {
                GlobalTestReporter.m_177655_(new JUnitLikeTestReporter(report));
            } catch (ParserConfigurationException exception) {
                throw new IllegalStateException("Cannot initialize native GameTest reporter", exception);
            }
        }
    }

    private GameTestReporting() {}
}
