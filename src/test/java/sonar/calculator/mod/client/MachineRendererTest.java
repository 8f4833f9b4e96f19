/*
 * Checks MachineRenderer against the model layers themselves. Each machine is placed through the
 * host, the client's copy is rendered into fresh buffers, and the vertex count per render type is
 * compared with what each layer draws on its own. A second test changes server state, docking a
 * calculator and opening a chest, then checks that the rendered result follows after some ticks.
 * Every render also checks that the pose stack ends on the identity matrix.
 */
package sonar.calculator.mod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static sonar.calculator.mod.client.ClientTesting.open;
import static sonar.calculator.mod.client.ClientTesting.place;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import standin.Host;

import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.client.model.LegacyVanillaModels;
import sonar.calculator.mod.client.model.ModelChamber;
import sonar.calculator.mod.client.model.ModelConductorMast;
import sonar.calculator.mod.client.model.ModelCrankHandle;
import sonar.calculator.mod.client.model.ModelDockingStation;
import sonar.calculator.mod.client.model.ModelFabricationArm;
import sonar.calculator.mod.client.model.ModelProcessing;
import sonar.calculator.mod.client.model.ModelScarecrow;
import sonar.calculator.mod.client.model.ModelSplit;
import sonar.calculator.mod.client.model.ModelTransmitter;
import sonar.calculator.mod.client.model.ModelWeatherStationBase;
import sonar.calculator.mod.client.model.ModelWeatherStationDish;
import sonar.calculator.mod.client.render.MachineRenderer;
import sonar.calculator.mod.machine.MachineBlockEntity;
import sonar.calculator.mod.machine.MachineContent;

/** MachineRenderer draws the client's copy of each machine that has a model. */
class MachineRendererTest {
	private static final Host HOST = Host.startClient();
	private static final ServerPlayer PLAYER = HOST.player("Dev");
	/**
	 * The single renderer bound to the machine block entity type; all modelled machines share it.
	 */
	private static final MachineRenderer RENDERER = (MachineRenderer) HOST.client().blockEntityRenderer(MachineContent.MACHINE.get());

	/** The vertices of a whole layer: 24 per box. */
	private static int vertices(LayerDefinition layer) {
		// Bakes the layer and draws every part at the origin into a scratch buffer. Only the count
		// is used.
		BufferBuilder buffer = new BufferBuilder(256);
		layer.m_171564_().m_104301_(new PoseStack(), buffer, 0, 0);
		return buffer.vertices().size();
	}

	private static RenderType model(String texture) {
		// The render type a model texture is drawn with, used as the map key when buffers are
		// compared.
		return RenderType.m_110458_(new ResourceLocation("calculator", "textures/model/" + texture + ".png"));
	}

	/** Renders the client's copy of the machine at pos and checks that the pose stack is back where it began. */
	private static MultiBufferSource.BufferSource render(BlockPos pos) {
		// Reads the block entity from Minecraft's level rather than the server's, so the test
		// covers only what reached the client.
		MachineBlockEntity copy = (MachineBlockEntity) Minecraft.m_91087_().f_91073_.m_7702_(pos);
		MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
		PoseStack poses = new PoseStack();
		// Renders at partial tick 0 with light 0xF000F0 and overlay 0.
		RENDERER.m_6922_(copy, 0F, poses, buffers, 0xF000F0, 0);
		// Any push without a matching pop leaves a transform behind and fails here.
		assertEquals(new Matrix4f(), poses.m_85850_().m_252922_());
		return buffers;
	}

