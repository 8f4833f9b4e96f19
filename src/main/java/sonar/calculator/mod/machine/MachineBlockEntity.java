/*
 * Block entity shared by the machine blocks, whose behaviour is chosen by the id string read from
 * the block at construction. The id also selects a MachineSpec, which sizes the inventory, the
 * energy store and the process time. serverTick runs discharge, MachineProcessing,
 * MachineEnvironment and greenhouse logic, then pushes energy and items to neighbours. It then
 * compares progress, processTime and state with the last tick so that changes mark the entity and
 * queue a client sync. External access goes through per-side capability wrappers that apply
 * externalInsert, externalExtract and energyView rules. Saves use the full tag, while clients
 * receive a reduced render tag through m_5995_ and applyClientUpdate.
 */
package sonar.calculator.mod.machine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.registries.ForgeRegistries;

import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.item.modules.FlawlessCalculatorItem;
import sonar.calculator.mod.machine.environment.GreenhouseLogic;
import sonar.core.energy.DischargeValues;
import sonar.core.energy.StoredEnergy;
import sonar.core.inventory.PersistentInventory;

/**
 * The state tag carries per-machine keys such as paused, lidAngle, points and side0 to side5, so
 * different machine types can share one entity class without extra fields.
 */
public class MachineBlockEntity extends BlockEntity implements MenuProvider {
	/**
	 * Fixed when the entity is built, and empty when the block is not a MachineBlock; id() may
	 * instead report the current gas lantern block.
	 */
	private final String id;
	final MachineSpec spec;
	public final PersistentInventory inventory;
	public final StoredEnergy energy;
	public final PersistentInventory upgrades;
	/**
	 * Compared against lastTickState every server tick, so any write to it eventually triggers
	 * m_6596_ and a client sync.
	 */
	public CompoundTag state = new CompoundTag();
	public int progress;
	public int processTime;
	/**
	 * Counts server ticks, is saved with the entity, and sets the phase of the ten-tick sync
	 * interval.
	 */
	private int ticks;
	/**
	 * Set once contents have been dropped or the entity is being packed, so that dropContents
	 * cannot run twice and duplicate items.
	 */
	private boolean suppressDrops;
	/**
	 * Raised by m_6596_ and cleared only when serverTick actually calls sync.
	 */
	private boolean clientSyncDirty;
	/**
	 * Snapshot from the previous server tick, used only for change detection in serverTick.
	 */
	private CompoundTag lastTickState = new CompoundTag();
	private int lastProgress;
	private int lastProcessTime;
	/**
	 * Client-only lid animation values; previousLidAngle holds the prior tick's value so rendering
	 * can blend between ticks.
	 */
	private float previousLidAngle;
	private float clientLidAngle;
	private boolean lidInitialized;
	/**
	 * Identity-based set, so two menus that compare equal are still counted separately.
	 * registerChestMenu only adds entries on the server and only for the reinforced chest.
	 */
	private final Set<MachineMenu> chestMenus = Collections.newSetFromMap(new IdentityHashMap<>());
	/**
	 * Incremented only by server-side sync calls, so callers can tell whether an update was sent.
	 */
	private long syncCount;
	/**
	 * Every LazyOptional this entity hands out is recorded here, so invalidateCaps can invalidate
	 * all of them together.
	 */
	private final List<LazyOptional<?>> capabilities = new ArrayList<>();
	private LazyOptional<IItemHandler> itemCapability;
	private final EnumMap<Direction, LazyOptional<IItemHandler>> sidedItems = new EnumMap<>(Direction.class);
	private final EnumMap<Direction, LazyOptional<IEnergyStorage>> sidedEnergy = new EnumMap<>(Direction.class);
	private LazyOptional<IEnergyStorage> energyCapability;
	/**
	 * Modes stored under the side keys of the advanced power cube; cycleEnergySide steps 0 to 1 to
	 * 2 and back to 0.
	 */
	public static final int SIDE_INPUT = 0;
	public static final int SIDE_OUTPUT = 1;
	public static final int SIDE_DISABLED = 2;
	/**
	 * Docking station slot holding the calculator; an empty slot makes refusesMenu true, and its
	 * contents go into the render tag.
	 */
	public static final int RENDER_CALCULATOR_SLOT = 6;

	public long syncCount() {
		return syncCount;
	}

	/**
	 * Only server copies of the reinforced chest track menus, so chestOpenerCount stays zero
	 * elsewhere.
	 */
	void registerChestMenu(MachineMenu menu) {
		if (id.equals("reinforcedchest") && f_58857_ != null && !f_58857_.f_46443_)
			chestMenus.add(menu);
	}

	void removeChestMenu(MachineMenu menu) {
		chestMenus.remove(menu);
	}

	/**
	 * Menus whose isChestOpener turns false are pruned before counting, so a stale menu is dropped
	 * even if removeChestMenu was never called.
	 */
	public int chestOpenerCount() {
		chestMenus.removeIf(menu -> !menu.isChestOpener());
		return chestMenus.size();
	}

