/*
 * Registers the module menu type and builds the module-family items by id, returning null for ids
 * it does not know. Its static helpers let callers act on a stack without knowing its item class:
 * each one checks the item type and otherwise gives a neutral result of 0, false, "Empty", the
 * empty stack or null, or does nothing. The energy helpers treat the flawless calculator's
 * per-slot store and StackEnergy stacks alike. The locator item records whoever uses it on the
 * server as its owner, and the locator helpers read that name and UUID back.
 */
package sonar.calculator.mod.item.modules;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import sonar.calculator.mod.CalculatorConfig;
import sonar.calculator.mod.item.PortableItem;
import sonar.calculator.mod.item.StackEnergy;

public final class ModuleItems {
    /**
     * MENUS must be handed to the mod event bus through register before registration runs, or
     * MODULE_MENU never resolves.
     */
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "calculator");
    public static final RegistryObject<MenuType<ModuleMenu>> MODULE_MENU =
            MENUS.register("modules", () -> IForgeMenuType.create(ModuleMenu::new));

    private ModuleItems() {
    }

    public static void register(IEventBus bus) {
        MENUS.register(bus);
    }

    /**
     * Most ids map to a dedicated item class. The energy module is an anonymous PortableItem whose
     * use only reports its stored energy, and only on the server.
     */
    public static @Nullable Item create(String id) {
        return switch (id) {
            case "flawlesscalculator" -> new FlawlessCalculatorItem();
            case "hungermodule" -> new NutritionItem("hunger");
            case "healthmodule" -> new NutritionItem("health");
            case "nutritionmodule" -> new NutritionItem("nutrition");
            case "terrainmodule" -> new TerrainItem(false);
            case "advancedterrainmodule" -> new TerrainItem(true);
            case "warpmodule" -> new TravelItem(false);
            case "jumpmodule" -> new TravelItem(true);
            case "energymodule" -> new PortableItem("energy", () -> CalculatorConfig.ENERGY_MODULE_STORAGE) {
                @Override
                public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
                    var used = player.m_21120_(hand);
                    if (!level.f_46443_)
                        player.m_5661_(Component.m_237110_("calc.energyModule", StackEnergy.get(used)), true);
                    // Reports success on the client and consume on the server, with the stack
                    // unchanged.
                    return InteractionResultHolder.m_19092_(used, level.f_46443_);
                }
            };
            case "locatormodule" -> new LocatorItem();
            case "infocalculator" -> new InfoItem();
            default -> null;
        };
    }

    public static boolean supportsNutrition(ItemStack module, boolean hunger) {
        return module.m_41720_() instanceof NutritionItem nutrition && nutrition.supports(hunger);
    }

    public static int getNutrition(ItemStack module, boolean hunger) {
        return module.m_41720_() instanceof NutritionItem nutrition ? nutrition.points(module, hunger) : 0;
    }

    public static int getNutritionCapacity(ItemStack module, boolean hunger) {
        // The cast follows supportsNutrition's type check. Other items and unsupported kinds give
        // 0.
        return supportsNutrition(module, hunger) ? ((NutritionItem) module.m_41720_()).capacity(hunger) : 0;
    }

    public static void setNutrition(ItemStack module, boolean hunger, int amount) {
        if (module.m_41720_() instanceof NutritionItem nutrition) nutrition.setPoints(module, hunger, amount);
    }

    public static void transferNutrition(ItemStack module, boolean hunger, int amount) {
        if (module.m_41720_() instanceof NutritionItem nutrition) nutrition.transfer(module, hunger, amount);
    }

    public static boolean installModule(ItemStack stack, int slot, ItemStack module) {
        return stack.m_41720_() instanceof FlawlessCalculatorItem calculator && calculator.install(stack, slot, module);
    }

    public static ItemStack removeModule(ItemStack stack, int slot) {
        return stack.m_41720_() instanceof FlawlessCalculatorItem calculator ? calculator.remove(stack, slot) : ItemStack.f_41583_;
    }

    public static String moduleName(ItemStack stack, int slot) {
        return stack.m_41720_() instanceof FlawlessCalculatorItem calculator ? calculator.moduleName(stack, slot) : "Empty";
    }

    public static int getEnergy(ItemStack stack) {
        // Calculators report their summed module energy; every other stack goes through
        // StackEnergy.
        return stack.m_41720_() instanceof FlawlessCalculatorItem calculator
                ? calculator.totalEnergy(stack) : StackEnergy.get(stack);
    }

    public static boolean hasEnergy(ItemStack stack, Player player, int amount) {
        // The player ability flag bypasses the amount check. The warning is sent only from the
        // server side so it is not shown twice.
        boolean ok = player.m_150110_().f_35937_ || getEnergy(stack) >= amount;
        if (!ok && !player.m_9236_().f_46443_) player.m_5661_(Component.m_237115_("energy.notEnough"), true);
        return ok;
    }

    public static boolean consumeEnergy(ItemStack stack, Player player, int amount) {
        // Returns false on the client and for negative amounts without touching energy.
        if (player.m_9236_().f_46443_ || amount < 0) return false;
        // Players with the ability flag succeed without paying.
        if (player.m_150110_().f_35937_) return true;
        if (getEnergy(stack) < amount) return false;
        if (stack.m_41720_() instanceof FlawlessCalculatorItem calculator)
            return calculator.transferEnergy(stack, amount, false, false, false) == amount;
        return StackEnergy.consume(stack, amount, false);
    }

    public static @Nullable String locatorOwner(ItemStack stack) {
        if (!(stack.m_41720_() instanceof LocatorItem) || !stack.m_41782_()) return null;
        var owner = stack.m_41783_().m_128461_("Player");
        // A blank or "None" owner name counts as no owner.
        return owner.isBlank() || owner.equals("None") ? null : owner;
    }

    public static @Nullable UUID locatorOwnerId(ItemStack stack) {
        // Null unless the stack is a locator whose tag holds PlayerUUID as a UUID.
        return stack.m_41720_() instanceof LocatorItem && stack.m_41782_() && stack.m_41783_().m_128403_("PlayerUUID")
                ? stack.m_41783_().m_128342_("PlayerUUID") : null;
    }

    /**
     * Stacks to one. Each server-side use overwrites the owner name and UUID with the user's, so
     * the last user becomes the owner.
     */
    private static final class LocatorItem extends Item {
        LocatorItem() {
            super(new Properties().m_41487_(1));
        }

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            var used = player.m_21120_(hand);
            if (!level.f_46443_) {
                used.m_41784_().m_128359_("Player", player.m_36316_().getName());
                used.m_41784_().m_128362_("PlayerUUID", player.m_20148_());
                player.m_5661_(Component.m_237115_("locator.owner")
                        .m_130946_(": " + player.m_36316_().getName()), true);
            }
            return InteractionResultHolder.m_19092_(used, level.f_46443_);
        }

        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> components, TooltipFlag flag) {
            var owner = locatorOwner(stack);
            components.add(Component.m_237115_("locator.owner").m_130946_(": ")
                    .m_7220_(owner == null ? Component.m_237115_("locator.none") : Component.m_237113_(owner)));
        }
    }

    /**
     * Opens the module menu in info mode. select refuses to act through an info menu, so modules
     * cannot be switched from it.
     */
    static final class InfoItem extends Item {
        InfoItem() {
            super(new Properties().m_41487_(1));
        }

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            if (player instanceof ServerPlayer serverPlayer) ModuleMenu.open(serverPlayer, hand, true);
            return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
        }
    }
}
