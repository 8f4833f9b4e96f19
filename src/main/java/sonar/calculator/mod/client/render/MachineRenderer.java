/*
 * Draws every machine that shares one block entity type, choosing what to draw by the entity's
 * string id. The main render method saves the pose, points it at the block's facing, binds a
 * texture per model and calls the model's static render helpers, then restores the pose. Chambers,
 * the docking station and the analysing chamber also draw an item from the inventory. That item is
 * found by stack, posed by a branch chosen by flat, and drawn by item. The advanced power cube is
 * built from raw textured quads by face. Some model parts are rotated just before they are drawn,
 * so every call sets those rotations again.
 */
package sonar.calculator.mod.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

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
import sonar.calculator.mod.machine.MachineBlock;
import sonar.calculator.mod.machine.MachineBlockEntity;
import sonar.core.inventory.PersistentInventory;

/** Renderer for the unified machine block entity, chosen by machine id. */
public final class MachineRenderer implements BlockEntityRenderer<MachineBlockEntity> {
    /**
     * Model parts are built once per renderer from their layer definitions and reused every frame;
     * the arm and chest parts are rotated in place before each draw.
     */
    private final ModelPart chamber = ModelChamber.createLayer().m_171564_(), processing = ModelProcessing.createLayer().m_171564_(),
            split = ModelSplit.createLayer().m_171564_(), mast = ModelConductorMast.createLayer().m_171564_(),
            transmitter = ModelTransmitter.createLayer().m_171564_(), scarecrow = ModelScarecrow.createLayer().m_171564_(),
            crank = ModelCrankHandle.createLayer().m_171564_(), docking = ModelDockingStation.createLayer().m_171564_(),
            arm = ModelFabricationArm.createLayer().m_171564_(), weatherBase = ModelWeatherStationBase.createLayer().m_171564_(),
            weatherDish = ModelWeatherStationDish.createLayer().m_171564_(), chest = LegacyVanillaModels.chest().m_171564_(), sign = LegacyVanillaModels.sign().m_171564_();
    /**
     * Taken from the provider context and used only by text for the calculator screen labels.
     */
    private final Font font;

    public MachineRenderer(BlockEntityRendererProvider.Context context) {
        font = context.m_173586_();
    }