	/**
	 * Each client tick shifts the current lid value into previousLidAngle and reads a new target
	 * from state. lidAngle is an integer passed through Mth.m_14045_ with 0 and 1000 and then
	 * divided by 1000, so a stored 500 becomes 0.5. The first tick seeds both values with the
	 * target, so the lid does not start from zero.
	 */
	public static void clientTick(Level level, BlockPos pos, BlockState blockState, MachineBlockEntity machine) {
		if (!machine.id.equals("reinforcedchest") || machine.m_58901_())
			return;
		float target = Mth.m_14045_(machine.state.m_128451_("lidAngle"), 0, 1000) / 1000.0F;
		if (!machine.lidInitialized) {
			machine.clientLidAngle = target;
			machine.previousLidAngle = target;
			machine.lidInitialized = true;
		} else {
			machine.previousLidAngle = machine.clientLidAngle;
			machine.clientLidAngle = target;
		}
	}

	/**
	 * Before clientTick has run, the value is read straight from state. Afterwards, partialTick is
	 * passed through m_14036_ with 0 and 1 and combined with the previous and current angles by
	 * m_14179_.
	 */
	public float getLidAngle(float partialTick) {
		if (!lidInitialized)
			return Mth.m_14045_(state.m_128451_("lidAngle"), 0, 1000) / 1000.0F;
		return Mth.m_14179_(Mth.m_14036_(partialTick, 0.0F, 1.0F), previousLidAngle, clientLidAngle);
	}

	@Override
	public void m_6596_() {
		super.m_6596_();
		clientSyncDirty = true;
	}

	/**
	 * spec must be set before the inventory and energy store are made, because both are sized from
	 * it. rebuildCapabilities comes last because its LazyOptionals read inventory and energy.
	 */
	public MachineBlockEntity(BlockPos pos, BlockState blockState) {
		super(MachineContent.MACHINE.get(), pos, blockState);
		id = blockState.m_60734_() instanceof MachineBlock machine ? machine.id() : "";
		spec = MachineSpec.of(id);
		inventory = new MachineInventory(this, spec.slots());
		energy = new StoredEnergy(spec.configuredCapacity(), spec.configuredTransfer(), this::m_6596_);
		// Slots 0 and 1 take up to 16 speed and energy upgrades, while slots 2 and 3 take a single
		// transfer or void upgrade. Void upgrades are limited to the extraction, precision and
		// analysing chambers. Any slot rejects everything when supportsUpgrades is false.
		upgrades = new PersistentInventory(4, this::m_6596_) {
			@Override
			public int getSlotLimit(int slot) {
				return slot < 2 ? 16 : 1;
			}

			@Override
			public boolean isItemValid(int slot, ItemStack stack) {
				String name = itemId(stack);
				if (!supportsUpgrades())
					return false;
				return switch (slot) {
				case 0 -> name.equals("speedupgrade");
				case 1 -> name.equals("energyupgrade");
				case 2 -> name.equals("transferupgrade");
				case 3 ->
					name.equals("voidupgrade") && (id.equals("extractionchamber") || id.equals("precisionchamber") || id.equals("analysingchamber"));
				default -> false;
				};
			}
		};
		// The configured SPEED value overrides the spec duration and is never below 1; m_142466_
		// and applyClientUpdate keep the same floor.
		processTime = Math.max(1, spec.configured("SPEED", spec.duration()));
		rebuildCapabilities();
	}

	/**
	 * For gas lanterns the current block's id is returned, because setActive swaps between the
	 * gaslanternon and gaslanternoff blocks while the id field keeps its value from construction.
	 */
	public String id() {
		return MachineBlock.isGasLantern(m_58900_()) ? ((MachineBlock) m_58900_().m_60734_()).id() : id;
	}

	@Nullable
	public MachineBlockEntity controller() {
		return MachineEnvironment.controller(this);
	}

	/**
	 * Multiblock machines with auxiliary height get a widened box. With height 3 at position
	 * 10,64,10, the box runs from 8,63,8 to 13,69,13.
	 */
	@Override
	public AABB getRenderBoundingBox() {
		int height = MachineEnvironment.auxiliaryHeight(id);
		if (height == 0)
			return super.getRenderBoundingBox();
		return new AABB(f_58858_.m_123341_() - 2, f_58858_.m_123342_() - 1, f_58858_.m_123343_() - 2, f_58858_.m_123341_() + 3, f_58858_.m_123342_() + height + 2, f_58858_.m_123343_() + 3);
	}

	public String machineId() {
		return id;
	}

	public String getMachineId() {
		return id;
	}

	public PersistentInventory getInventory() {
		return inventory;
	}

	public int getProgress() {
		return progress;
	}

	public int getProcessTime() {
		return processTime;
	}

	public int getEnergyStored() {
		return energy.getEnergyStored();
	}

	public int getEnergyCapacity() {
		return energy.getMaxEnergyStored();
	}

	public int getStateValue(String name) {
		return state.m_128451_(name);
	}

	public boolean isActive() {
		return m_58900_().m_61143_(MachineBlock.ACTIVE);
	}

	/**
	 * Gives a rise-and-fall value over one process cycle. With processTime 100, progress 25 gives
	 * 0.5, progress 50 gives 1.0 and progress 75 gives 0.5 again.
	 */
	public float getRenderPosition() {
		float t = (float) progress / Math.max(1, processTime);
		return t < 0.5F ? t * 2.0F : (1.0F - t) * 2.0F;
	}

	public Direction facing() {
		return m_58900_().m_61143_(MachineBlock.FACING);
	}

	public int tickCount() {
		return ticks;
	}

