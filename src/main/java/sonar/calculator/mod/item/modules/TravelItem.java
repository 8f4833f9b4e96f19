/*
 * Teleports the player as a jump or warp module, both going through one static activate routine
 * that gets the stack and its tag. Jump casts a ray up to 500 blocks along the look direction and
 * lands on the block hit or on its neighbour on the hit face, with a 50-tick cooldown kept in the
 * last tag. Warp goes to a position saved by bind when sneaking on a stable block, and only within
 * the same dimension. Both test the landing spot with clear and charge 1000 energy per teleport
 * through ModuleItems.
 */
package sonar.calculator.mod.item.modules;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import sonar.calculator.mod.CalculatorConfig;
import sonar.calculator.mod.item.PortableItem;
import sonar.calculator.mod.world.WorldContent;

public final class TravelItem extends PortableItem {

    private final boolean jump;

    public TravelItem(boolean jump) {
        super(jump ? "jump" : "warp", () -> jump ? CalculatorConfig.JUMP_MODULE_STORAGE : CalculatorConfig.WARP_MODULE_STORAGE);
        this.jump = jump;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only a ServerPlayer runs activate, so the teleport and tag changes happen on the server.
        if (player instanceof ServerPlayer server)
            activate(stack, stack.m_41784_(), server, jump);
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // Only the warp variant binds positions on block use; jump always passes.
        return !jump && bind(context, context.m_43722_().m_41784_()) ? InteractionResult.m_19078_(context.m_43725_().f_46443_) : InteractionResult.PASS;
    }

    /**
     * Takes the tag separately from the context, so the position can be written into any tag the
     * caller passes.
     */
    public static boolean bind(UseOnContext context, CompoundTag tag) {
        Player player = context.m_43723_();
        if (player == null || !player.m_6144_())
            return false;
        // With f_46443_ set it reports success without writing; the other side does the checks and
        // stores the position.
        if (context.m_43725_().f_46443_)
            return true;
        if (!context.m_43725_().m_7966_(player, context.m_8083_()) || !player.m_36204_(context.m_8083_(), context.m_43719_(), context.m_43722_()))
            return false;
        // An unstable block gets a message but still returns true, so the use is consumed without
        // saving a position.
        if (!WorldContent.isStableBlock(context.m_43725_().m_8055_(context.m_8083_()))) {
            player.m_5661_(Component.m_237115_("calc.stableStone"), true);
            return true;
        }
        BlockPos pos = context.m_8083_();
        tag.m_128405_("TeleX", pos.m_123341_());
        tag.m_128405_("TeleY", pos.m_123342_());
        tag.m_128405_("TeleZ", pos.m_123343_());
        // DimensionKey stores the dimension id as text; activate compares it as a string with the
        // current level's id.
        tag.m_128359_("DimensionKey", context.m_43725_().m_46472_().m_135782_().toString());
        tag.m_128379_("Tele", true);
        player.m_5661_(Component.m_237115_("calc.position"), true);
        return true;
    }

    /**
     * The position must be loaded and inside the world border, two blocks up must pass the
     * m_151570_ height check, both blocks above must pass m_46859_, and the player's box, moved by
     * the same target +0.5, +1, +0.5 offsets that activate teleports to, must pass m_45756_.
     */
    private static boolean clear(ServerPlayer player, BlockPos pos) {
        Level level = player.m_9236_();
        return level.m_46805_(pos) && level.m_6857_().m_61937_(pos) && !level.m_151570_(pos.m_6630_(2)) && level.m_46859_(pos.m_7494_()) && level.m_46859_(pos.m_6630_(2)) &&
                level.m_45756_(player, player.m_20191_().m_82386_(pos.m_123341_() + 0.5 - player.m_20185_(), pos.m_123342_() + 1 - player.m_20186_(), pos.m_123343_() + 0.5 - player.m_20189_()));
    }

    public static void activate(ItemStack stack, CompoundTag tag, ServerPlayer player, boolean jump) {
        Level level = player.m_9236_();
        BlockPos target;
        if (jump) {
            long last = tag.m_128454_("last");
            long now = level.m_46468_();
            // Cooldown window: with last 100, now 120 is refused and the message gets 40, while
            // now 151 proceeds; a time behind last also proceeds.
            if (now >= last && now <= last + 50L) {
                player.m_5661_(Component.m_237110_("calc.cooldown", (now - last) * 2L), true);
                return;
            }
            // last is written before the ray cast, so a miss or a blocked target still starts the
            // cooldown.
            tag.m_128356_("last", now);
            Vec3 eye = player.m_146892_();
            BlockHitResult hit = level.m_45547_(new ClipContext(eye, eye.m_82549_(player.m_20154_().m_82490_(500.0)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
            if (hit.m_6662_() != HitResult.Type.BLOCK)
                return;
            target = hit.m_82425_();
            // If the hit block itself fails clear, the neighbour on the hit face is tried; y at or
            // below 0 is refused.
            if (!clear(player, target))
                target = target.m_121945_(hit.m_82434_());
            if (target.m_123342_() <= 0 || !clear(player, target)) {
                player.m_5661_(Component.m_237115_("calc.targetBlocked"), true);
                return;
            }
        } else {
            // A set click flag swallows one warp activation and clears itself.
            if (tag.m_128471_("click")) {
                tag.m_128379_("click", false);
                return;
            }
            if (!tag.m_128471_("Tele")) {
                player.m_5661_(Component.m_237115_("calc.noPosition"), true);
                return;
            }
            if (!level.m_46472_().m_135782_().toString().equals(tag.m_128461_("DimensionKey"))) {
                player.m_5661_(Component.m_237115_("calc.dimension"), true);
                return;
            }
            target = new BlockPos(tag.m_128451_("TeleX"), tag.m_128451_("TeleY"), tag.m_128451_("TeleZ"));
            if (!clear(player, target)) {
                player.m_5661_(Component.m_237115_("calc.destinationBlocked"), true);
                return;
            }
            if (!WorldContent.isStableBlock(level.m_8055_(target))) {
                player.m_5661_(Component.m_237115_("calc.stableStone"), true);
                return;
            }
        }
        // Energy is checked before teleporting and taken only after, with the player passed to
        // ModuleItems both times.
        if (!ModuleItems.hasEnergy(stack, player, 1000))
            return;
        player.m_6021_(target.m_123341_() + 0.5, target.m_123342_() + 1, target.m_123343_() + 0.5);
        ModuleItems.consumeEnergy(stack, player, 1000);
        // Jump plays a sound at the target and spawns 32 particles at the player's new spot; warp
        // only sends a message.
        if (jump) {
            level.m_5594_(null, target, SoundEvents.f_11898_, SoundSource.NEUTRAL, 0.5F, 0.8F);
            player.m_284548_().m_8767_(ParticleTypes.f_123760_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 32,
                    0.5, 1.0, 0.5, 0.0);
        } else
            player.m_5661_(Component.m_237115_("calc.teleported"), true);
    }
}
