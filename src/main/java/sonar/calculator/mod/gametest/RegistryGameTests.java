/*
 * Takes a snapshot of the live registries and loaded machine recipes inside a game test, writes it
 * as a JSON report, then checks the calculator block and item IDs against fixed expectations. The
 * single test gathers registry rows through append and row (filtered by owned), builds
 * calculator-only ID sets through ids, and dumps every loaded recipe of each machine type. The
 * report is written before any check runs, so it exists even when a check fails.
 */
package sonar.calculator.mod.gametest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

import sonar.calculator.mod.recipe.MachineRecipe;
import sonar.calculator.mod.recipe.RecipeContent;

@GameTestHolder("calculator")
@PrefixGameTestTemplate(false)
public final class RegistryGameTests {

    @GameTest(m_177046_ = "test_empty")
    public static void actualRegistryAndLoadedRecipeSnapshot(GameTestHelper helper) {
        JsonObject report = TestReports.report("Live Forge registry and loaded RecipeManager snapshot; registry presence only");
        report.addProperty("baseline_sha256", RegistryExpectations.BASELINE_SHA256);
        JsonArray registries = new JsonArray();
        append(registries, "block", ForgeRegistries.BLOCKS);
        append(registries, "item", ForgeRegistries.ITEMS);
        append(registries, "block_entity", ForgeRegistries.BLOCK_ENTITY_TYPES);
        append(registries, "entity_type", ForgeRegistries.ENTITY_TYPES);
        append(registries, "menu", ForgeRegistries.MENU_TYPES);
        append(registries, "recipe_serializer", ForgeRegistries.RECIPE_SERIALIZERS);
        // Recipe types come from the built-in registry rather than a Forge registry, so they are
        // listed here with the same owned filter and sorting that append uses, after the recipe
        // serializer rows.
        BuiltInRegistries.f_256990_.m_6566_().stream().filter(RegistryGameTests::owned).sorted().forEach(id -> row(registries, "recipe_type", id, BuiltInRegistries.f_256990_.m_7745_(id)));
        report.add("registries", registries);
        // ids keeps only the "calculator" namespace, so these sets and counts exclude sonarcore
        // entries that still appear in the registry rows above.
        Set<String> blocks = ids(ForgeRegistries.BLOCKS);
        Set<String> items = ids(ForgeRegistries.ITEMS);
        report.addProperty("calculator_block_count", blocks.size());
        report.addProperty("calculator_item_count", items.size());
        report.addProperty("expected_block_count", 91);
        report.addProperty("expected_item_count", 239);
        JsonArray recipes = new JsonArray();
        JsonObject counts = new JsonObject();
        for (String type : RecipeContent.MACHINE_TYPES) {
            // Recipes of each machine type are fetched from the recipe manager of the test level;
            // a type with no recipes gets a count of 0 and adds no entries.
            List<MachineRecipe> loaded = helper.m_177100_().m_7465_().m_44013_(RecipeContent.type(type));
            counts.addProperty(type, loaded.size());
            for (MachineRecipe recipe : loaded) {
                JsonObject entry = new JsonObject();
                entry.addProperty("id", recipe.m_6423_().toString());
                entry.addProperty("type", type);
                entry.addProperty("energy", recipe.getEnergy());
                entry.addProperty("process_time", recipe.getProcessTime());
                entry.addProperty("value", recipe.getValue());
                JsonArray ingredients = new JsonArray();
                for (MachineRecipe.Input input : recipe.getInputs()) {
                    JsonObject ingredient = new JsonObject();
                    ingredient.addProperty("count", input.count());
                    // exact_nbt is written only when the input carries one, so its absence from an
                    // ingredient means that input has no NBT requirement.
                    if (input.exactNbt() != null) ingredient.addProperty("exact_nbt", input.exactNbt().toString());
                    JsonArray accepted = new JsonArray();
                    // Each accepted stack is saved into a fresh tag and turned into a string, so
                    // the report holds the stack's serialized form rather than only its item ID.
                    for (ItemStack stack : input.ingredient().m_43908_()) accepted.add(stack.m_41739_(new CompoundTag()).toString());
                    ingredient.add("resolved_stacks", accepted);
                    ingredients.add(ingredient);
                }
                entry.add("inputs", ingredients);
                JsonArray outputs = new JsonArray();
                for (ItemStack stack : recipe.getOutputs()) outputs.add(stack.m_41739_(new CompoundTag()).toString());
                entry.add("output_previews_not_probability_evidence", outputs);
                recipes.add(entry);
            }
        }
        report.add("loaded_machine_recipe_counts", counts);
        report.add("recipes", recipes);
        // Both sides are sets, so equality compares contents regardless of order; this flag is
        // only recorded and does not by itself fail the test.
        boolean matches = blocks.equals(RegistryExpectations.BLOCKS) && items.equals(RegistryExpectations.ITEMS);
        report.addProperty("registry_expectations_match", matches);
        TestReports.write("registry-snapshot", report);
        // Each check requires both the fixed count and exact equality with the expected ID set,
        // and fails with the given message otherwise.
        helper.m_246336_(blocks.size() == 91 && blocks.equals(RegistryExpectations.BLOCKS), "Calculator block registry differs from 91 expanded upstream IDs");
        helper.m_246336_(items.size() == 239 && items.equals(RegistryExpectations.ITEMS), "Calculator item registry differs from 239 expanded upstream IDs");
        for (String id : RegistryExpectations.BLOCKS) {
            ResourceLocation key = new ResourceLocation(id);
            // For every expected block ID, the item under the same ID must be a BlockItem whose
            // block is the very same registered block instance; an item that is not a BlockItem
            // fails the instanceof test.
            helper.m_246336_(ForgeRegistries.ITEMS.getValue(key) instanceof BlockItem blockItem && blockItem.m_40614_() == ForgeRegistries.BLOCKS.getValue(key), "BlockItem points to wrong block: " + id);
        }
        helper.m_177412_();
    }

    /**
     * owned accepts both the "calculator" and "sonarcore" namespaces, which is wider than the
     * filter in ids.
     */
    private static boolean owned(ResourceLocation id) {
        return id.m_135827_().equals("calculator") || id.m_135827_().equals("sonarcore");
    }

    private static <T> Set<String> ids(IForgeRegistry<T> registry) {
        return registry.getKeys().stream().filter(id -> id.m_135827_().equals("calculator")).map(ResourceLocation::toString).collect(Collectors.toCollection(TreeSet::new));
    }

    private static <T> void append(JsonArray rows, String kind, IForgeRegistry<T> registry) {
        // Sorting by ResourceLocation keeps the rows in the same order between runs, so reports
        // can be compared line by line.
        registry.getKeys().stream().filter(RegistryGameTests::owned).sorted().forEach(id -> row(rows, kind, id, registry.getValue(id)));
    }

    private static void row(JsonArray rows, String kind, ResourceLocation id, Object value) {
        JsonObject row = new JsonObject();
        row.addProperty("kind", kind);
        row.addProperty("id", id.toString());
        // Only the runtime class name of the registered object is recorded, not any of its state.
        row.addProperty("implementation_class", value.getClass().getName());
        rows.add(row);
    }

    /**
     * All members are static, so the private constructor keeps the class from being instantiated.
     */
    private RegistryGameTests() {}
}
