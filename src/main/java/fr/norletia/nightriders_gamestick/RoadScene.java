package fr.norletia.nightriders_gamestick;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.util.Random;

/**
 * Background effect and texture pools for the road. The arrays start null, so init must run before
 * update or draw.
 */
public final class RoadScene
{
    /**
     * Pool of textures
     */
    Texture tileTextures[] = null;
    Texture lapTextures[] = null;
    Texture nameTextures[] = null;
    Texture background = null;
    Texture hudTexture = null;
    /**
     * scene fading in
     */
    Fader fader;
    /**
     * current position on the track
     */
    float position = 0.0f;
    /**
     * Scene is ready ?
     */
    int ready;
    /**
     * Current marker
     */
    int currentMarker = 0;
    /**
     * Pending marker
     */
    int pendingMarker = 0;
    /**
     * Previous marker
     */
    int previousMarker = 0;
    /**
     * Cursor
     */
    int cursor;
    /**
     * Scroll phase (kept within 0..1)
     */
    float scrollPhase = 0.0f;
    /**
     * Blinking sprites (position, row, alpha, fade speed, fade direction)
     */
    float[] positionsX = null;
    int[] rows = null;
    float[] alphas = null;
    float[] fadeSpeeds = null;
    boolean[] fadingOut = null;
    /**
     * animation time
     */
    float animTime = 0.0f;
    
    /**
     * Generate random Integer
     * @param min
     * @param max
     * @return
     */
    private static int randomInt(int min, int max)
    {
    	// Both bounds are inclusive: randomInt(1, 10) gives 1 to 10. max must be at least min, or
    	// nextInt throws.
    	return new Random().nextInt(max + 1 - min) + min;
    }
    
    /**
     * Initialize scene
     */
    final void init()
	{
    	// Texture pools
    	this.tileTextures = new Texture[GameSettings.roadTextureCount];
    	// The pools are indexed by marker index in release, so every marker index must be below
    	// roadTextureCount.
    	this.lapTextures = new Texture[GameSettings.roadTextureCount];
    	this.nameTextures = new Texture[GameSettings.roadTextureCount];
    	this.hudTexture = new Texture();
    	for (int k = 0; k < GameSettings.roadTextureCount; ++k)
    	{
    		this.tileTextures[k] = new Texture();
    		this.lapTextures[k] = new Texture();
    		this.nameTextures[k] = new Texture();
    	}
    	// Fader
    	this.fader = new Fader();
    	// background
    	this.background = new Texture();
    	// blinking sprites effect
    	this.positionsX = new float[GameSettings.starCount];
    	this.rows = new int[GameSettings.starCount];
        this.alphas = new float[GameSettings.starCount];
        this.fadeSpeeds = new float[GameSettings.starCount];
        this.fadingOut = new boolean[GameSettings.starCount];
        for (int k = 0; k < GameSettings.starCount; ++k)
        {
        	// x runs from 0 to virtualWidth inclusive; rows stay in the top third.
        	this.positionsX[k] = RoadScene.randomInt(0, GameSettings.virtualWidth);
        	this.rows[k] = RoadScene.randomInt(0, GameSettings.virtualHeight/3);
        	// The starting alpha is 1, 1/2 … 1/10, so the sprites start out of phase.
        	this.alphas[k] = 1.0f/RoadScene.randomInt(1, 10);
        	// The step is per update, not per millisecond: a full fade takes 20 to 100 updates
        	// whatever delta is.
        	this.fadeSpeeds[k] = 1.0f/RoadScene.randomInt(20, 100);
        	this.fadingOut[k] = true;
        }
    	// cursors
    	this.cursor = 0;
    	// done
    	this.ready = 1;
	}
    