	public int upgradeCount(int slot) {
		return upgrades.getStackInSlot(slot).m_41613_();
	}

	/**
	 * By Java precedence this reads as (battery equals inputs and recipe not empty) or
	 * analysingchamber.
	 */
	public boolean supportsUpgrades() {
		return spec.battery() == spec.inputs() && !spec.recipe().isEmpty() || id.equals("analysingchamber");
	}

	/**
	 * Keys in the calculator namespace are shortened to their path, so calculator:speedupgrade
	 * becomes speedupgrade; other keys keep their full string; an unregistered item gives an empty
	 * string.
	 */
	public static String itemId(ItemStack stack) {
		ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
		return key == null ? "" : key.m_135827_().equals("calculator") ? key.m_135815_() : key.toString();
	}

	public static String blockId(BlockState block) {
		ResourceLocation key = ForgeRegistries.BLOCKS.getKey(block.m_60734_());
		return key == null ? "" : key.m_135827_().equals("calculator") ? key.m_135815_() : key.toString();
	}

	public static boolean circuit(ItemStack stack) {
		String name = itemId(stack);
		return name.equals("circuitboard") || name.startsWith("circuitboard_");
	}

	/**
	 * Parses the text after the last underscore of the item id. circuitboard_3 gives 3,
	 * circuitboard with no underscore gives 0, and any non-numeric suffix gives -1.
	 */
	public static int circuitIndex(ItemStack stack) {
		String name = itemId(stack);
		int at = name.lastIndexOf('_');
		if (at < 0)
			return 0;
		try {
			return Integer.parseInt(name.substring(at + 1));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Dirty circuits give 3 and damaged circuits give 2 before any tag check. A circuit whose tag
	 * has Analysed false gives -1. Otherwise Stable equal to 1 gives 1, and any other analysed or
	 * untagged circuit gives 0.
	 */
	public static int circuitType(ItemStack stack) {
		String name = itemId(stack);
		if (name.startsWith("circuitdirty"))
			return 3;
		if (name.startsWith("circuitdamaged"))
			return 2;
		if (!circuit(stack) || stack.m_41782_() && !stack.m_41783_().m_128471_("Analysed"))
			return -1;
		return stack.m_41782_() && stack.m_41783_().m_128451_("Stable") == 1 ? 1 : 0;
	}

	/**
	 * Rules are checked in order and the first matching id decides, so fabricationchamber is
	 * refused before the battery check. The battery slot rule then applies ahead of the later
	 * machine rules. For the storage chamber, circuitboard_4 fits only slot 4, and a stable
	 * circuit is refused while any unstable one is stored.
	 */
	public boolean canInsert(int slot, ItemStack stack) {
		if (stack.m_41619_())
			return false;
		if (id.equals("moduleworkstation"))
			return slot == 1 && stack.m_41720_() instanceof FlawlessCalculatorItem;
		if (id.equals("storagechamber")) {
			int type = circuitType(stack);
			if (type < 0 || circuitIndex(stack) != slot)
				return false;
			for (int i = 0; i < inventory.getSlots(); i++)
				if (!inventory.getStackInSlot(i).m_41619_() && circuitType(inventory.getStackInSlot(i)) != type)
					return false;
			return true;
		}
		if (id.equals("calculatorplug"))
			return circuit(stack) || itemId(stack).equals("flawlessdiamond");
		if (id.equals("gaslanternon") || id.equals("gaslanternoff"))
			return slot == 0 && ForgeHooks.getBurnTime(stack, RecipeType.f_44108_) > 0;
		if (id.equals("fabricationchamber"))
			return false;
		if (slot == spec.battery())
			return stack.getCapability(ForgeCapabilities.ENERGY).isPresent() || DischargeValues.getValue(stack) > 0;
		if (id.equals("analysingchamber"))
			return slot == 0 && circuit(stack) && (!stack.m_41782_() || !stack.m_41783_().m_128471_("Analysed"));
		if (id.equals("atomicmultiplier"))
			return slot == 0 ? MachineProcessing.canMultiply(stack) : slot >= 1 && slot <= 7 && circuit(stack);
		if (id.equals("dockingstation"))
			return dockingCanInsert(slot, stack);
		if (id.endsWith("extractor"))
			return slot == 0 ? ForgeHooks.getBurnTime(stack, RecipeType.f_44108_) > 0 : MachineProcessing.value(this, spec.recipe(), stack) > 0;
		if (id.endsWith("greenhouse"))
			return GreenhouseLogic.canInsert(this, slot, stack);
		if (id.equals("calculatorlocator"))
			return slot == 1 && itemId(stack).equals("locatormodule") || slot == 0 && stack.getCapability(ForgeCapabilities.ENERGY).isPresent();
		if (id.endsWith("powercube"))
			return stack.getCapability(ForgeCapabilities.ENERGY).isPresent() || slot == 1 && DischargeValues.getValue(stack) > 0;
		if (id.equals("co2generator"))
			return slot == 0 && ForgeHooks.getBurnTime(stack, RecipeType.f_44108_) > 0;
		if (id.equals("hungerprocessor") || id.equals("healthprocessor"))
			return MachineEnvironment.nutritionValid(this, slot, stack);
		// Default rule: anything goes except the outputs.
		if (isOutput(slot))
			return false;
		return true;
	}

	/**
	 * With outputStart 3 and outputs 2, only slots 3 and 4 count as outputs; fabrication and
	 * dynamic calculator slots are hard-coded instead.
	 */
	public boolean isOutput(int slot) {
		if (id.equals("fabricationchamber"))
			return slot == 0;
		if (id.equals("dynamiccalculator"))
			return slot == 2 || slot == 5 || slot == 9;
		return spec.outputs() > 0 && slot >= spec.outputStart() && slot < spec.outputStart() + spec.outputs();
	}

	/**
	 * Wraps canInsert with side rules for automation. The battery slot is never fed from outside.
	 * The advanced greenhouse takes slots 0 to 6 from the top and 8 upward from other sides, so
	 * slot 7 is closed. The atomic multiplier and extractors bypass canInsert here, so only the
	 * side and slot decide.
	 */
	private boolean externalInsert(int slot, Direction side, ItemStack stack) {
		if (slot == spec.battery() || id.equals("magneticflux") || id.equals("algorithmassimilator"))
			return false;
		if (id.equals("advancedgreenhouse"))
			return side == Direction.UP ? slot < 7 && canInsert(slot, stack) : slot >= 8 && canInsert(slot, stack);
		if (id.equals("atomicmultiplier"))
			return side == Direction.UP ? slot == 0 : side != Direction.DOWN && slot >= 1 && slot <= 7;
		if (id.equals("dockingstation")) {
			if (side.m_122434_().m_122478_())
				return false;
			// each horizontal side feeds one input slot, relative to the facing
			int mapped = side == facing().m_122427_() ? 0 : side == facing().m_122428_() ? 1 : side == facing().m_122424_() ? 2 : 3;
			// A slot at or above dockingInputs is refused even when a side maps to it, so fewer
			// inputs close the highest sides.
			return slot == mapped && slot < MachineProcessing.dockingInputs(this);
		}
		if (id.endsWith("extractor"))
			return side == Direction.UP ? slot == 1 : slot == 0;
		return !isOutput(slot) && canInsert(slot, stack);
	}

	/**
	 * Storage-style machines allow pulling from any slot and side, while greenhouses, CO2
	 * generators and magnetic flux refuse all extraction. The analysing chamber releases slot 0
	 * only once it holds a circuit of type 0 or higher. Processors allow slot 0 at any time and
	 * other slots only once points reaches 0. Extractors give up only the Items.f_42446_ stack,
	 * and only downward.
	 */
	private boolean externalExtract(int slot, Direction side) {
		if (id.equals("storagechamber") || id.equals("reinforcedchest") || id.equals("algorithmassimilator"))
			return true;
		if (id.endsWith("greenhouse") || id.equals("co2generator") || id.equals("magneticflux"))
			return false;
		if (id.equals("analysingchamber") && slot == 0)
			return circuitType(inventory.getStackInSlot(0)) >= 0;
		if (id.endsWith("extractor"))
			return side == Direction.DOWN && inventory.getStackInSlot(slot).m_150930_(Items.f_42446_);
		if (id.equals("healthprocessor") || id.equals("hungerprocessor"))
			return slot == 0 || state.m_128451_("points") == 0;
		return isOutput(slot);
	}

	/**
	 * Only an integer tag (type 3) under side plus the direction's m_122411_ counts. A missing key
	 * or out-of-range value, such as a stored 7, falls back to SIDE_INPUT.
	 */
	public int energySideMode(Direction side) {
		String key = "side" + side.m_122411_();
		int mode = state.m_128425_(key, 3) ? state.m_128451_(key) : SIDE_INPUT;
		return mode < SIDE_INPUT || mode > SIDE_DISABLED ? SIDE_INPUT : mode;
	}

	/**
	 * Writes (mode + 1) % 3, so disabled wraps back to input, then marks and syncs at once so the
	 * client sees the new mode without waiting for the tick window.
	 */
	public boolean cycleEnergySide(@Nullable Direction side) {
		if (!id.equals("advancedpowercube") || side == null)
			return false;
		state.m_128405_("side" + side.m_122411_(), (energySideMode(side) + 1) % 3);
		m_6596_();
		sync();
		return true;
	}

	public boolean refusesMenu() {
		return id.equals("dockingstation") && inventory.getStackInSlot(RENDER_CALCULATOR_SLOT).m_41619_();
	}

	public void reportMenuRefusal(Player player) {
		if (player instanceof ServerPlayer server)
			server.m_5661_(Component.m_237115_("docking.noCalculator"), true);
	}

	private boolean dockingCanInsert(int slot, ItemStack stack) {
		if (slot == RENDER_CALCULATOR_SLOT)
			return List.of("calculator", "scientificcalculator", "atomiccalculator", "flawlesscalculator").contains(itemId(stack));
		if (slot == 5)
			return false;
		if (slot == spec.battery())
			return stack.getCapability(ForgeCapabilities.ENERGY).isPresent() || DischargeValues.getValue(stack) > 0;
		return slot >= 0 && slot < MachineProcessing.dockingInputs(this);
	}

	/**
	 * Writes all six side keys explicitly, turning missing or invalid entries into their fallback
	 * values.
	 */
	private void normalizeEnergySides() {
		if (!id.equals("advancedpowercube"))
			return;
		for (Direction side : Direction.values())
			state.m_128405_("side" + side.m_122411_(), energySideMode(side));
	}

	/**
	 * Gives the reinforced chest a lidAngle of 0 when none is stored, so clientTick always has a
	 * value to read.
	 */
	private void normalizeRenderState() {
		if (id.equals("reinforcedchest") && !state.m_128425_("lidAngle", 3))
			state.m_128405_("lidAngle", 0);
	}

	/**
	 * A null side means unsided access and always passes for the advanced power cube. Other
	 * machines accept energy only when they are not generators and have capacity.
	 */
	private boolean canReceiveEnergy(Direction side) {
		return energy.getMaxEnergyStored() > 0 && (id.equals("advancedpowercube") ? side == null || energySideMode(side) == SIDE_INPUT : !spec.generator());
	}

	/**
	 * Generators listed by bottomEnergyOnly release energy only downward or to unsided callers.
	 */
	private boolean canExtractEnergy(Direction side) {
		return id.equals("advancedpowercube") ? side == null || energySideMode(side) == SIDE_OUTPUT : spec.generator() && (side == null || !bottomEnergyOnly() || side == Direction.DOWN);
	}

	/**
	 * The receive and extract checks run on every call, so changing a side mode takes effect
	 * without rebuilding capabilities.
	 */
	private IEnergyStorage energyView(@Nullable Direction side) {
		return new IEnergyStorage() {
			@Override
			public int receiveEnergy(int amount, boolean simulate) {
				return canReceive() ? energy.receiveEnergy(amount, simulate) : 0;
			}

			@Override
			public int extractEnergy(int amount, boolean simulate) {
				return canExtract() ? energy.extractEnergy(amount, simulate) : 0;
			}

			@Override
			public int getEnergyStored() {
				return energy.getEnergyStored();
			}

			@Override
			public int getMaxEnergyStored() {
				return energy.getMaxEnergyStored();
			}

			@Override
			public boolean canExtract() {
				return canExtractEnergy(side);
			}

			@Override
			public boolean canReceive() {
				return canReceiveEnergy(side);
			}
		};
	}

	/**
	 * Builds one unsided item and energy capability plus one of each per direction, giving 14
	 * entries in capabilities. The unsided item capability exposes the raw inventory, while sided
	 * handlers route validity, insertion and extraction through externalInsert and
	 * externalExtract. Slot count and limits pass straight through.
	 */
	private void rebuildCapabilities() {
		normalizeEnergySides();
		normalizeRenderState();
		itemCapability = LazyOptional.of(() -> inventory);
		energyCapability = LazyOptional.of(() -> id.equals("advancedpowercube") ? energyView(null) : energy);
		capabilities.add(itemCapability);
		capabilities.add(energyCapability);
		for (Direction side : Direction.values()) {
			LazyOptional<IItemHandler> items = LazyOptional.of(() -> new IItemHandler() {
				@Override
				public int getSlots() {
					return inventory.getSlots();
				}

				public ItemStack getStackInSlot(int slot) {
					return inventory.getStackInSlot(slot);
				}

				public int getSlotLimit(int slot) {
					return inventory.getSlotLimit(slot);
				}

				public boolean isItemValid(int slot, ItemStack stack) {
					return externalInsert(slot, side, stack);
				}

				public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
					return externalInsert(slot, side, stack) ? inventory.insertItem(slot, stack, simulate) : stack;
				}

				@Override
				public ItemStack extractItem(int slot, int count, boolean simulate) {
					return externalExtract(slot, side) ? inventory.extractItem(slot, count, simulate) : ItemStack.f_41583_;
				}
			});
			LazyOptional<IEnergyStorage> power = LazyOptional.of(() -> energyView(side));
			sidedItems.put(side, items);
			sidedEnergy.put(side, power);
			capabilities.add(items);
			capabilities.add(power);
		}
	}

	boolean bottomEnergyOnly() {
		return id.equals("calculatorlocator") || id.equals("conductormast") || id.equals("analysingchamber");
	}

	/**
	 * Auxiliary blocks forward every request to their controller, or expose nothing without one.
	 * Items are offered only when the inventory has slots, and energy only when capacity is above
	 * zero.
	 */
	@Override
	public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
		if (MachineEnvironment.isAuxiliary(id)) {
			MachineBlockEntity main = controller();
			return main == null ? LazyOptional.empty() : main.getCapability(cap, side);
		}
		if (!m_58901_() && cap == ForgeCapabilities.ITEM_HANDLER && inventory.getSlots() > 0)
			return (side == null ? itemCapability : sidedItems.get(side)).cast();
		if (!m_58901_() && cap == ForgeCapabilities.ENERGY && energy.getMaxEnergyStored() > 0)
			return (side == null ? energyCapability : sidedEnergy.get(side)).cast();
		return super.getCapability(cap, side);
	}

