// The stand-in host's part: loads a mod as Forge and Minecraft would, then hands out a server level and players.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import io.netty.channel.embedded.EmbeddedChannel;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.network.Connection;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.loot.LootTables;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class Host {
	private static Host running;
	private final Dist dist;
	private final IEventBus modBus = new EventBus();
	private final List<Class<?>> modClasses = new ArrayList<>();
	private final List<Object> mods = new ArrayList<>();
	private final RecipeManager recipes = new RecipeManager();
	private final MinecraftServer server;
	/** The client's part when started as a client, else null. */
	private final HostClient client;

	private Host(Dist dist, boolean gameTests) {
		this.dist = dist;
		Bootstrap.m_135870_();
		for (Path root : modRoots())
			modClasses.addAll(classesIn(root));
		for (Class<?> type : modClasses)
			if (type.isAnnotationPresent(Mod.class))
				construct(type);
		for (Class<?> type : modClasses) {
			Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
			if (subscriber != null && List.of(subscriber.value()).contains(dist))
				(subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
		}
		List<ForgeRegistry<?>> order = new ArrayList<>(List.of((ForgeRegistry<?>) ForgeRegistries.BLOCKS, (ForgeRegistry<?>) ForgeRegistries.ITEMS));
		ForgeRegistry.all().stream().filter(registry -> !order.contains(registry)).forEach(order::add);
		for (ForgeRegistry<?> registry : order)
			modBus.post(new RegisterEvent(registry));
		// Every config, server ones included, is loaded here before common setup, whereas Forge
		// loads a SERVER config only once a server starts, from that world's serverconfig folder.
		ModLoadingContext.get().configs().forEach(config -> config.getSpec().load());
		modBus.post(new FMLCommonSetupEvent());
		loadData();
		server = gameTests ? new GameTestServer(recipes, 0L) : new MinecraftServer(recipes, 0L);
		client = dist == Dist.CLIENT ? new HostClient(modBus, level(), modClasses) : null;
		MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
	}

	/** Loads the mods on the class path as a dedicated server would; once per JVM, as Forge does. */
	public static Host start() {
		return startAs(Dist.DEDICATED_SERVER, false);
	}

	/** Loads the mods as the GameTest server does. */
	public static Host startGameTestServer() {
		return startAs(Dist.DEDICATED_SERVER, true);
	}

	/**
	 * Loads the mods as a physical client would: the integrated server that start() gives, plus the
	 * client's setup, its renderers and Minecraft, whose player is the first player handed out.
	 * Once per JVM: a JVM is either a dedicated server, a GameTest server or a client.
	 */
	public static Host startClient() {
		return startAs(Dist.CLIENT, false);
	}

	private static synchronized Host startAs(Dist dist, boolean gameTests) {
		if (running == null)
			running = new Host(dist, gameTests);
		else if (running.dist != dist || running.server instanceof GameTestServer != gameTests)
			throw new IllegalStateException("This JVM already runs the mods as another kind of host");
		return running;
	}

	/** Runs the mods' GameTests; the result per test is its error, or null when it passed. */
	public Map<String, Throwable> runGameTests() {
		// Forge also runs test classes that mods add through RegisterGameTestsEvent, but this list
		// holds only classes carrying @GameTestHolder.
		List<Class<?>> holders = modClasses.stream().filter(type -> type.isAnnotationPresent(GameTestHolder.class)).toList();
		return ((GameTestServer) server).runTests(holders);
	}

	/** The GameTest server: runs every GameTest and exits with the number that failed. */
	public static void main(String[] args) {
		Map<String, Throwable> results = startGameTestServer().runGameTests();
		long failed = results.values().stream().filter(java.util.Objects::nonNull).count();
		results.forEach((name, error) -> System.out.println((error == null ? "PASS " : "FAIL ") + name + (error == null ? "" : ": " + error)));
		System.out.println(results.size() - failed + " of " + results.size() + " GameTests passed");
		System.exit((int) failed);
	}

	public Dist dist() {
		return dist;
	}

	public IEventBus modBus() {
		return modBus;
	}

	/** The instances of the @Mod classes, as constructed. */
	public List<Object> mods() {
		return mods;
	}

	/** The classes of the loaded mods. */
	public List<Class<?>> modClasses() {
		return modClasses;
	}

	public List<ModConfig> configs() {
		return ModLoadingContext.get().configs();
	}

	/** The client's part; it throws on a dedicated server. */
	public HostClient client() {
		if (client == null)
			throw new IllegalStateException("Not started as a client");
		return client;
	}

	public MinecraftServer server() {
		return server;
	}

	public ServerLevel level() {
		return server.m_129783_();
	}

	/** A survival player in the level, with a live connection. */
	public ServerPlayer player(String name) {
		return player(name, GameType.SURVIVAL);
	}

	public ServerPlayer player(String name, GameType mode) {
		// The UUID comes from the bare name, whereas a vanilla offline-mode server derives it from
		// "OfflinePlayer:" plus the name, so the two give different UUIDs for the same name.
		ServerPlayer player = new ServerPlayer(server, level(), new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
		Connection connection = new Connection(PacketFlow.SERVERBOUND);
		new EmbeddedChannel(connection);
		connection.m_129498_(ConnectionProtocol.PLAY);
		new ServerGamePacketListenerImpl(server, connection, player);
		player.m_143403_(mode);
		// This method posts no PlayerLoggedInEvent, which Forge fires when a player logs in to a
		// real server.
		level().m_7967_(player);
		if (client != null)
			client.joined(player);
		return player;
	}

	/** Runs the server for the given number of ticks. */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.tickServer();
			if (client != null)
				client.tick();
		}
	}

	private void construct(Class<?> type) {
		String modId = type.getAnnotation(Mod.class).value();
		FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
		ModLoadingContext.get().setActiveModId(modId);
		try {
			mods.add(type.getDeclaredConstructor().newInstance());
		} catch (InvocationTargetException e) {
			throw new IllegalStateException("Mod " + modId + " failed to construct", e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Mod " + modId + " has no usable constructor", e);
		} finally {
			FMLJavaModLoadingContext.set(null);
			ModLoadingContext.get().setActiveModId("minecraft");
		}
	}

	/** Recipes, tags and block loot tables from every data folder on the class path. */
	private void loadData() {
		Map<ResourceLocation, JsonObject> recipeFiles = new TreeMap<>();
		// Any other JSON data file, such as an advancement, is parsed but then ignored, unlike on
		// a Minecraft server, which loads it.
		forEachData((namespace, path, json) -> {
			if (path.startsWith("recipes/"))
				recipeFiles.put(new ResourceLocation(namespace, strip(path, "recipes/")), json.getAsJsonObject());
			else if (path.startsWith("loot_tables/"))
				LootTables.load(new ResourceLocation(namespace, strip(path, "loot_tables/")), json.getAsJsonObject());
			else if (path.startsWith("tags/blocks/") || path.startsWith("tags/items/")) {
				JsonObject tag = json.getAsJsonObject();
				List<String> values = new ArrayList<>();
				tag.getAsJsonArray("values").forEach(value -> values.add(value.getAsString()));
				boolean replace = tag.has("replace") && tag.get("replace").getAsBoolean();
				TagKey.define(path.startsWith("tags/blocks/") ? Registries.f_256747_ : Registries.ITEM, new ResourceLocation(namespace, strip(path, path.startsWith("tags/blocks/") ? "tags/blocks/" : "tags/items/")), values, replace);
			}
		});
		recipes.load(recipeFiles);
	}

	private static String strip(String path, String prefix) {
		return path.substring(prefix.length(), path.length() - ".json".length());
	}

	private interface DataFile {
		void accept(String namespace, String path, JsonElement json);
	}

	/** Every data/<namespace>/<path>.json on the class path. */
	private static void forEachData(DataFile consumer) {
		try {
			Enumeration<URL> roots = Host.class.getClassLoader().getResources("data");
			while (roots.hasMoreElements()) {
				URL root = roots.nextElement();
				for (Map.Entry<String, String> file : files(root, "data/").entrySet()) {
					String name = file.getKey();
					if (name.indexOf('/') < 0)
						continue;
					consumer.accept(name.substring(0, name.indexOf('/')), name.substring(name.indexOf('/') + 1), JsonParser.parseString(file.getValue()));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The JSON files under a class path folder, by their path below it. */
	private static Map<String, String> files(URL folder, String prefix) throws IOException {
		Map<String, String> files = new TreeMap<>();
		if (folder.getProtocol().equals("jar")) {
			JarURLConnection connection = (JarURLConnection) folder.openConnection();
			connection.setUseCaches(false);
			try (JarFile jar = connection.getJarFile()) {
				for (JarEntry entry : java.util.Collections.list(jar.entries()))
					if (!entry.isDirectory() && entry.getName().startsWith(prefix) && entry.getName().endsWith(".json"))
						try (InputStream in = jar.getInputStream(entry)) {
							files.put(entry.getName().substring(prefix.length()), new String(in.readAllBytes(), StandardCharsets.UTF_8));
						}
			}
		} else {
			Path base = toPath(folder);
			try (Stream<Path> walk = Files.walk(base)) {
				for (Path file : walk.filter(file -> Files.isRegularFile(file) && file.toString().endsWith(".json")).toList())
					files.put(base.relativize(file).toString().replace('\\', '/'), Files.readString(file));
			}
		}
		return files;
	}

	private static Path toPath(URL url) {
		try {
			return Paths.get(url.toURI());
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The class path roots that hold a META-INF/mods.toml: the mod files Forge would scan. */
	private static List<Path> modRoots() {
		List<Path> roots = new ArrayList<>();
		try {
			Enumeration<URL> tomls = Host.class.getClassLoader().getResources("META-INF/mods.toml");
			while (tomls.hasMoreElements()) {
				URL toml = tomls.nextElement();
				if (toml.getProtocol().equals("jar"))
					roots.add(toPath(((JarURLConnection) toml.openConnection()).getJarFileURL()));
				else
					roots.add(toPath(toml).getParent().getParent());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return roots;
	}

	/** Loads, without initialising, every class of a mod root. */
	private static List<Class<?>> classesIn(Path root) {
		List<String> names = new ArrayList<>();
		try {
			if (Files.isDirectory(root))
				try (Stream<Path> walk = Files.walk(root)) {
					walk.filter(file -> file.toString().endsWith(".class")).forEach(file -> names.add(root.relativize(file).toString()));
				}
			else
				try (JarFile jar = new JarFile(root.toFile())) {
					jar.stream().filter(entry -> entry.getName().endsWith(".class")).forEach(entry -> names.add(entry.getName()));
				}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		List<Class<?>> classes = new ArrayList<>();
		for (String name : names) {
			String className = name.substring(0, name.length() - ".class".length()).replace('/', '.').replace('\\', '.');
			if (className.endsWith("module-info") || className.endsWith("package-info"))
				continue;
			try {
				classes.add(Class.forName(className, false, Host.class.getClassLoader()));
			} catch (ClassNotFoundException | LinkageError e) {
				throw new IllegalStateException("Cannot load mod class " + className, e);
			}
		}
		return classes;
	}
}
