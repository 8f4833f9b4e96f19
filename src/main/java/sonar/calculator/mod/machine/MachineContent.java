/*
 * Sets up deferred registrations under the "calculator" namespace for one block entity type and
 * one menu type, both named "machine". register(bus) must be given the event bus before those
 * registries fire, or MACHINE and MENU never resolve.
 */
package sonar.calculator.mod.machine;

import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class MachineContent {
    private static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "calculator");
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "calculator");

    /**
     * The valid-block list is gathered only when the supplier runs, taking every registered block
     * that is a MachineBlock, so one type serves all machine ids.
     */
    public static final RegistryObject<BlockEntityType<MachineBlockEntity>> MACHINE =
            ENTITIES.register("machine", () -> BlockEntityType.Builder.m_155273_(MachineBlockEntity::new,
                    ForgeRegistries.BLOCKS.getValues().stream().filter(block -> block instanceof MachineBlock).toArray(Block[]::new)).m_58966_(null));

    public static final RegistryObject<MenuType<MachineMenu>> MENU =
            MENUS.register("machine", () -> IForgeMenuType.create(MachineMenu::new));

    private MachineContent() {}

    public static void register(IEventBus bus) {
        ENTITIES.register(bus);
        MENUS.register(bus);
    }
}