	@Override
	public void invalidateCaps() {
		super.invalidateCaps();
		capabilities.forEach(LazyOptional::invalidate);
	}

	@Override
	public void reviveCaps() {
		super.reviveCaps();
		capabilities.clear();
		rebuildCapabilities();
	}

	/**
	 * Order matters: the battery is discharged before processing uses energy. Generators push
	 * energy after processing, and the transfer upgrade in slot 2 enables pushing items out.
	 * Change detection then runs last, so it sees everything done this tick.
	 */
	public static void serverTick(Level level, BlockPos pos, BlockState blockState, MachineBlockEntity machine) {
		if (level.f_46443_ || machine.m_58901_())
			return;
		machine.ticks++;
		machine.discharge();
		MachineProcessing.tick(machine);
		MachineEnvironment.tick(machine);
		if (machine.id.endsWith("greenhouse"))
			GreenhouseLogic.tick(machine);
		if (machine.spec.generator())
			machine.sendEnergy();
		if (machine.upgradeCount(2) > 0)
			machine.transferOutputs();
		if (machine.progress != machine.lastProgress || machine.processTime != machine.lastProcessTime
				|| !machine.state.equals(machine.lastTickState)) {
			machine.lastProgress = machine.progress;
			machine.lastProcessTime = machine.processTime;
			machine.lastTickState = machine.state.m_6426_();
			machine.m_6596_();
		}
		// Dirty entities sync at most once per interval. With the ten-tick interval, a change made
		// on tick 37 is sent on tick 40.
		int syncInterval = machine.perTickSync() ? 1 : 10;
		if (machine.ticks % syncInterval == 0 && machine.clientSyncDirty) {
			machine.clientSyncDirty = false;
			machine.sync();
		}
	}

