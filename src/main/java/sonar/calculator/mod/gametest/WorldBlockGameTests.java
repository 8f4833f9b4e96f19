package sonar.calculator.mod.gametest;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.world.CalculatorLeavesBlock;
import sonar.calculator.mod.world.CalculatorLogBlock;

@GameTestHolder("calculator")
@PrefixGameTestTemplate(false)
public final class WorldBlockGameTests {

    // The glass sound group.

    /**
     * Flawless glass must use the vanilla glass sound group, not the stone one.
     */
    @GameTest(m_177046_ = "test_empty")
    public static void flawlessGlassUsesTheGlassSoundGroup(GameTestHelper helper) {
        // The block is looked up by its registry id, and the sound group is compared by identity,
        // so it must be the shared vanilla glass constant and not merely an equal copy.
        Block glass = CalculatorContent.block("flawlessglass");
        SoundType sound = glass.m_49966_().m_60827_();

        helper.m_246336_(sound == SoundType.f_56744_,
                "flawlessglass sound group is " + sound + ", expected GLASS");
        // and not the stone sound group
        helper.m_246336_(sound != SoundType.f_56742_,
                "flawlessglass still carries the old stone sound group");
        // the sound events must be the very ones of vanilla glass
        helper.m_246336_(sound.m_56775_() == SoundType.f_56744_.m_56775_()
                        && sound.m_56777_() == SoundType.f_56744_.m_56777_()
                        && sound.m_56776_() == SoundType.f_56744_.m_56776_(),
                "flawlessglass sound events differ from vanilla glass");
        helper.m_177412_();
    }

    // Glass-to-glass connections.

    /**
     * Flawless glass must connect to other flawless glass, and only to that family -
     * never to foreign blocks. The behaviour is verified with a fixture here.
     */
    @GameTest(m_177046_ = "test_empty")
    public static void flawlessGlassConnectsOnlyToItsOwnKind(GameTestHelper helper) {
        Block glass = CalculatorContent.block("flawlessglass");
        BlockState lone = glass.m_49966_();

        // all six connection properties are registered; they account for the
        // 64 = 2^6 combinations the blockstate defines
        helper.m_246336_(lone.m_61147_().containsAll(PipeBlock.f_55154_.values()),
                "flawlessglass does not expose the six connection properties its 64 "
                        + "blockstate variants require");
        for (BooleanProperty property : PipeBlock.f_55154_.values()) {
            helper.m_277053_(lone.m_61143_(property),
                    "flawlessglass default state already connected on "
                            + property.m_61708_());
        }

        // Positions are relative to the test structure; east is one step along +x from first.
        BlockPos first = new BlockPos(1, 1, 1);
        BlockPos east = new BlockPos(2, 1, 1);

        // two flawless glass blocks side by side connect on the east/west axis
        helper.m_177245_(first, glass);
        helper.m_177245_(east, glass);
        // Both blocks are placed before either shape is recomputed, so each sees the other;
        // recomputing first before east exists would leave it unconnected.
        recomputeShape(helper, first);
        recomputeShape(helper, east);
        helper.m_246336_(helper.m_177232_(first).m_61143_(PipeBlock.f_55149_),
                "adjacent flawless glass did not connect east");
        helper.m_246336_(helper.m_177232_(east).m_61143_(PipeBlock.f_55151_),
                "adjacent flawless glass did not connect west (reciprocal)");
        // Of the six connection properties on first, only the east one may be set; an extra true
        // here means the glass linked to air or to itself.
        for (BooleanProperty property : PipeBlock.f_55154_.values()) {
            // the only connection allowed at this point is the one checked above
            if (property == PipeBlock.f_55149_) {
                continue;
            }
            helper.m_277053_(helper.m_177232_(first).m_61143_(property),
                    "unexpected flawless glass connection on " + property.m_61708_());
        }

        // a DIFFERENT block next to the glass must not be connected to
        BlockPos south = new BlockPos(1, 1, 2);
        // The foreign block sits at +z of first, on its south side.
        helper.m_177245_(south, CalculatorContent.block("purifiedobsidian"));
        recomputeShape(helper, first);
        helper.m_277053_(helper.m_177232_(first).m_61143_(PipeBlock.f_55150_),
                "flawless glass connected to a foreign connected block (wrong target)");

        // removing the neighbour (air) must break the connection again
        helper.m_177245_(east, Blocks.f_50016_);
        recomputeShape(helper, first);
        helper.m_277053_(helper.m_177232_(first).m_61143_(PipeBlock.f_55149_),
                "stale flawless glass connection survived the neighbour removal");
        helper.m_177412_();
    }

