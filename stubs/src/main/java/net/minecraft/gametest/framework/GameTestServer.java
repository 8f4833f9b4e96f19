// Stand-in for Minecraft 1.20.1's GameTestServer: runs the @GameTest methods of the GameTest holders, batch by batch, and reports each result.
package net.minecraft.gametest.framework;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

public class GameTestServer extends MinecraftServer {
	/** Tests per batch run, as vanilla splits large batches. */
	private static final int BATCH_SIZE = 50;
	/** Distance between two tests' areas. */
	private static final int SPACING = 48;
	private final List<GameTestInfo> running = new ArrayList<>();

	public GameTestServer(RecipeManager recipes, long seed) {
		super(recipes, seed);
	}

	@Override
	protected void tickChildren() {
		for (GameTestInfo info : List.copyOf(running)) {
			info.tick();
			if (info.done()) {
				running.remove(info);
				if (info.error() == null)
					GlobalTestReporter.m_177653_(info);
				else
					GlobalTestReporter.m_177652_(info);
			}
		}
	}

	/** Runs every test of the holders; the result per test name is its error, or null when it passed. */
	public Map<String, Throwable> runTests(Collection<Class<?>> holders) {
		Map<String, List<GameTestInfo>> batches = new TreeMap<>();
		int index = 0;
		for (Class<?> holder : holders)
			for (Method method : holder.getDeclaredMethods()) {
				GameTest test = method.getAnnotation(GameTest.class);
				if (test == null || !Modifier.isStatic(method.getModifiers()))
					continue;
				BlockPos size = structureSize(holder, test.m_177046_());
				// The test is named by its lowercased method name alone; Minecraft puts the
				// lowercased class name and a dot before it.
				GameTestInfo info = new GameTestInfo(method.getName().toLowerCase(Locale.ROOT), test.m_177043_(), helper -> invoke(method, helper), m_129783_(), new BlockPos(index++ * SPACING, 0, 0), size, test.m_177042_());
				batches.computeIfAbsent(test.m_177043_(), batch -> new ArrayList<>()).add(info);
			}
		Map<String, Throwable> results = new LinkedHashMap<>();
		for (List<GameTestInfo> batch : batches.values())
			for (int from = 0; from < batch.size(); from += BATCH_SIZE) {
				List<GameTestInfo> part = batch.subList(from, Math.min(batch.size(), from + BATCH_SIZE));
				part.forEach(GameTestInfo::begin);
				running.addAll(part);
				while (!running.isEmpty())
					tickServer();
				part.forEach(info -> results.put(info.name(), info.error()));
			}
		GlobalTestReporter.m_177649_();
		return results;
	}

	private static void invoke(Method method, GameTestHelper helper) {
		try {
			method.invoke(null, helper);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException runtime)
				throw runtime;
			if (e.getCause() instanceof Error error)
				throw error;
			throw new IllegalStateException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The size stored in the test's structure file, data/<namespace>/structures/<template>.nbt. */
	private static BlockPos structureSize(Class<?> holder, String template) {
		String namespace = holder.getAnnotation(GameTestHolder.class).value();
		PrefixGameTestTemplate prefix = holder.getAnnotation(PrefixGameTestTemplate.class);
		// An empty template is used as it stands; Minecraft falls back to the lowercased class and
		// method name.
		String path = prefix == null || prefix.value() ? holder.getSimpleName().toLowerCase(Locale.ROOT) + "." + template : template;
		String file = "data/" + namespace + "/structures/" + path + ".nbt";
		try (InputStream in = holder.getClassLoader().getResourceAsStream(file)) {
			if (in == null)
				throw new IllegalStateException("Missing GameTest structure " + file);
			ListTag size = NbtIo.m_128939_(in).m_128437_("size", 3);
			return new BlockPos(size.m_128763_(0), size.m_128763_(1), size.m_128763_(2));
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read GameTest structure " + file, e);
		}
	}
}