    /**
     * Main update road scene function
     * @param delta
     * @param position
     * @param scroll
     * @param track
     */
    final void update(long delta, float position, float scroll, Track track)
    {
    	// Save position
        this.position = position;
        
        // Save scroll factor
        this.scrollPhase = this.scrollPhase+scroll;
        // Loop back
        while (this.scrollPhase > 1.0f)
        { this.scrollPhase = this.scrollPhase-1.0f; }
        
        // update fader
        this.fader.step(delta);
        // update fader scene position
        int activated = track.getMarkerAt(position).index;
        // getMarkerAt returns null before the first marker, so position must already be at or past
        // it.
        if (this.currentMarker != activated)
        {
        	// Set only on a change, so it holds the marker that was left last.
        	this.previousMarker = this.currentMarker;
        	// Start new fade in effect
        	this.currentMarker = activated;
        	this.fader.start(FadeDirection.IN, 1.0f, 0.0f);
        }
        
        // Update blinking sprites
        for (int k = 0; k < GameSettings.starCount; ++k)
        {
        	 // Each sprite swings between 0 and 1.
        	 if (this.fadingOut[k])
             {
                 this.alphas[k] = this.alphas[k]-this.fadeSpeeds[k];
                 if (this.alphas[k] <= 0.0f)
                 {
                	 // It moves only when fully faded out, so the jump is never visible.
                	 this.positionsX[k] = RoadScene.randomInt(0, GameSettings.virtualWidth);
                     this.rows[k] = RoadScene.randomInt(0, GameSettings.virtualHeight/3);
                     this.alphas[k] = 0.0f;
                     this.fadingOut[k] = false;
                 }
             } else {
                 this.alphas[k] = this.alphas[k]+this.fadeSpeeds[k];
                 if (this.alphas[k] >= 1.0f)
                 {
                     // Clamped so the next fade-out starts from exactly 1.
                     this.alphas[k] = 1.0f;
                     this.fadingOut[k] = true;
                 }
             }
        }
        
        // update animation
        this.animTime = this.animTime+0.0001f*delta/16.6666f;
        
        // Update road geometry (lateral and vertical offsets)
        for (int k = 0; k < GameSettings.roadSegmentCount; k++)
        {
        	// top
 	    	// A (top left)
        	RenderPrograms.road.positionsCopy[((GameSettings.roadSegmentCount-1)-k)*3*6+0] = 0.5f+track.lateralPos[k];
        	// Each sample writes one quad of 18 floats (6 vertices × xyz), in reverse order: k=0
        	// fills the last slot at (roadSegmentCount-1)*18. Offsets 0, 12 and 15 form the top edge at
        	// lateralPos. Offsets 3, 6 and 9 form the bottom edge, shifted by the slope, which
        	// equals the next sample's position. Z at +2 is never written.
        	RenderPrograms.road.positionsCopy[((GameSettings.roadSegmentCount-1)-k)*3*6+12] = -0.5f+track.lateralPos[k];
        	RenderPrograms.road.positionsCopy[((GameSettings.roadSegmentCount-1)-k)*3*6+15] = 0.5f+track.lateralPos[k];
        	// B (bottom left)
        	RenderPrograms.road.positionsCopy[((GameSettings.roadSegmentCount-1)-k)*3*6+3] = 0.5f+track.lateralPos[k]+track.lateralSlope[k];
        	RenderPrograms.road.positionsCopy[((GameSettings.roadSegmentCount-1)-k)*3*6+6] = -0.5f+track.lateralPos[k]+track.lateralSlope[k];
        	RenderPrograms.road.positionsCopy[((GameSettings.roadSegmentCount-1)-k)*3*6+9] = -0.5f+track.lateralPos[k]+track.lateralSlope[k];
        	// Y for both
        	RenderPrograms.road.positionsCopy[((GameSettings.roadSegmentCount-1)-k)*3*6+1] = 0.0f+track.verticalPos[k];
        	RenderPrograms.road.positionsCopy[((GameSettings.roadSegmentCount-1)-k)*3*6+13] = 0.0f+track.verticalPos[k];
        	RenderPrograms.road.positionsCopy[((GameSettings.roadSegmentCount-1)-k)*3*6+16] = 0.0f+track.verticalPos[k];
        	RenderPrograms.road.positionsCopy[((GameSettings.roadSegmentCount-1)-k)*3*6+4] = 0.0f+track.verticalPos[k]+track.verticalSlope[k];
        	RenderPrograms.road.positionsCopy[((GameSettings.roadSegmentCount-1)-k)*3*6+7] = 0.0f+track.verticalPos[k]+track.verticalSlope[k];
        	RenderPrograms.road.positionsCopy[((GameSettings.roadSegmentCount-1)-k)*3*6+10] = 0.0f+track.verticalPos[k]+track.verticalSlope[k];
        }
    	// Vertexes buffers
        ((Buffer) RenderPrograms.road.positionBuffer).clear();
        // clear() so the put starts at 0; position(0) so GL reads from the start.
        RenderPrograms.road.positionBuffer.put(RenderPrograms.road.positionsCopy);
        ((Buffer) RenderPrograms.road.positionBuffer).position(0);
        
        // Same road geometry without the lateral offset
        for (int k = 0; k < GameSettings.roadSegmentCount; k++)
        {
        	// top
 	    	// A (top left)
        	RenderPrograms.road.positionsCopy[((GameSettings.roadSegmentCount-1)-k)*3*6+0] = 0.5f;
        	// This pass overwrites the same scratch array, so vertexBuffer must be filled before
        	// it. Only the lateral shift is removed; the vertical offsets stay.
        	RenderPrograms.road.positionsCopy[((GameSettings.roadSegmentCount-1)-k)*3*6+12] = -0.5f;
        	RenderPrograms.road.positionsCopy[((GameSettings.roadSegmentCount-1)-k)*3*6+15] = 0.5f;
        	// B (bottom left)
        	RenderPrograms.road.positionsCopy[((GameSettings.roadSegmentCount-1)-k)*3*6+3] = 0.5f;
        	RenderPrograms.road.positionsCopy[((GameSettings.roadSegmentCount-1)-k)*3*6+6] = -0.5f;
        	RenderPrograms.road.positionsCopy[((GameSettings.roadSegmentCount-1)-k)*3*6+9] = -0.5f;
        	// Y for both
        	RenderPrograms.road.positionsCopy[((GameSettings.roadSegmentCount-1)-k)*3*6+1] = 0.0f+track.verticalPos[k];
        	RenderPrograms.road.positionsCopy[((GameSettings.roadSegmentCount-1)-k)*3*6+13] = 0.0f+track.verticalPos[k];
        	RenderPrograms.road.positionsCopy[((GameSettings.roadSegmentCount-1)-k)*3*6+16] = 0.0f+track.verticalPos[k];
        	RenderPrograms.road.positionsCopy[((GameSettings.roadSegmentCount-1)-k)*3*6+4] = 0.0f+track.verticalPos[k]+track.verticalSlope[k];
        	RenderPrograms.road.positionsCopy[((GameSettings.roadSegmentCount-1)-k)*3*6+7] = 0.0f+track.verticalPos[k]+track.verticalSlope[k];
        	RenderPrograms.road.positionsCopy[((GameSettings.roadSegmentCount-1)-k)*3*6+10] = 0.0f+track.verticalPos[k]+track.verticalSlope[k];
        }
    	// Second buffer (no lateral offset)
        ((Buffer) RenderPrograms.road.normalBuffer).clear();
        // Receives the flat-X copy of the geometry, using the same clear/put/rewind order.
        RenderPrograms.road.normalBuffer.put(RenderPrograms.road.positionsCopy);
        ((Buffer) RenderPrograms.road.normalBuffer).position(0);
    }
    