    /**
     * Recompute one block's connection shape after a neighbour change and store it.
     */
    private static void recomputeShape(GameTestHelper helper, BlockPos relative) {
        ServerLevel level = helper.m_177100_();
        BlockPos absolute = helper.m_177449_(relative);
        BlockState updated = Block.m_49931_(level.m_8055_(absolute), level, absolute);
        // Flag 3 notifies neighbours and sends the change to clients, which is the normal flag for
        // a player-visible block change.
        level.m_7731_(absolute, updated, 3);
    }

    // Plant blocks

    /**
     * The crop and sapling families must be collisionless and must not occlude
     * neighbours, so they can render as cutout crosses.
     */
    @GameTest(m_177046_ = "test_empty")
    public static void plantBlocksAreCollisionlessCutoutCrosses(GameTestHelper helper) {
        BlockPos soilPos = new BlockPos(1, 0, 1);
        BlockPos plantPos = new BlockPos(1, 1, 1);

        String[] plants = {
                "amethystsapling", "tanzanitesapling", "pearsapling",
                "diamondsapling", "cropbroccoli", "cropprunae", "cropfiddledew"
        };

        for (String id : plants) {
            // The diamond sapling needs the end diamond block, ids starting with "crop" get their
            // own vanilla soil, and the other saplings get a grass block. Soil is placed first so
            // the plant has support when it is placed.
            Block soil = id.equals("diamondsapling")
                    ? CalculatorContent.block("material_8")
                    : id.startsWith("crop") ? Blocks.f_50093_ : Blocks.f_50440_;
            Block plant = CalculatorContent.block(id);
            // Every plant reuses the same two positions, so each iteration overwrites the previous
            // soil and plant.
            helper.m_177245_(soilPos, soil);
            helper.m_177245_(plantPos, plant);

            BlockState placed = helper.m_177232_(plantPos);
            helper.m_246336_(placed.m_60734_() == plant,
                    id + ": plant block was not placed / wrong registered family");
            // The collision shape is queried at the absolute world position, not the relative test
            // position.
            helper.m_246336_(placed.m_60812_(helper.m_177100_(), helper.m_177449_(plantPos)).m_83281_(),
                    id + ": plant blocks movement, but the original crops and saplings are collisionless");
            helper.m_277053_(placed.m_60815_(),
                    id + ": plant occludes, so it cannot render as a cutout cross");
        }
        helper.m_177412_();
    }

    // Leaves and transparency.

    /**
     * Tree leaves must be non-occluding, because only non-occluding blocks can take the
     * {@code cutout_mipped} render type.
     */
    @GameTest(m_177046_ = "test_empty")
    public static void treeLeavesAreNonOccluding(GameTestHelper helper) {
        BlockPos pos = new BlockPos(1, 1, 1);

        String[] leaves = {"amethystleaves", "tanzaniteleaves", "pearleaves", "diamondleaves"};
        for (String id : leaves) {
            Block leaf = CalculatorContent.block(id);
            helper.m_177245_(pos, leaf);

            BlockState placed = helper.m_177232_(pos);
            // Both the exact block and the leaves class are required, so a vanilla or wrongly
            // registered leaves block fails here.
            helper.m_246336_(placed.m_60734_() == leaf && placed.m_60734_() instanceof CalculatorLeavesBlock,
                    id + ": unexpected registered leaves block");
            helper.m_277053_(placed.m_60815_(),
                    id + ": leaves occlude, so they cannot render as cutout_mipped");
        }
        helper.m_177412_();
    }


    // Sapling growth