	@Test
	void everyModelledMachineDrawsAllItsParts() {
		// The four chambers draw the chamber layer plus either the split or the processing layer,
		// so their expected counts are sums.
		int chamber = vertices(ModelChamber.createLayer()), split = vertices(ModelSplit.createLayer()), processing = vertices(ModelProcessing.createLayer());
		Map<String, Map<RenderType, Integer>> expected = new LinkedHashMap<>();
		expected.put("extractionchamber", Map.of(model("machine_frame_black"), chamber + split));
		expected.put("precisionchamber", Map.of(model("machine_frame"), chamber + split));
		expected.put("reassemblychamber", Map.of(model("machine_frame_black"), chamber + processing));
		expected.put("processingchamber", Map.of(model("machine_frame"), chamber + processing));
		expected.put("conductormast", Map.of(model("conductormask"), vertices(ModelConductorMast.createLayer())));
		expected.put("transmitter", Map.of(model("transmitter"), vertices(ModelTransmitter.createLayer())));
		expected.put("scarecrow", Map.of(model("scarecrow"), vertices(ModelScarecrow.createLayer())));
		expected.put("dockingstation", Map.of(model("dockingstation"), vertices(ModelDockingStation.createLayer())));
		expected.put("crankhandle", Map.of(model("crank"), vertices(ModelCrankHandle.createLayer())));
		// Two arms per chamber.
		expected.put("fabricationchamber", Map.of(model("fabrication_arm_techne"), 2 * vertices(ModelFabricationArm.createLayer())));
		// The weather station is the one machine that draws into two render types, base and dish.
		expected.put("weatherstation", Map.of(model("weatherstation_base"), vertices(ModelWeatherStationBase.createLayer()), model("weatherstation_dish"), vertices(ModelWeatherStationDish.createLayer())));
		expected.put("reinforcedchest", Map.of(model("reinforced_chest"), vertices(LegacyVanillaModels.chest())));
		expected.put("calculatorscreenblock", Map.of(model("calculatorscreen"), vertices(LegacyVanillaModels.sign())));
		// x grows by 2 before each use, so the 13 machines stand at x 2, 4, up to 26 on row z 6
		// without touching.
		int x = 0;
		for (var machine : expected.entrySet()) {
			BlockPos pos = new BlockPos(x += 2, 0, 6);
			place(HOST, machine.getKey(), pos);
			Map<RenderType, Integer> drawn = new LinkedHashMap<>();
			// The maps are compared whole, so a machine that draws into any unexpected render type
			// also fails.
			render(pos).builders().forEach((type, buffer) -> drawn.put(type, buffer.vertices().size()));
			assertEquals(machine.getValue(), drawn, machine.getKey());
		}
		// The screen block writes its two lines, energy and capacity, under the board.
		List<String> lines = Minecraft.m_91087_().f_91062_.drawn().stream().map(text -> text.text().substring(0, 3)).toList();
		assertEquals(List.of("C: ", "M: "), lines);
	}

	@Test
	void mountedCalculatorAndChestLidFollowTheServer() {
		MachineBlockEntity station = place(HOST, "dockingstation", new BlockPos(2, 0, -6));
		// Slot 6 holds the docked calculator; the screen test reads it from the same slot.
		station.getInventory().setStackInSlot(6, CalculatorContent.stack("atomiccalculator", 1));
		// Ten ticks let the server sync the change to the client copy before rendering.
		HOST.tick(10);
		render(station.m_58899_());
		// The first item the item renderer drew must be the docked calculator.
		assertEquals("atomiccalculator", MachineBlockEntity.itemId(Minecraft.m_91087_().m_91291_().drawn().get(0).stack()));
		MachineBlockEntity chest = place(HOST, "reinforcedchest", new BlockPos(4, 0, -6));
		// Vertices are compared by index, so both renders must draw the parts in the same order.
		List<BufferBuilder.Vertex> closed = render(chest.m_58899_()).builders().get(model("reinforced_chest")).vertices();
		// The chest is opened through a right click, and 20 ticks give its lid time to swing.
		open(PLAYER, chest.m_58899_());
		HOST.tick(20);
		List<BufferBuilder.Vertex> opened = render(chest.m_58899_()).builders().get(model("reinforced_chest")).vertices();
		// Only the lid and the lock swing: two boxes of 24 vertices.
		assertEquals(48, IntStream.range(0, closed.size()).filter(i -> !closed.get(i).equals(opened.get(i))).count());
	}
}
