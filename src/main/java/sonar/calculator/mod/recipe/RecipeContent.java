/*
 * Registers, under the "calculator" namespace, one recipe type and one MachineRecipeSerializer for
 * each name in MACHINE_TYPES, plus a single loot item function type. The static initializer puts
 * the deferred registry handles into two maps keyed by name. register hands the three deferred
 * registers to the event bus, and type and serializer look a handle up by name. Those lookups give
 * usable objects only after the registers have run on the bus.
 */
package sonar.calculator.mod.recipe;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class RecipeContent {
    /**
     * This order is the insertion order of both maps, and each entry becomes the registry path of
     * its type and serializer; for example, "stone" becomes calculator:stone.
     */
    public static final List<String> MACHINE_TYPES = List.of(
            "calculator",
            "scientific",
            "atomic",
            "flawless",
            "stone",
            "algorithm",
            "extraction",
            "restoration",
            "reassembly",
            "precision",
            "processing",
            "analysing",
            "fabrication",
            "starch",
            "redstone",
            "glowstone",
            "conductor_mast",
            "health",
            "harvest"
    );

    /**
     * These registers and the maps below must be declared above the static block, because static
     * initializers run top to bottom and the loop would otherwise meet null fields.
     */
    private static final DeferredRegister<RecipeType<?>> TYPES =
            DeferredRegister.create(Registries.f_256954_, "calculator");
    private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.f_256764_, "calculator");
    private static final DeferredRegister<LootItemFunctionType> LOOT_FUNCTIONS =
            DeferredRegister.create(Registries.f_257015_, "calculator");

    public static final RegistryObject<LootItemFunctionType> CROP_SEEDS =
            LOOT_FUNCTIONS.register("legacy_crop_seeds", () -> new LootItemFunctionType(new LegacyCropSeedsFunction.Serializer()));

    private static final Map<String, RegistryObject<RecipeType<MachineRecipe>>> TYPE_MAP = new LinkedHashMap<>();
    private static final Map<String, RegistryObject<MachineRecipeSerializer>> SERIALIZER_MAP = new LinkedHashMap<>();

    static {
        for (String name : MACHINE_TYPES) {
            TYPE_MAP.put(name, TYPES.register(name, () -> new RecipeType<MachineRecipe>() {
                @Override
                public String toString() {
                    // Gives the same text as the id the type is registered under, namespace plus
                    // name.
                    return "calculator:" + name;
                }
            }));
            SERIALIZER_MAP.put(name, SERIALIZERS.register(name, () -> new MachineRecipeSerializer(name)));
        }
    }

    private RecipeContent() {}

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        SERIALIZERS.register(bus);
        LOOT_FUNCTIONS.register(bus);
    }

    public static RecipeType<MachineRecipe> type(String name) {
        // A name outside MACHINE_TYPES throws IllegalArgumentException instead of returning null,
        // and the match is exact and case-sensitive.
        if (!TYPE_MAP.containsKey(name)) {
            throw new IllegalArgumentException("Unknown machine recipe type " + name);
        }
        // The handle only resolves once register has run on the mod bus, so calling this too early
        // fails.
        return TYPE_MAP.get(name).get();
    }

    public static MachineRecipeSerializer serializer(String name) {
        if (!SERIALIZER_MAP.containsKey(name)) {
            throw new IllegalArgumentException("Unknown machine recipe serializer " + name);
        }
        return SERIALIZER_MAP.get(name).get();
    }
}
