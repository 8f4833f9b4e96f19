/*
 * Registers JEI recipe categories, recipes and catalysts for a fixed table of Calculator machine
 * families. Each of the three registration hooks calls enabledFamilies, which reads the client
 * recipe manager again and keeps only families that have at least one recipe, so all three see the
 * same filter while that manager is unchanged. A family's type id is the key for
 * JeiRecipeTypes.BY_ID, RecipeContent.type and the category's translation key, so it must be a key
 * of BY_ID. With no recipe manager, no family categories, recipes or family catalysts are
 * registered, but the vanilla smelting and crafting catalysts still are.
 */
package sonar.calculator.mod.integration.jei;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;

import org.slf4j.Logger;

import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.recipe.MachineRecipe;
import sonar.calculator.mod.recipe.RecipeContent;

@JeiPlugin
public final class CalculatorJeiPlugin implements IModPlugin {
    /**
     * Namespace "calculator", path "jei"; returned to JEI as this plugin's identity.
     */
    private static final ResourceLocation UID = new ResourceLocation("calculator", "jei");
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * type is the family id; iconBlock is used ahead of iconItem, and the catalyst lists hold ids
     * passed to CalculatorContent.block and CalculatorContent.item respectively.
     */
    private record Family(String type, String title, String iconBlock, String iconItem, JeiLayout layout, List<String> catalystBlocks, List<String> catalystItems) {}

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        // The same helper builds the tab icon here and is handed to the category for its blank
        // background.
        IGuiHelper guiHelper = registration.getJeiHelpers().getGuiHelper();
        for (Family family : enabledFamilies()) {
            RecipeType<MachineRecipe> type = JeiRecipeTypes.BY_ID.get(family.type());
            // The category's size comes from the layout, and its title uses the key
            // "jei.calculator.category." plus the type, with the family title as fallback.
            registration.addRecipeCategories(new MachineRecipeCategory(type, JeiText.category(family.type(), family.title()), guiHelper.createDrawableItemStack(icon(family)), guiHelper, family.layout(), family.type()));
        }
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // This second read of the manager matches the one inside enabledFamilies, so a null here
        // means no family categories exist either.
        RecipeManager manager = manager();
        if (manager == null) {
            LOGGER.warn("Calculator JEI: no client recipe manager available; calculator recipes are not registered this reload");
            return;
        }
        for (Family family : enabledFamilies()) {
            // The list from m_44013_ is read again here after enabledFamilies already read it
            // once, and is registered in the order set by sorted.
            List<MachineRecipe> recipes = sorted(manager.m_44013_(RecipeContent.type(family.type())));
            // enabledFamilies already dropped families with no recipes, so this only skips a list
            // that is empty on this second read, and it writes no log line for it.
            if (recipes.isEmpty()) {
                continue;
            }
            registration.addRecipes(JeiRecipeTypes.BY_ID.get(family.type()), recipes);
            LOGGER.info("Calculator JEI: registered {} recipe(s) for '{}'", recipes.size(), family.type());
        }
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Each listed block or item becomes a catalyst for its family's type, for the families
        // that got a category. One that is listed in several families is a catalyst for each.
        for (Family family : enabledFamilies()) {
            RecipeType<MachineRecipe> type = JeiRecipeTypes.BY_ID.get(family.type());
            for (String id : family.catalystBlocks()) {
                registration.addRecipeCatalyst(CalculatorContent.block(id), type);
            }
            for (String id : family.catalystItems()) {
                registration.addRecipeCatalyst(CalculatorContent.item(id), type);
            }
        }
        // Added unconditionally, so these three catalysts appear even when no family is enabled.
        registration.addRecipeCatalyst(CalculatorContent.block("reinforcedfurnace"), RecipeTypes.SMELTING);
        registration.addRecipeCatalyst(CalculatorContent.item("craftingcalculator"), RecipeTypes.CRAFTING);
        registration.addRecipeCatalyst(CalculatorContent.item("flawlesscalculator"), RecipeTypes.CRAFTING);
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // no gui handlers to register
    }

    /**
     * Families keep the table order of families(), which is the order categories are registered.
     * The result is an empty list, not null, when there is no recipe manager.
     */
    private static List<Family> enabledFamilies() {
        RecipeManager manager = manager();
        if (manager == null) {
            return List.of();
        }
        List<Family> enabled = new ArrayList<>();
        for (Family family : families()) {
            if (!manager.m_44013_(RecipeContent.type(family.type())).isEmpty()) {
                enabled.add(family);
            }
        }
        return enabled;
    }

    /**
     * Sorts a copy by getOrder ascending, breaking ties on the string form of m_6423_(); e.g. (1,
     * "calculator:b"), (0, "calculator:z"), (1, "calculator:a") become z, a, b. The list passed in
     * is not reordered.
     */
    private static List<MachineRecipe> sorted(List<MachineRecipe> recipes) {
        List<MachineRecipe> ordered = new ArrayList<>(recipes);
        ordered.sort(Comparator.comparingInt(MachineRecipe::getOrder).thenComparing(recipe -> recipe.m_6423_().toString()));
        return ordered;
    }

    @Nullable
    private static RecipeManager manager() {
        // Every caller treats a null result as "register nothing for families".
        Minecraft minecraft = Minecraft.m_91087_();
        // without a client level there is no recipe manager to read from
        return minecraft.f_91073_ == null ? null : minecraft.f_91073_.m_7465_();
    }

    /**
     * Each family in the table sets exactly one of iconBlock and iconItem; an item icon is built
     * with a count of 1.
     */
    private static ItemStack icon(Family family) {
        if (family.iconBlock() != null) {
            return new ItemStack(CalculatorContent.block(family.iconBlock()));
        }
        return CalculatorContent.stack(family.iconItem(), 1);
    }

    /**
     * Builds a new list of nineteen families on each call, one per key of JeiRecipeTypes.BY_ID.
     * Ids like "dynamiccalculator" and "dockingstation" appear in several catalyst lists and so
     * become catalysts for each of those types.
     */
    private static List<Family> families() {
        return List.of(
                // ---- Core processing ----
                new Family("processing", "Processing Chamber", "processingchamber", null, JeiLayout.single(null), List.of("processingchamber"), List.of()),
                new Family("restoration", "Restoration Chamber", "restorationchamber", null, JeiLayout.single(null), List.of("restorationchamber"), List.of()),
                new Family("reassembly", "Reassembly Chamber", "reassemblychamber", null, JeiLayout.single(null), List.of("reassemblychamber"), List.of()),
                new Family("extraction", "Extraction Chamber", "extractionchamber", null, JeiLayout.dual(), List.of("extractionchamber"), List.of()),
                new Family("precision", "Precision Chamber", "precisionchamber", null, JeiLayout.dual(), List.of("precisionchamber"), List.of()),
                new Family("stone", "Stone Separator", "stoneseparator", null, JeiLayout.dual(), List.of("stoneseparator"), List.of()),
                new Family("algorithm", "Algorithm Separator", "algorithmseparator", null, JeiLayout.dual(), List.of("algorithmseparator"), List.of()),

                // ---- Calculators ----
                new Family("calculator", "Calculator", null, "calculator", JeiLayout.calculator(), List.of("dynamiccalculator", "dockingstation"), List.of("calculator", "flawlesscalculator")),
                new Family("scientific", "Scientific Calculator", null, "scientificcalculator", JeiLayout.calculator(), List.of("dynamiccalculator", "dockingstation"), List.of("scientificcalculator", "flawlesscalculator")),
                new Family("atomic", "Atomic Calculator", "atomiccalculator", null, JeiLayout.atomic(), List.of("atomiccalculator", "dynamiccalculator", "dockingstation"), List.of()),
                new Family("flawless", "Flawless Calculator", null, "flawlesscalculator", JeiLayout.flawless(), List.of("dockingstation"), List.of("flawlesscalculator")),

                // ---- Power / health / fabrication ----
                new Family("health", "Health Processor", "healthprocessor", null, JeiLayout.value("Health Points"), List.of("healthprocessor"), List.of()),
                new Family("conductor_mast", "Conductor Mast", "conductormast", null, JeiLayout.single("RF"), List.of("conductormast"), List.of()),
                new Family("fabrication", "Fabrication Chamber", "fabricationchamber", null, JeiLayout.fabrication(), List.of("fabricationchamber"), List.of()),

                // ---- Tools ----
                new Family("harvest", "Sickle Harvesting", null, "sickle", JeiLayout.dual(), List.of(), List.of("sickle")),

                // ---- Tasks ----
                new Family("analysing", "Analysing Chamber", "analysingchamber", null, JeiLayout.outputOnly(null), List.of("analysingchamber"), List.of()),
                new Family("starch", "Starch Extractor", "starchextractor", null, JeiLayout.value("RF"), List.of("starchextractor"), List.of()),
                new Family("redstone", "Redstone Extractor", "redstoneextractor", null, JeiLayout.value("RF"), List.of("redstoneextractor"), List.of()),
                new Family("glowstone", "Glowstone Extractor", "glowstoneextractor", null, JeiLayout.value("RF"), List.of("glowstoneextractor"), List.of())
        );
    }

    /**
     * True if the "research" machine type is listed in {@link RecipeContent#MACHINE_TYPES}.
     */
    public static boolean researchTypeLeaked() {
        // JeiRecipeTypes has no "research" key, so its static check throws whenever this would
        // return true at the time that class is initialised.
        return RecipeContent.MACHINE_TYPES.contains("research");
    }
}