    @Override
    public void m_6922_(MachineBlockEntity block, float partialTick, PoseStack stack, MultiBufferSource buffers, int light, int overlay) {
        // Unknown ids fall to the empty default branch, so they draw nothing but still pass
        // through the outer save and restore.
        var id = block.id();
        // The light passed in is replaced whenever the block has a level; see packedLight.
        light = packedLight(block, light);
        // Every branch moves the pose freely, and the matching restore after the switch undoes all
        // of it.
        stack.m_85836_();
        switch (id) {
            case "advancedpowercube" -> renderAdvancedPowerCube(block, stack, buffers, light, overlay);
            // All five chambers share the frame model and the item display; they differ only in
            // frame texture and in whether the moving part is the splitter or the processing
            // block.
            case "extractionchamber", "precisionchamber", "reassemblychamber", "restorationchamber", "processingchamber" -> {
                begin(stack, angle(block));
                var texture = id.equals("precisionchamber") || id.equals("processingchamber") ? "machine_frame" : "machine_frame_black";
                var base = vertices(buffers, texture);
                ModelChamber.render(chamber, stack, base, light, overlay);
                // The inner save keeps the moving part's offset from reaching the item pose below,
                // which starts from the pose begin set up.
                stack.m_85836_();
                float motion = block.getRenderPosition();
                // The splitter is raised by the render position divided by 4.5, then the offset is
                // undone, so the split body itself is drawn unmoved; a position of 9 lifts the
                // splitter by 2 units.
                if (id.equals("extractionchamber") || id.equals("precisionchamber")) {
                    stack.m_252880_(0F, motion / 4.5F, 0F);
                    ModelSplit.renderSplitter(split, stack, base, light, overlay);
                    stack.m_252880_(0F, -motion / 4.5F, 0F);
                    ModelSplit.render(split, stack, base, light, overlay);
                } else {
                    // Processing variants slide the processing block along z by half the render
                    // position instead of lifting it.
                    stack.m_252880_(0F, 0F, -motion / 2F);
                    ModelProcessing.render(processing, stack, base, light, overlay);
                }
                stack.m_85849_();
                // While progress is zero and slot 2 holds something, slot 2 is shown; otherwise
                // slot 0 is shown, even if empty, in which case item draws nothing.
                var displayed = stack(block, block.getProgress() == 0 && !stack(block, 2).m_41619_() ? 2 : 0);
                // The flat branch tips the item over by 90 degrees about X and pushes it into the
                // frame at half size; the other branch turns it upright at 0.6 scale.
                if (flat(displayed, block)) {
                    stack.m_252781_(Axis.f_252529_.m_252977_(90F));
                    stack.m_85837_(0D, 0D, -1.17D);
                    stack.m_85841_(.5F, .5F, .5F);
                } else {
                    stack.m_252781_(Axis.f_252529_.m_252977_(180F));
                    stack.m_252781_(Axis.f_252436_.m_252977_(180F));
                    stack.m_85841_(.6F, .6F, .6F);
                    stack.m_85837_(0D, -2.05D, 0D);
                }
                item(block, displayed, stack, buffers, light, overlay);
            }
            case "conductormast", "transmitter", "scarecrow", "dockingstation" -> {
                begin(stack, angle(block));
                switch (id) {
                    case "conductormast" -> ModelConductorMast.render(mast, stack, vertices(buffers, "conductormask"), light, overlay);
                    case "transmitter" -> ModelTransmitter.render(transmitter, stack, vertices(buffers, "transmitter"), light, overlay);
                    case "scarecrow" -> ModelScarecrow.render(scarecrow, stack, vertices(buffers, "scarecrow"), light, overlay);
                    default -> {
                        ModelDockingStation.render(docking, stack, vertices(buffers, "dockingstation"), light, overlay);
                        // The calculator slot index comes from the entity; stack returns an empty
                        // stack if the inventory is smaller.
                        var displayed = stack(block, MachineBlockEntity.RENDER_CALCULATOR_SLOT);
                        // This 0.8 scale applies to both branches, so the flat branch's extra 1.75
                        // leaves a net scale of 1.4.
                        stack.m_85841_(.8F, .8F, .8F);
                        if (flat(displayed, block)) {
                            stack.m_252781_(Axis.f_252529_.m_252977_(135F));
                            stack.m_85837_(0D, -.86D, -.58D);
                            stack.m_85841_(1.75F, 1.75F, 1.75F);
                        } else {
                            stack.m_252781_(Axis.f_252529_.m_252977_(180F));
                            stack.m_252781_(Axis.f_252436_.m_252977_(180F));
                            stack.m_252781_(Axis.f_252529_.m_252977_(45F));
                            stack.m_85837_(0D, -.8D, .5D);
                        }
                        item(block, displayed, stack, buffers, light, overlay);
                    }
                }
            }
            case "crankhandle" -> {
                // Turns by the facing angle plus ten degrees per step of the stored angle value,
                // offset by 90; angle 3 facing east gives 90 + 30 + 270 = 390 degrees.
                stack.m_85837_(.5D, 1.5D, .5D);
                stack.m_252781_(Axis.f_252403_.m_252977_(180F));
                stack.m_252781_(Axis.f_252436_.m_252977_(90 + block.getStateValue("angle") * 10 + angle(block)));
                ModelCrankHandle.render(crank, stack, vertices(buffers, "crank"), light, overlay);
            }
            case "fabricationchamber" -> {
                stack.m_85837_(.5D, 1.5D, .5D);
                stack.m_252781_(Axis.f_252403_.m_252977_(180F));
                // This facing table differs from angle(): south is 180 and east falls to the
                // default 90.
                stack.m_252781_(Axis.f_252436_.m_252977_(switch (block.m_58900_().m_61143_(MachineBlock.FACING)) {
                    case SOUTH -> 180F;
                    case WEST -> 270F;
                    case NORTH -> 0F;
                    default -> 90F;
                }));
                float move = block.getStateValue("currentMoveTime");
                // Both joint parts get the same X rotation of move × 0.005; a move time of 100
                // bends them by 0.5, and the same value also yaws the first arm by 50 degrees.
                arm.m_171324_("Arm3").f_104203_ = arm.m_171324_("Arm4").f_104203_ = move * .5F / 100F;
                // The save and restore keep the half scale and the two arm offsets local to the
                // arms.
                stack.m_85836_();
                stack.m_85841_(.5F, .5F, .5F);
                stack.m_85837_(.5D, .375D, .75D);
                stack.m_252781_(Axis.f_252436_.m_252977_(move / 2F));
                ModelFabricationArm.renderTile(arm, stack, vertices(buffers, "fabrication_arm_techne"), light, overlay);
                // The first arm's yaw is undone before stepping one unit along x, so the second
                // arm is yawed only by 360 − move/2, mirroring the first.
                stack.m_252781_(Axis.f_252436_.m_252977_(-move / 2F));
                stack.m_252880_(-1F, 0F, 0F);
                stack.m_252781_(Axis.f_252436_.m_252977_(360F - move / 2F));
                ModelFabricationArm.renderTile(arm, stack, vertices(buffers, "fabrication_arm_techne"), light, overlay);
                stack.m_85849_();
            }
            case "weatherstation" -> {
                begin(stack, 0F);
                float rotation = block.getStateValue("angle");
                // A stored angle of exactly 1000 means no angle is set, so the dish follows the
                // block's facing instead.
                if (rotation == 1000F) {
                    rotation = angle(block);
                }
                // The fixed base is drawn without the dish rotation; only the second base pass and
                // the dish below turn by rotation.
                stack.m_85836_();
                stack.m_252781_(Axis.f_252436_.m_252977_(-90F));
                ModelWeatherStationBase.renderBase(weatherBase, stack, vertices(buffers, "weatherstation_base"), light, overlay);
                stack.m_85849_();
                stack.m_252781_(Axis.f_252436_.m_252977_(rotation));
                stack.m_85836_();
                stack.m_252781_(Axis.f_252436_.m_252977_(-90F));
                ModelWeatherStationBase.render(weatherBase, stack, vertices(buffers, "weatherstation_base"), light, overlay);
                stack.m_85849_();
                // The dish is offset and tilted 45 degrees about X after the turn, so it keeps its
                // tilt whichever way it faces.
                stack.m_85837_(0D, -.9D, -.84D);
                stack.m_252781_(Axis.f_252529_.m_252977_(45F));
                ModelWeatherStationDish.render(weatherDish, stack, vertices(buffers, "weatherstation_dish"), light, overlay);
            }
            case "reinforcedchest" -> {
                // Moving up and out by one and then scaling y and z by −1 flips the model into
                // block space; the rotation then turns about the block centre.
                stack.m_252880_(0F, 1F, 1F);
                stack.m_85841_(1F, -1F, -1F);
                stack.m_85837_(.5D, .5D, .5D);
                stack.m_252781_(Axis.f_252436_.m_252977_(angle(block)));
                stack.m_85837_(-.5D, -.5D, -.5D);
                float lid = block.getLidAngle(partialTick);
                // Eases the lid angle with a cubic curve, so opening is fast at first; a raw 0.5
                // becomes 1 − 0.5³ = 0.875.
                lid = 1F - (1F - lid) * (1F - lid) * (1F - lid);
                // Every child is reset first, so rotations left by an earlier frame do not carry
                // over.
                chest.m_171331_().forEach(ModelPart::m_233569_);
                // Lid and lock share one angle, from 0 when shut to −π/2 at a fully eased value of
                // 1.
                chest.m_171324_("lid").f_104203_ = chest.m_171324_("lock").f_104203_ = -lid * (float) Math.PI / 2F;
                chest.m_104301_(stack, vertices(buffers, "reinforced_chest"), light, overlay);
            }
            case "calculatorscreenblock" -> {
                stack.m_85837_(.5D, .5D, .5D);
                stack.m_252781_(Axis.f_252436_.m_252977_(-angle(block)));
                stack.m_85837_(0D, -.3125D, -.4375D);
                stack.m_85836_();
                // Draws the sign board at two thirds size with y and z flipped; the save and
                // restore keep that scale off the text.
                stack.m_85841_(.6666667F, -.6666667F, -.6666667F);
                sign.m_104301_(stack, vertices(buffers, "calculatorscreen"), light, overlay);
                stack.m_85849_();
                // Moves just in front of the board and shrinks to 1/90 scale with y flipped so
                // text reads upright.
                stack.m_252880_(0F, .33333334F, .046666667F);
                stack.m_85841_(.011111111F, -.011111111F, .011111111F);
                // Shows the stored latestEnergy above and latestMax below, at y −8 and 4 in text
                // units.
                text("C: " + block.getStateValue("latestEnergy"), -8, stack, buffers, light);
                text("M: " + block.getStateValue("latestMax"), 4, stack, buffers, light);
            }
            case "analysingchamber" -> {
                // Slot 0 is drawn facing away from the block's facing, laid flat by 90 degrees
                // about X when flat says so, at half size.
                var displayed = stack(block, 0);
                stack.m_85837_(.5D, .526D, .5D);
                stack.m_252781_(Axis.f_252436_.m_252977_(-angle(block)));
                if (flat(displayed, block)) {
                    stack.m_252781_(Axis.f_252529_.m_252977_(90F));
                }
                stack.m_85841_(.5F, .5F, .5F);
                item(block, displayed, stack, buffers, light, overlay);
            }
            default -> {
            }
        }
        // Restores the pose saved before the switch, undoing whichever branch ran.
        stack.m_85849_();
    }

