/*
 * Holds one static instance of each GL program so rendering code can reach them from anywhere. All
 * nine fields must be assigned before setViewport runs, since it writes through each one.
 * setViewport pushes one viewport and projection to the 2D programs and the road, while the model
 * and shadow programs get only a size at origin 0.
 */
package fr.norletia.nightriders_gamestick;

/*
Класс является набором всех рабочих OpenGL-программ.
*/
public final class RenderPrograms
{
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
    public static void setViewport(int originX, int originY, int viewWidth, int viewHeight, float[] projectionMatrix)
    {
        // Each program keeps a reference to the same projection array, not a copy, so later writes
        // into the caller's array reach all of them.
        RenderPrograms.screen.projectionMatrix = projectionMatrix;
        RenderPrograms.screen.originX = originX;
        RenderPrograms.screen.originY = originY;
        RenderPrograms.screen.width = viewWidth;
        RenderPrograms.screen.height = viewHeight;
        RenderPrograms.color.projectionMatrix = projectionMatrix;
        RenderPrograms.color.originX = originX;
        RenderPrograms.color.originY = originY;
        RenderPrograms.color.width = viewWidth;
        RenderPrograms.color.height = viewHeight;
        RenderPrograms.overlay.projectionMatrix = projectionMatrix;
        RenderPrograms.overlay.originX = originX;
        RenderPrograms.overlay.originY = originY;
        RenderPrograms.overlay.width = viewWidth;
        RenderPrograms.overlay.height = viewHeight;
        RenderPrograms.ui.projectionMatrix = projectionMatrix;
        RenderPrograms.ui.originX = originX;
        RenderPrograms.ui.originY = originY;
        RenderPrograms.ui.width = viewWidth;
        RenderPrograms.ui.height = viewHeight;
        RenderPrograms.text.projectionMatrix = projectionMatrix;
        RenderPrograms.text.originX = originX;
        RenderPrograms.text.originY = originY;
        RenderPrograms.text.width = viewWidth;
        RenderPrograms.text.height = viewHeight;
        RenderPrograms.depth.projectionMatrix = projectionMatrix;
        RenderPrograms.depth.originX = originX;
        RenderPrograms.depth.originY = originY;
        RenderPrograms.depth.width = viewWidth;
        RenderPrograms.depth.height = viewHeight;
        // Model and shadow programs get origin 0 and no projection; their draw calls take matrices
        // from the Camera passed to begin.
        RenderPrograms.model.originX = 0;
        RenderPrograms.model.originY = 0;
        RenderPrograms.model.width = viewWidth;
        RenderPrograms.model.height = viewHeight;
        RenderPrograms.shadow.originX = 0;
        RenderPrograms.shadow.originY = 0;
        RenderPrograms.shadow.width = viewWidth;
        RenderPrograms.shadow.height = viewHeight;
        // The road takes a projection like the 2D programs, while drawRoad builds its matrices
        // from the camera.
        RenderPrograms.road.projectionMatrix = projectionMatrix;
        RenderPrograms.road.originX = originX;
        RenderPrograms.road.originY = originY;
        RenderPrograms.road.width = viewWidth;
        RenderPrograms.road.height = viewHeight;
    }
}