    /**
     * Growing a pear sapling with a fixed seed must replace the sapling with a trunk,
     * grow leaves around it and convert the soil beneath to dirt.
     */
    @GameTest(m_177046_ = "test_empty", m_177042_ = 200)
    public static void successfulGrowthConsumesTheSapling(GameTestHelper helper) {
        BlockPos soilPos = new BlockPos(2, 1, 2);
        BlockPos saplingPos = new BlockPos(2, 2, 2);
        // The growth space is cleared before the soil is set, because the cleared volume starts at
        // the sapling layer and never touches the soil one layer below.
        clearGrowthSpace(helper, saplingPos);
        helper.m_177245_(soilPos, Blocks.f_50440_);
        Block sapling = CalculatorContent.block("pearsapling");
        BlockPos absolute = helper.m_177449_(saplingPos);
        ServerLevel level = helper.m_177100_();

        // place the sapling, then drive one exact growth with a FIXED seed
        level.m_7731_(absolute, stage1(sapling), 3);
        // A fixed seed makes the tree shape and the outcome the same on every run.
        growNow(level, sapling, absolute, 11L);

        // the sapling position now holds the log (it did not survive)
        BlockState base = helper.m_177232_(saplingPos);
        helper.m_246336_(base.m_60734_() instanceof CalculatorLogBlock,
                "successful growth left no trunk at the sapling position: "
                        + base);
        helper.m_277053_(base.m_60734_() instanceof SaplingBlock,
                "the sapling survived its own successful growth");
        // leaves grew around it
        helper.m_246336_(anyIn(helper, saplingPos, 2, 8,
                        state -> state.m_60734_() instanceof CalculatorLeavesBlock),
                "successful growth produced no leaves");
        // the soil beneath was converted to dirt
        helper.m_246336_(helper.m_177232_(soilPos).m_60713_(Blocks.f_50493_),
                "successful growth did not perform the soil conversion: "
                        + helper.m_177232_(soilPos));
        helper.m_177412_();
    }

    /**
     * Negative control: with a solid block in the trunk space the growth fails, so the
     * sapling must stay exactly as it was and nothing may be written (no tree, no soil
     * conversion).
     */
    @GameTest(m_177046_ = "test_empty", m_177042_ = 200)
    public static void failedGrowthKeepsTheExactSapling(GameTestHelper helper) {
        BlockPos soilPos = new BlockPos(2, 1, 2);
        BlockPos saplingPos = new BlockPos(2, 2, 2);
        clearGrowthSpace(helper, saplingPos);
        helper.m_177245_(soilPos, Blocks.f_50440_);
        // one solid block above the trunk base blocks the tree from growing
        helper.m_177245_(saplingPos.m_7918_(0, 3, 0), Blocks.f_50069_);
        Block sapling = CalculatorContent.block("pearsapling");
        BlockPos absolute = helper.m_177449_(saplingPos);
        ServerLevel level = helper.m_177100_();

        level.m_7731_(absolute, stage1(sapling), 3);
        growNow(level, sapling, absolute, 3L);

        // the sapling survives with its block and stage untouched
        BlockState kept = helper.m_177232_(saplingPos);
        // The stage must still be 1; a reset to 0 also counts as a changed sapling.
        helper.m_246336_(kept.m_60734_() == sapling
                        && kept.m_61143_(SaplingBlock.f_55973_) == 1,
                "failed growth did not preserve the exact sapling state: " + kept);
        helper.m_277053_(anyIn(helper, saplingPos, 2, 8,
                        state -> state.m_60734_() instanceof CalculatorLogBlock),
                "failed growth still wrote a trunk");
        helper.m_277053_(anyIn(helper, saplingPos, 2, 8,
                        state -> state.m_60734_() instanceof CalculatorLeavesBlock),
                "failed growth still wrote leaves");
        // The soil must still be the grass block that was placed; any conversion without a tree
        // fails.
        helper.m_246336_(helper.m_177232_(soilPos).m_60713_(Blocks.f_50440_),
                "failed growth converted the soil even though it produced no tree");
        helper.m_177412_();
    }

    /**
     * On the end diamond block ({@code material_8}) the diamond sapling can
     * survive, grows into a tree with a trunk and leaves, and the soil is converted.
     */
    @GameTest(m_177046_ = "test_empty", m_177042_ = 200)
    public static void diamondSaplingGrowsOnTheEndDiamondBlock(GameTestHelper helper) {
        BlockPos soilPos = new BlockPos(2, 1, 2);
        BlockPos saplingPos = new BlockPos(2, 2, 2);
        clearGrowthSpace(helper, saplingPos);
        helper.m_177245_(soilPos, CalculatorContent.block("material_8"));
        Block sapling = CalculatorContent.block("diamondsapling");
        BlockPos absolute = helper.m_177449_(saplingPos);
        ServerLevel level = helper.m_177100_();

        BlockState stage1 = stage1(sapling);
        level.m_7731_(absolute, stage1, 3);
        // the end diamond block is valid soil for the diamond sapling
        helper.m_246336_(stage1.m_60710_(level, absolute),
                "diamond sapling cannot survive on material_8 (the end diamond block)");

        // diamond branch: the sapling is consumed and a tree grows
        growNow(level, sapling, absolute, 7L);

        BlockState base = helper.m_177232_(saplingPos);
        helper.m_246336_(base.m_60734_() instanceof CalculatorLogBlock,
                "diamond sapling did not grow into a trunk on the end diamond block: " + base);
        helper.m_277053_(base.m_60734_() instanceof SaplingBlock,
                "the diamond sapling survived its own growth");
        helper.m_246336_(anyIn(helper, saplingPos, 2, 8,
                        state -> state.m_60734_() instanceof CalculatorLeavesBlock),
                "the diamond tree grew no leaves");
        // the soil beneath the tree becomes a grass block
        helper.m_246336_(helper.m_177232_(soilPos).m_60713_(Blocks.f_50440_),
                "the diamond tree did not apply its original soil conversion: "
                        + helper.m_177232_(soilPos));
        helper.m_177412_();
    }

