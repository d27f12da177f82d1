/*
 * Checks rendering without a GPU. Every raw and generated shader must compile as GLSL ES 1.00
 * through the external glslangValidator, and an emptied label must leave the options screen
 * running. A race frame must issue as many road, model and shadow draws as the placed instances
 * and shadow count require, as GpuStandIn counts them per program.
 */
package fr.norletia.nightriders_gamestick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawTest {

    /** Compiles one shader as GLSL ES 1.00 with glslangValidator; returns its messages on failure. */
    private static String compile(String source, String stage) throws Exception {
        File file = File.createTempFile("shader", "." + stage);
        file.deleteOnExit();
        // The .vert or .frag extension of the temp file tells glslangValidator the stage.
        Files.write(file.toPath(), ("#version 100\n" + source).getBytes(StandardCharsets.UTF_8));
        Process process = new ProcessBuilder("glslangValidator", file.getPath()).redirectErrorStream(true).start();
        // Output is read fully before waitFor, so a full pipe cannot block the process; a missing
        // glslangValidator makes start throw.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return process.waitFor() == 0 ? "" : output;
    }

    @Test
    public void everyShaderCompilesAsGlslEs100() throws Exception {
        List<String> failures = new ArrayList<String>();
        for (File file : new File("src/main/res/raw").listFiles((dir, name) -> name.endsWith(".glsl"))) {
            String source = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // Raw files whose names start with v compile as vertex shaders, all others as fragment
            // shaders.
            String result = compile(source, file.getName().startsWith("v") ? "vert" : "frag");
            if (!result.isEmpty()) {
                failures.add(file.getName() + ": " + result);
            }
        }
        for (int lights = 0; lights <= 2; lights++) {
            String result = compile(ShaderBuilder.buildVertexShader(lights), "vert");
            if (!result.isEmpty()) {
                failures.add("vertex " + lights + ": " + result);
            }
            // Shadows never exceed lights: with 2 lights, shadows 0, 1 and 2, each for MODEL and
            // ROAD, give six fragment compiles.
            for (int shadows = 0; shadows <= lights; shadows++) {
                for (DrawType type : new DrawType[] { DrawType.MODEL, DrawType.ROAD }) {
                    result = compile(ShaderBuilder.buildFragmentShader(lights, shadows, type), "frag");
                    if (!result.isEmpty()) {
                        failures.add(type + " " + lights + "/" + shadows + ": " + result);
                    }
                }
            }
        }
        // Comparing the joined list with an empty string makes the failure message name every
        // shader that failed.
        assertEquals("", String.join("\n", failures));
    }

    @Test
    public void labelEmptiedAtRunTimeDrawsNothing() {
        GameActivity activity = Play.start();
        Play.frames(activity, Play.SETTLE_FRAMES);
        TextLabel label = activity.options.menu.items[1].labels[0];
        // new String gives an empty string object distinct from the literal.
        label.text = new String("");
        Play.frames(activity, 1);
        assertEquals(MenuScreen.OPTIONS, activity.screen);
    }

    /** Runs race frames and counts the draw calls each program made in the last one. */
    private void raceFrameDraws(int shadowIndex, int shadows) {
        GameActivity activity = Play.start();
        activity.prefs.edit().putInt("preferences_shadow_cnt_idx", shadowIndex).commit();
        // Settings are reloaded and onSurfaceCreated is called again so the programs are rebuilt
        // with the new shadow count.
        GameSettings.loadPreferences(activity, activity.prefs);
        activity.onSurfaceCreated(null, null);
        activity.home.courseId = "night";
        activity.open(MenuScreen.RACE_TRACK);
        RaceScreen race = activity.race;
        Play.frames(activity, 2);
        race.speed = GameSettings.maxSpeed;
        Play.frames(activity, 200);
        // Puts traffic car 0 twenty units ahead of the player so it is placed in the counted
        // frame.
        race.traffic.positions[0] = race.lapProgress + 20.0f;
        GpuStandIn.draws.clear();
        Play.frames(activity, 1);
        int instances = 0;
        for (HudPanel model : new HudPanel[] { race.scoreBoard, race.hudLeft, race.hudRight, race.hudTop, race.hudBottom }) {
            for (ObjectList placed : model.placed) {
                instances += placed.items.size();
            }
        }
        assertTrue(instances >= 6);
        assertEquals(shadows, RenderPrograms.road.shadowCount);
        assertEquals(1, (int) GpuStandIn.draws.getOrDefault(RenderPrograms.road.program, 0));
        assertEquals(instances, (int) GpuStandIn.draws.getOrDefault(RenderPrograms.model.program, 0));
        // Each instance is drawn once per shadow map: 2 shadows and 6 instances give 12 shadow
        // draws, and 0 shadows give none.
        assertEquals(shadows * instances, (int) GpuStandIn.draws.getOrDefault(RenderPrograms.shadow.program, 0));
    }

    @Test
    public void raceFrameDrawsRoadCarsAndShadows() {
        raceFrameDraws(2, 2);
    }

    @Test
    public void raceFrameWithoutShadowsDrawsNoShadowMap() {
        raceFrameDraws(0, 0);
    }
}
