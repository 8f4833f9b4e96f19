/*
 * Builds and draws the weather station's stand in two halves. createLayer places four boxes on a
 * 64x32 sheet; renderBase draws the two foot parts and render draws the pole and mount. This lets
 * a caller draw each half under a different pose.
 */
package sonar.calculator.mod.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The weather station under its dish: renderBase draws the fixed foot, render the pole that
 * turns toward the mast.
 */
public final class ModelWeatherStationBase {

    private ModelWeatherStationBase() {
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        root.m_171599_("Base", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0F, 0F, 0F, 12, 2, 12), PartPose.m_171423_(-6F, 22F, -6F, 0F, 0F, 0F));
        root.m_171599_("Stand", CubeListBuilder.m_171558_().m_171514_(0, 14).m_171481_(0F, 0F, 0F, 4, 2, 4), PartPose.m_171423_(-2F, 20F, -2F, 0F, 0F, 0F));
        // The parts stack without gaps, each centred on x and z: base y 22 to 24, stand 20 to 22,
        // pole 6 to 20, mount 4 to 6.
        root.m_171599_("Pole", CubeListBuilder.m_171558_().m_171514_(16, 14).m_171481_(0F, 0F, 0F, 2, 14, 2), PartPose.m_171423_(-1F, 6F, -1F, 0F, 0F, 0F));
        // The stand, pole and mount share row v 14, just below the base's 14 rows (12 deep plus 2
        // high). Each starts where the last one's patch ends, at u 0, 16 and 24. The pole's 16
        // rows end at v 30, inside the sheet's 32.
        root.m_171599_("Mount", CubeListBuilder.m_171558_().m_171514_(24, 14).m_171481_(0F, 0F, 0F, 4, 2, 4), PartPose.m_171423_(-2F, 4F, -2F, 0F, 0F, 0F));

        return LayerDefinition.m_171565_(mesh, 64, 32);
    }

    /**
     * Draws the foot.
     */
    public static void renderBase(ModelPart root, PoseStack poses, VertexConsumer vertices, int light, int overlay) {
        root.m_171324_("Base").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Stand").m_104301_(poses, vertices, light, overlay);
    }

    /**
     * Draws the pole and the mount that carries the dish.
     */
    public static void render(ModelPart root, PoseStack poses, VertexConsumer vertices, int light, int overlay) {
        root.m_171324_("Pole").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Mount").m_104301_(poses, vertices, light, overlay);
    }
}