	private boolean perTickSync() {
		return switch (id) {
		case "reinforcedchest", "crankhandle", "transmitter", "fabricationchamber" -> true;
		default -> false;
		};
	}

	/**
	 * Gas lanterns are swapped for the gaslanternon or gaslanternoff block, keeping FACING. Other
	 * machines write ACTIVE only when it differs, avoiding redundant block updates.
	 */
	public void setActive(boolean active) {
		if (f_58857_ == null || f_58857_.f_46443_)
			return;
		if (MachineBlock.isGasLantern(m_58900_())) {
			BlockState next = CalculatorContent.block(active ? "gaslanternon" : "gaslanternoff").m_49966_().m_61124_(MachineBlock.FACING, facing()).m_61124_(MachineBlock.ACTIVE, active);
			if (!m_58900_().equals(next)) {
				f_58857_.m_7731_(f_58858_, next, 3);
				m_155250_(next);
				m_6596_();
			}
			return;
		}
		if (isActive() != active)
			f_58857_.m_7731_(f_58858_, m_58900_().m_61124_(MachineBlock.ACTIVE, active), 3);
	}

	/**
	 * An energy item is drained by a simulated then real extraction of at most min(room,
	 * configuredTransfer). Items without that capability are consumed whole, and only when their
	 * DischargeValues value fits. With capacity 1000, 900 stored and value 200, the room is 100,
	 * so nothing is consumed.
	 */
	private void discharge() {
		int slot = spec.battery();
		if (slot < 0 || slot >= inventory.getSlots() || id.equals("analysingchamber") || id.equals("calculatorlocator"))
			return;
		ItemStack stack = inventory.getStackInSlot(slot);
		int room = energy.getMaxEnergyStored() - energy.getEnergyStored();
		IEnergyStorage source = stack.getCapability(ForgeCapabilities.ENERGY).orElse(null);
		if (source != null && room > 0) {
			int amount = Math.min(room, spec.configuredTransfer());
			int possible = source.extractEnergy(amount, true);
			if (possible > 0) {
				energy.generate(source.extractEnergy(possible, false));
				m_6596_();
			}
		} else {
			int value = DischargeValues.getValue(stack);
			if (value > 0 && room >= value) {
				consumeOne(slot);
				energy.generate(value);
			}
		}
	}