    /**
     * Negative control for the soil check: on a grass block the diamond sapling cannot
     * survive and does not grow, and a normal sapling rejects the end diamond block.
     */
    @GameTest(m_177046_ = "test_empty", m_177042_ = 200)
    public static void diamondSaplingRejectsForeignSoil(GameTestHelper helper) {
        BlockPos soilPos = new BlockPos(2, 1, 2);
        BlockPos saplingPos = new BlockPos(2, 2, 2);
        clearGrowthSpace(helper, saplingPos);
        helper.m_177245_(soilPos, Blocks.f_50440_);
        Block diamond = CalculatorContent.block("diamondsapling");
        BlockPos absolute = helper.m_177449_(saplingPos);
        ServerLevel level = helper.m_177100_();

        BlockState stage1 = stage1(diamond);
        level.m_7731_(absolute, stage1, 3);
        // the placement predicate itself rejects this sapling on soil that is not the end
        // diamond block
        helper.m_277053_(stage1.m_60710_(level, absolute),
                "the diamond sapling accepted a grass block as soil");

        // The advance is still attempted on the wrong soil, to prove that it writes nothing there
        // either.
        growNow(level, diamond, absolute, 7L);

        // diamond branch: the exact sapling (block, stage) is kept, nothing planted
        BlockState kept = helper.m_177232_(saplingPos);
        helper.m_246336_(kept.m_60734_() == diamond
                        && kept.m_61143_(SaplingBlock.f_55973_) == 1,
                "failed diamond growth did not keep the exact sapling: " + kept);
        helper.m_277053_(anyIn(helper, saplingPos, 2, 8,
                        state -> state.m_60734_() instanceof CalculatorLogBlock),
                "the diamond tree grew on the wrong soil");
        Block pear = CalculatorContent.block("pearsapling");
        // a normal sapling must reject the end diamond block
        helper.m_177245_(soilPos, CalculatorContent.block("material_8"));
        helper.m_246336_(!pear.m_49966_().m_60710_(level, absolute),
                "a normal sapling accepted the end diamond block as soil");
        helper.m_177412_();
    }

    /**
     * The sapling's default state with its stage set to 1, so the next advance grows the tree.
     */
    private static BlockState stage1(Block sapling) {
        // Advancing a sapling at stage 0 only raises it to stage 1, so starting at 1 makes a
        // single advance attempt the growth itself.
        return sapling.m_49966_().m_61124_(SaplingBlock.f_55973_, 1);
    }

    /**
     * Advances the sapling at the given position once, using a random source with the given seed.
     */
    private static void growNow(ServerLevel level, Block sapling, BlockPos absolute, long seed) {
        ((SaplingBlock) sapling).m_214148_(
                level, RandomSource.m_216335_(seed), absolute, level.m_8055_(absolute));
    }

    /**
     * Clears a 5x5 area around the sapling position to air, from the sapling's layer up to
     * ten layers high.
     */
    private static void clearGrowthSpace(GameTestHelper helper, BlockPos sapling) {
        // 10 layers (dy 0 to 9) x 5 x 5 = 250 positions are set to air, covering the trunk and the
        // canopy.
        for (int dy = 0; dy <= 9; dy++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    helper.m_177245_(sapling.m_7918_(dx, dy, dz), Blocks.f_50016_);
                }
            }
        }
    }

    /**
     * Whether any block within the given radius around the origin, from one layer below it
     * up to the given height above it, matches.
     */
    private static boolean anyIn(GameTestHelper helper, BlockPos origin, int radius, int height,
                                 Predicate<BlockState> match) {
        // The range starts one layer below the origin, so the soil layer is checked too; the
        // predicates used here never match soil blocks.
        for (int dy = -1; dy <= height; dy++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (match.test(helper.m_177232_(origin.m_7918_(dx, dy, dz)))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private WorldBlockGameTests() {}
}
