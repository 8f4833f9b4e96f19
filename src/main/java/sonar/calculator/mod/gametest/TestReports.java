/*
 * Builds and writes JSON reports for GameTest runs. report creates an object with shared run
 * metadata, and write pretty-prints it to a file named after the report in a directory chosen by
 * directory().
 */
package sonar.calculator.mod.gametest;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.UUID;

final class TestReports {
    /**
     * Created once per JVM, so every report written in the same run shares this id.
     */
    static final String RUN_ID = UUID.randomUUID().toString();
    private TestReports() {}

    static JsonObject report(String scope) {
        JsonObject object = new JsonObject();
        object.addProperty("schema_version", 1);
        object.addProperty("run_id", RUN_ID);
        object.addProperty("generated_at", Instant.now().toString());
        object.addProperty("minecraft", "1.20.1");
        object.addProperty("java", System.getProperty("java.version"));
        object.addProperty("scope", scope);
        // Always written as false here, and callers may overwrite it on the returned object.
        object.addProperty("parity_proven", false);
        return object;
    }

    static void write(String name, JsonObject object) {
        Path directory = directory();
        try {
            Files.createDirectories(directory);
            // The output ends with a trailing newline, and an existing file with the same name is
            // replaced.
            Files.writeString(directory.resolve(name + ".json"), new GsonBuilder().setPrettyPrinting().create().toJson(object) + '\n', StandardCharsets.UTF_8);
        } catch (IOException exception) {
            // I/O failures are rethrown unchecked, so a report that cannot be written fails the
            // caller.
            throw new IllegalStateException("Cannot write actual GameTest report to " + directory, exception);
        }
    }

    private static Path directory() {
        // The calculator.testReports system property, when set, takes priority and is resolved to
        // an absolute path.
        String configured = System.getProperty("calculator.testReports");
        if (configured != null) {
            return Path.of(configured).toAbsolutePath();
        }
        // Otherwise the search walks up from the working directory to the filesystem root, and the
        // first directory holding IMPLEMENTATION-CONTRACT.md becomes the base for
        // build/reports/calculator-gametest.
        for (Path cursor = Path.of("").toAbsolutePath(); cursor != null; cursor = cursor.getParent()) {
            if (Files.isRegularFile(cursor.resolve("IMPLEMENTATION-CONTRACT.md"))) {
                return cursor.resolve("build/reports/calculator-gametest");
            }
        }
        // If no such marker file is found, the report directory falls back to a path relative to
        // the working directory.
        return Path.of("build/reports/calculator-gametest").toAbsolutePath();
    }
}