    @Override
    public boolean m_5932_(MachineBlockEntity block) {
        // True for these four ids and false for every other machine.
        return switch (block.id()) {
            case "conductormast", "weatherstation", "transmitter", "scarecrow" -> true;
            default -> false;
        };
    }

    /**
     * Unlike the other branches this builds the cube face by face, checking each of the six
     * directions for its configured side mode.
     */
    private void renderAdvancedPowerCube(MachineBlockEntity block, PoseStack stack, MultiBufferSource buffers, int light, int overlay) {
        var facing = block.m_58900_().m_61143_(MachineBlock.FACING);
        for (var side : Direction.values()) {
            // Side modes are read per direction from the entity and compared only with its
            // SIDE_INPUT and SIDE_OUTPUT constants.
            int mode = block.energySideMode(side);
            // An input side draws nothing at all.
            if (mode == MachineBlockEntity.SIDE_INPUT) {
                continue;
            }
            boolean front = side == facing;
            // Only an output side gets the slot textures, with the front variant for the facing side;
            // any other mode draws CUBE_DISABLED.
            var texture = mode == MachineBlockEntity.SIDE_OUTPUT ? front ? CUBE_FRONT_SLOT2 : CUBE_SIDE_SLOT2 : CUBE_DISABLED;
            face(buffers, stack, side, front, texture, light, overlay);
        }
    }