	/**
	 * Offers at most min(rate, stored) and consumes only what the item accepted, so no energy is
	 * lost on a partial charge.
	 */
	public void chargeItem(int slot, int rate) {
		if (slot < 0 || slot >= inventory.getSlots())
			return;
		IEnergyStorage target = inventory.getStackInSlot(slot).getCapability(ForgeCapabilities.ENERGY).orElse(null);
		if (target != null) {
			int accepted = target.receiveEnergy(Math.min(rate, energy.getEnergyStored()), false);
			energy.consume(accepted);
		}
	}

	/**
	 * configuredTransfer is one shared budget across all sides. With a budget of 100, if the first
	 * neighbour takes 60, the next is offered at most 40. Positions failing m_46805_ and sides
	 * closed by canExtractEnergy are skipped.
	 */
	private void sendEnergy() {
		int remaining = spec.configuredTransfer();
		for (Direction side : Direction.values()) {
			if (remaining <= 0 || !canExtractEnergy(side))
				continue;
			BlockPos pos = f_58858_.m_121945_(side);
			if (!f_58857_.m_46805_(pos))
				continue;
			BlockEntity target = f_58857_.m_7702_(pos);
			if (target == null)
				continue;
			IEnergyStorage receiver = target.getCapability(ForgeCapabilities.ENERGY, side.m_122424_()).orElse(null);
			if (receiver != null) {
				int sent = receiver.receiveEnergy(Math.min(remaining, energy.getEnergyStored()), false);
				energy.consume(sent);
				remaining -= sent;
			}
		}
	}

