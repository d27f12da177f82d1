/*
 * Plain data holder with no methods: id and handle arrays, twelve int location slots, four
 * 16-float matrix arrays, a counter starting at 0, scale 1 and size 512.
 */
package fr.norletia.nightriders_gamestick;

public final class CameraState
{
    int[] ids;
    int[] handles;
    int location1;
    int location2;
    int location3;
    int location4;
    int location5;
    int location6;
    int location7;
    int location8;
    int location9;
    int location10;
    int location11;
    int location12;
    float[] matrix1 = new float[16];
    float[] matrix2 = new float[16];
    int counter = 0;
    float scale = 1.0f;
    float size = 512.0f;
    float[] matrix3 = new float[16];
    float[] matrix4 = new float[16];
}
