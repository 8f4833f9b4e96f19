/*
 * Checks the machine recipes loaded into the test level against fixed expectations. A shared check
 * routine runs each recipe through several steps: lookup without changing the inputs, exact
 * outputs, a seeded roll, independence of the output preview, a network serializer round trip,
 * refusal of invalid ingredients and a single valid consume. A second test replays the extraction
 * recipes against a second random source with the same seed, draw by draw. Helpers compare item
 * stack lists slot by slot, and the results are written as JSON reports.
 */
package sonar.calculator.mod.gametest;

import com.google.gson.JsonObject;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.recipe.CalculatorRecipes;
import sonar.calculator.mod.recipe.MachineRecipe;
import sonar.calculator.mod.recipe.RecipeContent;

/**
 * Verifies the loaded machine recipes: exact outputs and counts, input preservation on lookup,
 * output preview independence, network round trip, invalid consumption rollback, and the
 * extraction random sequence.
 */
@GameTestHolder("calculator")
@PrefixGameTestTemplate(false)
public final class RecipeGameTests {
    @GameTest(m_177046_ = "test_empty")
    public static void loadedRecipesConsumeAndReturnExactOutputs(GameTestHelper helper) {
        // The checks below total 65: three named recipes, six stone cases, and 14 variants × 4
        // circuit cases = 56.
        check(helper, "calculator", List.of(new ItemStack(Items.f_42417_, 3), new ItemStack(Items.f_42451_, 3)),
                List.of(CalculatorContent.stack("enrichedgold", 4)));
        check(helper, "scientific", List.of(new ItemStack(Items.f_42451_, 3), new ItemStack(Items.f_42416_, 3)),
                List.of(CalculatorContent.stack("redstoneingot", 1)));
        check(helper, "atomic", List.of(new ItemStack(Items.f_42416_, 3), new ItemStack(Items.f_42416_, 3),
                new ItemStack(Items.f_42451_, 3)), List.of(CalculatorContent.stack("scientificcalculator", 1)));
        // logs[i] pairs with planks[i]. Each stone case expects 4 of that plank entry plus 2 of
        // Items.f_42398_ from an input of 3.
        Item[] logs = {Items.f_41837_, Items.f_41838_, Items.f_41839_, Items.f_41840_, Items.f_41841_, Items.f_41842_};
        Item[] planks = {Items.f_42647_, Items.f_42700_, Items.f_42753_, Items.f_42794_, Items.f_42795_, Items.f_42796_};
        for (int i = 0; i < logs.length; i++)
            check(helper, "stone", List.of(new ItemStack(logs[i], 3)), List.of(new ItemStack(planks[i], 4), new ItemStack(Items.f_42398_, 2)));
        for (int meta = 0; meta < 14; meta++) {
            // Variant 0 uses the bare name and any other variant appends "_" and its number, so
            // meta 5 gives "circuitdirty_5" and "circuitboard_5".
            String suffix = meta == 0 ? "" : "_" + meta;
            for (String type : List.of("restoration", "reassembly", "processing"))
                for (String input : type.equals("processing") ? List.of("circuitdirty", "circuitdamaged") : List.of(type.equals("restoration") ? "circuitdirty" : "circuitdamaged"))
                    check(helper, type, List.of(CalculatorContent.stack(input + suffix, 3)), List.of(CalculatorContent.stack("circuitboard" + suffix, 1)));
        }
        ItemStack input = new ItemStack(Items.f_42416_, 3);
        // The list repeats one stack object, and the lookup is expected to find no recipe for it.
        helper.m_246336_(CalculatorRecipes.find(helper.m_177100_(), "atomic", List.of(input, input, new ItemStack(Items.f_42451_))) == null,
                "Aliased mutable input is counted twice");
        helper.m_246336_(CalculatorRecipes.find(helper.m_177100_(), "unknown_type", List.of(input)) == null,
                "Unknown machine type resolved");
        // The passed_cases figure is a fixed 65 that matches the count of check calls above. It is
        // not tallied at run time.
        JsonObject report = TestReports.report("65 loaded upstream recipe cases: inputs, output counts, no mutation, consumption and serializer round trip");
        report.addProperty("passed_cases", 65);
        TestReports.write("recipe-behavior", report);
        helper.m_177412_();
    }

