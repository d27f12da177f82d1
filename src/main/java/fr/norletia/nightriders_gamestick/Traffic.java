/*
 * Simulates the other cars on a looping track as parallel arrays indexed by car number. initialize
 * sizes the arrays from the track and must run before update or stopBlockedCars. Each update moves
 * every car and places the visible ones into their three model lists. It then tests them against
 * the player and returns true when the player runs into one.
 */
package fr.norletia.nightriders_gamestick;

public final class Traffic {
	int count = 0;
	float[] angles = null;
	float[] positions = null;
	float[] yOffsets = null;
	int[] speeds = null;
	float[] velocities = null;
	boolean[] active = null;
	ObjectList[] panels = null;
	ObjectList[] panels2 = null;
	ObjectList[] panels3 = null;
	Utils rand = new Utils();
	// Tells whether the second car touches the first one from behind, taking the tilt of both into account
	private static boolean checkCollision(float x1, float y1, float angle1, float x2, float y2, float angle2) {
		float d1 = Math.abs(x1);
		float d2 = Math.abs(x2);
		if ((d2 >= d1) && ((d2 - d1) <= 0.75f)) {
			if (y2 < y1) {
				float bottom1 = (angle1 < 0.0f)
						? (float)((float)(y1 - Math.sin(Math.abs(angle1) * Math.PI / 180.0) * 0.5) - Math.sin((90.0f - Math.abs(angle1)) * Math.PI / 180.0) * 0.125)
						: y1 - 0.125f;
				float top2 = (angle2 > 0.0f)
						? (float)((float)(y2 + Math.sin(Math.abs(angle2) * Math.PI / 180.0) * 0.5) + Math.sin((90.0f - Math.abs(angle2)) * Math.PI / 180.0) * 0.125)
						: 0.125f + y2;
				if (bottom1 < top2) {
					return true;
				}
			} else {
				if (!(y1 < y2)) {
					return true;
				}
				float top1 = (angle1 > 0.0f)
						? (float)((float)(y1 + Math.sin(Math.abs(angle1) * Math.PI / 180.0) * 0.5) + Math.sin((90.0f - Math.abs(angle1)) * Math.PI / 180.0) * 0.125)
						: 0.125f + y1;
				float bottom2 = (angle2 < 0.0f)
						? (float)((float)(y2 - Math.sin(Math.abs(angle2) * Math.PI / 180.0) * 0.5) - Math.sin((90.0f - Math.abs(angle2)) * Math.PI / 180.0) * 0.125)
						: y2 - 0.125f;
				if (bottom2 < top1) {
					return true;
				}
			}
		}
		return false;
	}
	// Stops every visible car that has another visible car right in front of it
	public void stopBlockedCars() {
		int i;
		// The break stops each car at most once per call; this test uses a plain 0.25 lateral
		// window, not checkCollision's tilt-aware one.
		for (i = 0; i < count; i++) {
			if (active[i]) {
				float d = Math.abs(panels[i].offsetX);
				for (int j = 0; j < count; j++) {
					if ((i != j) && active[j]) {
						float e = Math.abs(panels[j].offsetX);
						if ((e >= d) && ((e - d) <= 0.75f)) {
							if (Math.abs(panels[i].offsetY - panels[j].offsetY) <= 0.25f) {
								// Only lasts one frame: update raises the velocity back to at
								// least trafficMinSpeed.
								velocities[i] = 0.0f;
								break;
							}
						}
					}
				}
			}
		}
	}
	public void initialize(Track track) {
		int i;
		count = track.trafficCount;
		active = new boolean[count];
		positions = new float[count];
		yOffsets = new float[count];
		velocities = new float[count];
		panels = new ObjectList[count];
		panels2 = new ObjectList[count];
		panels3 = new ObjectList[count];
		angles = new float[count];
		speeds = new int[count];
		for (i = 0; i < count; i++) {
			// Start positions are whole numbers from 0 to the track length inclusive, and speeds
			// picks one of five classes.
			positions[i] = rand.randomInt(0, (int)track.length);
			// Centred on zero, e.g. roadWidth 12 gives 10, so randomInt(0, 10) - 5 yields -5..5.
			yOffsets[i] = rand.randomInt(0, (int)(GameSettings.roadWidth * 5.0f / 6.0f)) - GameSettings.roadWidth * 5.0f / 6.0f / 2.0f;
			speeds[i] = rand.randomInt(1, 5);
			velocities[i] = 0.0f;
			active[i] = false;
			// Each car owns three lists: kind 1 for bodyModel and two of kind 2 for the headLits
			// and brakeLits models placed in update.
			panels[i] = new ObjectList();
			panels[i].setKind(1);
			panels2[i] = new ObjectList();
			panels2[i].setKind(2);
			panels3[i] = new ObjectList();
			panels3[i].setKind(2);
			angles[i] = 0.0f;
		}
	}
	public boolean update(long delta, Track track, float trackOffset, float playerX, float playerY, float playerAngle, HudPanel bodyModel, HudPanel headLits, HudPanel brakeLits) {
		int i;
		float maxSpeed, size;
		boolean collision = false;
		for (i = 0; i < count; i++) {
			// speeds 1 caps at trafficMinSpeed + 0.85 of the range above it; speeds 5 caps at trafficMinSpeed +
			// 0.17.
			maxSpeed = GameSettings.trafficMinSpeed + (GameSettings.maxSpeed - GameSettings.trafficMinSpeed) * 0.85f / ((float)speeds[i]);
			// Scaled by delta / 16.6666, so a delta of 16.6666 adds exactly trafficAcceleration;
			// the * 2 / 2 cancels out.
			velocities[i] += GameSettings.trafficAcceleration * 2.0f / 2.0f * delta / 16.6666f;
			if (velocities[i] > maxSpeed) {
				velocities[i] = maxSpeed;
			}
			// This floor is applied after the cap, so a car zeroed by a collision or by
			// stopBlockedCars restarts at trafficMinSpeed on the next update.
			if (velocities[i] < GameSettings.trafficMinSpeed) {
				velocities[i] = GameSettings.trafficMinSpeed;
			}
			// At maxSpeed a car advances 0.5 units per 16.6666 of delta; passing track.length
			// sends it back to 0, dropping the overshoot.
			positions[i] += velocities[i] / GameSettings.maxSpeed * 0.5f * delta / 16.6666f;
			if (positions[i] > track.length) {
				positions[i] = 0.0f;
			}
			angles[i] += velocities[i] / GameSettings.maxSpeed * 32.0f * delta / 16.6666f;
			if (angles[i] > 0.0f) {
				while (angles[i] > 360.0f) {
					angles[i] -= 360.0f;
				}
			}
			// A car is only shown inside trackOffset .. trackOffset + 2 * roadSegmentCount. Outside that,
			// active is cleared.
			if ((positions[i] < trackOffset) || (positions[i] > trackOffset + GameSettings.roadSegmentCount * 4.0f / 2.0f)) {
				// Hidden cars keep moving but are not placed or checked, and stopBlockedCars skips
				// them.
				active[i] = false;
			} else {
				float offset = track.sampleL(positions[i] - trackOffset);
				// Sampled 6 units ahead and clamped to 1..61, e.g. a sample of 0.5 gives 31 + 16 =
				// 47.
				size = 31.0f + track.sampleL(positions[i] - trackOffset + 6.0f) * 32.0f;
				if (size < 1.0f) {
					size = 1.0f;
				}
				if (size > 61.0f) {
					size = 61.0f;
				}
				((WheelState)panels2[i].panels.get(headLits.slot(2))).spin = angles[i];
				((WheelState)panels3[i].panels.get(brakeLits.slot(2))).spin = angles[i];
				// All three models get the same position: yOffsets[i] plus roadWidth times sampleL
				// sideways, sampleN as height, and the negated distance ahead of trackOffset as
				// depth.
				bodyModel.place(yOffsets[i] + GameSettings.roadWidth * offset, track.sampleN(positions[i] - trackOffset), -(positions[i] - trackOffset), size, this.panels[i]);
				headLits.place(yOffsets[i] + GameSettings.roadWidth * offset, track.sampleN(positions[i] - trackOffset), -(positions[i] - trackOffset), size, panels2[i]);
				brakeLits.place(yOffsets[i] + GameSettings.roadWidth * offset, track.sampleN(positions[i] - trackOffset), -(positions[i] - trackOffset), size, panels3[i]);
				active[i] = true;
				// A hit means this car's |x| is 0 to 0.75 beyond the player's. Once one is found,
				// the player test is skipped for the remaining cars.
				if (!collision) {
					if (checkCollision(playerX, playerY, playerAngle, -(positions[i] - trackOffset), yOffsets[i] + GameSettings.roadWidth * offset, 0.0f)) {
						collision = true;
					}
				}
				// Roles swapped: when the player's |x| is 0 to 0.75 beyond this car's and they
				// overlap, the car is stopped rather than a hit being reported.
				if (checkCollision(-(positions[i] - trackOffset), yOffsets[i] + GameSettings.roadWidth * offset, 0.0f, playerX, playerY, playerAngle)) {
					velocities[i] = 0.0f;
				}
			}
		}
		return collision;
	}
}