    /**
     * Emits one textured quad on one face of the unit cube, with its normal taken from the side's
     * step components.
     */
    private static void face(MultiBufferSource buffers, PoseStack stack, Direction side, boolean front, ResourceLocation texture, int light, int overlay) {
        boolean high = side.m_122421_() == Direction.AxisDirection.POSITIVE;
        // Front faces sit FRAME_INSET inside the cube and other faces just outside it, each nudged
        // by OVERLAY_EPS; a positive front face lands at 1 − 0.0625 + 0.002 = 0.9395, a negative
        // non-front face at −0.002.
        float inset = front ? high ? 1F - FRAME_INSET + OVERLAY_EPS : FRAME_INSET - OVERLAY_EPS : high ? 1F + OVERLAY_EPS : -OVERLAY_EPS, corners[][] = switch (side) {
            case WEST -> new float[][]{{inset, 0, 0}, {inset, 0, 1}, {inset, 1, 1}, {inset, 1, 0}};
            case EAST -> new float[][]{{inset, 0, 1}, {inset, 0, 0}, {inset, 1, 0}, {inset, 1, 1}};
            case NORTH -> new float[][]{{1, 0, inset}, {0, 0, inset}, {0, 1, inset}, {1, 1, inset}};
            case SOUTH -> new float[][]{{0, 0, inset}, {1, 0, inset}, {1, 1, inset}, {0, 1, inset}};
            case UP -> new float[][]{{0, inset, 1}, {1, inset, 1}, {1, inset, 0}, {0, inset, 0}};
            case DOWN -> new float[][]{{0, inset, 0}, {1, inset, 0}, {1, inset, 1}, {0, inset, 1}};
        };
        // The texture picks the render type, so each face may start its own buffer.
        var buffer = buffers.m_6299_(RenderType.m_110458_(texture));
        var pose = stack.m_85850_();
        var matrix = pose.m_252922_();
        // Corners and FACE_UV pair by index, so the corner order for each side sets which way the
        // texture is laid on that face.
        for (int i = 0; i < 4; i++) {
            buffer.m_252986_(matrix, corners[i][0], corners[i][1], corners[i][2]).m_85950_(1F, 1F, 1F, 1F).m_7421_(FACE_UV[i][0], FACE_UV[i][1]).m_86008_(overlay).m_85969_(light)
                    .m_252939_(pose.m_252943_(), side.m_122429_(), side.m_122430_(), side.m_122431_()).m_5752_();
        }
    }