    /**
     * Loads the road texture of each loaded marker into its pool slot, and the background sprite
     * @param context
     * @param track the loaded track
     */
    final void load(Context context, Track track)
    {
    	for (int k = 0; k < track.markerCount; ++k)
    	{
    		int j = track.markers.get(k).index;
    		this.tileTextures[j].release();
    		this.tileTextures[j].loadWithFilter(context, context.getResources().getIdentifier("road_" + j, "drawable", context.getPackageName()), TextureFilter.LINEAR);
    	}
    	this.background.release();
    	this.background.loadClamped(context, R.drawable.sky_star, TextureFilter.NEAREST);
    }
    
    /**
     * Release scene
     * @param track the loaded track
     */
    final void release(Track track)
	{
		// Only slots named by loaded markers are freed. Two markers with the same index free the
		// same slot twice.
		for (int k = 0; k < track.markerCount; ++k)
		{
			int j = track.markers.get(k).index;
			this.tileTextures[j].release();
			this.lapTextures[j].release();
			this.nameTextures[j].release();
		}
		// Release background texture
		this.background.release();
		this.hudTexture.release();
		// Reset texture pools
		this.cursor = 0;
	}
    
    /**
     * draw scene
     */
    final void draw()
	{
    	// Skipped until a background texture exists on the current GL context.
    	if (this.background != null && GLES20.glIsTexture(this.background.textureId))
    	{
    		RenderPrograms.ui.useProgram(true);
    		RenderPrograms.ui.bindTexture(this.background.textureId);
	    	// Half the scale, truncated, at least 1: scale 5 gives 2, scale 1 gives 1.
	    	int size = (int) (0.5f*GameSettings.scale);
	    	if (size <= 0) { size = 1; }
	    	for (int k = 0; k < GameSettings.starCount; ++k)
	    	{
	    		// drawSprite skips any sprite whose alpha is under 0.01.
	    		RenderPrograms.ui.drawSprite(((int) (0.0f+this.positionsX[k])), this.rows[k], size, size, this.alphas[k]);
	    	}
	    	// Only the position array is disabled, as in disableVertexAttrib.
	    	GLES20.glDisableVertexAttribArray(RenderPrograms.ui.vertexAttribLoc);
    	}
	}
}