	/**
	 * Moves up to 4 items per slot per side each tick. It simulates first and then removes only
	 * the count the neighbour accepted, so rejected items stay in place.
	 */
	private void transferOutputs() {
		for (Direction side : Direction.values()) {
			IItemHandler target = adjacent(side);
			if (target == null)
				continue;
			for (int slot = 0; slot < inventory.getSlots(); slot++) {
				if (!externalExtract(slot, side))
					continue;
				ItemStack source = inventory.extractItem(slot, 4, true);
				if (source.m_41619_())
					continue;
				ItemStack remaining = ItemHandlerHelper.insertItemStacked(target, source, false);
				inventory.extractItem(slot, source.m_41613_() - remaining.m_41613_(), false);
			}
		}
	}

	@Nullable
	public IItemHandler adjacent(Direction side) {
		BlockPos pos = f_58858_.m_121945_(side);
		if (f_58857_ == null || !f_58857_.m_46805_(pos))
			return null;
		BlockEntity target = f_58857_.m_7702_(pos);
		return target == null ? null : target.getCapability(ForgeCapabilities.ITEM_HANDLER, side.m_122424_()).orElse(null);
	}

	/**
	 * The remainder fills the slot only if extracting emptied it; otherwise it is dropped, so it
	 * never merges into a different stack.
	 */
	public void consumeOne(int slot) {
		ItemStack remainder = inventory.getStackInSlot(slot).getCraftingRemainingItem();
		inventory.extractItem(slot, 1, false);
		if (!remainder.m_41619_())
			if (inventory.getStackInSlot(slot).m_41619_())
				inventory.setStackInSlot(slot, remainder);
			else
				drop(remainder);
	}

	public void drop(ItemStack stack) {
		if (f_58857_ != null && !f_58857_.f_46443_ && !stack.m_41619_())
			Containers.m_18992_(f_58857_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5, stack);
	}

	/**
	 * Harvest goes to the own inventory first, then the handler on the facing side. Leftovers from
	 * greenhouses drop at the m_7494_ position of the block in front, while other machines drop
	 * them at their centre.
	 */
	public void addHarvest(ItemStack stack) {
		ItemStack rest = ItemHandlerHelper.insertItemStacked(inventory, stack, false);
		IItemHandler chest = adjacent(facing());
		if (chest != null && !rest.m_41619_())
			rest = ItemHandlerHelper.insertItemStacked(chest, rest, false);
		if (id.endsWith("greenhouse") && f_58857_ != null && !rest.m_41619_()) {
			BlockPos out = f_58858_.m_121945_(facing()).m_7494_();
			Containers.m_18992_(f_58857_, out.m_123341_(), out.m_123342_(), out.m_123343_(), rest);
		} else
			drop(rest);
	}

	public boolean interact(Player player, InteractionHand hand) {
		return MachineEnvironment.interact(this, player, hand);
	}

	public void placeAuxiliary() {
		MachineEnvironment.placeAuxiliary(this);
	}

	public void removeAuxiliary() {
		MachineEnvironment.removeAuxiliary(this);
	}

	/**
	 * Energy machines scale stored over capacity to 0 to 15, using a long product to avoid
	 * overflow; 500 of 1000 gives 7. Otherwise fullness maps to 1 to 15, so an empty inventory
	 * with slots gives 1 and a half-full one gives 8.
	 */
	public int comparatorSignal() {
		return energy.getMaxEnergyStored() > 0 ? (int) (15L * energy.getEnergyStored() / energy.getMaxEnergyStored()) : inventory.getSlots() == 0 ? 0 : (int) Math.min(15.0, inventoryFullness() * 14.0 + 1.0);
	}

	/**
	 * Averages the per-slot fill ratios. Two slots with 32 of 64 and 0 give 0.25.
	 */
	private double inventoryFullness() {
		double full = 0.0;
		// A slot is full at the item's own stack size, except in the storage chamber, which holds
		// 1024 of anything.
		for (int i = 0; i < inventory.getSlots(); i++)
			full += (double) inventory.getStackInSlot(i).m_41613_() / (id.equals("storagechamber") ? inventory.getSlotLimit(i) : Math.min(inventory.getSlotLimit(i), inventory.getStackInSlot(i).m_41741_()));
		return full / inventory.getSlots();
	}