    /**
     * Centres the string horizontally by starting it at minus half its width; y is the baseline
     * offset in the current scaled pose.
     */
    private void text(String value, int y, PoseStack stack, MultiBufferSource buffers, int light) {
        font.m_271703_(value, -font.m_92895_(value) / 2F, y, 0, false, stack.m_85850_().m_252922_(), buffers, Font.DisplayMode.NORMAL, 0, light);
    }

    /**
     * Maps facing to a yaw used by most branches: north 180, west 90, east 270, and south or any
     * other value 0.
     */
    private static float angle(MachineBlockEntity block) {
        return switch (block.m_58900_().m_61143_(MachineBlock.FACING)) {
            case NORTH -> 180F;
            case WEST -> 90F;
            case EAST -> 270F;
            default -> 0F;
        };
    }

    /**
     * Moves to the block centre raised 1.5, flips 180 degrees about X so model space points down,
     * then yaws by the given angle.
     */
    private static void begin(PoseStack stack, float angle) {
        stack.m_85837_(.5D, 1.5D, .5D);
        stack.m_252781_(Axis.f_252529_.m_252977_(180F));
        stack.m_252781_(Axis.f_252436_.m_252977_(angle));
    }

    /**
     * Builds a texture path under the calculator namespace's model textures; render type and
     * buffer follow from that path.
     */
    private static VertexConsumer vertices(MultiBufferSource buffers, String texture) {
        return buffers.m_6299_(RenderType.m_110458_(new ResourceLocation("calculator", "textures/model/" + texture + ".png")));
    }

    /**
     * With no level the sampled light is kept; otherwise light is recomputed from the level at the
     * block's own position.
     */
    private static int packedLight(MachineBlockEntity block, int sampled) {
        return block.m_58904_() == null ? sampled : LevelRenderer.m_109541_(block.m_58904_(), block.m_58899_());
    }

    private static ResourceLocation tex(String name) {
        return new ResourceLocation("calculator", "textures/blocks/" + name + ".png");
    }

    /**
     * Empty stacks are skipped; others are drawn in ground display context with the caller's
     * light, overlay and current pose.
     */
    private static void item(MachineBlockEntity block, ItemStack stack, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        if (!stack.m_41619_()) {
            Minecraft.m_91087_().m_91291_().m_269128_(stack, ItemDisplayContext.GROUND, light, overlay, pose, buffers, block.m_58904_(), 0);
        }
    }

    /**
     * Negates a property of the model the item renderer resolves for this stack; true sends
     * callers to the lay-it-flat pose branch.
     */
    private static boolean flat(ItemStack stack, MachineBlockEntity block) {
        return !Minecraft.m_91087_().m_91291_().m_174264_(stack, block.m_58904_(), null, 0).m_7539_();
    }

    /**
     * Slot indices at or past the inventory size give the empty stack instead of reading past the
     * end.
     */
    private static ItemStack stack(MachineBlockEntity block, int slot) {
        PersistentInventory inventory = block.getInventory();
        return slot < inventory.getSlots() ? inventory.getStackInSlot(slot) : ItemStack.f_41583_;
    }

    /**
     * Block textures for the advanced power cube: front and side variants for output faces and one
     * texture for every other mode.
     */
    private static final ResourceLocation CUBE_FRONT_SLOT2 = tex("advancedpowercube_front_slot2"), CUBE_SIDE_SLOT2 = tex("advancedpowercube_side_slot2"), CUBE_DISABLED = tex("machine_side");
    /**
     * UV corners in the same order as face's corner arrays: bottom left, bottom right, top right,
     * top left.
     */
    private static final float[][] FACE_UV = {{0, 1}, {1, 1}, {1, 0}, {0, 0}};
    /**
     * FRAME_INSET sets how deep front faces sit; OVERLAY_EPS keeps faces just clear of each other
     * and of the cube surface.
     */
    private static final float FRAME_INSET = .0625F, OVERLAY_EPS = .002F;
}
