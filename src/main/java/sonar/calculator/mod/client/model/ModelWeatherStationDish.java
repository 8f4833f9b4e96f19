/*
 * Builds a weather station dish from fourteen boxes registered under string names in createLayer,
 * then draws it in render. Render looks up each of those same names on the root part and hands it
 * the caller's pose stack, vertex consumer, light and overlay. The two methods share only these
 * names, so adding, renaming or removing a part means editing both lists together.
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

public final class ModelWeatherStationDish {

    /**
     * The constructor is private so the class cannot be instantiated and only serves its two
     * static methods.
     */
    private ModelWeatherStationDish() {
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // Each negative offset is half of the matching size, which centres the part on the origin.
        // For example, Base starts at -13 with width 26 and so ends at 13.
        root.m_171599_("Base", CubeListBuilder.m_171558_().m_171514_(0, 36).m_171481_(0F, 0F, 0F, 26, 2, 26), PartPose.m_171423_(-13F, 22F, -13F, 0F, 0F, 0F));
        root.m_171599_("Side1", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0F, 0F, 0F, 28, 2, 2), PartPose.m_171423_(-14F, 20F, 12F, 0F, 0F, 0F));
        root.m_171599_("Side2", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0F, 0F, 0F, 28, 2, 2), PartPose.m_171423_(-14F, 20F, -14F, 0F, 0F, 0F));
        // 1.570796F is a quarter turn in radians. It is used on Side3, Side4, Side7 and Side8 to
        // lay them crosswise to the other sides.
        root.m_171599_("Side3", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0F, 0F, 0F, 24, 2, 2), PartPose.m_171423_(12F, 20F, 12F, 0F, 1.570796F, 0F));
        root.m_171599_("Side4", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0F, 0F, 0F, 24, 2, 2), PartPose.m_171423_(-14F, 20F, 12F, 0F, 1.570796F, 0F));
        // Side5 to Side8 sit two units above Side1 to Side4 and reach further out, since -16 plus
        // 32 ends at 16 where -14 plus 28 ended at 14.
        root.m_171599_("Side5", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0F, 0F, 0F, 32, 2, 2), PartPose.m_171423_(-16F, 18F, 13F, 0F, 0F, 0F));
        root.m_171599_("Side6", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0F, 0F, 0F, 32, 2, 2), PartPose.m_171423_(-16F, 18F, -15F, 0F, 0F, 0F));
        root.m_171599_("Side7", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0F, 0F, 0F, 26, 2, 2), PartPose.m_171423_(-16F, 18F, 13F, 0F, 1.570796F, 0F));
        root.m_171599_("Side8", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0F, 0F, 0F, 26, 2, 2), PartPose.m_171423_(14F, 18F, 13F, 0F, 1.570796F, 0F));
        // The two supports use the same rotation axis, leaning opposite ways by thirty degrees (pi
        // over six, negated here and positive on Support2).
        root.m_171599_("Support1", CubeListBuilder.m_171558_().m_171514_(0, 18).m_171481_(0F, 0F, 0F, 2, 16, 2), PartPose.m_171423_(-2F, 9F, -13F, 0F, 0F, (float) (Math.PI / -6)));
        root.m_171599_("Support2", CubeListBuilder.m_171558_().m_171514_(0, 18).m_171481_(0F, 0F, 0F, 2, 16, 2), PartPose.m_171423_(0F, 8F, -13F, 0F, 0F, (float) (Math.PI / 6)));
        root.m_171599_("Beam", CubeListBuilder.m_171558_().m_171514_(0, 10).m_171481_(0F, 0F, 0F, 4, 4, 4), PartPose.m_171423_(-2F, 6F, -14F, 0F, 0F, 0F));
        // Middle1 and Middle2 follow the same centring rule: -4 plus 8 and -2 plus 4 end at 4 and
        // 2.
        root.m_171599_("Middle1", CubeListBuilder.m_171558_().m_171514_(24, 27).m_171481_(0F, 0F, 0F, 8, 1, 8), PartPose.m_171423_(-4F, 21F, -4F, 0F, 0F, 0F));
        root.m_171599_("Middle2", CubeListBuilder.m_171558_().m_171514_(8, 30).m_171481_(0F, 0F, 0F, 4, 2, 4), PartPose.m_171423_(-2F, 19F, -2F, 0F, 0F, 0F));

        return LayerDefinition.m_171565_(mesh, 128, 64);
    }

    /**
     * Draws each part at whatever pose is already on the stack, in the order listed. Nothing is
     * pushed or popped here, so the caller must position the dish beforehand and restore the stack
     * afterwards. A part added in createLayer but missing from this list is never drawn by this
     * method.
     */
    public static void render(ModelPart root, PoseStack poses, VertexConsumer vertices, int light, int overlay) {
        root.m_171324_("Base").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Side1").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Side2").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Side3").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Side4").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Side5").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Side6").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Side7").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Side8").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Support1").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Support2").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Beam").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Middle1").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Middle2").m_104301_(poses, vertices, light, overlay);
    }
}
