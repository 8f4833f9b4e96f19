package sonar.calculator.mod;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import sonar.calculator.mod.machine.MachineBlockEntity;
import standin.Host;

/** Test fixture: the mod started through the stand-in host, with a fresh area of the level per call. */
public final class TestWorld {
	private static int nextArea;
	public final Host host = Host.start();
	public final ServerLevel level = host.level();
	/** A corner of an empty area of its own, 64 blocks from any other. */
	public final BlockPos origin = new BlockPos(nextArea++ * 64, 64, 10_000);

	public BlockPos at(int x, int y, int z) {
		return origin.m_7918_(x, y, z);
	}

	/** Places a block of the mod by id, as the host does: setBlock with updates. */
	public BlockPos place(String id, BlockPos pos) {
		level.m_46597_(pos, CalculatorContent.block(id).m_49966_());
		return pos;
	}

	public MachineBlockEntity machine(BlockPos pos) {
		return (MachineBlockEntity) level.m_7702_(pos);
	}

	/** A survival player standing on the area's corner, holding nothing. */
	public ServerPlayer player() {
		return player(GameType.SURVIVAL);
	}

	public ServerPlayer player(GameType mode) {
		ServerPlayer player = host.player("player" + nextArea++, mode);
		player.m_6027_(origin.m_123341_() + 0.5, origin.m_123342_(), origin.m_123343_() + 0.5);
		return player;
	}

	/** Right-clicks a face of a block with what the player holds in the main hand, through its game mode. */
	public InteractionResult use(ServerPlayer player, BlockPos pos, Direction face) {
		ItemStack held = player.m_21205_();
		return player.f_8941_.m_7179_(player, level, held, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), face, pos, false));
	}

	/** Right-clicks the air with what the player holds in the main hand, through its game mode. */
	public InteractionResult use(ServerPlayer player) {
		return player.f_8941_.m_6261_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND);
	}

	public void tick(int ticks) {
		host.tick(ticks);
	}
}