	/**
	 * Requires this to be the entity currently at its position, in the player's level, with
	 * m_20275_ to the block centre at most 64.
	 */
	public boolean usableBy(Player player) {
		return !m_58901_() && f_58857_ != null && player.m_9236_() == f_58857_ && f_58857_.m_7702_(f_58858_) == this && player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5) <= 64.0;
	}

	public Component m_5446_() {
		return Component.m_237115_("block.calculator." + id);
	}

	public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
		return new MachineMenu(containerId, playerInventory, this);
	}

	/**
	 * Every check must pass or the action is ignored, including that the player's open menu
	 * belongs to this machine. Action 0 toggles paused. Actions 1 and 2 build or demolish only for
	 * greenhouses; otherwise they, like all other actions, go to MachineEnvironment.handleAction.
	 */
	public void handleAction(ServerPlayer player, int action, int value) {
		if (!usableBy(player) || player.m_9236_() != f_58857_ || !(player.f_36096_ instanceof MachineMenu menu) || menu.machine != this || !player.m_36326_() || !f_58857_.m_7966_(player, f_58858_))
			return;
		if (action == 0)
			state.m_128379_("paused", !state.m_128471_("paused"));
		else if (action == 1 && id.endsWith("greenhouse"))
			GreenhouseLogic.requestBuild(this);
		else if (action == 2 && id.endsWith("greenhouse"))
			GreenhouseLogic.requestDemolish(this);
		else
			MachineEnvironment.handleAction(this, player, action, value);
		m_6596_();
		sync();
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		tag.m_128365_("Inventory", inventory.serializeNBT());
		tag.m_128365_("Energy", energy.serializeNBT());
		tag.m_128365_("Upgrades", upgrades.serializeNBT());
		tag.m_128365_("MachineState", state.m_6426_());
		tag.m_128405_("Progress", progress);
		tag.m_128405_("ProcessTime", processTime);
		tag.m_128405_("Ticks", ticks);
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		inventory.deserializeNBT(tag.m_128469_("Inventory"));
		energy.deserializeNBT(tag.m_128423_("Energy"));
		upgrades.deserializeNBT(tag.m_128469_("Upgrades"));
		state = tag.m_128469_("MachineState").m_6426_();
		normalizeEnergySides();
		normalizeRenderState();
		progress = Math.max(0, tag.m_128451_("Progress"));
		processTime = Math.max(1, tag.m_128451_("ProcessTime"));
		ticks = Math.max(0, tag.m_128451_("Ticks"));
	}

	@Override
	public CompoundTag m_5995_() {
		CompoundTag tag = new CompoundTag();
		tag.m_128379_("RenderSync", true);
		tag.m_128365_("MachineState", state.m_6426_());
		tag.m_128405_("Progress", progress);
		tag.m_128405_("ProcessTime", processTime);
		tag.m_128365_("Energy", energy.serializeNBT());
		ListTag renderItems = new ListTag();
		int[] renderSlots = id.equals("dockingstation") ? new int[] { RENDER_CALCULATOR_SLOT } : id.equals("analysingchamber") ? new int[] { 0 } : Set.of("extractionchamber", "precisionchamber", "reassemblychamber", "restorationchamber", "processingchamber").contains(id) ? new int[] { 0, 2 } : new int[0];
		for (int slot : renderSlots)
			if (slot < inventory.getSlots()) {
				CompoundTag entry = inventory.getStackInSlot(slot).m_41777_().m_41739_(new CompoundTag());
				entry.m_128405_("Slot", slot);
				renderItems.add(entry);
			}
		tag.m_128365_("RenderItems", renderItems);
		return tag;
	}

	@Override
	public void handleUpdateTag(CompoundTag tag) {
		applyClientUpdate(tag);
	}

	@Override
	public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
		if (packet.m_131708_() != null)
			applyClientUpdate(packet.m_131708_());
	}

	/**
	 * Tags without RenderSync go through the full load. Otherwise only the listed render slots are
	 * overwritten, and entries whose Slot is out of range are ignored. Unlike m_142466_, progress
	 * is not floored here.
	 */
	private void applyClientUpdate(CompoundTag tag) {
		if (!tag.m_128471_("RenderSync")) {
			m_142466_(tag);
			return;
		}
		state = tag.m_128469_("MachineState").m_6426_();
		progress = tag.m_128451_("Progress");
		processTime = Math.max(1, tag.m_128451_("ProcessTime"));
		energy.deserializeNBT(tag.m_128423_("Energy"));
		ListTag renderItems = tag.m_128437_("RenderItems", 10);
		for (int i = 0; i < renderItems.size(); i++) {
			CompoundTag entry = renderItems.m_128728_(i);
			int slot = entry.m_128451_("Slot");
			if (slot >= 0 && slot < inventory.getSlots())
				inventory.setStackInSlot(slot, ItemStack.m_41712_(entry.m_6426_()));
		}
	}

	public ClientboundBlockEntityDataPacket getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.m_195640_(this);
	}

	/**
	 * Only server copies count and send; the flag 2 is passed to m_7260_ with the same old and new
	 * state.
	 */
	public void sync() {
		if (f_58857_ != null && !f_58857_.f_46443_) {
			syncCount++;
			f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
		}
	}

	/**
	 * Packs the full save tag under CalculatorMachine; restoreFromItem loads it back only when
	 * that key holds a compound, tag type 10.
	 */
	public ItemStack packedStack() {
		ItemStack stack = new ItemStack(m_58900_().m_60734_());
		stack.m_41784_().m_128365_("CalculatorMachine", m_187482_());
		return stack;
	}

	public void restoreFromItem(ItemStack stack) {
		if (stack.m_41782_() && stack.m_41783_().m_128425_("CalculatorMachine", 10))
			m_142466_(stack.m_41783_().m_128469_("CalculatorMachine"));
	}

	/**
	 * Paired with packedStack, so breaking a packed machine does not also spill its contents.
	 */
	public void clearForRemoval() {
		suppressDrops = true;
	}

	/**
	 * Inventory slots are drained in a loop because a slot may hold more than one 64-item
	 * extraction, such as in the storage chamber. Upgrade slots hold at most 16, so one extraction
	 * each is enough.
	 */
	public void dropContents() {
		if (suppressDrops)
			return;
		for (int slot = 0; slot < inventory.getSlots(); slot++)
			while (!inventory.getStackInSlot(slot).m_41619_())
				drop(inventory.extractItem(slot, 64, false));
		for (int slot = 0; slot < upgrades.getSlots(); slot++)
			drop(upgrades.extractItem(slot, 64, false));
		suppressDrops = true;
	}

	@Override
	public Packet m_58483_() {
		return getUpdatePacket();
	}
}