    private static void check(GameTestHelper helper, String type, List<ItemStack> inputs, List<ItemStack> expected) {
        // These snapshots are taken before any call on the recipe, so every later comparison is
        // against the original inputs.
        List<ItemStack> before = inputs.stream().map(ItemStack::m_41777_).toList();
        MachineRecipe recipe = CalculatorRecipes.find(helper.m_177100_(), type, inputs);
        helper.m_246336_(recipe != null, "Loaded recipe missing for " + type + " " + inputs);
        helper.m_246336_(recipe.matches(inputs), "find returned non-matching recipe");
        equal(helper, inputs, before, "Lookup consumed inputs");
        equal(helper, recipe.getOutputs(), expected, "Upstream outputs differ: " + recipe.m_6423_());
        // Every recipe checked here must roll exactly its listed outputs, so a fixed seed of 73
        // has to give the same list as getOutputs.
        equal(helper, recipe.rollOutputs(RandomSource.m_216335_(73)), expected, "Deterministic outputs differ");

        List<ItemStack> previews = recipe.getOutputs();
        // The first preview stack is changed in place, and a fresh getOutputs must still equal the
        // expected list. An output list that shares stacks with the recipe would fail this.
        if (!previews.isEmpty()) {
            previews.get(0).m_41764_(1);
            previews.get(0).m_41784_().m_128405_("test_mutation", 42);
        }
        equal(helper, recipe.getOutputs(), expected, "Preview aliases recipe state");

        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        // The buffer is released in the finally block even when a check between write and read
        // throws.
        try {
            RecipeContent.serializer(type).m_6178_(buffer, recipe);
            // The read uses the original recipe's id. The restored recipe must still match the
            // same inputs and give the same outputs.
            MachineRecipe restored = RecipeContent.serializer(type).m_8005_(recipe.m_6423_(), buffer);
            helper.m_246336_(restored.matches(inputs), "Network round trip lost ingredient semantics");
            equal(helper, restored.getOutputs(), expected, "Network round trip lost outputs");
        } finally {
            buffer.release();
        }

        ArrayList<ItemStack> invalid = new ArrayList<>(inputs.stream().map(ItemStack::m_41777_).toList());
        // The copy has its first slot replaced with one Items.f_42127_. Consuming it must not
        // succeed and must leave every other copied stack as it was.
        invalid.set(0, new ItemStack(Items.f_42127_));
        List<ItemStack> invalidBefore = invalid.stream().map(ItemStack::m_41777_).toList();
        helper.m_277053_(recipe.consumeInputs(invalid), "Invalid ingredients consumed");
        equal(helper, invalid, invalidBefore, "Failed consume changed another stack");
        helper.m_246336_(recipe.consumeInputs(inputs), "Valid consume failed");
        // A valid consume is expected to take exactly one from every input stack, so a count of 3
        // becomes 2.
        for (int i = 0; i < inputs.size(); i++)
            helper.m_246336_(inputs.get(i).m_41613_() == before.get(i).m_41613_() - 1, "Recipe consumed incorrect input count");
    }

    @GameTest(m_177046_ = "test_empty")
    public static void extractionUsesExactLegacyRandomSequence(GameTestHelper helper) {
        // At a 1-in-9 success rate, 12 600 draws give about 1 400 successes, which is about 100
        // for each of the 14 variants.
        int attempts = 12_600;
        JsonObject report = TestReports.report("Loaded extraction recipes compared to upstream nextInt(9)==8 then nextInt(14), seed 0xCA1C");
        for (boolean dirt : new boolean[]{true, false}) {
            List<ItemStack> inputs = List.of(new ItemStack(dirt ? Items.f_42329_ : Items.f_42594_, 2));
            MachineRecipe recipe = CalculatorRecipes.find(helper.m_177100_(), "extraction", inputs);
            helper.m_246336_(recipe != null, "Loaded extraction recipe missing");
            RandomSource actualRandom = RandomSource.m_216335_(51740);
            // Both sources share one seed, and expectedRandom replays the same calls. Any extra,
            // missing or reordered draw inside rollOutputs therefore shows up as a mismatch at
            // that draw index.
            RandomSource expectedRandom = RandomSource.m_216335_(51740);
            int successes = 0;
            int[] variants = new int[14];
            for (int i = 0; i < attempts; i++) {
                recipe.getOutputs(); // Preview must neither advance nor stash recipe randomness.
                List<ItemStack> actual = recipe.rollOutputs(actualRandom);
                helper.m_246336_(actual.size() == 2, "Extraction output arity differs");
                helper.m_246336_(ItemStack.m_41728_(actual.get(0), CalculatorContent.stack(dirt ? "soil" : "smallstone", 1)),
                        "Guaranteed extraction output differs");
                // A variant draw happens only after a success, which mirrors the nextInt(9) == 8
                // then nextInt(14) order given in the report title.
                boolean success = expectedRandom.m_188503_(9) == 8;
                ItemStack expected = ItemStack.f_41583_;
                if (success) {
                    int variant = expectedRandom.m_188503_(14);
                    successes++;
                    variants[variant]++;
                    // Variant 0 maps to the unsuffixed name and variant 3 to "circuitdirty_3" or
                    // "circuitdamaged_3". A failed draw expects ItemStack.f_41583_ in the second
                    // slot.
                    expected = CalculatorContent.stack((dirt ? "circuitdirty" : "circuitdamaged") + (variant == 0 ? "" : "_" + variant), 1);
                }
                helper.m_246336_(ItemStack.m_41728_(actual.get(1), expected), "Extraction probability/call order differs at draw " + i);
            }
            for (int count : variants)
                helper.m_246336_(count > 0, "Seed did not exercise every circuit variant");
            // Across all the rolls the input stack must keep its count of 2.
            helper.m_246336_(inputs.get(0).m_41613_() == 2, "Rolling outputs consumed input");
            report.addProperty(dirt ? "dirt_successes" : "cobblestone_successes", successes);
        }
        report.addProperty("draws_per_recipe", attempts);
        report.addProperty("expected_probability", "1/9; each circuit variant conditional probability 1/14");
        TestReports.write("extraction-probability", report);
        helper.m_177412_();
    }

    private static void equal(GameTestHelper helper, List<ItemStack> actual, List<ItemStack> expected, String message) {
        // The lengths are checked first, and the slot loop then walks actual.size() indexes, with
        // slot, actual and expected values in each failure message.
        helper.m_246336_(actual.size() == expected.size(), message + " (arity)");
        for (int i = 0; i < actual.size(); i++)
            helper.m_246336_(ItemStack.m_41728_(actual.get(i), expected.get(i)), message + " slot=" + i + " actual=" + actual.get(i) + " expected=" + expected.get(i));
    }

    private RecipeGameTests() {
    }
}
