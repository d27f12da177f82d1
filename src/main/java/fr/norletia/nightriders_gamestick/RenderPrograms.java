package fr.norletia.nightriders_gamestick;

/*
Класс является набором всех рабочих OpenGL-программ.
*/
public final class RenderPrograms
{
    /**
     * Every program below must be created before setViewport runs, otherwise it throws
     * NullPointerException.
     */
    public static ScreenShader screen;
    /**цветное прямоугольное поле*/
    public static ColorShader color;
    public static TextProgram overlay;
    public static SpriteProgram ui;
    public static SpriteNoAlphaProgram text;
    /**шейдер глубины*/
    public static DepthShader depth;
    /**шейдер теней*/
    public static ShadowShader shadow;
    /**шейдер моделей*/
    public static SceneShader model;
    /**дорожный шейдер*/
    public static RoadShader road;

    /*
    == SET

    Обновляет параметры вьюпорта во всех игровых шейдерах
    */
    public static void setViewport(int unusedA, int unusedB, int viewWidth, int viewHeight, float[] projMutrix)
    {
        RenderPrograms.screen.projectionMatrix = projMutrix;
        RenderPrograms.screen.originX = unusedA;
        RenderPrograms.screen.originY = unusedB;
        RenderPrograms.screen.width = viewWidth;
        RenderPrograms.screen.height = viewHeight;
        RenderPrograms.color.projectionMatrix = projMutrix;
        RenderPrograms.color.originX = unusedA;
        RenderPrograms.color.originY = unusedB;
        RenderPrograms.color.width = viewWidth;
        RenderPrograms.color.height = viewHeight;
        RenderPrograms.overlay.projectionMatrix = projMutrix;
        RenderPrograms.overlay.originX = unusedA;
        RenderPrograms.overlay.originY = unusedB;
        RenderPrograms.overlay.width = viewWidth;
        RenderPrograms.overlay.height = viewHeight;
        RenderPrograms.ui.projectionMatrix = projMutrix;
        RenderPrograms.ui.originX = unusedA;
        RenderPrograms.ui.originY = unusedB;
        RenderPrograms.ui.width = viewWidth;
        RenderPrograms.ui.height = viewHeight;
        RenderPrograms.text.projectionMatrix = projMutrix;
        RenderPrograms.text.originX = unusedA;
        RenderPrograms.text.originY = unusedB;
        RenderPrograms.text.width = viewWidth;
        RenderPrograms.text.height = viewHeight;
        RenderPrograms.depth.projectionMatrix = projMutrix;
        RenderPrograms.depth.originX = unusedA;
        RenderPrograms.depth.originY = unusedB;
        RenderPrograms.depth.width = viewWidth;
        RenderPrograms.depth.height = viewHeight;
        // The model and shadow programs always get origin 0, whatever origin the caller passes.
        RenderPrograms.model.unusedA = 0;
        RenderPrograms.model.unusedB = 0;
        RenderPrograms.model.unusedC = viewWidth;
        RenderPrograms.model.unusedD = viewHeight;
        RenderPrograms.shadow.unusedA = 0;
        RenderPrograms.shadow.unusedB = 0;
        RenderPrograms.shadow.unusedC = viewWidth;
        RenderPrograms.shadow.unusedD = viewHeight;
        RenderPrograms.road.unusedMatrixG = projMutrix;
        RenderPrograms.road.unusedA = unusedA;
        RenderPrograms.road.unusedB = unusedB;
        RenderPrograms.road.unusedC = viewWidth;
        RenderPrograms.road.unusedD = viewHeight;
    }
}
