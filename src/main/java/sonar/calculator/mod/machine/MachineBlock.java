/*
 * One block class stands in for many machines, each told apart by the id string it is built with,
 * and nearly every override branches on that id. The id decides placement rules, shapes, light and
 * redstone behaviour, and which side ticks. A "crankhandle" must sit on a "handcrankedgenerator".
 * Other ids need MachineEnvironment.auxiliaryHeight(id) replaceable positions above them. Clicks,
 * wrenching and removal look up the clicked part's controller MachineBlockEntity and act on that,
 * so a tower of parts behaves as one machine. Removal work is handed to MachineEnvironment, and
 * every block entity created here is a MachineBlockEntity.
 */
package sonar.calculator.mod.machine;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import sonar.calculator.mod.item.tools.WrenchItem;
import sonar.calculator.mod.item.tools.WrenchTarget;

public class MachineBlock extends BaseEntityBlock implements WrenchTarget {
    /**
     * Stored in every state and read by placement, rotation, mirroring, the scarecrow crossbar and
     * tower rotation.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * Starts true only for "gaslanternon". For "rainsensor" it decides whether the output is 15 or
     * 0.
     */
    public static final BooleanProperty ACTIVE = BlockStateProperties.f_61443_;
    /**
     * CRANK_SHAPE and DOCKING_SHAPE serve as both shapes below, while CHEST_SHAPE is returned only
     * by m_5940_.
     */
    private static final VoxelShape CHEST_SHAPE = Block.m_49796_(1.0D, 0.0D, 1.0D, 15.0D, 14.0D, 15.0D);
    private static final VoxelShape CRANK_SHAPE = Block.m_49796_(3.0D, 0.0D, 3.0D, 13.0D, 10.0D, 13.0D);
    private static final VoxelShape DOCKING_SHAPE = Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 15.2D, 16.0D);
    /**
     * Compared by exact string everywhere, or by suffix for the extractors, so an id outside the
     * known set falls through to the default behaviours.
     */
    private final String id;

    public MachineBlock(String id, BlockBehaviour.Properties properties) {
        super(properties);
        this.id = id;
        // Default state faces NORTH, and only the lit gas lantern begins with ACTIVE set.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(ACTIVE, id.equals("gaslanternon")));
    }

    public String id() {
        return id;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Declaring both properties here lets the constructor's default state and every later
        // m_61124_/m_61143_ call use FACING and ACTIVE.
        builder.m_61104_(FACING, ACTIVE);
    }

    /**
     * True only when the block at pos is a MachineBlock whose id is "handcrankedgenerator".
     * Placement and the survival check of the crank handle both rely on this.
     */
    private boolean isGenerator(BlockGetter level, BlockPos pos) {
        return level.m_8055_(pos).m_60734_() instanceof MachineBlock machine && machine.id().equals("handcrankedgenerator");
    }

    /**
     * Returning null refuses the placement. A crank handle is refused without a generator directly
     * below, and it copies that generator's FACING so the two line up.
     */
    public BlockState m_5573_(BlockPlaceContext context) {
        if (id.equals("crankhandle")) {
            BlockPos below = context.m_8083_().m_7495_();
            if (!isGenerator(context.m_43725_(), below)) return null;
            return m_49966_().m_61124_(FACING, context.m_43725_().m_8055_(below).m_61143_(FACING));
        }
        // For every other id FACING comes from the context's m_8125_ direction passed through
        // m_122424_.
        BlockState placed = m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
        // Each position from 1 to auxiliaryHeight(id) above must be loaded and replaceable, or the
        // whole placement is refused. With a height of 2, pos+1 and pos+2 are checked. With 0 the
        // loop never runs.
        for (int y = 1; y <= MachineEnvironment.auxiliaryHeight(id); y++) {
            BlockPos part = context.m_8083_().m_6630_(y);
            if (!context.m_43725_().m_46805_(part) || !context.m_43725_().m_8055_(part).m_247087_()) return null;
        }
        return placed;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // A crank handle survives only while the generator stays below. Other ids keep the
        // inherited rule.
        if (id.equals("crankhandle")) return isGenerator(level, pos.m_7495_());
        return super.m_7898_(state, level, pos);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        super.m_6861_(state, level, pos, block, fromPos, isMoving);
        // Server side only, when a neighbour changes under a crank handle that can no longer
        // survive: its resources go through m_49950_ and then the position is cleared.
        if (!level.f_46443_ && id.equals("crankhandle") && !m_7898_(state, level, pos)) {
            m_49950_(state, level, pos);
            level.m_7471_(pos, false);
        }
    }

    /**
     * Static id table. For listed ids m_7952_ gives an empty shape and m_7753_ gives 0 instead of
     * the inherited values, and any id not listed gets false.
     */
    public static boolean hasOpenGeometry(String id) {
        return switch (id) {
            case "extractionchamber", "precisionchamber", "restorationchamber", "reassemblychamber",
                    "processingchamber", "analysingchamber", "fabricationchamber", "reinforcedchest",
                    "crankhandle", "dockingstation", "conductormast", "conductormastblock",
                    "transmitter", "transmitterblock", "weatherstation", "weatherstationblock",
                    "scarecrow", "scarecrowblock", "lantern", "gaslanternon", "gaslanternoff",
                    "starchextractor", "redstoneextractor", "glowstoneextractor",
                    "magneticflux", "atomicmultiplier" -> true;
            default -> false;
        };
    }

    /**
     * Matches both lantern ids, so m_6810_ can skip dismantling when a lit lantern turns into an
     * unlit one or back.
     */
    public static boolean isGasLantern(BlockState state) {
        return state.m_60734_() instanceof MachineBlock machine && (machine.id.equals("gaslanternon") || machine.id.equals("gaslanternoff"));
    }

    @Override
    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) {
        return hasOpenGeometry(id) ? Shapes.m_83040_() : super.m_7952_(state, level, pos);
    }

    @Override
    public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) {
        return hasOpenGeometry(id) ? 0 : super.m_7753_(state, level, pos);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The first matching id wins and anything unmatched gets the full shape at the end.
        // Coordinates run from 0 to 16 across one block, which is why some shapes go below 0 or
        // above 16.
        if (id.equals("reinforcedchest")) return CHEST_SHAPE;
        if (id.equals("crankhandle")) return CRANK_SHAPE;
        if (id.equals("dockingstation")) return DOCKING_SHAPE;
        // Any id ending in "extractor" matches, which covers "starchextractor",
        // "redstoneextractor" and "glowstoneextractor".
        if (id.endsWith("extractor")) return Block.m_49796_(1.0D, 1.0D, 1.0D, 15.0D, 15.0D, 15.0D);
        if (id.equals("lantern") || id.equals("gaslanternon") || id.equals("gaslanternoff")) return Block.m_49796_(5.0D, 0.0D, 5.0D, 11.0D, 12.0D, 11.0D);
        if (id.equals("scarecrow") || id.equals("scarecrowblock")) {
            // "scarecrow" itself keeps offset 0, so its shape is drawn from its own base.
            double offset = 0.0D;
            if (id.equals("scarecrowblock")) {
                // Upper parts draw the whole scarecrow shifted down to the controller's position
                MachineBlockEntity part = level.m_7702_(pos) instanceof MachineBlockEntity be ? be : null;
                MachineBlockEntity main = part == null ? null : part.controller();
                // Offset is -16 per level above the controller. With the controller at y=64 and
                // this part at y=66, the offset is -32. A part with no controller is treated as
                // one level up, giving -16.
                offset = -16 * (main == null ? 1 : pos.m_123342_() - main.m_58899_().m_123342_());
            }

            VoxelShape body = Shapes.m_83124_(
                    Block.m_49796_(1.0D, offset, 1.0D, 15.0D, offset + 1.0D, 15.0D),
                    Block.m_49796_(7.0D, offset + 1.0D, 7.0D, 9.0D, offset + 25.0D, 9.0D),
                    Block.m_49796_(1.0D, offset + 7.0D, 3.0D, 15.0D, offset + 23.0D, 13.0D),
                    Block.m_49796_(1.0D, offset + 25.0D, 1.0D, 15.0D, offset + 42.0D, 15.0D));
            // The crossbar runs along Z when FACING lies on the X axis and along X otherwise. It
            // reaches 6 units past each side (-6 to 22).
            VoxelShape crossbar = state.m_61143_(FACING).m_122434_() == Direction.Axis.X
                    ? Block.m_49796_(7.0D, offset + 20.0D, -6.0D, 9.0D, offset + 22.0D, 22.0D)
                    : Block.m_49796_(-6.0D, offset + 20.0D, 7.0D, 22.0D, offset + 22.0D, 9.0D);
            // Body and crossbar are combined, then intersected with a box limited to heights 0 to 16
            // through f_82689_.
            return Shapes.m_83113_(Shapes.m_83110_(body, crossbar), Block.m_49796_(-16.0D, 0.0D, -16.0D, 32.0D, 16.0D, 32.0D), BooleanOp.f_82689_);
        }
        if (id.equals("conductormast") || id.equals("conductormastblock")) return Block.m_49796_(4.0D, 0.0D, 4.0D, 12.0D, 16.0D, 12.0D);
        if (id.equals("transmitter") || id.equals("transmitterblock")) return Block.m_49796_(6.0D, 0.0D, 6.0D, 10.0D, 16.0D, 10.0D);
        if (id.equals("weatherstation") || id.equals("weatherstationblock")) return Block.m_49796_(2.0D, 0.0D, 2.0D, 14.0D, 16.0D, 14.0D);
        // These five chambers get an open frame: four corner posts plus a floor slab and a top
        // slab, leaving the sides open between the posts.
        if (Set.of("extractionchamber", "precisionchamber", "restorationchamber", "reassemblychamber", "processingchamber").contains(id)) {
            VoxelShape frame = Shapes.m_83040_();
            // x and z each take 0 and 14, giving the four 2-wide posts at the corners.
            for (int x : new int[]{0, 14}) {
                for (int z : new int[]{0, 14}) frame = Shapes.m_83110_(frame, Block.m_49796_(x, 0.0D, z, x + 2, 16.0D, z + 2));
            }
            return Shapes.m_83124_(frame,
                    Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 2.0D, 16.0D),
                    Block.m_49796_(0.0D, 14.0D, 0.0D, 16.0D, 16.0D, 16.0D));
        }
        return Shapes.m_83144_();
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Only these two ids replace the second shape, and they reuse their fixed boxes. All
        // others keep the inherited shape.
        if (id.equals("crankhandle")) return CRANK_SHAPE;
        if (id.equals("dockingstation")) return DOCKING_SHAPE;
        return super.m_5939_(state, level, pos, context);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring is turned into a Rotation through m_54846_ and then reuses m_6843_, so only
        // FACING changes.
        return m_6843_(state, mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock's default render shape is INVISIBLE, so this override is what lets the
        // block model draw.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MachineBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // On the client only the reinforced chest gets a ticker, running clientTick. On the server
        // every machine ticks through serverTick. Both are passed through m_152132_ against
        // MachineContent.MACHINE.
        if (level.f_46443_) {
            return id.equals("reinforcedchest") ? m_152132_(type, MachineContent.MACHINE.get(), (tickLevel, tickPos, tickState, blockEntity) -> MachineBlockEntity.clientTick(tickLevel, tickPos, tickState, blockEntity)) : null;
        }
        return m_152132_(type, MachineContent.MACHINE.get(), (tickLevel, tickPos, tickState, blockEntity) -> MachineBlockEntity.serverTick(tickLevel, tickPos, tickState, blockEntity));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (player.m_21120_(hand).m_41720_() instanceof WrenchItem) return InteractionResult.PASS;
        if (!(level.m_7702_(pos) instanceof MachineBlockEntity part)) return InteractionResult.PASS;
        MachineBlockEntity machine = part.controller();
        if (machine == null) return InteractionResult.PASS;
        if (!level.f_46443_) {
            // Permission is checked at both the clicked part and the controller position, so a
            // part inside a permitted area still fails if its controller is outside it.
            if (!machine.usableBy(player) || !level.m_7966_(player, pos) || !level.m_7966_(player, machine.m_58899_())) return InteractionResult.FAIL;
            // An empty hand while m_6144_ is false first tries to cycle the energy side on the
            // clicked face, and this takes priority over the machine's own interaction and the
            // menu.
            if (player.m_21120_(hand).m_41619_() && !player.m_6144_() && machine.cycleEnergySide(hit.m_82434_())) {
                return InteractionResult.m_19078_(false);
            }
            if (machine.interact(player, hand)) return InteractionResult.CONSUME;
            // A machine that refuses its menu reports the refusal to the player instead of opening
            // a screen.
            if (machine.refusesMenu()) {
                machine.reportMenuRefusal(player);
                return InteractionResult.m_19078_(false);
            }
            // The controller's position is written to the screen's extra data, so the client-side
            // menu binds to the controller rather than to the clicked part.
            if (player instanceof ServerPlayer server) NetworkHooks.openScreen(server, machine, machine.m_58899_());
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Server side only: data carried on the item is restored before placeAuxiliary adds the
        // extra parts above.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof MachineBlockEntity machine) {
            machine.restoreFromItem(stack);
            machine.placeAuxiliary();
        }
    }

    @Override
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, boolean canHarvest, FluidState fluid) {
        // MachineEnvironment.playerRemoval wraps the removal. Inside it, m_5707_ runs first, then
        // the position takes the fluid's state, with flags 11 on the client and 3 on the server.
        return MachineEnvironment.playerRemoval(player, () -> {
            m_5707_(level, pos, state, player);
            return level.m_7731_(pos, fluid.m_76188_(), level.f_46443_ ? 11 : 3);
        });
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Switching between the two gas lantern ids returns at once, before dismantling and before
        // the inherited call.
        if (isGasLantern(state) && isGasLantern(next)) return;
        // Dismantling happens only when the block itself changes, not just its state, and a
        // MachineBlockEntity is present.
        if (!state.m_60713_(next.m_60734_()) && level.m_7702_(pos) instanceof MachineBlockEntity machine) {
            // Server side only, and skipped while MachineEnvironment.cleaning(pos) reports the
            // position. After dismantling, m_46717_ notifies neighbours so comparator readings
            // refresh.
            if (!level.f_46443_ && !MachineEnvironment.cleaning(pos)) {
                MachineEnvironment.dismantle(level, pos, machine);
                level.m_46717_(pos, this);
            }
        }
        super.m_6810_(state, level, pos, next, moving);
    }

    @Override
    public boolean onWrenched(Level level, BlockPos pos, Player player, Direction side, boolean dismantle) {
        // Wrenching is server side only and needs both m_36326_ and edit permission at the clicked
        // position. Every step after that acts on the controller.
        if (level.f_46443_ || !player.m_36326_() || !level.m_7966_(player, pos)) return false;
        if (!(level.m_7702_(pos) instanceof MachineBlockEntity part)) return false;
        MachineBlockEntity machine = part.controller();
        if (machine == null || !machine.usableBy(player) || !level.m_7966_(player, machine.m_58899_())) return false;
        BlockPos mainPos = machine.m_58899_();

        if (dismantle) {
            // The packed stack is taken before clearForRemoval and before the block is removed, so
            // it captures the machine's contents. It goes into the inventory if it fits and is
            // dropped otherwise.
            ItemStack drop = machine.packedStack();
            machine.clearForRemoval();
            level.m_7471_(mainPos, false);
            if (!player.m_150109_().m_36054_(drop)) player.m_36176_(drop, false);
        } else {
            // Without dismantling, the controller's FACING is cycled with m_61122_ and every other
            // part from towerParts gets that same FACING, so the whole tower turns together.
            BlockState rotated = level.m_8055_(mainPos).m_61122_(FACING);
            level.m_7731_(mainPos, rotated, 3);
            for (BlockPos owned : MachineEnvironment.towerParts(level, mainPos, machine.id())) {
                if (!owned.equals(mainPos)) {
                    level.m_7731_(owned, level.m_8055_(owned).m_61124_(FACING, rotated.m_61143_(FACING)), 3);
                }
            }
        }
        // Returns true whether the machine was dismantled or rotated, and false only when an
        // earlier check stopped it.
        return true;
    }

    /**
     * Only the rain sensor acts as a signal source. It gives full strength 15 while ACTIVE and 0
     * otherwise.
     */
    public boolean m_7899_(BlockState state) {
        return id.equals("rainsensor");
    }

    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return id.equals("rainsensor") && state.m_61143_(ACTIVE) ? 15 : 0;
    }

    /**
     * Every machine id answers comparators. The value comes from the block entity's
     * comparatorSignal, or 0 when no MachineBlockEntity is present.
     */
    public boolean m_7278_(BlockState state) {
        return true;
    }

    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        return level.m_7702_(pos) instanceof MachineBlockEntity machine ? machine.comparatorSignal() : 0;
    }
}
